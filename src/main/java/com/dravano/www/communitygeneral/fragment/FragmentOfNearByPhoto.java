/*
 * Displays one photo in a nearby-place detail view. onCreate reads the path from the "image_url"
 * argument. onCreateView either loads that path through the Universal Image Loader under
 * CommunityApi.ICON_HEADER_URL, or shows the default drawable when the path is null or empty. No
 * click handling is attached.
 */
package com.dravano.www.communitygeneral.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;

/**
 * 附近详情的一张照片，参数"image_url"为空时显示默认图
 */
public class FragmentOfNearByPhoto extends Fragment {

	private String imageUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This needs an arguments Bundle to be set, or getArguments() returns null here. A Bundle
		// without the key gives a null imageUrl, and that is handled below.
		imageUrl = getArguments().getString("image_url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_near_by_photo, container, false);
		ImageView image_near_by_photo = (ImageView) view.findViewById(R.id.image_near_by_photo);
		// TextUtils.isEmpty is true for both null and a zero-length string, so neither case
		// reaches the image loader.
		if (TextUtils.isEmpty(imageUrl)) {
			image_near_by_photo.setImageResource(R.drawable.memorbilia_default);
		} else {
			// 图片地址是相对路径
			ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + imageUrl, image_near_by_photo,
					SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default));
		}
		return view;
	}
}
