/*
 * Shows points-store goods, each row with a product image, its name, its points cost with a
 * text_points suffix, a shade layer drawn partly transparent and a fixed exchange label on a
 * blue-bordered background. getView sets the shared viewHolder field and then calls setParams,
 * which reads it to give every row a 10 dp top margin and the last two positions a 10 dp bottom
 * margin as well. Rows are recycled through a ViewHolder kept in each row's tag.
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
import com.dravano.www.communitygeneral.model.PointsStore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class PointsShopAdapter extends BaseAdapter {
    private Context context;
    private List<PointsStore> data;
    private ViewHolder viewHolder;
    /**
     * Built once, so every row shares the same display options, with memorbilia_default as the
     * drawable passed in.
     */
    private DisplayImageOptions options;

    public PointsShopAdapter(Context context, List<PointsStore> data) {
        this.context = context;
        this.data = data;
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }


    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public PointsStore getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reset first so the holder always comes either from a new inflation or from the recycled
        // row's tag.
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.points_shop_listview_item, parent, false);
            viewHolder.image_shop_image = (ImageView) convertView.findViewById(R.id.image_shop_image);
            viewHolder.text_shop_name = (TextView) convertView.findViewById(R.id.text_shop_name);
            viewHolder.text_change_points = (TextView) convertView.findViewById(R.id.text_change_points);
            viewHolder.linear_shade = (LinearLayout) convertView.findViewById(R.id.linear_shade);
            viewHolder.text_change = (TextView) convertView.findViewById(R.id.text_change);

            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs after the holder is assigned because setParams reads viewHolder.linearLayout.
        setParams(position);

        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + this.getItem(position).getImageUrl(), viewHolder.image_shop_image, options);

        String title = this.getItem(position).getName();
        viewHolder.text_shop_name.setText(title);

        // Drawable alpha runs from 0 to 255; 102 makes the shade's background partly transparent,
        // and it is set again on every bind.
        viewHolder.linear_shade.getBackground().setAlpha(102);
        // The integral value is concatenated with the text_points string, e.g. 200 followed by
        // that suffix.
        viewHolder.text_change_points.setText(this.getItem(position).getIntegral() + context.getResources().getString(R.string.text_points));

        // The label and background are the same for every item and are written on each bind.
        viewHolder.text_change.setText(context.getResources().getString(R.string.text_liji_exchange));
        viewHolder.text_change.setBackgroundResource(R.drawable.rectangle_borad_blue_bg);

        return convertView;
    }

    //设置参数
    private void setParams(int position) {
        // With 6 items, positions 0 to 3 get only the top margin and positions 4 and 5 also get
        // the bottom one. With a single item, size - 2 is -1, but position 0 equals size - 1, so
        // the else branch applies.
        if (position != data.size() - 1 && position != data.size() - 2) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linearLayout.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 10);
            params.setMargins(0, margain, 0, 0);
            viewHolder.linearLayout.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linearLayout.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 10);
            params.setMargins(0, margain, 0, margain);
            viewHolder.linearLayout.setLayoutParams(params);
        }
    }

    class ViewHolder {
        ImageView image_shop_image;//商店商品图
        TextView text_shop_name;//商品名字
        TextView text_change_points;//兑换积分

        LinearLayout linear_shade;//阴影部分

        TextView text_change;
        LinearLayout linearLayout;
    }
}
