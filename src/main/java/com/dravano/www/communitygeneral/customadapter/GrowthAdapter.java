/*
 * Lists Growth tasks, each row showing the task name plus an optional medal image and an optional
 * growth image loaded from the icon base URL. getView inflates or recycles growth_list_item and
 * caches its views in a ViewHolder tag. It hides each image whose path is empty, and on the final
 * position it adds a top margin to the row's line view through setParams. setParams reads the
 * shared viewHolder field, so it runs only after getView has assigned it.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.growth.Growth;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

/**
 * ./ 勋章的适配器
 */
public class GrowthAdapter extends BaseAdapter {

    private Context context;
    private List<Growth> data;
    private ViewHolder viewHolder;
    private DisplayImageOptions optionsImg;
    /**
     * The top margin in pixels for the last row's line_view, converted once from 15dp in the
     * constructor.
     */
    private int height;

    public GrowthAdapter(Context context, List<Growth> data) {
        this.context = context;
        this.data = data;
        //显示图片
        optionsImg = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
        height = UnitTransformUtil.dip2px(context, 15);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Growth getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cleared and reassigned on both branches so that setParams acts on this call's row.
        viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.growth_list_item, parent, false);
            viewHolder.text_task = (TextView) convertView.findViewById(R.id.text_task);
            viewHolder.image_growth = (ImageView) convertView.findViewById(R.id.image_growth);
            viewHolder.image_medal = (ImageView) convertView.findViewById(R.id.image_medal);
            viewHolder.linearLayout_show = (LinearLayout) convertView.findViewById(R.id.linearLayout_show);
            viewHolder.line_view = convertView.findViewById(R.id.line_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.text_task.setText(getItem(position).getTaskName());
        //勋章图片
        if (TextUtils.isEmpty(getItem(position).getMedalImg())) {
            viewHolder.image_medal.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is restored explicitly, since a recycled row may have been hidden for an
            // earlier item.
            viewHolder.image_medal.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getMedalImg(), viewHolder.image_medal, optionsImg);
        }
        //成长的图片
        if (TextUtils.isEmpty(getItem(position).getGrowthImg())) {
            viewHolder.image_growth.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.image_growth.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getGrowthImg(), viewHolder.image_growth,
                    optionsImg);
        }
        // With three items, only position 2 calls setParams.
        if (position == getCount() - 1) {
            setParams();
        }
        return convertView;
    }

    private void setParams() {
        // The cast assumes line_view's parent is a LinearLayout; only the top margin is set, and
        // the other three are zeroed.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.line_view.getLayoutParams();
        params.setMargins(0, height, 0, 0);
        viewHolder.line_view.setLayoutParams(params);
    }

    class ViewHolder {
        TextView text_task;
        ImageView image_growth, image_medal;
        LinearLayout linearLayout_show;
        View line_view;
    }
}
