/*
 * Backs a flat list of DaYi entries, binding each one to a row with the commenter's avatar, a
 * floor number with the post time, the comment text and an official reply line. Rows reuse a view
 * holder kept in the view tag.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.dravano.www.communitygeneral.model.DaYi;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;

import java.util.List;

public class DaYiAdapter extends BaseAdapter {
    private Context context;
    private DisplayImageOptions optionsIcon;
    /**
     * Holds the row being bound; it is reassigned on every getView call.
     */
    private ViewHolder viewHolder;
    private SpannableString msp = null;
    private List<DaYi> data;

    public DaYiAdapter(Context context, List<DaYi> data) {
        this.context = context;
        this.data = data;
        optionsIcon = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DaYi getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params without adding the view, since the list adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.da_yi_item, parent, false);
            viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.roundImageView = (RoundImageView) convertView.findViewById(R.id.image_header_photo);
            viewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.text_content = (TextView) convertView.findViewById(R.id.text_content);
            viewHolder.linear_reply = (LinearLayout) convertView.findViewById(R.id.linear_reply);
            viewHolder.text_follow_name = (TextView) convertView.findViewById(R.id.text_follow_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getIcon(), viewHolder.roundImageView, optionsIcon);
        // The time line joins the comment number, the lou string and the formatted add time with
        // single spaces.
        viewHolder.text_time.setText(getItem(position).getComment_num() + " " + context.getResources().getString(R.string.lou) + " " + GetTimeUtils.getOriginalTime(getItem(position).getAddtime()));
        viewHolder.text_name.setText(getItem(position).getCom_user());
        viewHolder.text_content.setText(getItem(position).getCon());
        // The reply line is the prefix "官方 ", then "回复：", then the entry's reply. Only the prefix,
        // three characters including its trailing space, gets the z0093ff color, because the span
        // runs from 0 to mFollowName.length().
        String mFollowName = "官方 ";
        String mReplay = "回复：";
        String mRelies = mFollowName + mReplay + getItem(position).getReply();
        // A new spannable is built for every row, so this field holds only the text of the last
        // row bound.
        msp = new SpannableString(mRelies);
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.z0093ff)),
                0, mFollowName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.text_follow_name.setText(msp);
        return convertView;
    }

    class ViewHolder {
        TextView text_name;
        TextView text_time;
        TextView text_content;
        TextView text_follow_name;
        RoundImageView roundImageView;
        LinearLayout linear_reply;
    }
}
