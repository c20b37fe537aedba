/*
 * Shows exchange records as rows of goods image, name, points and status text. Images load through
 * ImageLoader with the memorbilia_default placeholder.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.ShopGoods;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;

import java.util.List;

//兑换记录的Adapter
public class ExchangeRecordAdapter extends BaseAdapter {
	private Context context;
	private List<ShopGoods> data;
	private ViewHolder viewHolder;
	private DisplayImageOptions optionsImg;
	/**
	 * The display options are built once here and reused for every row's image load.
	 */
	public ExchangeRecordAdapter(Context context, List<ShopGoods> data) {
		this.context = context;
		this.data = data;
		optionsImg = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ShopGoods getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.exchange_record_list_item, parent, false);
			viewHolder.text_exchange_state = (TextView) convertView.findViewById(R.id.text_exchange_state);
			viewHolder.text_integrate = (TextView) convertView.findViewById(R.id.text_integrate);
			viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.image_show = (ImageView) convertView.findViewById(R.id.image_show);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The stored image path is relative and is prefixed with ICON_HEADER_URL to form the full
		// URL.
		ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImageUrl(), viewHolder.image_show, optionsImg);
		viewHolder.text_name.setText(getItem(position).getName());
		// The points value is turned into a String first. TextView.setText(int) would treat a bare
		// int as a string resource id.
		viewHolder.text_integrate.setText(getItem(position).getIntegral()+"");
		viewHolder.text_exchange_state.setText(getItem(position).getStatus());
		return convertView;
	}

	class ViewHolder {
		TextView text_name;
		TextView text_integrate;
		TextView text_exchange_state;
		ImageView image_show;

	}
}
