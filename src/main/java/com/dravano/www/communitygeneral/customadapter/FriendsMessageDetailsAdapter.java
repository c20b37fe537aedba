/*
 * Builds the rows of a private-message conversation, placing each Friends message as either a
 * right-hand bubble or a left-hand bubble. getView inflates or recycles a row and caches its eight
 * child views in a ViewHolder stored as the row's tag. It then compares the message's id with the
 * signed-in user id from SharedPreferenceUtils to choose a side. The right side shows the stored
 * user icon, and the left side shows the message's own image URL, with a separate placeholder for
 * id 0. The list passed in is held by reference and read on every call.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;

import java.util.List;

/**
 * ./ 私信详情适配器
 */
public class FriendsMessageDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<Friends> data;
    private ViewHolder viewHolder;
    /**
     * Two image option sets are built once: options falls back to default_header, and optionsSys
     * falls back to btn_system_header for messages whose id is 0.
     */
    private DisplayImageOptions options, optionsSys;

    public FriendsMessageDetailsAdapter(Context context, List<Friends> data) {
        this.context = context;
        this.data = data;
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
        optionsSys = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.btn_system_header);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Friends getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is a field reused across calls, and it is reassigned here before any view is
        // touched.
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.friends_message_list_item, parent, false);

            viewHolder.show_right = (LinearLayout) convertView.findViewById(R.id.show_right);
            viewHolder.show_left = (LinearLayout) convertView.findViewById(R.id.show_left);
            viewHolder.right_text_time = (TextView) convertView.findViewById(R.id.right_tv_sendtime);
            viewHolder.right_header_photo = (RoundImageView) convertView.findViewById(R.id.right_iv_userhead);
            viewHolder.right_text_content = (TextView) convertView.findViewById(R.id.right_tv_chatcontent);
            viewHolder.left_text_time = (TextView) convertView.findViewById(R.id.left_tv_sendtime);
            viewHolder.left_header_photo = (RoundImageView) convertView.findViewById(R.id.left_iv_userhead);
            viewHolder.left_text_content = (TextView) convertView.findViewById(R.id.left_tv_chatcontent);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A message whose id equals the current user's id goes on the right, showing that user's
        // stored icon rather than the message's image URL.
        if (getItem(position).getId() == SharedPreferenceUtils.getUserId(context)) {
            // Both panels get an explicit visibility on every bind, because a recycled row may
            // still show the other side from its previous position.
            viewHolder.show_right.setVisibility(View.VISIBLE);
            viewHolder.show_left.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + SharedPreferenceUtils.getUseIcon(context), viewHolder.right_header_photo, options);
            viewHolder.right_text_time.setText(GetTimeUtils.getLocalTimeSecondDynasty(getItem(position).getChatTime()));
            viewHolder.right_text_content.setText(getItem(position).getContent());
        } else {
            // Id 0 takes the system placeholder, and any other sender id uses the default header
            // placeholder while the URL loads or if the load fails.
            if (getItem(position).getId() == 0) {
                ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImageUrl(), viewHolder.left_header_photo, optionsSys);
            } else {
                ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImageUrl(), viewHolder.left_header_photo, options);
            }
            viewHolder.show_right.setVisibility(View.GONE);
            viewHolder.show_left.setVisibility(View.VISIBLE);
            viewHolder.left_text_time.setText(GetTimeUtils.getLocalTimeSecondDynasty(getItem(position).getChatTime()));
            viewHolder.left_text_content.setText(getItem(position).getContent());
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout show_right, show_left;
        TextView right_text_time, left_text_time;
        TextView right_text_content, left_text_content;
        RoundImageView left_header_photo, right_header_photo;
    }
}
