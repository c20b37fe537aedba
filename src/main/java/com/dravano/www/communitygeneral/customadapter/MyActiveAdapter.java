/*
 * Binds MyActive entries to activity cards, choosing what the two text lines show from the type
 * string given to the constructor. getView fills the cached viewHolder field, then setParams uses
 * that same field to set the card margins by position, so it must run after the holder lookup. The
 * cover image URL is CommunityApi.ICON_HEADER_URL followed by the entry's img value, with
 * memorbilia_default as placeholder.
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
import com.dravano.www.communitygeneral.model.activity.MyActive;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

/**
 * 功能：我的活动列表
 */
public class MyActiveAdapter extends BaseAdapter
{
	private List<MyActive> data;
	private Context context;
	private ViewHolder viewHolder;
	private DisplayImageOptions optionsImg;
	private DisplayImageOptions optionsIcon;
	private String type;
	/**
	 * type selects the text: my_active shows start and end times, and any other value shows
	 * attend_num and population; type must not be null, since getView calls equals on it.
	 */
	public MyActiveAdapter(Context context, List<MyActive> data, String type)
	{
		this.context = context;
		this.data = data;
		this.type=type;
		optionsImg = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
		optionsIcon = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.community_logo);
	}
	@Override
	public int getCount()
	{
		return data.size();
	}
	@Override
	public MyActive getItem(int position)
	{
		return data.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_active_list_item, parent, false);
			viewHolder.linear_show = (LinearLayout) convertView.findViewById(R.id.linear_show);
			viewHolder.text_start_time = (TextView) convertView.findViewById(R.id.text_start_time);
			viewHolder.text_end_time = (TextView) convertView.findViewById(R.id.text_end_time);
			viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			viewHolder.image_show=(ImageView)convertView.findViewById(R.id.image_show);
			viewHolder.text_remind_show=(TextView)convertView.findViewById(R.id.text_remind_show);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Margins depend on the row's position, and recycled rows may carry another position's
		// margins, so this runs for every bind.
		setParams(position);

		ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImg(), viewHolder.image_show, optionsImg);
		viewHolder.text_title.setText(getItem(position).getTitle());
		if (type.equals("my_active"))
		{
			viewHolder.text_start_time.setText(context.getResources().getString(R.string.active_begin_time) + getItem(position).getStart_time());
			viewHolder.text_end_time.setText(context.getResources().getString(R.string.active_end_time) + getItem(position).getEnd_time());
		}
		else
		{
			viewHolder.text_remind_show.setVisibility(View.INVISIBLE);
			viewHolder.text_start_time.setText(context.getResources().getString(R.string.success_ju_xing) + getItem(position).getAttend_num());
			viewHolder.text_end_time.setText(context.getResources().getString(R.string.last_person) + getItem(position).getPopulation());
		}
		// The reminder badge shows only when getRemind() is 1; this runs after the type branch, so
		// it sets the final visibility for both types.
		if(getItem(position).getRemind()==1)
		{
			viewHolder.text_remind_show.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.text_remind_show.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	/**
	 * Sets card margins: 12dp on both sides always, a 5dp top for the first row and 10dp for the
	 * others, and a 15dp bottom only on the last row. With a single item, position 0 is also the
	 * last, but the first branch wins and no bottom margin is added.
	 */
	private void setParams(int posotion)
	{
		if(posotion==0)
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
			int margain = (int) UnitTransformUtil.dip2px(context, 12);
			int margainTop = (int) UnitTransformUtil.dip2px(context, 5);
			params.setMargins(margain, margainTop, margain, 0);
			viewHolder.linear_show.setLayoutParams(params);
		}
		else
		{
			if(posotion!=data.size()-1)
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
				int margain = (int) UnitTransformUtil.dip2px(context, 12);
				int margainTop = (int) UnitTransformUtil.dip2px(context, 10);
				params.setMargins(margain, margainTop, margain, 0);
				viewHolder.linear_show.setLayoutParams(params);
			}
			else
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
				int margain = (int) UnitTransformUtil.dip2px(context, 12);
				int margainTop = (int) UnitTransformUtil.dip2px(context, 10);
				int margainBottom = (int) UnitTransformUtil.dip2px(context, 15);
				params.setMargins(margain, margainTop, margain, margainBottom);
				viewHolder.linear_show.setLayoutParams(params);
			}
		}

	}
	/**
	 * Child views of one card, stored as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
        private ImageView image_show;
		private TextView text_start_time;
        private TextView text_end_time;
		private TextView text_title;
		private LinearLayout linear_show;
		private TextView text_remind_show;
	}
}
