/*
 * A row view that lays the content out at full width and puts the menu buttons just past its right
 * edge, so the menu starts off screen. swipe shifts both children left together by a clamped
 * offset, settle snaps to fully open or fully closed, and closeMenu resets the row. A button click
 * passes that button's index to the listener given at construction. The menu width is fixed in the
 * constructor as the sum of the item widths.
 */
package com.dravano.www.communitygeneral.customview.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 列表的一行：左边是原来的内容，右边藏着菜单按钮，左滑时露出
 */
public class SwipeMenuLayout extends ViewGroup {
	private View mContentView;
	private LinearLayout mMenuView;
	private SwipeMenu mMenu;
	/**
	 * Sum of the item widths in pixels; with no items it is 0, and swipe then clamps every offset
	 * to 0.
	 */
	private int mMenuWidth;
	private int mOffset;//向左滑出的距离
	private int mPosition;

	public SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final OnMenuItemClickListener listener) {
		super(context);
		mContentView = contentView;
		mMenu = menu;
		mMenuView = new LinearLayout(context);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			LinearLayout itemView = new LinearLayout(context);
			itemView.setGravity(Gravity.CENTER);
			itemView.setBackgroundDrawable(item.getBackground());
			if (item.getIcon() != null) {
				ImageView imageView = new ImageView(context);
				imageView.setImageDrawable(item.getIcon());
				itemView.addView(imageView);
			}
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(SwipeMenuLayout.this, mMenu, index);
					}
				}
			});
			// Each button gets exactly its item width and the full row height.
			mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			mMenuWidth += item.getWidth();
		}
		addView(mContentView);
		addView(mMenuView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		// When the parent sets no width limit the row takes the content's width; otherwise it
		// takes the size offered.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? mContentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		//菜单和内容一样高
		mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		mContentView.layout(0, 0, width, height);
		// The menu sits past the right edge: with width 1080 and a 300 wide menu it spans 1080 to
		// 1380 and shows only after translation.
		mMenuView.layout(width, 0, width + mMenuWidth, height);
	}

	/**
	 * 向左滑出distance，限制在0到菜单宽度之间
	 */
	public void swipe(float distance) {
		// Example: with a 300 wide menu, a distance of 450 gives offset 300 and a distance of -20
		// gives 0.
		mOffset = (int) Math.max(0, Math.min(mMenuWidth, distance));
		mContentView.setTranslationX(-mOffset);
		mMenuView.setTranslationX(-mOffset);
	}

	/**
	 * 松手时：滑出超过一半就打开，否则关上
	 */
	public boolean settle() {
		// With a 300 wide menu the integer half is 150, so offset 151 opens the menu and offset
		// 150 closes it.
		boolean open = mMenuWidth > 0 && mOffset > mMenuWidth / 2;
		swipe(open ? mMenuWidth : 0);
		return open;
	}

	public void closeMenu() {
		swipe(0);
	}

	public int getOffset() {
		return mOffset;
	}

	public int getMenuWidth() {
		return mMenuWidth;
	}

	public View getContentView() {
		return mContentView;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public interface OnMenuItemClickListener {
		void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
	}
}
