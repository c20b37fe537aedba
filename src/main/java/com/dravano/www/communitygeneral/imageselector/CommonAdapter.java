/*
 * Base adapter for Android adapter views. It keeps the data list and the item layout id, and
 * answers getCount, getItem and getItemId straight from the list. In getView it obtains a recycled
 * or new SelectImageViewHolder and lets the subclass's convert bind the item, then returns the
 * holder's row view.
 */
package com.dravano.www.communitygeneral.imageselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用Adapter：子类只需在convert里用SelectImageViewHolder绑定一项数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * The list is stored as given, not copied, so changes made to it by the caller show up after
	 * the adapter is notified.
	 */
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay attached to an item when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is reused from convertView's tag when one is passed in; otherwise
		// mItemLayoutId is inflated.
		SelectImageViewHolder viewHolder = SelectImageViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(SelectImageViewHolder helper, T item);
}
