/*
 * Shows a list of activity images sized for two per screen width. getView reuses or inflates the
 * row, then calls setParams to set margins from the position and setShowSize to set the image's
 * width and height, and only then starts the image load. Both helpers work on the viewHolder
 * field, so getView must assign it before calling them.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.activity.LineActivityType;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class FragmentOfActivityLineAdapter extends BaseAdapter {
	private Context context;
	private List<LineActivityType> data;
	private ViewHolder viewHolder;
	private DisplayImageOptions options;
	public FragmentOfActivityLineAdapter(Context context, List<LineActivityType> data) {
		this.context = context;
		this.data = data;
		options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public LineActivityType getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.line_active_item, parent, false);
			viewHolder.imageView_show = (ImageView) convertView.findViewById(R.id.imageView_show);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both helpers read the viewHolder field set just above, so this order must stay.
		setParams(position);
		setShowSize();
		ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImageUrl(), viewHolder.imageView_show, options);
		return convertView;
	}

	//设置图片显示的大小
	private void setShowSize() {
		// This splits the screen width into two images with three 10dp gaps. For example, on a
		// 1080px screen where 10dp is 30px, the width is (1080 - 90) / 2 = 495px.
		int width=(UnitTransformUtil.screenWidth(context)-UnitTransformUtil.dip2px(context, 10)*3)/2;
		LinearLayout.LayoutParams para=(LinearLayout.LayoutParams) viewHolder.imageView_show.getLayoutParams();
		// The 100 is taken off in pixels, not dp, so the example image is 495 by 395px.
		para.height=width-100;
		para.width=width;
		viewHolder.imageView_show.setLayoutParams(para);
	}

	/**
	 * Every branch sets all four margins, so a recycled view never keeps the margins of its
	 * earlier position. Even positions get a left margin and odd positions a right margin.
	 * Positions 0 and 1 also get a top margin, and the last item gets a 15dp bottom margin.
	 */
	private void setParams(int position) {
		// The last-item branch wins over the top margin. In a one-item list, position 0 gets a
		// left and bottom margin but no top margin.
		if(position!=data.size()-1){
			if(position%2==0) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.imageView_show.getLayoutParams();
				int margain = UnitTransformUtil.dip2px(context,10);
				if (position == 0) {
					params.setMargins(margain, margain, 0, 0);
				} else {
					params.setMargins(margain, 0, 0, 0);
				}
				viewHolder.imageView_show.setLayoutParams(params);
			}else {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.imageView_show.getLayoutParams();
				int margain = UnitTransformUtil.dip2px(context,10);
				if (position == 1) {
					params.setMargins(0, margain, margain, 0);
				} else {
					params.setMargins(0, 0, margain, 0);
				}
				viewHolder.imageView_show.setLayoutParams(params);
			}
		}else{
			//这里为最后一个条目，那么最后一个做下面的空填充
			int margain = UnitTransformUtil.dip2px(context,10);
			//最后一个条目的下面距离为15dp
			int margainBottom=UnitTransformUtil.dip2px(context,15);
			//如果为偶数条目用左对齐
			if(position%2==0){
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) viewHolder.imageView_show.getLayoutParams();
				params.setMargins(margain, 0, 0, margainBottom);
				viewHolder.imageView_show.setLayoutParams(params);
			}else{
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) viewHolder.imageView_show.getLayoutParams();
				params.setMargins(0, 0, margain, margainBottom);
				viewHolder.imageView_show.setLayoutParams(params);
			}
		}

	}

	class ViewHolder {
		ImageView imageView_show;
	}
}
