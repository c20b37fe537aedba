/*
 * Feeds the home list, drawing each Header item in one of two panels of the same row layout,
 * chosen by its display value. getView inflates or recycles the row and caches its views in a
 * ViewHolder tag. For display 0 it fills the large panel with title, image and time; otherwise it
 * fills the compact panel with abstract, title, time and an optional image. Before filling, it
 * sets the visible panel's margins by position through setBigViewParams or setSmallViewParams,
 * which read the shared viewHolder field and so must follow its assignment. Images load by
 * appending the item's path to CommunityApi.ICON_HEADER_URL with a memorbilia_default placeholder.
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
import com.dravano.www.communitygeneral.model.header.Header;
import com.dravano.www.communitygeneral.utils.calculatelines.CalculateLines;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

/**
 * 首页适配器
 */
public class HeaderAdapter extends BaseAdapter {

    private Context context;
    private List<Header> data;
    /**
     * Holder of the row being bound; the margin helpers read it, so it is only meaningful inside a
     * getView call.
     */
    private ViewHolder viewHolder;
    private DisplayImageOptions options;

    public HeaderAdapter(Context context, List<Header> data) {
        this.context = context;
        this.data = data;
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Header getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not item keys, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reset and then assigned on both branches before either margin helper reads it.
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

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only 0 selects the large panel; every other value, including negatives, falls to the
        // compact one.
        int display = getItem(position).getDisplay();
        if (display == 0) {
            // Margins are set before the panel is shown. Both panels get a visibility on every
            // bind, so a recycled row never keeps the panel from its previous item.
            setBigViewParams(position);
            viewHolder.linear_one.setVisibility(View.VISIBLE);
            viewHolder.linear_two.setVisibility(View.GONE);

            //标题
            viewHolder.text_theme_one.setText(getItem(position).getTitle());
            //计算要显示的行数
            CalculateLines.calculateTextLines(viewHolder.text_theme_one, 6);

            // The image URL is the API base followed by the item's relative path.
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImg(), viewHolder.image_show_one,
                    options);

            //时间
            viewHolder.text_time_one.setText(GetTimeUtils.getOriginalTime(getItem(position).getAddTime()));
        } else {
            // The compact branch applies its own margin rule, so rows with different display
            // values are spaced independently.
            setSmallViewParams(position);
            viewHolder.linear_one.setVisibility(View.GONE);
            viewHolder.linear_two.setVisibility(View.VISIBLE);

            // The compact panel passes 2 to calculateTextLines for both the abstract and the
            // title, against 6 for the large title.
            viewHolder.text_content_two.setText(getItem(position).getAbstr());
            //计算要显示的行数
            CalculateLines.calculateTextLines(viewHolder.text_content_two, 2);

            viewHolder.text_theme_two.setText(getItem(position).getTitle());
            //计算要显示的行数
            CalculateLines.calculateTextLines(viewHolder.text_theme_two, 2);

            viewHolder.text_time_two.setText(GetTimeUtils.getOriginalTime(getItem(position).getAddTime()));

            // GONE, unlike INVISIBLE, removes the image's space from the layout when the path is
            // null or empty.
            if (TextUtils.isEmpty(getItem(position).getImg())) {
                viewHolder.image_show_two.setVisibility(View.GONE);
            } else {
                viewHolder.image_show_two.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImg(), viewHolder.image_show_two,
                        options);
            }
        }
        return convertView;
    }

    /**
     * Sets 8dp on the left, top and right for every row, and only the last row also gets an 8dp
     * bottom. With a single item, position 0 matches first, so no bottom margin is added; for
     * three items the bottoms are 0, 0 and 8dp.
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
     * Compact panel margins are 5dp on the sides, a 5dp top on the first row, a 10dp top on the
     * others, and a 10dp bottom only on the last. The cast assumes linear_two sits inside a
     * LinearLayout.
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

    /**
     * One holder per inflated row holds both panels' views, since any row may later be rebound to
     * either display type.
     */
    class ViewHolder {
        LinearLayout linear_one, linear_two;
        ImageView image_show_one, image_show_two;
        TextView text_content_two, text_theme_two, text_time_two, text_theme_one, text_time_one;
    }
}
