/*
 * Binds a list of HeaderType items into header_type_item rows for an AdapterView. Each row shows
 * an image loaded from CommunityApi.ICON_HEADER_URL plus the item's image path, and an optional
 * reminder badge. getView inflates or reuses a row and keeps its views in a ViewHolder stored in
 * the view tag. It also writes that holder into the shared viewHolder field, which setParams then
 * reads to set the row's margins, so setParams must only run after getView has assigned it.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.MyRoundImageView;
import com.dravano.www.communitygeneral.model.header.HeaderType;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class HeaderTypeAdapter extends BaseAdapter {

    private Context context;
    private List<HeaderType> data;

    /**
     * Built once in the constructor with memorbilia_default as the placeholder, and shared by
     * every row.
     */
    private DisplayImageOptions options;

    public HeaderTypeAdapter(Context context, List<HeaderType> data) {
        this.context = context;
        this.data = data;
        options = SetDisplayImageOptions
                .getDisplayImageOptions(R.drawable.memorbilia_default);//设置图片显示配置信息。
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HeaderType getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position; HeaderType supplies no stable id.
        return position;
    }

    /**
     * Holds the row currently being bound. It is overwritten on every getView call and read by
     * setParams, so it is only meaningful during that call.
     */
    private ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.header_type_item,
                    parent, false);

            viewHolder.imageView_show = (MyRoundImageView)
                    convertView.findViewById(R.id.imageView_show);
            viewHolder.text_remind_show = (TextView)
                    convertView.findViewById(R.id.text_remind_show);
            viewHolder.relativeLayout = (RelativeLayout)
                    convertView.findViewById(R.id.relativeLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The badge appears only for a positive count. Zero or less hides it with GONE, so it
        // takes no space. A count of 5 shows "5"; above 98, for example 120, the text is replaced
        // with "120+".
        int remind = getItem(position).getRemind();
        if (remind > 0) {
            viewHolder.text_remind_show.setVisibility(View.VISIBLE);
            viewHolder.text_remind_show.setText(remind + "");
            if (remind > 98) {
                viewHolder.text_remind_show.setText(remind + "+");
            }
        } else {
            viewHolder.text_remind_show.setVisibility(View.GONE);
        }

        setParams(position);

        // Applied on every bind, whether the row is new or recycled.
        viewHolder.imageView_show.setRectAdius(8f);

        // The full URL is the ICON_HEADER_URL prefix followed by the item's image path.
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL +
                getItem(position).getImageUrl(),
                viewHolder.imageView_show, options);

        return convertView;
    }

    class ViewHolder {
        MyRoundImageView imageView_show;
        TextView text_remind_show;
        RelativeLayout relativeLayout;
    }

    /**
     * 设置间距，最后两项增加底部间距
     * @param position
     */
    private void setParams(int position) {
        // With 6 items, positions 4 and 5 get a 10dp top and a 15dp bottom margin, and the others
        // get 10dp top and 0 bottom. With one item, position 0 equals size - 1, so it takes the
        // bottom margin. Both branches set all four margins, so a recycled row does not carry a
        // bottom margin into a middle position. The cast needs relativeLayout to sit directly in a
        // LinearLayout.
        if (position == data.size() - 1 || position == data.size() - 2) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    viewHolder.relativeLayout.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 10);
            int margainBottom = UnitTransformUtil.dip2px(context, 15);
            params.setMargins(0, margain, 0, margainBottom);
            viewHolder.relativeLayout.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    viewHolder.relativeLayout.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 10);
            params.setMargins(0, margain, 0, 0);
            viewHolder.relativeLayout.setLayoutParams(params);
        }
    }
}
