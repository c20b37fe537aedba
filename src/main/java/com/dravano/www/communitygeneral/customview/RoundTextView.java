/*
 * TextView that paints a light, 5 px stroked rounded outline before its text, using the corner
 * size passed to setColorAndSize. Its only constructor takes an AttributeSet.
 */
package com.dravano.www.communitygeneral.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class RoundTextView extends TextView {
	private Context mContext;
	private int mBgColor = 0;
	private int mCornerSize = 0;

	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The outline is drawn before super.onDraw, so the text lands on top of it.
		setBackgroundRounded(canvas, this);
		super.onDraw(canvas);
	}

	public void setColorAndSize(int color, int size) {
		mBgColor = color;
		mCornerSize = size;
	}

	public void setBackgroundRounded(Canvas canvas, View view) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setARGB(255, 212, 225, 233);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		// This rectangle spans the view, inset slightly from its edges.
		RectF rec=new RectF(2, 1, view.getWidth() - 2, view.getHeight() - 1);
		canvas.drawRoundRect(rec, mCornerSize,mCornerSize, paint);
	}

}
