/*
 * Binds a list of SocietyDynamic feed items to rows built from the society_dynamiclist_item
 * layout. It loads images through the shared Universal Image Loader. getView inflates a row only
 * when no recycled view is given and caches its child views in a ViewHolder stored as the view
 * tag. It then fills the row from the item at that position. setParams reads the same viewHolder
 * field that getView has just set, so it must only be called from inside getView after that
 * assignment.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.societydynamic.SocietyDynamic;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

/**
 * Row order and count follow the list passed to the constructor, which is held by reference rather
 * than copied.
 */
public class SocietyDynamicAdapter extends BaseAdapter {
    private Context context;
    private List<SocietyDynamic> data;
    /**
     * optionsImg is for the item's content image and optionsIcon for the sender avatar; each is
     * built with its own placeholder drawable.
     */
    private DisplayImageOptions optionsImg, optionsIcon;
    /**
     * Holds the holder of the row currently being bound, so setParams can reach its views without
     * taking it as a parameter.
     */
    private ViewHolder viewHolder;

    public SocietyDynamicAdapter(Context context, List<SocietyDynamic> data) {
        this.context = context;
        this.data = data;
        optionsImg = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
        optionsIcon= SetDisplayImageOptions.getDisplayImageOptions(R.drawable.community_logo);
    }

    @Override
    public int getCount() {
        // data must be non-null, or this throws before any row is drawn.
        return data.size();
    }

    @Override
    public SocietyDynamic getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
            // A null convertView means no row is being reused, so the views are looked up once
            // here and kept in the tag for later reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.society_dynamiclist_item, parent, false);
                viewHolder.linear_show =  convertView.findViewById(R.id.linear_show);
                viewHolder.image_header_photo = convertView.findViewById(R.id.image_header_photo);
                viewHolder.text_publish_name = convertView.findViewById(R.id.text_publish_name);
                viewHolder.text_publish_time = convertView.findViewById(R.id.text_publish_time);
                viewHolder.image_activity_show = convertView.findViewById(R.id.image_activity_show);
                viewHolder.image_activity_playing_level = convertView.findViewById(R.id.image_activity_playing_level);
                viewHolder.text_name = convertView.findViewById(R.id.text_name);
                viewHolder.text_title =  convertView.findViewById(R.id.text_title);
                viewHolder.relativeLayout= convertView.findViewById(R.id.relativeLayout);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        // Margins are set again on every bind because a recycled row may have been laid out for a
        // different position.
        setParams(position);
        // The avatar URL is the fixed API prefix joined to the path stored on the user;
        // optionsIcon supplies the logo placeholder.
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getUser().getIcon(), viewHolder.image_header_photo,optionsIcon);
        viewHolder.text_name.setText(getItem(position).getUser().getName());
        // A fixed "发布" suffix is appended to the sender name.
        viewHolder.text_publish_name.setText(getItem(position).getUser().getSender() + "发布");
        viewHolder.text_publish_time.setText(GetTimeUtils.getPublish(context, getItem(position).getShowTime()));
        // The type code picks the badge icon: 1 notice, 2 society activity, 3 official activity, 4
        // big event; other values set no image here.
        if (getItem(position).getType() == 1) {
            viewHolder.image_activity_playing_level.setImageResource(R.drawable.xxt_notice);
        }else if(getItem(position).getType() == 2){
            viewHolder.image_activity_playing_level.setImageResource(R.drawable.society_activity);
        }else if(getItem(position).getType() == 3){
            viewHolder.image_activity_playing_level.setImageResource(R.drawable.official_activity);
        }else if(getItem(position).getType() == 4){
            viewHolder.image_activity_playing_level.setImageResource(R.drawable.society_bigevent);
        }
        // Visibility is set in both branches because a reused row may still be hidden or shown
        // from its previous item.
        if (TextUtils.isEmpty(getItem(position).getImg())){
            viewHolder.relativeLayout.setVisibility(View.GONE);
        }else {
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImg(), viewHolder.image_activity_show, optionsImg);
        }
        viewHolder.text_title.setText(getItem(position).getTitle());
        return convertView;
    }
        /**
         * Gives each row 5dp side margins with the first, middle and last rows spaced differently.
         * In a one-item list position 0 takes the first branch, so that row gets no bottom margin.
         */
        private void setParams(int position){
        if(position == 0){
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 5);
            linearParams.setMargins(margain, margain, margain, 0);
            viewHolder.linear_show.setLayoutParams(linearParams);
        }else if(position != data.size()-1){
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 5);
            int margainTop = UnitTransformUtil.dip2px(context, 10);
            linearParams.setMargins(margain, margainTop, margain, 0);
            viewHolder.linear_show.setLayoutParams(linearParams);
        }else {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 5);
            int margainTop = UnitTransformUtil.dip2px(context, 10);
            int margainBottom = UnitTransformUtil.dip2px(context, 15);
            linearParams.setMargins(margain, margainTop,margain, margainBottom);
            viewHolder.linear_show.setLayoutParams(linearParams);
        }
    }
    /**
     * Caches the row's child views so they are not looked up on every bind.
     */
    class ViewHolder {
        LinearLayout linear_show;
        TextView text_name,text_title,text_publish_name, text_publish_time;
        ImageView image_activity_show, image_activity_playing_level;
        RoundImageView image_header_photo;
        RelativeLayout relativeLayout;
    }
}
