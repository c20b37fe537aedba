/*
 * Binds Friends entries to rows showing avatar, name and school. A null entry hides its row. For
 * any other entry the avatar loads from CommunityApi.ICON_HEADER_URL plus the entry's image URL,
 * with default_header as placeholder, and the school name comes from ChooseSchoolInfo.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.choosearea.ChooseSchoolInfo;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;

import java.util.List;

/**
 * 功能：好友列表
 */
public class MyFriendsAdapter extends BaseAdapter
{
	private List<Friends>data;
	private Context context;
	private ViewHolder viewHolder;
	private DisplayImageOptions options;
    /**
     * Created once per adapter and reused for every school lookup in getView.
     */
    ChooseSchoolInfo chooseSchoolInfo;
	public MyFriendsAdapter(List<Friends>data,Context context)
	{
		this.data=data;
		this.context=context;
		options=SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
        chooseSchoolInfo=new ChooseSchoolInfo();
	}
	@Override
	public int getCount()
	{
		return data.size();
	}
	@Override
	public Friends getItem(int position)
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
		viewHolder=null;
		if(convertView==null)
		{
			viewHolder=new ViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.my_friends_list_item,parent,false);
			viewHolder.image_header_photo=(RoundImageView)convertView.findViewById(R.id.image_header_photo);
			viewHolder.text_name=(TextView)convertView.findViewById(R.id.text_name);
			viewHolder.text_school=(TextView)convertView.findViewById(R.id.text_school);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
        // Null entries collapse their row with GONE; the else branch sets VISIBLE again because a
        // recycled row may have been hidden for an earlier null entry.
        if(getItem(position)==null)
        {
            convertView.setVisibility(View.GONE);
        }
        else
        {
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImageUrl(), viewHolder.image_header_photo, options);
            viewHolder.text_name.setText(getItem(position).getName());
            // A school id of zero or below shows the unknown-school string; a positive id is
            // passed to getSchoolName as a decimal string, so id 12 becomes "12".
            if(getItem(position).getSchoolId()<=0)
            {
                viewHolder.text_school.setText(context.getResources().getString(R.string.un_know_school));
            }
            else
            {
                String schoolName=chooseSchoolInfo.getSchoolName(context,""+getItem(position).getSchoolId());
                viewHolder.text_school.setText(schoolName);
            }
            convertView.setVisibility(View.VISIBLE);
        }
		
		return convertView;
	}
	class ViewHolder
	{
		RoundImageView image_header_photo;
		TextView text_name;
		TextView text_school;
	}
}
