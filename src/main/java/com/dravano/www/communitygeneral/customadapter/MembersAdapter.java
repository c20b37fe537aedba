/*
 * Binds Members records to recycled rows that show each member's avatar, name and sign-up time,
 * all read from the record's getFriends() object. getView creates the ViewHolder once per new row,
 * keeps it in the row's tag and refills all three views on every call, so a recycled row never
 * keeps another member's data.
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
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.Members;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;

import java.util.List;

public class MembersAdapter extends BaseAdapter {
    private Context context;
    private List<Members> data;
    private DisplayImageOptions optionsIcon;
    private ViewHolder viewHolder;

    public MembersAdapter(Context context, List<Members> data) {
        this.context = context;
        this.data = data;
        optionsIcon = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Members getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, not an identifier taken from the member record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // attachToRoot is false because the list widget itself adds the returned row to the
            // parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.members_item, parent, false);
            viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.text_activity_sign_time = (TextView) convertView.findViewById(R.id.text_activity_sign_time);
            viewHolder.roundImageView = (RoundImageView) convertView.findViewById(R.id.image_community_members_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Avatar paths are appended to ICON_HEADER_URL; a null getFriends() result throws
        // NullPointerException here, before any text is set.
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getFriends().getImageUrl(), viewHolder.roundImageView, optionsIcon);
        viewHolder.text_name.setText(getItem(position).getFriends().getName());
        // The label is the sign_activity_time string followed directly by the add time as
        // formatted by GetTimeUtils.getOriginalTime, with no separator added.
        viewHolder.text_activity_sign_time.setText(context.getResources().getString(R.string.sign_activity_time) + GetTimeUtils.getOriginalTime(getItem(position).getFriends().getAddTime()));
        return convertView;
    }

    class ViewHolder {
        RoundImageView roundImageView;
        TextView text_name;
        TextView text_activity_sign_time;
    }
}
