/*
 * Binds Activity records to recycled list rows. getView inflates a row only when none is offered,
 * keeps its child views in a ViewHolder stored in the row's tag, and then refills every view from
 * the item at that position. The viewHolder field carries the current row's holder into setParams,
 * so setParams works only after getView has assigned it. Pictures load asynchronously through the
 * ImageLoader singleton, with one set of display options for activity images and another for
 * publisher avatars.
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
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.activity.Activity;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class LineAdapter extends BaseAdapter {
    private Context context;
    private List<Activity> data;
    private DisplayImageOptions optionsImg;
    private DisplayImageOptions optionsIcon;
    /**
     * Holder of the row being bound; each getView call overwrites it and setParams reads it.
     */
    private ViewHolder viewHolder;

    public LineAdapter(Context context, List<Activity> data) {
        this.context = context;
        this.data = data;
        optionsImg = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
        optionsIcon = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Activity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        // Each child is looked up once and the holder is kept in the tag, so recycled rows skip
        // the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_of_activity_list_item, parent, false);
            viewHolder.linear_show = (LinearLayout) convertView.findViewById(R.id.linear_show);
            viewHolder.image_header_photo = (RoundImageView) convertView.findViewById(R.id.image_header_photo);
            viewHolder.text_publish_name = (TextView) convertView.findViewById(R.id.text_publish_name);
            viewHolder.text_publish_time = (TextView) convertView.findViewById(R.id.text_publish_time);
            viewHolder.image_activity_show = (ImageView) convertView.findViewById(R.id.image_activity_show);
            viewHolder.image_activity_playing_level = (ImageView) convertView.findViewById(R.id.image_activity_playing_level);
            viewHolder.text_theme = (TextView) convertView.findViewById(R.id.text_theme);
            viewHolder.text_activity_time = (TextView) convertView.findViewById(R.id.text_activity_time);
            viewHolder.text_playing_time = (TextView) convertView.findViewById(R.id.text_playing_time);
            viewHolder.linear_shade = (LinearLayout) convertView.findViewById(R.id.linear_shade);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Margins depend on position, so they are set again on every bind, because a recycled row
        // may have served another position.
        setParams(position);
        // With no sender, the row shows the built-in system avatar and the guan_fang string in
        // place of a name, followed by the publish string.
        if (getItem(position).getSender() == null) {
            viewHolder.image_header_photo.setImageResource(R.drawable.btn_system_header);
            viewHolder.text_publish_name.setText(context.getResources().getString(R.string.guan_fang) + context.getResources().getString(R.string.publish));
        } else {
            String icon = getItem(position).getSender().getImageUrl();
            // Image paths are relative and get the ICON_HEADER_URL prefix, as the activity picture
            // below does too.
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + icon, viewHolder.image_header_photo, optionsIcon);
            viewHolder.text_publish_name.setText(getItem(position).getSender().getName() + context.getResources().getString(R.string.publish));
        }
        viewHolder.text_publish_time.setText(GetTimeUtils.getPublish(context, getItem(position).getAddTime()));
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImg(), viewHolder.image_activity_show, optionsImg);
        // All three values go through Long.parseLong, so a start or end string that is not a plain
        // integer throws NumberFormatException.
        long nowTime = Long.parseLong(GetTimeUtils.getCurrentTimeMillis());
        long startTime = Long.parseLong(getItem(position).getStart_time());
        long endTime = Long.parseLong(getItem(position).getEnd_time());
        // The badge is hidden first so that a recycled row never shows the previous item's badge;
        // only status 1 with nowTime at or past endTime makes it visible. For example, with start
        // 100 and end 200, a now of 150 selects activity_playing_bg but the badge stays hidden,
        // while a now of 200 selects activity_already_end_bg and shows it.
        viewHolder.image_activity_playing_level.setVisibility(View.GONE);
        if (getItem(position).getStatus() == 0) {
            viewHolder.image_activity_playing_level.setImageResource(R.drawable.activity_checking_bg);
        } else if (getItem(position).getStatus() == 1) {
            if (nowTime < startTime) {
                viewHolder.image_activity_playing_level.setImageResource(R.drawable.activity_not_begin_bg);
            } else if (nowTime >= startTime && nowTime < endTime) {
                viewHolder.image_activity_playing_level.setImageResource(R.drawable.activity_playing_bg);
            } else if (nowTime >= endTime){
                viewHolder.image_activity_playing_level.setVisibility(View.VISIBLE);
                viewHolder.image_activity_playing_level.setImageResource(R.drawable.activity_already_end_bg);
            }
        }
        // Alpha runs from 0 to 255, so 102 leaves the shade's background about 40 percent opaque.
        viewHolder.linear_shade.getBackground().setAlpha(102);
        viewHolder.text_theme.setText(getItem(position).getTitle());
        viewHolder.text_activity_time.setText(context.getResources().getString(R.string.activity_time));
        String beginTime = GetTimeUtils.getOriginalTime(getItem(position).getStart_time());
        String stopTime = GetTimeUtils.getOriginalTime(getItem(position).getEnd_time());
        // Each hyphen in both formatted times becomes a slash before the two are joined into one
        // range.
        viewHolder.text_playing_time.setText(beginTime.replaceAll("-", "/") + " - " + stopTime.replaceAll("-", "/"));
        return convertView;
    }

    class ViewHolder {
        LinearLayout linear_show;
        RoundImageView image_header_photo;
        TextView text_publish_name;
        TextView text_publish_time;
        ImageView image_activity_show;
        ImageView image_activity_playing_level;
        TextView text_theme;
        TextView text_activity_time;
        TextView text_playing_time;
        LinearLayout linear_shade;
    }

    /**
     * Sets the card's outer margins from 5 and 10 passed through dip2px. The first row gets 5 on
     * the left, top and right with no bottom margin; the last row gets 5 on the sides and 10 on
     * top and bottom; any other row gets 5 on the sides, 10 on top and none below. Position 0 is
     * tested first, so a one-item list gets the first-row margins. The cast throws
     * ClassCastException unless linear_show's params are LinearLayout params.
     */
    private void setParams(int position) {
        if (position == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 5);
            params.setMargins(margain, margain, margain, 0);
            viewHolder.linear_show.setLayoutParams(params);
        } else if (position == data.size() - 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 5);
            int margainTop = UnitTransformUtil.dip2px(context, 10);
            params.setMargins(margain, margainTop, margain, margainTop);
            viewHolder.linear_show.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 5);
            int margainTop = UnitTransformUtil.dip2px(context, 10);
            params.setMargins(margain, margainTop, margain, 0);
            viewHolder.linear_show.setLayoutParams(params);
        }
    }
}
