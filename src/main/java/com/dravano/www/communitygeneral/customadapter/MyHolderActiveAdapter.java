/*
 * Shows a list of MyActive entries, each with a rounded image, a title, a population text and a
 * join count, and wires two actions per row. getView inflates a row or reuses one through its
 * ViewHolder tag and stores it in the viewHolder field. It then calls setParams, which reads that
 * field to set the row's margins by its place in the list. The image URL is
 * CommunityApi.ICON_HEADER_URL followed by the item's img value. The apply action hands the item's
 * custom URL and title to MyCustomUrl.exchangeUrl. The join action goes to
 * IntentToIntent.intentToMyHoldActive with the item's id and title.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.MyRoundImageView;
import com.dravano.www.communitygeneral.model.activity.MyActive;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

//自定义"我拥有的活动"模块的adapter
public class MyHolderActiveAdapter extends BaseAdapter
{
	private Context context;//上下文
	/**
	 * Holds the row being bound. It is set at the start of each getView and read by setParams, so
	 * it is only meaningful during that call.
	 */
	private ViewHolder viewHolder;//缓存ListView
	private List<MyActive> data;//要显示的数据
	private DisplayImageOptions optionsImg;//图片显示配置
	
	//构造函数
	public MyHolderActiveAdapter(Context context, List<MyActive> data)
	{
		super();
		this.context = context;
		this.data = data;
		optionsImg = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);//图片显示配置
		
	}
	
	@Override
	public int getCount()//获取所有数据的大小
	{
		return data.size();
	}
	
	@Override
	public MyActive getItem(int position)//获取每项数据
	{
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position)//获取每项数据的ID
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)//处理每项数据
	{
		// Must be assigned before setParams runs, because setParams reads this field rather than
		// taking the holder as a parameter.
		viewHolder = null;
		if(convertView == null){//第一次处理
			viewHolder = new ViewHolder();
			//布局文件
			convertView = LayoutInflater.from(context).inflate(R.layout.my_hold_active_list_item, parent, false);
			//找到控件
			viewHolder.linear_show = (LinearLayout) convertView.findViewById(R.id.linear_show);
			viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			viewHolder.image_show = (MyRoundImageView) convertView.findViewById(R.id.image_show);
			viewHolder.text_content =  (TextView) convertView.findViewById(R.id.text_content);
			viewHolder.text_apply =  (TextView) convertView.findViewById(R.id.text_apply);
			viewHolder.text_join =  (TextView) convertView.findViewById(R.id.text_join);
			//保持缓存
			convertView.setTag(viewHolder);
		}else{//再次显示
			//取出缓存
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//设置参数
		setParams(position);
		
		//加载圆角图片的圆角大小
		viewHolder.image_show.setRectAdius(8);
		//加载图片
		ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL+getItem(position).getImg(), viewHolder.image_show, optionsImg);
		//设置标题
		viewHolder.text_title.setText(getItem(position).getTitle());
		//设置内容
		viewHolder.text_content.setText(getItem(position).getPopulation());
		//设置参与
		viewHolder.text_join.setText("参与("+getItem(position).getAttend_num()+")");
		//设置报名
		viewHolder.text_apply.setTag(position);
		// Each click reads the position from the view's tag at click time, so it acts on the item
		// this recycled view was last bound to. The context must be an Activity, or the cast
		// throws ClassCastException.
		viewHolder.text_apply.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int p = (Integer) v.getTag();
				MyCustomUrl myCustomUrl = new MyCustomUrl();
				myCustomUrl.exchangeUrl((Activity) context, getItem(p).getCustomUrl(), getItem(p).getTitle());
			}
		});
		//参与
		viewHolder.text_join.setTag(position);
		// This listener needs a stricter context than the apply listener: it casts context to
		// MainActivity itself.
		viewHolder.text_join.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int p = (Integer) v.getTag();
				IntentToIntent.intentToMyHoldActive((MainActivity)context, getItem(p).getId(), getItem(p).getTitle());
			}
		});
		return convertView;
	}
	
	//缓存ListView
	class ViewHolder
	{
		private LinearLayout linear_show;//包含item view
		private TextView text_title;//标题
		private MyRoundImageView image_show;//图片
		private TextView text_content;//介绍内容
		private TextView text_apply;//报名
		private TextView text_join;//参与
	}
	
	//设置参数
	private void setParams(int position)
	{
		// For a one-item list this first branch wins, so the single row gets only the 5dp top
		// margin and no bottom margin.
		if(position ==0){//第一个item view
			// The cast only works if linear_show's parent in my_hold_active_list_item is a
			// LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
			int margainLeft = UnitTransformUtil.dip2px(context, 12);//左边 12dp
			int margainTop = UnitTransformUtil.dip2px(context, 5);//顶部  5dp
			// Left and right margins are 0 here and in both other branches.
			params.setMargins(0, margainTop, 0,0);//设置item间距
			viewHolder.linear_show.setLayoutParams(params);//设置参数
		}else if(position == data.size()-1){//最后一个item view
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
			int margainLeft = UnitTransformUtil.dip2px(context, 12);//左边 12dp
			int margainTop = UnitTransformUtil.dip2px(context, 10);//顶部  10dp
			int margainBottom = UnitTransformUtil.dip2px(context, 15);//底部 15dp
			params.setMargins(0, margainTop, 0, margainBottom);//设置item间距
			viewHolder.linear_show.setLayoutParams(params);//设置参数
		}else{//中间item view
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
			int margainLeft = UnitTransformUtil.dip2px(context, 12);//左边 12dp
			int margainTop = UnitTransformUtil.dip2px(context, 10);//顶部  10dp
			params.setMargins(0, margainTop, 0, 0);//设置item间距
			viewHolder.linear_show.setLayoutParams(params);//设置参数
		}
	}
	
}
