/*
 * Renders the tickets for one tab of the tickets screen, with the tab fixed at construction by
 * tabIndex: 0 is unused, 1 is used, 2 is expired and unused. getView inflates a row or reuses one
 * through its ViewHolder tag and sets the background and QR-code behaviour from tabIndex. It then
 * fills in the publisher name, title, address and a start ~ end time range. Only unused tickets
 * get a click action, which opens EcodeingViewActivity for result with the ticket's id, the user
 * id and the title.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.Tickets;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.view.CaptureActivity.EcodeingViewActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.MyTicketsActivity;

import java.util.List;

//自定义MyTicketsAdapter
public class MyTicketsAdapter extends BaseAdapter
{
	private Context context;
	private ViewHolder viewHolder;
	/**
	 * Picks the style for every row. A value other than 0, 1 or 2 leaves the background, listener
	 * and QR visibility as the inflated or recycled view had them.
	 */
	private int tabIndex;
	private List<Tickets> data;
	
	public MyTicketsAdapter(Context context, int tabIndex, List<Tickets> data)
	{
		super();
		this.context = context;
		this.tabIndex = tabIndex;
		this.data = data;
		
	}
	
	@Override
	public int getCount()
	{
		return data.size();
	}
	
	@Override
	public Tickets getItem(int position)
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
		if(convertView==null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_tickets_listview_item, parent, false);
			viewHolder.text_publish_name = (TextView) convertView.findViewById(R.id.text_publish_name);
			viewHolder.text_activity_title_show = (TextView) convertView.findViewById(R.id.text_activity_title_show);
			viewHolder.text_activity_address_show = (TextView) convertView.findViewById(R.id.text_activity_address_show);
			viewHolder.text_activity_time_show = (TextView) convertView.findViewById(R.id.text_activity_time_show);
			viewHolder.linear_er_wei_ma = (LinearLayout) convertView.findViewById(R.id.linear_er_wei_ma);
			viewHolder.image_bg = (ImageView) convertView.findViewById(R.id.image_bg);
			viewHolder.image_er_wei_ma = (ImageView) convertView.findViewById(R.id.image_er_wei_ma);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		switch(tabIndex)
		{
			case 0://未使用
				viewHolder.image_bg.setImageResource(R.drawable.un_use_tickets_bg);
				// The position is kept in the tag so that a click reads the row this view is bound
				// to now.
				viewHolder.linear_er_wei_ma.setTag(Integer.valueOf(position));
				viewHolder.linear_er_wei_ma.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						int chooseId = (Integer) v.getTag();
						//跳转到二维码页面
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("a_id", getItem(chooseId).getI_id());
						// The user id comes from SharedPreferenceUtils, not from the ticket.
						bundle.putInt("u_id", SharedPreferenceUtils.getUserId(context));
						bundle.putString("title", getItem(chooseId).getTitle());
						intent.putExtras(bundle);
						// The context must be a MyTicketsActivity, which gets the result back with
						// request code 70.
						intent.setClass(context, EcodeingViewActivity.class);
						((MyTicketsActivity) context).startActivityForResult(intent,70);
					}
				});
				break;
			case 1://已使用
				viewHolder.image_bg.setImageResource(R.drawable.used_tickets_bg);
				// INVISIBLE keeps the QR image's space in the layout. Case 0 never makes it
				// visible again, which holds because tabIndex is private and set only in the
				// constructor, so one adapter never mixes tabs.
				viewHolder.image_er_wei_ma.setVisibility(View.INVISIBLE);
				break;
			case 2://过期未使用
				viewHolder.image_bg.setImageResource(R.drawable.delay_un_use_tickets_bg);
				viewHolder.image_er_wei_ma.setVisibility(View.INVISIBLE);
				break;
		}
		// Joins the publish_name string resource and the creator's username with two spaces
		// between them.
		viewHolder.text_publish_name.setText(context.getResources().getString(R.string.publish_name)+"  "+getItem(position).getC_username());
		viewHolder.text_activity_title_show.setText(getItem(position).getTitle());
		viewHolder.text_activity_address_show.setText(getItem(position).getAddr());
		// Each time is formatted by GetTimeUtils.getLocalTimeSecondDynasty, then every "-" becomes
		// "." and the two are joined as start ~ end; e.g. a formatted value a-b-c would show as
		// a.b.c.
		viewHolder.text_activity_time_show.setText(GetTimeUtils.getLocalTimeSecondDynasty(getItem(position).getStartTime()).replace("-", ".")+" ~ "
						+GetTimeUtils.getLocalTimeSecondDynasty(getItem(position).getEndTime()).replace("-", "."));
		return convertView;
	}

	class ViewHolder
	{
		TextView text_publish_name;
		TextView text_activity_title_show;
		TextView text_activity_address_show;
		TextView text_activity_time_show;
		LinearLayout linear_er_wei_ma;
		ImageView image_bg;
		ImageView image_er_wei_ma;
		
	}
}
