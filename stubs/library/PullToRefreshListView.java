// Stand-in for the Android-PullToRefresh library (not served by any registry): a ListView that pulls to refresh.
package library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView。提示行作为列表的表头放在第 0 行，所以点击的 position 要减 1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// 包一层 FrameLayout，提示隐藏时表头高度为 0
		FrameLayout header = new FrameLayout(context);
		header.addView(mHeaderLabel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		listView.addHeaderView(header, null, false);
		// This takes the ListView's only scroll-listener slot. Unlike the library, this view has
		// no setOnScrollListener of its own that forwards events, so setting one on
		// getRefreshableView() stops onLastItemVisible.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			}
		});
		return listView;
	}

	/**
	 * 滚动停下时最后一项已露出，就通知加载更多
	 */
	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isFirstItemVisible(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible(getRefreshableView());
	}
}
