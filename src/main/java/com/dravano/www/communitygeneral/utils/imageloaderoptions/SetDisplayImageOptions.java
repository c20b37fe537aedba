/*
 * Builds universal-image-loader display options in two variants. Both use the same placeholder for
 * loading, empty URI and failure, and both cache on disk and honour EXIF data. They differ only in
 * memory caching and in scale type.
 */
package com.dravano.www.communitygeneral.utils.imageloaderoptions;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * universal-image-loader的显示配置
 */
public class SetDisplayImageOptions {

	/**
	 * 普通图片：加载中、地址为空、加载失败都显示resId（0表示不显示），内存和磁盘都缓存
	 */
	public static DisplayImageOptions getDisplayImageOptions(int resId) {
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, so any
		// transparency in the image is lost.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 大图（如整屏广告）：只缓存在磁盘，按原尺寸安全解码
	 */
	public static DisplayImageOptions getBigDisplayImageOptions(int resId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
