/*
 * Binds a list of SocietyFengCai items to rows built from the society_pinglun_item layout. Each
 * row shows an image, end time, title, abstract, comment and praise counts, and name. getView
 * reuses recycled rows through a ViewHolder kept in the view tag. setParams then adjusts the row's
 * margins by position, reading the viewHolder field that getView has just assigned.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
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
import com.dravano.www.communitygeneral.model.societypinglun.SocietyFengCai;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

/**
 * The list passed in is kept by reference, so its size and order decide the rows.
 */
public class SocietyFengCaiAdapter extends BaseAdapter {
    private Context context;
    private List<SocietyFengCai> data;
    /**
     * Image options built with memorbilia_default as the placeholder.
     */
    private DisplayImageOptions  optionsImg;
    /**
     * Shared with setParams; it points at the holder of the row being bound.
     */
    private ViewHolder  viewHolder;

    public SocietyFengCaiAdapter(Context context, List<SocietyFengCai> data) {
        this.context = context;
        this.data = data;
        optionsImg=SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SocietyFengCai getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        // Views are looked up only when a fresh row is inflated, and later reused from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.society_pinglun_item, parent, false);
            viewHolder.linear_show=convertView.findViewById(R.id.linear_show);
            viewHolder.image_show=convertView.findViewById(R.id.image_show);
            viewHolder.text_time=convertView.findViewById(R.id.text_time);
            viewHolder.text_content=convertView.findViewById(R.id.text_content);
            viewHolder.text_message_num=convertView.findViewById(R.id.text_message_num);
            viewHolder.text_zan_num=convertView.findViewById(R.id.text_zan_num);
            viewHolder.text_title=convertView.findViewById(R.id.text_title);
            viewHolder.text_name=convertView.findViewById(R.id.text_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This must follow the holder assignment above, because setParams reads the viewHolder
        // field.
        setParams(position);
        // The image is loaded on every bind with no empty check; the URL is the API prefix plus
        // the item's image path.
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL+getItem(position).getImg(),viewHolder.image_show, optionsImg);
        viewHolder.text_time.setText(getItem(position).getEnd_time());
        viewHolder.text_title.setText(getItem(position).getTitle());
        viewHolder.text_content.setText(getItem(position).getAbstra());
        // The counts are turned into strings because setText with an int would be read as a string
        // resource id.
        viewHolder.text_message_num.setText(getItem(position).getCommentNum()+"");
        viewHolder.text_zan_num.setText(getItem(position).getPraiseNum()+"");
        viewHolder.text_name.setText(getItem(position).getName());
        return convertView;
    }

    /**
     * Sets 5dp side margins and spaces rows by position. The first row gets a 5dp top, middle rows
     * 5dp, and the last row 10dp top and 15dp bottom.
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
            int margainTop = UnitTransformUtil.dip2px(context, 5);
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
     * linear_show is a RelativeLayout here, but its layout params are read as
     * LinearLayout.LayoutParams. That type comes from its parent container, not from the view
     * itself.
     */
    class ViewHolder {
        RelativeLayout linear_show;
        ImageView image_show;
        TextView text_time,text_zan_num,text_content,text_message_num,text_title,text_name;
    }
}
