/*
 * Feeds an expandable list of community members. Each group header is drawn from the Group entry
 * at the same index, and each child row from the Members lists in mData. Rows are recycled through
 * view holders stored as view tags, and every bind resets the visibility of the login-time text
 * and the action icon, so a recycled row never keeps the previous member's state. A member's
 * handle level, together with the group position, decides whether a check, uncheck or delete icon
 * replaces the login time. Tapping the message icon opens FriendsMessageDetailsActivity for that
 * member, except for the signed-in user, who gets a toast.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.Group;
import com.dravano.www.communitygeneral.model.Members;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.CommunityOfMy.FriendsMessageDetailsActivity;

import java.util.List;

/**
 * Description:社区小区成员的数据适配器
 */

public class CommunityMembersExpandAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater = null;
    private Context mContext;
    /**
     * Holds the header row currently being bound; it is reassigned on every getGroupView call and
     * means nothing between calls.
     */
    private GroupViewHolder holder;
    private ChildViewHolder childHolder;
    /**
     * The outer list holds one inner list per group, in group order. groups and mData must line up
     * index by index, because getGroupCount counts mData while getGroupView reads groups at the
     * same position.
     */
    private List<List<Members>> mData = null;
    private List<Group> groups = null;
    /**
     * Image loading options built once in the constructor with the default_header drawable, shared
     * by every child row.
     */
    DisplayImageOptions options;


    public CommunityMembersExpandAdapter(Context ctx,List<List<Members>> list, List<Group> groups) {
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
        this.mData = list;
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
    }

    /**
     * Swaps only the member lists. The groups list is left as it is, so the new data must keep the
     * same group order, and the list shows the change only after the adapter is notified.
     */
    public void setData(List<List<Members>> list) {
        this.mData = list;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }


    @Override
    public int getChildrenCount(int i) {
        return mData != null ? mData.get(i).size() : 0;
    }

    @Override
    public List<Members> getGroup(int groupPosition) {
        return mData != null ? mData.get(groupPosition) : null;
    }

    @Override
    public Members getChild(int groupPosition, int childPosition) {
        return mData != null ? mData.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Child ids repeat across groups because only the child position is returned; hasStableIds
     * returning false tells the list not to rely on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are cached in a holder stored as the tag. Later calls with a recycled row reuse
        // that holder without new findViewById lookups.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.community_members_group, null);
            holder.mGroupName = (TextView) convertView.findViewById(R.id.text_group_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.groupIcon);
            holder.text_last_login_time = (TextView) convertView.findViewById(R.id.text_last_login_time);
            holder.text_send_message = (TextView) convertView.findViewById(R.id.text_send_message);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // All four header fields come from groups, not mData, so a groups list shorter than mData
        // throws IndexOutOfBoundsException here.
        holder.mGroupName.setText(groups.get(groupPosition).getName());
        holder.imageView.setImageResource(groups.get(groupPosition).getImageId());
        holder.text_last_login_time.setText(groups.get(groupPosition).getLastLoginTime());
        holder.text_send_message.setText(groups.get(groupPosition).getSendMessage());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        childHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.community_members_item, null);
            childHolder = new ChildViewHolder();
            childHolder.image_handle_show = (ImageView) convertView.findViewById(R.id.image_handle_show);
            childHolder.roundImageView = (RoundImageView) convertView.findViewById(R.id.image_community_members_photo);
            childHolder.mChildName = (TextView) convertView.findViewById(R.id.text_members_name);
            childHolder.text_last_login_time = (TextView) convertView.findViewById(R.id.text_last_login_time);
            childHolder.text_members_zhicheng = (TextView) convertView.findViewById(R.id.text_members_zhicheng);
            childHolder.image_send_message = (ImageView) convertView.findViewById(R.id.image_send_message);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // The avatar URL is the API prefix followed by the member's image path, loaded with the
        // options holding default_header.
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getChild(groupPosition, childPosition).getImageUrl(), childHolder.roundImageView, options);
        childHolder.mChildName.setText(getChild(groupPosition,childPosition).getName());

        String lastTime = getChild(groupPosition, childPosition).getLast_time();
        // A null or empty last-login time shows the three_month_ago string instead of a formatted
        // time.
        if (!TextUtils.isEmpty(lastTime)) {
            childHolder.text_last_login_time.setText(GetTimeUtils.getPublish(mContext, lastTime));
        } else {
            childHolder.text_last_login_time.setText(mContext.getResources().getString(R.string.three_month_ago));
        }

        // Handle level and group position together choose the row's right side. Level 1 in group 2
        // and level 2 in group 1 show a check or uncheck icon according to isHandle. Level 3 in
        // group 2 shows a delete icon only when isHandle is true. Every other combination shows
        // the last-login time. Each branch sets the visibility of both views because a recycled
        // row may still carry the previous row's state.
        if (getChild(groupPosition, childPosition).getHandleLevel() == 1) {
            if (groupPosition == 2) {
                childHolder.text_last_login_time.setVisibility(View.GONE);
                childHolder.image_handle_show.setVisibility(View.VISIBLE);
                if (getChild(groupPosition, childPosition).isHandle()) {
                    childHolder.image_handle_show.setImageResource(R.drawable.btn_members_check);
                } else {
                    childHolder.image_handle_show.setImageResource(R.drawable.btn_members_un_check);
                }
            } else {
                childHolder.text_last_login_time.setVisibility(View.VISIBLE);
                childHolder.image_handle_show.setVisibility(View.GONE);
            }

        } else if (getChild(groupPosition, childPosition).getHandleLevel() == 2) {
            if (groupPosition == 1) {
                childHolder.text_last_login_time.setVisibility(View.GONE);
                childHolder.image_handle_show.setVisibility(View.VISIBLE);
                if (getChild(groupPosition, childPosition).isHandle()) {
                    childHolder.image_handle_show.setImageResource(R.drawable.btn_members_check);
                } else {
                    childHolder.image_handle_show.setImageResource(R.drawable.btn_members_un_check);
                }
            } else {
                childHolder.text_last_login_time.setVisibility(View.VISIBLE);
                childHolder.image_handle_show.setVisibility(View.GONE);
            }
        } else if (getChild(groupPosition, childPosition).getHandleLevel() == 3) {
            if (groupPosition == 2) {
                childHolder.text_last_login_time.setVisibility(View.GONE);
                childHolder.image_handle_show.setVisibility(View.VISIBLE);
                if (getChild(groupPosition, childPosition).isHandle()) {
                    childHolder.image_handle_show.setImageResource(R.drawable.btn_delete_members);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, while the login time
                    // stays hidden by the line above.
                    childHolder.image_handle_show.setVisibility(View.INVISIBLE);
                }
            } else {
                childHolder.text_last_login_time.setVisibility(View.VISIBLE);
                childHolder.image_handle_show.setVisibility(View.GONE);
            }
        } else {
            //无权限处理的状态
            childHolder.text_last_login_time.setVisibility(View.VISIBLE);
            childHolder.image_handle_show.setVisibility(View.GONE);
        }

        // Both positions are stored as tags on the icon, using two existing view ids only as tag
        // keys. The click handler therefore reads the positions from the latest bind, even after
        // the row has been recycled for another member.
        childHolder.image_send_message.setTag(R.id.groupIcon, groupPosition);
        childHolder.image_send_message.setTag(R.id.image_handle_show, childPosition);
        childHolder.image_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int gP = (int) v.getTag(R.id.groupIcon);
                int cP = (int) v.getTag(R.id.image_handle_show);
                Members members = getChild(gP, cP);
                // The member id is compared with the stored user id. When they match, a toast says
                // no letter can be sent and no screen is opened.
                if(members.getMemberId()== SharedPreferenceUtils.getUserId(mContext)){
                    ShowToastUtils.showToast(mContext,mContext.getResources().getString(R.string.can_not_send_internal_letter));
                }else {
                    Intent intent = new Intent();
                    // The details activity receives the member id under "id" and the display name
                    // under "name".
                    intent.putExtra("id", members.getMemberId());
                    intent.putExtra("name", members.getName());
                    intent.setClass(mContext, FriendsMessageDetailsActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive item click events from the list.
        return true;
    }

    private class GroupViewHolder {
        TextView mGroupName;
        ImageView imageView;
        TextView text_last_login_time;
        TextView text_send_message;
    }

    private class ChildViewHolder {
        RoundImageView roundImageView;
        TextView mChildName;
        TextView text_last_login_time;
        TextView text_members_zhicheng;
        ImageView image_send_message;
        ImageView image_handle_show;
    }
}
