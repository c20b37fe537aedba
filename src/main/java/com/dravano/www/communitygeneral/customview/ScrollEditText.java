/*
 * An EditText that, while its text can scroll, asks its parent to stop intercepting touches until
 * the gesture ends, so a vertical drag scrolls the text rather than an outer ScrollView.
 */
package com.dravano.www.communitygeneral.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 放在ScrollView里也能滚动自己内容的EditText
 */
public class ScrollEditText extends EditText {

	public ScrollEditText(Context context) {
		super(context);
	}

	public ScrollEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 内容能滚动时不让外层ScrollView拦截
		if (canScrollVertically(1) || canScrollVertically(-1)) {
			int action = event.getActionMasked();
			// Interception is allowed again on up or cancel, so the next gesture outside the field
			// scrolls the parent normally.
			boolean disallow = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
		return super.onTouchEvent(event);
	}
}
