/*
 * A ListView that measures itself tall enough for every row, so a surrounding scroll view scrolls
 * the whole list instead of the list scrolling inside it.
 */
package com.dravano.www.communitygeneral.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView，一次显示全部行
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size makes the list report its full content height; the shift
		// keeps that size within the bits MeasureSpec reserves for it.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
