/*
 * Supplies rows for a list of GanXiang items using a two-panel layout, with a large panel
 * linear_one and a compact panel linear_two. On first use getView inflates the row, looks up nine
 * child views into a ViewHolder kept as the row's tag, and on reuse takes the holder back from the
 * tag. It returns the row as inflated or recycled. Two private helpers set per-position margins on
 * each panel, and they read the shared viewHolder field, so they depend on getView having set it
 * first.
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
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.GanXiang;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

/**
 * ./ 感想
 */
public class GanXiangAdapter extends BaseAdapter {

    private Context context;
    private List<GanXiang> data;
    /**
     * Holds the holder of the row currently being bound; the margin helpers read this field
     * instead of taking a parameter.
     */
    private ViewHolder viewHolder;
    private DisplayImageOptions options;

    public GanXiangAdapter(Context context, List<GanXiang> data) {
        this.context = context;
        this.data = data;
        // Placeholder image options using memorbilia_default, built once per adapter.
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GanXiang getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The field is cleared and then set on both branches, so it always refers to the row
        // passed in this call.
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_of_header_list_item, parent, false);

            viewHolder.linear_one = (LinearLayout) convertView.findViewById(R.id.linear_one);
            viewHolder.text_theme_one = (TextView) convertView.findViewById(R.id.text_theme_one);
            viewHolder.image_show_one = (ImageView) convertView.findViewById(R.id.image_show_one);
            viewHolder.text_time_one = (TextView) convertView.findViewById(R.id.text_time_one);

            viewHolder.linear_two = (LinearLayout) convertView.findViewById(R.id.linear_two);
            viewHolder.text_theme_two = (TextView) convertView.findViewById(R.id.text_theme_two);
            viewHolder.image_show_two = (ImageView) convertView.findViewById(R.id.image_show_two);
            viewHolder.text_content_two = (TextView) convertView.findViewById(R.id.text_content_two);
            viewHolder.text_time_two = (TextView) convertView.findViewById(R.id.text_time_two);

            // Storing the holder on the row lets a recycled row skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Gives linear_one an 8dp left, top and right margin, and adds an 8dp bottom margin only on
     * the last position. With one item, position 0 matches first, so that row gets no bottom
     * margin. The cast assumes linear_one sits inside a LinearLayout.
     */
    private void setBigViewParams(int position) {
        if (position == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_one.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 8);
            params.setMargins(margain, margain, margain, 0);
            viewHolder.linear_one.setLayoutParams(params);
        } else if (position != data.size() - 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_one.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 8);
            int margainTop = UnitTransformUtil.dip2px(context, 8);
            params.setMargins(margain, margainTop, margain, 0);
            viewHolder.linear_one.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_one.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 8);
            int margainTop = UnitTransformUtil.dip2px(context, 8);
            params.setMargins(margain, margainTop, margain, margainTop);
            viewHolder.linear_one.setLayoutParams(params);
        }
    }

    /**
     * Follows the same pattern for linear_two with 5dp sides: position 0 gets a 5dp top, later
     * rows a 10dp top, and only the last row a 10dp bottom. For a list of three, rows 0, 1 and 2
     * get tops of 5, 10 and 10dp and bottoms of 0, 0 and 10dp.
     */
    private void setSmallViewParams(int position) {
        if (position == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_two.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 5);
            params.setMargins(margain, margain, margain, 0);
            viewHolder.linear_two.setLayoutParams(params);
        } else if (position != data.size() - 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_two.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 5);
            int margainTop = UnitTransformUtil.dip2px(context, 10);
            params.setMargins(margain, margainTop, margain, 0);
            viewHolder.linear_two.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_two.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 5);
            int margainTop = UnitTransformUtil.dip2px(context, 10);
            params.setMargins(margain, margainTop, margain, margainTop);
            viewHolder.linear_two.setLayoutParams(params);
        }
    }

    class ViewHolder {
        LinearLayout linear_one, linear_two;
        ImageView image_show_one, image_show_two;
        TextView text_content_two, text_theme_two, text_time_two, text_theme_one, text_time_one;
    }
}
