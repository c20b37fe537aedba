// Stand-in for the Android-PullToRefresh library (not served by any registry): a container whose pull at the top or end calls the refresh listener.
package library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器：上面一行提示，中间是可刷新的控件，下面一行提示。
 * 在内容顶部往下拉（或在内容底部往上拉）超过一段距离后松手，就按当前模式调用刷新监听，
 * 直到 onRefreshComplete() 才结束。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;
	// 松手即刷新的拉动距离（dp）
	private static final int PULL_DISTANCE_DP = 60;

	// 头部提示在 createRefreshableView 之前建好，列表可以把它放进自己的表头
	final TextView mHeaderLabel;
	private final TextView mFooterLabel;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private final int mPullDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private float mDownY;
	private int mPulling = PULL_NONE;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
		mHeaderLabel = createLabel(context);
		mFooterLabel = createLabel(context);
		// 内部控件带上布局里的属性（numColumns、divider、padding 等），id 和可见性留给容器
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		setPadding(0, 0, 0, 0);
		if (mHeaderLabel.getParent() == null) {
			super.addView(mHeaderLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	// 内容是否在顶部，可以往下拉
	protected abstract boolean isReadyForPullStart();

	// 内容是否到了底部，可以往上拉
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Both kinds of listener can be set at the same time here, and startRefresh prefers this one.
	 * In the library, setting either kind clears the other.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * 结束刷新，收起提示
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = PULL_NONE;
		mHeaderLabel.setVisibility(View.GONE);
		mFooterLabel.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh runs, this returns false so the inner view keeps scrolling. By default
		// the library eats move events during a refresh unless scrolling while refreshing is
		// turned on.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				mPulling = pullDirection(ev.getY() - mDownY);
				break;
			default:
				break;
		}
		return mPulling != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 子控件没接手（比如列表为空被隐藏），由容器自己接着判断拉动
				mDownY = ev.getY();
				mPulling = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPulling == PULL_NONE) {
					mPulling = pullDirection(dy);
				}
				if (mPulling != PULL_NONE) {
					showPull(pulled(dy) >= mPullDistance);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mPulling != PULL_NONE && pulled(dy) >= mPullDistance) {
					startRefresh();
				} else {
					onRefreshComplete();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				onRefreshComplete();
				break;
			default:
				break;
		}
		return true;
	}

	private int pullDirection(float dy) {
		if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
			return PULL_START;
		}
		if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
			return PULL_END;
		}
		return PULL_NONE;
	}

	// 朝当前方向拉了多远
	private float pulled(float dy) {
		return mPulling == PULL_START ? dy : -dy;
	}

	/**
	 * The pull only shows or relabels a text row. Unlike the library, the content does not follow
	 * the finger and no loading animation plays.
	 */
	private void showPull(boolean release) {
		if (mPulling == PULL_START) {
			mHeaderLabel.setText(release ? "松开刷新" : "下拉刷新");
			mHeaderLabel.setVisibility(View.VISIBLE);
		} else {
			mFooterLabel.setText(release ? "松开加载更多" : "上拉加载更多");
			mFooterLabel.setVisibility(View.VISIBLE);
		}
	}

	private void startRefresh() {
		boolean fromStart = mPulling == PULL_START;
		mRefreshing = true;
		mPulling = PULL_NONE;
		if (fromStart) {
			mHeaderLabel.setText("正在刷新...");
		} else {
			mFooterLabel.setText("正在加载...");
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(0, padding, 0, padding);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(View.GONE);
		return label;
	}

	// 列表/网格：第一项完整露出
	static boolean isFirstItemVisible(AbsListView view) {
		if (view.getCount() == 0 || view.getChildCount() == 0) {
			return true;
		}
		return view.getFirstVisiblePosition() == 0
				&& view.getChildAt(0).getTop() >= view.getPaddingTop();
	}

	// 列表/网格：最后一项完整露出
	static boolean isLastItemVisible(AbsListView view) {
		if (view.getCount() == 0 || view.getChildCount() == 0) {
			return true;
		}
		int last = view.getLastVisiblePosition();
		if (last != view.getCount() - 1) {
			return false;
		}
		View lastChild = view.getChildAt(last - view.getFirstVisiblePosition());
		return lastChild != null && lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
