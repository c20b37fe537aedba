/*
 * Wraps an existing ListAdapter so that each row view it returns is placed inside a
 * SwipeMenuLayout, with a menu filled by the creator. getView offers the wrapped adapter the
 * content view from a recycled layout. It builds a new layout only when that content was not
 * reused. Every other adapter call, including observer registration, goes straight to the wrapped
 * adapter, so its data change notifications reach the list directly.
 */
package com.dravano.www.communitygeneral.customview.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * 包一层原来的Adapter，把每一行放进SwipeMenuLayout
 */
public class SwipeMenuAdapter extends BaseAdapter {
	private Context mContext;
	private ListAdapter mAdapter;
	private SwipeMenuCreator mCreator;
	private SwipeMenuLayout.OnMenuItemClickListener mListener;

	public SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuLayout.OnMenuItemClickListener listener) {
		mContext = context;
		mAdapter = adapter;
		mListener = listener;
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mCreator = creator;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is cast to SwipeMenuLayout, so a recycled view must be one this method
		// returned; any other type throws ClassCastException.
		SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
		View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
		// A new layout is needed when nothing was recycled, or when the wrapped adapter returned a
		// different view from the one it was offered; in that case the recycled layout is dropped.
		if (layout == null || layout.getContentView() != content) {
			// A view can have only one parent, so the content is detached before the new layout
			// adds it.
			if (content.getParent() != null) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			// The menu is built only when a layout is created, and create() gets no position, so a
			// recycled layout keeps the menu it was built with.
			SwipeMenu menu = new SwipeMenu();
			if (mCreator != null) {
				mCreator.create(menu);
			}
			layout = new SwipeMenuLayout(mContext, content, menu, mListener);
		}
		// A recycled row may have been left open, so each bound row starts closed and records its
		// current list position.
		layout.closeMenu();
		layout.setPosition(position);
		return layout;
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}
}
