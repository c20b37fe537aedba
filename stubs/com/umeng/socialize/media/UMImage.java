// Stand-in for the Umeng share SDK (not served by any registry): the image given to a share, shared nowhere.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Keeps nothing here; the Umeng SDK holds the image for the share.
 */
public class UMImage {

	// 网络图片地址
	public UMImage(Context context, String imageUrl) {
	}

	// 本地图片资源
	public UMImage(Context context, int resId) {
	}
}
