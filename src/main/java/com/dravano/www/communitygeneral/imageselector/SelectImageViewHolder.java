/*
 * Holds one row of an image grid for reuse. get either inflates a new row and tags it with the
 * holder, or recovers the holder from a recycled row's tag and updates its position. getView finds
 * each child once per id and caches it in a SparseArray. The setters return this for chaining, and
 * setImageByUrl passes local paths to the shared ImageLoader.
 */
package com.dravano.www.communitygeneral.imageselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 选择图片格子的ViewHolder：缓存子控件，提供设置图片的方法
 */
public class SelectImageViewHolder {

	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

	private SelectImageViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get finds this holder again through the tag. A convertView not created here has no such
		// tag, and the cast in get then fails.
		mConvertView.setTag(this);
	}

	//复用convertView中的ViewHolder，没有则新建
	public static SelectImageViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new SelectImageViewHolder(context, parent, layoutId, position);
		}
		SelectImageViewHolder holder = (SelectImageViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view type throws ClassCastException at
		// the caller's assignment.
		return (T) view;
	}

	public SelectImageViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	public SelectImageViewHolder setImageBitmap(int viewId, Bitmap bm) {
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}

	//加载本地图片
	public SelectImageViewHolder setImageByUrl(int viewId, String url) {
		// The 3-thread LIFO setting takes effect only if the loader has not been created yet;
		// otherwise the existing pool is used.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, (ImageView) getView(viewId));
		return this;
	}

	public int getPosition() {
		return mPosition;
	}
}
