/*
 * A wheel view in which one float scroll position decides everything: row i sits at the centre
 * when that position equals i times the row height, and onDraw places every row from it. Dragging
 * moves the position directly. On release, a fast swipe starts a Scroller fling that computeScroll
 * feeds back through moveTo. When the fling ends, or the swipe was slow, snap animates to the
 * nearest whole row, and endScroll reports the final choice through endSelect. While the position
 * moves, moveTo reports each new centre row through selecting. setData and setDefault cancel any
 * animation and jump without callbacks.
 */
package com.dravano.www.communitygeneral.choosearea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 滚轮选择器：竖直排列一列文字，中间一行为选中项，可拖动和甩动，停下时对齐到一行
 */
public class ScrollerNumberPicker extends View {

	private static final int SHOW_COUNT = 5;//可见行数

	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Index of the row nearest the centre; moveTo recomputes it from scrollPos.
	 */
	private int selected = 0;
	//滚动位置：第i行位于中间时为 i*itemHeight
	private float scrollPos = 0;
	private float itemHeight;

	private Paint normalPaint;
	private Paint selectedPaint;
	private Paint linePaint;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastY;
	//0 静止，1 甩动中，2 对齐中
	private int scrollMode = 0;
	private int minFlingVelocity;

	private OnSelectListener onSelectListener;

	public interface OnSelectListener {
		//停止滚动时选中的项
		void endSelect(int id, String text);

		//滚动中经过的项
		void selecting(int id, String text);
	}

	public ScrollerNumberPicker(Context context) {
		super(context);
		init(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Row height of 40dp, which is also the unit of scrollPos: row 3 is centred at 120dp.
		itemHeight = 40 * density;
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setColor(Color.parseColor("#999999"));
		normalPaint.setTextSize(15 * scaledDensity);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setColor(Color.parseColor("#333333"));
		selectedPaint.setTextSize(17 * scaledDensity);
		selectedPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		linePaint.setStrokeWidth(density);
		scroller = new Scroller(context);
		// Release speed in px/s below which the wheel snaps instead of flinging.
		minFlingVelocity = (int) (50 * density);
	}

	public void setData(ArrayList<String> list) {
		// Copies the list, so later changes to the caller's list do not appear until setData is
		// called again.
		dataList = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		scroller.forceFinished(true);
		scrollMode = 0;
		selected = 0;
		scrollPos = 0;
		invalidate();
	}

	//选中第index项（不回调）
	public void setDefault(int index) {
		if (index < 0 || index >= dataList.size()) {
			return;
		}
		scroller.forceFinished(true);
		scrollMode = 0;
		selected = index;
		scrollPos = index * itemHeight;
		invalidate();
	}

	public String getSelectedText() {
		// An empty list gives an empty string instead of throwing.
		if (selected < 0 || selected >= dataList.size()) {
			return "";
		}
		return dataList.get(selected);
	}

	public int getListSize() {
		return dataList.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Asks for five rows of height, but resolveSize lets an exact size from the parent win.
		int height = resolveSize((int) (itemHeight * SHOW_COUNT), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		//选中行的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		for (int i = 0; i < dataList.size(); i++) {
			// Row i is drawn at its distance from the centre minus the scroll. With 40px rows and
			// scrollPos 80, row 2 lands on the centre line and row 0 sits 80px above it.
			float y = centerY + i * itemHeight - scrollPos;
			// Rows more than one row height beyond either edge are not drawn.
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			Paint paint = i == selected ? selectedPaint : normalPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Moves the baseline by half of ascent plus descent, so the glyphs are centred
			// vertically on y.
			canvas.drawText(dataList.get(i), centerX, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no data the touch is still consumed, so it does not pass on.
		if (dataList.isEmpty()) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				scrollMode = 0;
				lastY = event.getY();
				// Keeps an outer scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - lastY;
				lastY = event.getY();
				// A downward drag (positive dy) lowers scrollPos, which brings earlier rows to the
				// centre.
				moveTo(scrollPos - dy);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Velocity in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				if (Math.abs(velocity) > minFlingVelocity) {
					scrollMode = 1;
					// The velocity is negated because a downward fling must reduce scrollPos. The
					// fling is bounded from 0 to the last row, so it cannot go past the list.
					scroller.fling(0, (int) scrollPos, 0, -velocity, 0, 0, 0, (int) getMaxPos());
					invalidate();
				} else {
					snap();
				}
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw; there is nothing to do unless a fling or a snap is in progress.
		if (scrollMode == 0) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrY());
		} else if (scrollMode == 1) {
			//甩动结束，再对齐到一行
			snap();
		} else {
			// The snap animation has finished, so settle exactly and report.
			endScroll();
		}
	}

	private float getMaxPos() {
		return (dataList.size() - 1) * itemHeight;
	}

	private void moveTo(float pos) {
		// Clamps between the first and last rows, then rounds to the nearest row. With 40px rows,
		// 59 gives row 1 and 61 gives row 2.
		scrollPos = Math.max(0, Math.min(pos, getMaxPos()));
		int index = Math.round(scrollPos / itemHeight);
		if (index != selected) {
			selected = index;
			if (onSelectListener != null) {
				onSelectListener.selecting(selected, getSelectedText());
			}
		}
		invalidate();
	}

	//滚到选中行正中
	private void snap() {
		// Pixel gap to the centred selected row, truncated to an int. A gap under 1px counts as 0
		// and ends at once, and endScroll removes the remainder.
		int distance = (int) (selected * itemHeight - scrollPos);
		if (distance == 0) {
			endScroll();
			return;
		}
		scrollMode = 2;
		// A 200ms animation driven by computeScroll. Mode 2 makes its end call endScroll rather
		// than snap again.
		scroller.startScroll(0, (int) scrollPos, 0, distance, 200);
		invalidate();
	}

	private void endScroll() {
		scrollMode = 0;
		// Sets the exact row position, dropping any rounding left by the int-based Scroller.
		scrollPos = selected * itemHeight;
		invalidate();
		if (onSelectListener != null) {
			onSelectListener.endSelect(selected, getSelectedText());
		}
	}
}
