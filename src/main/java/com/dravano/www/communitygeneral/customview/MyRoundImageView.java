/*
 * An ImageView that clips its drawing to a rounded rectangle covering the whole view. The corner
 * radius is given in dp, converted to pixels, and defaults to 5dp. The path is rebuilt at each
 * draw, so size changes take effect.
 */
package com.dravano.www.communitygeneral.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class MyRoundImageView extends ImageView {
	private Path path = new Path();
	private RectF rect = new RectF();
	private float radius;//圆角半径，px

	public MyRoundImageView(Context context) {
		super(context);
		setRectAdius(5);
	}

	public MyRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRectAdius(5);
	}

	/**
	 * 设置圆角半径，单位dp
	 */
	public void setRectAdius(float dp) {
		// Radius in px, for example 5dp at density 3.0 gives 15px; it applies at the next draw.
		radius = dp * getResources().getDisplayMetrics().density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Save and restore limit the clip to the image, so later drawing on this canvas is not
		// clipped.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
