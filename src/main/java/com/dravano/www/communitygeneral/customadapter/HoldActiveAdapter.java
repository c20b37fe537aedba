/*
 * Binds HoldActive records into hold_active_list_item rows showing an icon, publisher name, title,
 * sign-up count and deadline, and makes each row's header area open the item's custom URL. getView
 * reuses rows through a ViewHolder kept in the view tag and refills every field from
 * getItem(position) on each call. The header is tagged with its position, so the click listener
 * looks up the item the row currently shows even after recycling. The click handler casts the
 * context to MyHoldActiveActivity, so the adapter must be created with that activity.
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
import com.dravano.www.communitygeneral.model.HoldActive;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.MyHoldActiveActivity;

import java.util.List;

public class HoldActiveAdapter extends BaseAdapter {

    private Context context;
    private List<HoldActive> data;

    private DisplayImageOptions options;

    public HoldActiveAdapter(Context context, List<HoldActive> data) {
        this.context = context;
        this.data = data;
        // The community_logo drawable is the placeholder for every icon.
        options = SetDisplayImageOptions
                .getDisplayImageOptions(R.drawable.community_logo);//设置图片显示配置信息。
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HoldActive getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on each getView call with the holder of the row being bound.
     */
    private ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.hold_active_list_item,
                    parent, false);
            viewHolder.linear_community_header = (LinearLayout)
                    convertView.findViewById(R.id.linear_community_header);
            viewHolder.image_community_photo =  (RoundImageView)
                    convertView.findViewById(R.id.image_community_photo);
            viewHolder.text_title=  (TextView)
                    convertView.findViewById(R.id.text_title);
            viewHolder.text_zhao_num= (TextView)
                    convertView.findViewById(R.id.text_zhao_num);
            viewHolder.text_end_time = (TextView)
                    convertView.findViewById(R.id.text_end_time);
            viewHolder.text_name = (TextView)
                    convertView.findViewById(R.id.text_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The URL is the ICON_HEADER_URL prefix followed by the item's icon path.
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL +
                        getItem(position).getIcon(),
                viewHolder.image_community_photo, options);

        viewHolder.text_name.setText(getItem(position).getCom_user());
        viewHolder.text_title.setText(getItem(position).getTitle());
        // For example, an attend_num of 12 gives "报名人数：12人".
        viewHolder.text_zhao_num.setText("报名人数：" + getItem(position).getAttend_num() + "人");
        viewHolder.text_end_time.setText("截止时间： " + getItem(position).getEnd_time());

        viewHolder.linear_community_header.setClickable(true);
        // The position is read back from the tag at click time instead of being captured, so a
        // reused row acts on the item it currently shows.
        viewHolder.linear_community_header.setTag(position);
        // A new listener is set on every bind and replaces the one from the row's previous item.
        viewHolder.linear_community_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (int) v.getTag();
                MyCustomUrl myCustomUrl = new MyCustomUrl();
                // exchangeUrl receives the activity, the item's custom URL and its title. The cast
                // throws ClassCastException if the context is any other type.
                myCustomUrl.exchangeUrl((MyHoldActiveActivity) context,
                        getItem(p).getCustomUrl(), getItem(p).getTitle());
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout linear_community_header;
        RoundImageView image_community_photo;
        TextView text_title;
        TextView text_zhao_num;
        TextView text_end_time;
        TextView text_name;
    }
}
