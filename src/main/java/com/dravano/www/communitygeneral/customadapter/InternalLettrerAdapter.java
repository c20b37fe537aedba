/*
 * Binds InternalLetter messages into internal_letters_list_item rows showing sender avatar, name,
 * content, formatted time and an unread badge. getView reuses rows through a ViewHolder kept in
 * the view tag and sets the shared viewHolder field. setParams then reads that field to style the
 * badge, so it only works during a getView call. Avatars with s_id 0 use the system placeholder
 * options; all others use the default header options. Both use the same URL prefix.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.InternalLetter;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class InternalLettrerAdapter extends BaseAdapter {

    private Context context;
    private List<InternalLetter> data;

    /**
     * Placeholder default_header, used for ordinary senders.
     */
    private DisplayImageOptions options;
    /**
     * Placeholder btn_system_header, used when s_id is 0.
     */
    private DisplayImageOptions optionsSys;

    public InternalLettrerAdapter(Context context, List<InternalLetter> data) {
        this.context = context;
        this.data = data;
        options = SetDisplayImageOptions
                .getDisplayImageOptions(R.drawable.default_header);//设置图片显示配置信息。
        optionsSys = SetDisplayImageOptions
                .getDisplayImageOptions(R.drawable.btn_system_header);//设置图片显示配置信息。
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InternalLetter getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on each getView call; setParams relies on it pointing at the row being bound.
     */
    private ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
          viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.internal_letters_list_item,
                    parent, false);
            viewHolder.image_header_photo = (RoundImageView)
                    convertView.findViewById(R.id.image_header_photo);
            viewHolder.text_name = (TextView)
                    convertView.findViewById(R.id.text_name);
            viewHolder.text_time = (TextView)
                    convertView.findViewById(R.id.text_time);
            viewHolder.message_view = (TextView)
                    convertView.findViewById(R.id.message_view);
            viewHolder.text_personal_tab = (TextView)
                    convertView.findViewById(R.id.text_personal_tab);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the display options differ between the two branches; the URL is built the same way.
        if (getItem(position).getS_id() == 0) {
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL +
                            getItem(position).getImageUrl(),
                    viewHolder.image_header_photo, optionsSys);
        }else {
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL +
                            getItem(position).getImageUrl(),
                    viewHolder.image_header_photo, options);
        }
        viewHolder.text_name.setText(getItem(position).getName());
        viewHolder.text_personal_tab.setText(getItem(position).getContent());
        //首先需要传一个时间戳
        viewHolder.text_time.setText(GetTimeUtils.getOriginalTime(getItem(position).getTimeStamp()));
        // Set visible on every bind, new or recycled.
        viewHolder.text_time.setVisibility(View.VISIBLE);

        // The unread count picks the badge style in setParams.
        int num = getItem(position).getNum();

        setParams(num);

        return convertView;
    }

    private void setParams(int num) {
        // Zero uses INVISIBLE, so the badge keeps its space in the layout.
        if (num == 0) {
            viewHolder.message_view.setVisibility(View.INVISIBLE);
        } else if (num <= 9) {
            viewHolder.message_view.setText(num + "");
            viewHolder.message_view.setVisibility(View.VISIBLE);
            viewHolder.message_view.setBackgroundResource(R.drawable.circle_red);
        } else {
            viewHolder.message_view.setText("9+");
            viewHolder.message_view.setVisibility(View.VISIBLE);
            // FrameLayout.LayoutParams requires message_view's parent to be a FrameLayout. The
            // badge gets wrap width, 13dp height and right gravity.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.height = UnitTransformUtil.dip2px(context, 13);
            params.gravity = Gravity.RIGHT;
            viewHolder.message_view.setLayoutParams(params);
            viewHolder.message_view.setBackgroundResource(R.drawable.rectangle_red);
            // Adds 5dp of horizontal padding so "9+" fits inside the rectangle.
            viewHolder.message_view.setPadding(UnitTransformUtil.dip2px(context, 5),
                    0,  UnitTransformUtil.dip2px(context, 5), 0);
        }
    }

    class ViewHolder {
        RoundImageView image_header_photo;
        TextView text_name;
        TextView text_personal_tab;
        TextView text_time;
        TextView message_view;
    }
}
