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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：头部 + 布局里放的一个内容（ListView、ScrollView、GridView）+ 底部
 * 头部用负的上边距藏在上面，底部排在内容下面、在可见区域之外
 */
public class MyPullToRefreshView extends LinearLayout {
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private View mFooterView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterTextView;
	private View mContentView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	private int mLastMotionY;
	private int mDownY;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public MyPullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public MyPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderViewHeight = dp(60);
		mFooterViewHeight = dp(50);

		//头部
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		mHeaderProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgressBar.setVisibility(View.GONE);
		header.addView(mHeaderProgressBar);
		LinearLayout headerTexts = new LinearLayout(context);
		headerTexts.setOrientation(VERTICAL);
		headerTexts.setGravity(Gravity.CENTER_HORIZONTAL);
		headerTexts.setPadding(dp(10), 0, 0, 0);
		mHeaderTextView = getText(context, 14, "下拉刷新");
		mHeaderUpdateTextView = getText(context, 12, "");
		mHeaderUpdateTextView.setVisibility(View.GONE);
		headerTexts.addView(mHeaderTextView);
		headerTexts.addView(mHeaderUpdateTextView);
		header.addView(headerTexts);
		mHeaderView = header;
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);

		//底部，布局里的内容加进来以后再放到最后
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		mFooterProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgressBar.setVisibility(View.GONE);
		footer.addView(mFooterProgressBar);
		mFooterTextView = getText(context, 14, "上拉加载更多");
		mFooterTextView.setPadding(dp(10), 0, 0, 0);
		footer.addView(mFooterTextView);
		mFooterView = footer;
	}

	private TextView getText(Context context, int size, String text) {
		TextView textView = new TextView(context);
		textView.setTextSize(size);
		textView.setTextColor(Color.GRAY);
		textView.setText(text);
		return textView;
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterViewHeight));
		mContentView = getChildAt(1);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * 判断这次移动是不是在拉头部或底部
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (mContentView == null || mHeaderState == REFRESHING || mFooterState == REFRESHING
				|| Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0 && !mContentView.canScrollVertically(-1)) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && !mContentView.canScrollVertically(1) && mOnFooterRefreshListener != null) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = y;
				mLastMotionY = y;
				mPullState = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isRefreshViewScroll(y - mDownY)) {
					mLastMotionY = y;
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				//内容没接这次触摸，由这里接着处理
				mDownY = y;
				mLastMotionY = y;
				mPullState = PULL_NONE;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mPullState == PULL_NONE && isRefreshViewScroll(y - mDownY)) {
					mLastMotionY = y;
				}
				int deltaY = y - mLastMotionY;
				mLastMotionY = y;
				if (mPullState == PULL_DOWN) {
					int topMargin = changingHeaderViewTopMargin(deltaY);
					setHeaderText(topMargin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				} else if (mPullState == PULL_UP) {
					int topMargin = changingHeaderViewTopMargin(deltaY);
					setFooterText(Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight
							? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int topMargin = getHeaderTopMargin();
				if (mPullState == PULL_DOWN) {
					if (topMargin >= 0) {
						headerRefreshing();
					} else {
						setHeaderTopMargin(-mHeaderViewHeight);
					}
				} else if (mPullState == PULL_UP) {
					if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
						footerRefreshing();
					} else {
						setHeaderTopMargin(-mHeaderViewHeight);
					}
				}
				mPullState = PULL_NONE;
				return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 按移动距离改变头部上边距，下拉时不拉过头部以下很多，上拉时不超过底部高度太多
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		float newTopMargin = getHeaderTopMargin() + deltaY * 0.5f;
		if (mPullState == PULL_DOWN) {
			newTopMargin = Math.max(-mHeaderViewHeight, newTopMargin);
		} else {
			newTopMargin = Math.min(-mHeaderViewHeight, newTopMargin);
		}
		setHeaderTopMargin((int) newTopMargin);
		return (int) newTopMargin;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private void setHeaderText(int state) {
		mHeaderProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开后刷新");
		} else if (state == REFRESHING) {
			mHeaderTextView.setText("正在刷新...");
		} else {
			mHeaderTextView.setText("下拉刷新");
		}
	}

	private void setFooterText(int state) {
		mFooterProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开后加载");
		} else if (state == REFRESHING) {
			mFooterTextView.setText("正在加载...");
		} else {
			mFooterTextView.setText("上拉加载更多");
		}
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		setHeaderText(REFRESHING);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		setFooterText(REFRESHING);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 刷新结束，显示最近更新时间
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		if (!TextUtils.isEmpty(lastUpdated)) {
			mHeaderUpdateTextView.setText("最近更新：" + lastUpdated);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		}
		if (mHeaderState == REFRESHING) {
			mHeaderState = PULL_TO_REFRESH;
			setHeaderText(PULL_TO_REFRESH);
			if (mFooterState != REFRESHING) {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
		}
	}

	/**
	 * 加载结束
	 */
	public void onFooterRefreshComplete() {
		if (mFooterState == REFRESHING) {
			mFooterState = PULL_TO_REFRESH;
			setFooterText(PULL_TO_REFRESH);
			if (mHeaderState != REFRESHING) {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
		}
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(MyPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(MyPullToRefreshView view);
	}
}
