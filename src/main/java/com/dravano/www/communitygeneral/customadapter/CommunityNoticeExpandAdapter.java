/*
 * Feeds an expandable list of community notices. Each group header shows a Group's name and icon
 * plus a colored count of that group's notices. Each child row shows one Notice's sender, time,
 * title and content. Rows reuse view holders stored as tags. In edit mode a selection icon
 * replaces the sender avatar, its image follows the notice's chosen flag, and taps on it go to a
 * MyItemOnClickListener built per bind with the row positions, mData and this adapter.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.dravano.www.communitygeneral.model.Notice;
import com.dravano.www.communitygeneral.utils.MyItemOnClickListener;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;

import java.util.List;

/**
 * 社区——小区公告的数据适配器
 */
public class CommunityNoticeExpandAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater = null;
    private GroupViewHolder holder;
    private ChildViewHolder childHolder;
    /**
     * Holds one inner list per group; groups must have an entry at every index of mData because
     * getGroupView reads both at the same position.
     */
    private List<List<Notice>> mData = null;
    private List<Group> groups = null;
    private Context mContext;
    private DisplayImageOptions imageOptions;
    /**
     * Overwritten on each child bind, so it holds only the listener of the row bound last; each
     * row's icon keeps its own instance.
     */
    private MyItemOnClickListener myItemOnClickListener;

    public CommunityNoticeExpandAdapter(Context ctx, List<List<Notice>> list, List<Group> groups) {
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
        this.mData = list;
        imageOptions = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
    }

    /**
     * Replaces only the notice lists; the group list and the rows on screen stay unchanged until
     * the adapter is notified.
     */
    public void setData(List<List<Notice>> list) {
        this.mData = list;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).size();
    }

    @Override
    public List<Notice> getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Notice getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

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
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.community_notice_group, null);
            holder.mGroupName = (TextView) convertView.findViewById(R.id.text_group_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.groupIcon);
            holder.textView = (TextView) convertView.findViewById(R.id.text_number);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.mGroupName.setText(groups.get(groupPosition).getName());
        holder.imageView.setImageResource(groups.get(groupPosition).getImageId());


        // countBegin is the number of digits in the notice count and serves as the span length.
        // For 12 notices the text is "(12封)", countBegin is 2, and the span from 1 to 3 colors
        // just "12", leaving the parentheses and the suffix uncolored.
        int countBegin = (mData.get(groupPosition).size() + "").length();
        String text = "(" + mData.get(groupPosition).size() + "封)";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources()
                .getColor(R.color.z76D358));
        builder.setSpan(redSpan, 1, countBegin + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.textView.setText(builder);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        childHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.community_notice_child_item, null);
            childHolder = new ChildViewHolder();
            childHolder.roundImageView = (RoundImageView) convertView.findViewById(R.id.image_community_photo);
            childHolder.text_community_name = (TextView) convertView.findViewById(R.id.text_community_name);
            childHolder.text_community_time = (TextView) convertView.findViewById(R.id.text_community_time);
            childHolder.text_community_people = (TextView) convertView.findViewById(R.id.text_community_people);
            childHolder.text_community_something = (TextView) convertView.findViewById(R.id.text_community_something);
            childHolder.text_community_content = (TextView) convertView.findViewById(R.id.text_community_content);
            childHolder.image_community_choose = (ImageView) convertView.findViewById(R.id.image_community_choose);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // A new listener is built on every bind so it carries this row's group and child
        // positions, the shared data lists and this adapter, replacing the listener a recycled row
        // held.
        myItemOnClickListener = new MyItemOnClickListener(groupPosition, childPosition, mContext, mData, CommunityNoticeExpandAdapter.this);

        // The sender icon is only requested when its path is non-empty. Otherwise the default
        // header image is shown.
        String photoUrl = getChild(groupPosition, childPosition).getSender().getIcon();
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + photoUrl, childHolder.roundImageView, imageOptions);
        } else {
            // Cancelling first stops a load started for the row's previous notice from finishing
            // later and replacing the default header.
            ImageLoader.getInstance().cancelDisplayTask(childHolder.roundImageView);
            childHolder.roundImageView.setImageResource(R.drawable.default_header);
        }

        // In edit mode the avatar is hidden and the selection icon is shown in its place. Both
        // visibilities are set because the row may be recycled from the other mode.
        if (getChild(groupPosition, childPosition).isEdit()) {
            childHolder.roundImageView.setVisibility(View.GONE);
            childHolder.image_community_choose.setVisibility(View.VISIBLE);
        } else {
            childHolder.roundImageView.setVisibility(View.VISIBLE);
            childHolder.image_community_choose.setVisibility(View.GONE);
        }
        childHolder.text_community_name.setText(getChild(groupPosition, childPosition).getSender().getName());


        String time = getChild(groupPosition, childPosition).getAddTime();
        // The converted string is cut to characters 11 through 15, which is the HH:mm part only if
        // it has the "yyyy-MM-dd HH:mm:ss" layout. A string shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        time = GetTimeUtils.getLocalTimeSecond(time);
        String myTime = time.substring(11, 16);
        //时间
        childHolder.text_community_time.setText(myTime);
        childHolder.text_community_people.setText(getChild(groupPosition, childPosition).getTitle());
        // This view is hidden for every notice.
        childHolder.text_community_something.setVisibility(View.GONE);
        childHolder.text_community_content.setText(getChild(groupPosition, childPosition).getCon());

        // The selection image follows isItemChoose on every bind, so it stays correct in recycled
        // rows even while the icon is hidden.
        if (getChild(groupPosition, childPosition).isItemChoose()) {
            childHolder.image_community_choose.setImageResource(R.drawable.btn_choose_item);
        } else {
            childHolder.image_community_choose.setImageResource(R.drawable.btn_unchoose_item);
        }
        childHolder.image_community_choose.setOnClickListener(myItemOnClickListener);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ChildViewHolder {
        RoundImageView roundImageView;
        TextView text_community_name;
        TextView text_community_time;
        TextView text_community_people;
        TextView text_community_something;
        TextView text_community_content;
        ImageView image_community_choose;
    }

    private class GroupViewHolder {
        TextView mGroupName;
        ImageView imageView;
        TextView textView;
    }
}
