/*
 * Binds a list of OnLineActive records to rows inflated from R.layout.da_ren, reusing recycled
 * rows through a ViewHolder kept in each row's tag. getView first fills the shared viewHolder
 * field and then calls setParams, which reads that same field to set the row container's margins
 * by position, so the two must run in that order. Each bind then loads the item's image through
 * Universal Image Loader and writes the name, play count and intro text.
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
import com.dravano.www.communitygeneral.customview.MyRoundImageView;
import com.dravano.www.communitygeneral.model.OnLineActive;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class PKAdapter extends BaseAdapter {
    private Context context;
    private List<OnLineActive> data;
    /**
     * Holder of the row being bound right now; getView overwrites it on every call and setParams
     * reads it, so it only means something during a single bind.
     */
    private ViewHolder viewHolder;
    private DisplayImageOptions options;

    public PKAdapter(Context context, List<OnLineActive> data) {
        this.context = context;
        this.data = data;
        // Built once, so every row shares the same display options; memorbilia_default is the
        // drawable handed to them.
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    @Override
    public int getCount() {
        // The count follows the backing list directly, so changes made to that list elsewhere
        // appear only after the host is told the data set changed.
        return this.data.size();
    }

    @Override
    public OnLineActive getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.da_ren, parent, false);
            viewHolder.image_da_ren = (MyRoundImageView) convertView.findViewById(R.id.image_da_ren);
            viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            viewHolder.text_people_play = (TextView) convertView.findViewById(R.id.text_people_play);
            viewHolder.text_content = (TextView) convertView.findViewById(R.id.text_content);
            viewHolder.text_play_now = (TextView) convertView.findViewById(R.id.text_play_now);
            viewHolder.linear_show = (LinearLayout) convertView.findViewById(R.id.linear_show);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Margins are reapplied on every bind because a recycled row may still carry the margins
        // of the position it showed before.
        setParams(position);

        viewHolder.image_da_ren.setRectAdius(8);
        // The image URL is CommunityApi.ICON_HEADER_URL with the item's img value appended.
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + this.getItem(position).getImg(), viewHolder.image_da_ren, options);

        viewHolder.text_title.setText(this.getItem(position).getName());
        // The scan count is concatenated with the people_play string, e.g. 35 and the suffix give
        // "35" followed by that text.
        viewHolder.text_people_play.setText(this.getItem(position).getScan_sum() + context.getResources().getString(R.string.people_play));
        viewHolder.text_content.setText(this.getItem(position).getIntro());
        viewHolder.text_play_now.setText(context.getResources().getString(R.string.play_now));

        return convertView;
    }

    //设置参数
    private void setParams(int position) {
        // Position 0 is tested first, so in a one-item list the only row is treated as the first:
        // 12 dp sides, 5 dp top and no bottom margin.
        if (position == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 12);
            int margainTop = UnitTransformUtil.dip2px(context, 5);
            params.setMargins(margain, margainTop, margain, 0);
            viewHolder.linear_show.setLayoutParams(params);
        } else if (position != data.size() - 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 12);
            int margainTop = UnitTransformUtil.dip2px(context, 10);
            params.setMargins(margain, margainTop, margain, 0);
            viewHolder.linear_show.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int margain = UnitTransformUtil.dip2px(context, 12);
            int margainTop = UnitTransformUtil.dip2px(context, 10);
            int margainBottom = UnitTransformUtil.dip2px(context, 15);
            params.setMargins(margain, margainTop, margain, margainBottom);
            viewHolder.linear_show.setLayoutParams(params);
        }
    }

    class ViewHolder {
        MyRoundImageView image_da_ren;
        TextView text_title;
        TextView text_people_play;
        TextView text_content;
        TextView text_play_now;

        LinearLayout linear_show;
    }
}
