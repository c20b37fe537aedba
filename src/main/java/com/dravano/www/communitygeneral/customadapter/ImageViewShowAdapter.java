/*
 * ListView adapter in which each row shows one ImageViewShow: its name, then a vertical stack of
 * its pictures built in code. The row layout is reused through a holder. The picture stack,
 * however, is emptied and rebuilt on every getView, because a reused row may have shown a group
 * with a different number of pictures. Each image is requested from the shared ImageLoader at
 * ICON_HEADER_URL plus the picture's path, using one set of display options.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.ImageViewShow;
import com.dravano.www.communitygeneral.model.pic.Pic;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

/**
 * 图片列表：每一行是一个类型，类型名下面依次显示这个类型的所有图片（屏幕宽）
 */
public class ImageViewShowAdapter extends BaseAdapter {
	private Context context;
	private List<ImageViewShow> data;
	private DisplayImageOptions options;
	/**
	 * A 5dp gap above each picture, converted to px once in the constructor.
	 */
	private int margainTop;

	public ImageViewShowAdapter(Context context, List<ImageViewShow> data) {
		this.context = context;
		this.data = data;
		// Options are built once around the memorbilia_default drawable and shared by all images.
		options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
		margainTop = UnitTransformUtil.dip2px(context, 5);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ImageViewShow getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated against the parent but not attached, so the row keeps the layout params
			// from its root element.
			convertView = LayoutInflater.from(context).inflate(R.layout.image_view_show_item, parent, false);
			viewHolder.text_type_name = (TextView) convertView.findViewById(R.id.text_type_name);
			viewHolder.linear_images = (LinearLayout) convertView.findViewById(R.id.linear_images);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text_type_name.setText(getItem(position).getName());
		//重新放入这一类的图片
		viewHolder.linear_images.removeAllViews();
		List<Pic> picList = getItem(position).getTotalList();
		// A group with no picture list shows only its name.
		if (picList != null) {
			for (int i = 0; i < picList.size(); i++) {
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, margainTop, 0, 0);
				imageView.setLayoutParams(layoutParams);
				// Full width, wrap height and adjustViewBounds together give each image a height
				// that matches its aspect ratio once it loads.
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				viewHolder.linear_images.addView(imageView);
				// ICON_HEADER_URL has already been rewritten in App; the picture's path is
				// appended to it unchanged.
				ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + picList.get(i).getImageUrl(), imageView, options);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView text_type_name;
		LinearLayout linear_images;
	}
}
