/*
 * Holds one row's swipe menu buttons in a list, kept in the order addMenuItem is called;
 * getMenuItems returns that same list.
 */
package com.dravano.www.communitygeneral.customview.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，按添加顺序排列按钮
 */
public class SwipeMenu {
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
