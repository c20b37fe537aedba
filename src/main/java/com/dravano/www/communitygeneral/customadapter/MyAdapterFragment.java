/*
 * Serves pages straight from the caller's Fragment list by index, so the list's order and size
 * define the pages.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 集市帖子类型的页面适配器。类型列表重新加载时会换一个新的适配器和新的Fragment，
 * 所以用FragmentStatePagerAdapter：旧的页面被移除，不会被新适配器拿来复用。
 */
public class MyAdapterFragment extends FragmentStatePagerAdapter {

	/**
	 * Held by reference; the pager sees changes to it only after notifyDataSetChanged.
	 */
	private List<Fragment> fragmentList;

	public MyAdapterFragment(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
