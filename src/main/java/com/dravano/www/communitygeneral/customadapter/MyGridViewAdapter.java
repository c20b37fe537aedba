package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customview.MyRoundImageView;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

//自定义GridView的adapter
public class MyGridViewAdapter extends BaseAdapter
{
	private Context context;				//上下文
	/**
	 * Holds the cell being bound in the current getView call, since each call resets it.
	 */
	private ViewHolder viewHolder;			//缓存ListView
	private List<Object> data;//要显示的数据
	private DisplayImageOptions options;	//配置图片显示
	/**
	 * Position of the one cell that is hidden; e.g. with four entries and totalNumber 3, only
	 * positions 0 to 2 are shown.
	 */
	private int totalNumber;
	/**
	 * Replaced by the caller's list in the constructor and passed to every local loadImage call,
	 * so caller and loader work on the same list.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	
	//构造函数
	public MyGridViewAdapter(Context context,List<Object> data, int totalNumber,List<Bitmap> bitmapList)
	{
		super();
		this.context = context;//上下文
		this.data = data;//数据
		this.totalNumber = totalNumber;
		this.bitmapList = bitmapList;
		options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);//图片显示配置
		
	}
	
	@Override
	public int getCount()//获取所有数据大小
	{
		return data.size();
	}
	
	@Override
	public Object getItem(int position)//获取每个item 项
	{
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position)//获取item id
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)//处理每个view
	{
		// Each item must be a String, because getItem's result is cast to String below and a
		// ClassCastException follows otherwise.
		viewHolder =  null;
		if(convertView ==null){//第一次显示
			viewHolder = new ViewHolder();
			//布局文件
			convertView = LayoutInflater.from(context).inflate(R.layout.my_grid_view_item, parent, false);
			//找到控件
			viewHolder.myImageView_show = (MyRoundImageView) convertView.findViewById(R.id.myImageView_show);
			//保存缓存
			convertView.setTag(viewHolder);
		}else{//再次显示
			//取出缓存
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//加载图片，设置剪圆角
		viewHolder.myImageView_show.setRectAdius(8);
		//加加图片tag
		viewHolder.myImageView_show.setTag(Integer.valueOf(position));
		//图片路径
		String path = (String) getItem(position);
		//判断路径情况
		if(!TextUtils.isEmpty(path) && path.startsWith("http://")){//是网络上的
			ImageLoader.getInstance().displayImage(path, viewHolder.myImageView_show,options);
		}else{//来自SD卡
			// The instance is fetched with 1 and LIFO and its cache is turned off on every bind,
			// before loadImage is called with the position and the memorabilia_add_default
			// placeholder.
			com.dravano.www.communitygeneral.imageselector.ImageLoader.getInstance(1,
					com.dravano.www.communitygeneral.imageselector.ImageLoader.Type.LIFO).setCache(false);
			com.dravano.www.communitygeneral.imageselector.ImageLoader.getInstance(1,
					com.dravano.www.communitygeneral.imageselector.ImageLoader.Type.LIFO)
			.loadImage(context,(String) getItem(position), position,viewHolder.myImageView_show,R.drawable.memorabilia_add_default,bitmapList);
		}
		//设置"添加照片" 不能点击，不显示
		if(position == totalNumber){
			// GONE rather than INVISIBLE, so the slot takes no space in the grid.
			viewHolder.myImageView_show.setVisibility(View.GONE);
		}else{
			// Needed because a recycled cell may have been hidden when it last sat at position
			// totalNumber.
			viewHolder.myImageView_show.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	//缓存ListView
	class ViewHolder
	{
		MyRoundImageView myImageView_show;
	}
	
}
