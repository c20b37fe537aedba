package com.dravano.www.communitygeneral.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenu;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenuAdapter;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenuCreator;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenuLayout;

/**
 * 下拉刷新、上拉加载、行左滑出菜单的ListView
 * 下拉头部是第0行，Adapter的第n行在列表里是第n+1行（加上调用者自己加的头部）
 */
public class PullToRefreshSwipeMenuListView extends ListView {
	private static final float OFFSET_RADIO = 1.8f;//拉动的阻力
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;//松手就刷新/加载
	private static final int STATE_LOADING = 2;
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;//正在左右滑菜单
	private static final int TOUCH_IGNORE = 2;//这次触摸只用来关菜单

	//头部
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private int mHeaderHeight;
	//底部
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private int mLoadMoreDelta;//上拉超过这个距离就加载

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private IXListViewListener mListViewListener;

	//侧滑菜单
	private SwipeMenuCreator mMenuCreator;
	private SwipeMenuAdapter mSwipeAdapter;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private SwipeMenuLayout mTouchLayout;//按下的行
	private SwipeMenuLayout mOpenLayout;//菜单开着的行
	private int mDownOffset;

	private float mLastY;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;
	private int mTouchState = TOUCH_NONE;

	private SwipeMenuLayout.OnMenuItemClickListener mMenuListener = new SwipeMenuLayout.OnMenuItemClickListener() {
		@Override
		public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
			if (mOnMenuItemClickListener != null) {
				mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
			}
			layout.closeMenu();
			if (mOpenLayout == layout) {
				mOpenLayout = null;
			}
		}
	};

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = dp(60);
		mLoadMoreDelta = dp(50);

		//头部：高度随下拉变化，内容贴底
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.BOTTOM);
		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		mHeaderProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgressBar.setVisibility(View.GONE);
		headerContent.addView(mHeaderProgressBar);
		LinearLayout headerTexts = new LinearLayout(context);
		headerTexts.setOrientation(LinearLayout.VERTICAL);
		headerTexts.setGravity(Gravity.CENTER_HORIZONTAL);
		headerTexts.setPadding(dp(10), 0, 0, 0);
		mHeaderHintView = getText(context, 14);
		mHeaderTimeView = getText(context, 12);
		mHeaderTimeView.setVisibility(View.GONE);
		headerTexts.addView(mHeaderHintView);
		headerTexts.addView(mHeaderTimeView);
		headerContent.addView(headerTexts);
		mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderContent = headerContent;
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setHeaderState(STATE_NORMAL);
		addHeaderView(mHeaderView);

		//底部：上拉时用下边距撑开
		LinearLayout footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		mFooterProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgressBar.setVisibility(View.GONE);
		footerContent.addView(mFooterProgressBar);
		mFooterHintView = getText(context, 14);
		mFooterHintView.setPadding(dp(10), 0, 0, 0);
		footerContent.addView(mFooterHintView);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
		mFooterContent = footerContent;
		setFooterState(STATE_NORMAL);
		addFooterView(footerView);
	}

	private TextView getText(Context context, int size) {
		TextView textView = new TextView(context);
		textView.setTextSize(size);
		textView.setTextColor(Color.GRAY);
		return textView;
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			mSwipeAdapter = null;
			super.setAdapter(null);
			return;
		}
		mSwipeAdapter = new SwipeMenuAdapter(getContext(), adapter, mMenuListener);
		mSwipeAdapter.setMenuCreator(mMenuCreator);
		super.setAdapter(mSwipeAdapter);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
		if (mSwipeAdapter != null) {
			mSwipeAdapter.setMenuCreator(menuCreator);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否可以上拉加载
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(STATE_NORMAL);
	}

	/**
	 * 结束刷新
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	/**
	 * 结束加载
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 底部提示：false为没有更多数据了
	 */
	public void setNoMore(boolean hasMore) {
		mFooterHintView.setText(hasMore ? "查看更多" : "没有更多了");
	}

	/**
	 * 头部显示上次刷新的时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText("最近更新：" + time);
		mHeaderTimeView.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
	}

	private void setHeaderState(int state) {
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHeaderHintView.setText("松开刷新数据");
		} else if (state == STATE_LOADING) {
			mHeaderHintView.setText("正在加载...");
		} else {
			mHeaderHintView.setText("下拉刷新");
		}
	}

	private void setFooterState(int state) {
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mFooterHintView.setText("松开载入更多");
		} else if (state == STATE_LOADING) {
			mFooterHintView.setText("正在加载...");
		} else {
			mFooterHintView.setText("查看更多");
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) (getHeaderHeight() + delta));
		setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		setFooterMargin((int) (getFooterMargin() + delta));
		setFooterState(getFooterMargin() > mLoadMoreDelta ? STATE_READY : STATE_NORMAL);
	}

	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * 横向移动够远就是在滑菜单
	 */
	private boolean isSwipeStart(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		return mTouchLayout != null && mTouchLayout.getMenuWidth() > 0
				&& dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = ev.getRawY();
			mTouchState = TOUCH_NONE;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			View view = getChildAt(position - getFirstVisiblePosition());
			mTouchLayout = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
			mDownOffset = mTouchLayout == null ? 0 : mTouchLayout.getOffset();
			if (mOpenLayout != null) {
				boolean onMenu = mTouchLayout == mOpenLayout && mDownX > getWidth() - mOpenLayout.getOffset();
				if (!onMenu) {
					//点在别处：先关掉开着的菜单
					mOpenLayout.closeMenu();
					mOpenLayout = null;
					mTouchState = TOUCH_IGNORE;
				}
			}
		}
		if (mTouchState == TOUCH_IGNORE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_NONE && isSwipeStart(ev)) {
			mTouchState = TOUCH_SWIPE;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (mTouchState == TOUCH_NONE && isSwipeStart(ev)) {
					mTouchState = TOUCH_SWIPE;
					getParent().requestDisallowInterceptTouchEvent(true);
					//取消列表自己的按下和点击
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (mTouchState == TOUCH_SWIPE) {
					mTouchLayout.swipe(mDownOffset + mDownX - ev.getX());
					return true;
				}
				if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					//在顶部下拉
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad && !mPullLoading
						&& (getFooterMargin() > 0 || deltaY < 0)) {
					//在底部上拉
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTouchState == TOUCH_SWIPE) {
					mTouchState = TOUCH_NONE;
					mOpenLayout = mTouchLayout.settle() ? mTouchLayout : null;
					return true;
				}
				if (!mPullRefreshing && getHeaderHeight() > 0) {
					if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
						mPullRefreshing = true;
						setHeaderState(STATE_LOADING);
						setHeaderHeight(mHeaderHeight);
						if (mListViewListener != null) {
							mListViewListener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
				}
				if (getFooterMargin() > 0) {
					if (mEnablePullLoad && !mPullLoading && getFooterMargin() > mLoadMoreDelta) {
						startLoadMore();
					}
					setFooterMargin(0);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和上拉加载的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * 点了第position行菜单里的第index个按钮
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
