/*
 * Hosts five list fragments in a ViewPager driven by a row of tab text views, and registers itself
 * with MainActivity to receive results. A tab click moves the pager, and a page change sets
 * chooseId and recolours the tabs, so chooseId follows the pager. upLoadNew and onActivityClick
 * use chooseId and fixed list positions to make a child fragment reload or redraw. The page order
 * built in initFragment must therefore match the order of the tabs in the layout.
 */
package com.dravano.www.communitygeneral.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyCustomPagerAdapterOfViewpager;

import java.util.ArrayList;

/**
 * 活动：线下活动、在线活动、精彩项目、我的活动、我的项目五个tab
 */
public class FragmentOfActivity extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
		MainActivity.OnActivityHandleResultClickListener {

	private View view;
	/**
	 * The cast requires MainActivity as the host; any other activity throws ClassCastException.
	 */
	private MainActivity context;
	private ViewPager viewPager;
	private LinearLayout linear_activity_tab;
	private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
	/**
	 * Index of the selected page, starting at 0 and changed only by onPageSelected.
	 */
	private int chooseId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = (MainActivity) getActivity();
		view = inflater.inflate(R.layout.fragment_fragment_of_activity, container, false);
		// MainActivity 把活动页的返回结果交给这里
		context.setOnActivityHandleInterface(this);
		initView();
		initFragment();
		operateView();
		return view;
	}

	private void initView() {
		((TextView) view.findViewById(R.id.text_title)).setText(getResources().getString(R.string.bottom_activity));
		linear_activity_tab = (LinearLayout) view.findViewById(R.id.linear_activity_tab);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager_activity);
	}

	/**
	 * 页面顺序与tab顺序一致：FragmentOfActivityList 的 tabIndex 0 线下、1 在线、2 我的活动，
	 * FragmentOfProjectList 的 tabIndex 0 精彩项目、1 我的项目
	 */
	private void initFragment() {
		// Cleared first so that a repeated onCreateView does not append another five pages.
		fragmentArrayList.clear();
		fragmentArrayList.add(activityList(0));
		fragmentArrayList.add(activityList(1));
		fragmentArrayList.add(projectList(0));
		fragmentArrayList.add(activityList(2));
		fragmentArrayList.add(projectList(1));
	}

	private Fragment activityList(int tabIndex) {
		FragmentOfActivityList fragment = new FragmentOfActivityList();
		Bundle bundle = new Bundle();
		bundle.putInt("tabIndex", tabIndex);
		fragment.setArguments(bundle);
		return fragment;
	}

	private Fragment projectList(int tabIndex) {
		FragmentOfProjectList fragment = new FragmentOfProjectList();
		Bundle bundle = new Bundle();
		bundle.putInt("tabIndex", tabIndex);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void operateView() {
		// Each tab's child index is stored as its tag, which onClick passes to the pager, so tab n
		// opens page n.
		for (int i = 0; i < linear_activity_tab.getChildCount(); i++) {
			linear_activity_tab.getChildAt(i).setTag(i);
			linear_activity_tab.getChildAt(i).setOnClickListener(this);
		}
		// 所有页面都保留，upLoadNew 可以直接刷新任何一页
		viewPager.setOffscreenPageLimit(fragmentArrayList.size());
		viewPager.setAdapter(new MyCustomPagerAdapterOfViewpager(getChildFragmentManager(), fragmentArrayList));
		viewPager.setOnPageChangeListener(this);
		// The listener is attached after the adapter, so the starting tab is coloured here rather
		// than through onPageSelected.
		setTabSelection(chooseId);
	}

	private void setTabSelection(int index) {
		for (int i = 0; i < linear_activity_tab.getChildCount(); i++) {
			TextView textView = (TextView) linear_activity_tab.getChildAt(i);
			textView.setTextColor(getResources().getColor(i == index ? R.color.z0093ff : R.color.z989898));
			// The selected tab is made unclickable, so tapping it again does nothing.
			textView.setClickable(i != index);
		}
	}

	/**
	 * 刷新当前tab的数据
	 */
	public void upLoadNew() {
		Fragment fragment = fragmentArrayList.get(chooseId);
		// Nothing is refreshed while the current page has no view yet.
		if (fragment.getView() == null) {
			return;
		}
		// Each page reloads with the tabIndex it was built with: for example page 3 reloads
		// activity list tab 2, and page 4 reloads project list tab 1.
		if (fragment instanceof FragmentOfActivityList) {
			((FragmentOfActivityList) fragment).netNewWork(fragment.getArguments().getInt("tabIndex"));
		} else {
			((FragmentOfProjectList) fragment).netNewWork(fragment.getArguments().getInt("tabIndex"));
		}
	}

	/**
	 * -100：回到活动页时重画“我的”列表（进入后提醒已清除）；其他为详情页返回，刷新当前tab
	 */
	@Override
	public void onActivityClick(int pageNum, Bundle bundle) {
		// Positions 3 and 4 are the two "my" pages built in initFragment; these casts depend on
		// that order.
		if (pageNum == -100) {
			((FragmentOfActivityList) fragmentArrayList.get(3)).notifyMyActiveDataChanged();
			((FragmentOfProjectList) fragmentArrayList.get(4)).notifyMyActiveDataChanged();
		} else {
			upLoadNew();
		}
	}

	@Override
	public void onClick(View v) {
		// The tag set in operateView is the tab's child index, which equals the page index.
		viewPager.setCurrentItem((Integer) v.getTag());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps chooseId in step with swipes as well as tab clicks, so upLoadNew refreshes the
		// visible page.
		chooseId = position;
		setTabSelection(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
