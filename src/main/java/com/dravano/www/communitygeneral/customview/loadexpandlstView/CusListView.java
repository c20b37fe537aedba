/*
 * An ExpandableListView that listens to its own scrolling. onScroll records how far the visible
 * window reaches. When scrolling comes to rest with the footer in view, onScrollStateChanged shows
 * the footer and calls the load-more listener. isLoading blocks further calls until the caller
 * reports onLoadMoreComplete, and isHaveMoreDate(false) stops loading until it is set back to
 * true.
 */
package com.dravano.www.communitygeneral.customview.loadexpandlstView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.dravano.www.communitygeneral.R;

/**
 * 滑到底部自动加载更多的ExpandableListView
 */
public class CusListView extends ExpandableListView implements AbsListView.OnScrollListener {
	private View footer;//底部加载提示
	private boolean isLoading = false;//是否正在加载
	private boolean isHaveMore = true;//是否还有更多数据
	private int lastVisibleItem;
	private int totalItemCount;
	private OnLoadMoreListener onLoadMoreListener;

	public CusListView(Context context) {
		super(context);
		initView(context);
	}

	public CusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The footer counts as a list item, so totalItemCount in onScroll includes it.
		footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footer.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//停在底部时加载
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount
				&& !isLoading && isHaveMore && onLoadMoreListener != null) {
			// Set before the listener is called, so a completion reported from inside onLoadMore
			// is not overwritten.
			isLoading = true;
			footer.findViewById(R.id.xlistview_footer_content).setVisibility(View.VISIBLE);
			footer.findViewById(R.id.xlistview_footer_progressbar).setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// One past the last visible position. For example, first 8 with 5 visible gives 13, which
		// equals a 13-item total, footer included, only when the footer is on screen.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	/**
	 * 一次加载结束，隐藏底部
	 */
	public void onLoadMoreComplete() {
		isLoading = false;
		// Only the content is hidden; the progress bar keeps its visibility and shows again with
		// the content on the next load.
		footer.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
	}

	/**
	 * 设置是否还有更多数据，没有了就不再加载
	 */
	public void isHaveMoreDate(boolean isHaveMore) {
		this.isHaveMore = isHaveMore;
	}

	public void setonLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
