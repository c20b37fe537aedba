/*
 * Shows one header advertisement. onCreate reads the Ads object from the "adv" argument, and
 * onCreateView loads its image through the Universal Image Loader singleton, passing display
 * options built from the default drawable. A tap then hands the ad's custom URL and title to
 * MyCustomUrl. The click listener is attached only when an ad exists, so onClick can rely on ads
 * being non-null.
 */
package com.dravano.www.communitygeneral.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.activity.ads.Ads;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;

/**
 * 头部广告的一页：显示参数"adv"中的广告图片，点击按广告的链接跳转
 */
public class FragmentOfActivityHeader extends Fragment implements View.OnClickListener {

	private Ads ads;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "adv" 可能为空，这时只显示默认图
		ads = (Ads) getArguments().getSerializable("adv");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activity_header, container, false);
		ImageView image_adv = (ImageView) view.findViewById(R.id.image_adv);
		if (ads != null) {
			// The ad's img value is appended to CommunityApi.ICON_HEADER_URL to form the full
			// address.
			ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + ads.getImg(), image_adv,
					SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default));
			image_adv.setOnClickListener(this);
		} else {
			// No listener is set in this branch, so tapping the default image does nothing.
			image_adv.setImageResource(R.drawable.memorbilia_default);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		MyCustomUrl myCustomUrl = new MyCustomUrl();
		// A new MyCustomUrl is created on each tap.
		myCustomUrl.exchangeUrl(getActivity(), ads.getCustomUrl(), ads.getTitle());
	}
}
