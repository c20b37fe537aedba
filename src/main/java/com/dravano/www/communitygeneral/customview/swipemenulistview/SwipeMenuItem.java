/*
 * Holds one swipe menu button's background, icon and width in pixels; SwipeMenuLayout reads them
 * to build the button views and adds up the widths.
 */
package com.dravano.www.communitygeneral.customview.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单里的一个按钮：背景、宽度、图标
 */
public class SwipeMenuItem {
	private Context mContext;
	private Drawable background;
	private Drawable icon;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * The drawable is loaded once from the resource id, through the context given at construction.
	 */
	public void setIcon(int resId) {
		this.icon = mContext.getResources().getDrawable(resId);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
