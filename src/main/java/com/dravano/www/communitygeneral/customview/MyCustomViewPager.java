/*
 * A ViewPager whose swipe paging can be switched off with setScanScroll. While it is off, both
 * intercept and touch handling return false, so touches reach the children and drags never turn
 * pages; setCurrentItem calls still change the page.
 */
package com.dravano.www.communitygeneral.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭手势翻页的ViewPager
 */
public class MyCustomViewPager extends ViewPager {
	private boolean isCanScroll = true;

	public MyCustomViewPager(Context context) {
		super(context);
	}

	public MyCustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置能否滑动翻页
	 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
