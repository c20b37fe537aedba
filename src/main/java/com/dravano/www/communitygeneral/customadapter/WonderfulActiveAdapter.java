/*
 * Shows each WonderfulActive entry as one rounded image in a wonderful_active row and reuses rows
 * through a ViewHolder kept in the view tag. getView first resets the image's margins through
 * setParams. It then loads ICON_HEADER_URL plus the entry's img path, using options built from the
 * memorbilia_default drawable.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.MyRoundImageView;
import com.dravano.www.communitygeneral.model.WonderfulActive;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class WonderfulActiveAdapter extends BaseAdapter {

	private Context context;
	private List<WonderfulActive> data;
	private DisplayImageOptions options;
	/**
	 * Holds the row being bound; setParams reads it, so getView must assign it before calling
	 * setParams.
	 */
	private ViewHolder viewHolder;

	public WonderfulActiveAdapter(Context context, List<WonderfulActive> data) {
		this.context = context;
		this.data = data;

		options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public WonderfulActive getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context)
				.inflate(R.layout.wonderful_active, parent, false);

			viewHolder.image_da_ren_challenge =
				(MyRoundImageView) convertView.findViewById(R.id.image_da_ren_challenge);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Margins are set again on every bind, so a recycled view that was last used as the final
		// row loses its extra bottom margin.
		setParams(position);
		viewHolder.image_da_ren_challenge.setRectAdius(0);
		ImageLoader.getInstance()
			.displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImg(),
				viewHolder.image_da_ren_challenge, options);

		return convertView;
	}

	/**
	 * 控件参数设置
	 */
	private void setParams(int position) {

		//去掉底部边距左右边距
		UnitTransformUtil.dip2px(context, 20);
		// Every row gets a 10dp top margin, and only the last row also gets a 15dp bottom margin;
		// with 3 entries, only position 2 gets it.
		int margainTop = UnitTransformUtil.dip2px(context, 10);
		int margainBottom = UnitTransformUtil.dip2px(context, 15);
		//最后一个
		if (position == data.size() - 1) {
			// The cast assumes the image's parent in wonderful_active is a LinearLayout; any other
			// layout params would throw ClassCastException.
			LinearLayout.LayoutParams params =
				(LinearLayout.LayoutParams) viewHolder.image_da_ren_challenge.getLayoutParams();
			params.setMargins(0, margainTop, 0, margainBottom);
			viewHolder.image_da_ren_challenge.setLayoutParams(params);

		} else {
			LinearLayout.LayoutParams params =
				(LinearLayout.LayoutParams) viewHolder.image_da_ren_challenge.getLayoutParams();
			params.setMargins(0, margainTop, 0, 0);
			viewHolder.image_da_ren_challenge.setLayoutParams(params);
		}

	}

	class ViewHolder {

		MyRoundImageView image_da_ren_challenge;
	}

}
