/*
 * Serves pages straight from the caller's Fragment list by index, so the pages are that list in
 * its own order.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器：页面就是调用者给的Fragment集合，顺序不变。
 * 页面保存在FragmentManager中，调用者可以按下标取出Fragment直接调用它的方法。
 */
public class MyCustomPagerAdapterOfViewpager extends FragmentPagerAdapter {

	/**
	 * Held by reference; getCount reads its current size each time it is called.
	 */
	private List<Fragment> fragmentList;

	public MyCustomPagerAdapterOfViewpager(FragmentManager fm, List<Fragment> fragmentList) {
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
