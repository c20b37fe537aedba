/*
 * Lists pending friend requests, each row showing the applicant's avatar, a friends_apply label
 * followed by the name, the formatted time, the school name and the request message, plus ignore
 * and agree buttons. Both buttons call resultReturn, which forwards the row position and the
 * choice to the hosting Context, but only when that Context implements OnResultClickListener.
 * School names are resolved from the applicant's school id through a ChooseSchoolInfo created once
 * in the constructor. Rows are recycled through a ViewHolder kept in each row's tag, and the
 * shared viewHolder field holds the row currently being bound.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.choosearea.ChooseSchoolInfo;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.PendingItems;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;

import java.util.List;

public class PendingItemAdapter extends BaseAdapter {
    private Context context;
    private List<PendingItems> data;
    private ViewHolder viewHolder;
    private DisplayImageOptions options;
    /**
     * Created once and reused for every row's school-name lookup.
     */
    private ChooseSchoolInfo chooseSchoolInfo;

    public PendingItemAdapter(Context context, List<PendingItems> data) {
        this.context = context;
        this.data = data;
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
        chooseSchoolInfo = new ChooseSchoolInfo();
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public PendingItems getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reset first so the holder always comes either from a new inflation or from the recycled
        // row's tag.
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pending_item_list_item, parent, false);
            viewHolder.image_header_photo = (RoundImageView) convertView.findViewById(R.id.image_header_photo);
            viewHolder.text_apply_name = (TextView) convertView.findViewById(R.id.text_apply_name);
            viewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.text_school_name = (TextView) convertView.findViewById(R.id.text_school_name);
            viewHolder.text_msg = (TextView) convertView.findViewById(R.id.text_msg);
            viewHolder.button_hu_lue = (Button) convertView.findViewById(R.id.button_hu_lue);
            viewHolder.button_agree = (Button) convertView.findViewById(R.id.button_agree);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The avatar URL is CommunityApi.ICON_HEADER_URL followed by the friend's image URL, with
        // default_header as the placeholder drawable.
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + this.getItem(position).getFriends().getImageUrl(), viewHolder.image_header_photo, options);
        viewHolder.text_apply_name.setText(context.getResources().getString(R.string.friends_apply) + this.getItem(position).getFriends().getName());
        // The raw time value is turned into display text by GetTimeUtils.getOriginalTime.
        viewHolder.text_time.setText(GetTimeUtils.getOriginalTime(this.getItem(position).getTime()));
        // A school id of zero or below shows the un_know_school string without a lookup; e.g. id 0
        // gives that string, while id 12 is looked up as the string "12".
        if (this.getItem(position).getFriends().getSchoolId() <= 0) {
            viewHolder.text_school_name.setText(context.getResources().getString(R.string.un_know_school));
        } else {
            String schoolName = chooseSchoolInfo.getSchoolName(context, this.getItem(position).getFriends().getSchoolId() + "");
            viewHolder.text_school_name.setText(schoolName);
        }
        viewHolder.text_msg.setText(this.getItem(position).getMsg());

        // Listeners are replaced on every bind so a recycled row reports the position it shows
        // now; the ignore button passes false.
        viewHolder.button_hu_lue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultReturn(position, false);
            }
        });

        // The agree button passes true for the same position.
        viewHolder.button_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultReturn(position, true);
            }
        });

        return convertView;
    }

    //按钮监听接口
    public OnResultClickListener onResultClickListener = null;

    //定义接口，返回接口操作事件的值
    public interface OnResultClickListener {
        /**
         * position is the adapter position of the clicked row; agree is true for the agree button
         * and false for the ignore button.
         */
        void onItemResultClick(int position, boolean agree);
    }


    /**
     * The listener is taken from the Context on each click, and the public field is overwritten
     * with it before the call. If the Context does not implement OnResultClickListener, the click
     * is dropped and nothing is reported.
     */
    private void resultReturn(int position, boolean status) {
        if (this.context != null && this.context instanceof OnResultClickListener) {
            onResultClickListener = (OnResultClickListener) this.context;
            onResultClickListener.onItemResultClick(position, status);
        }
    }


    class ViewHolder {
        RoundImageView image_header_photo;
        TextView text_apply_name;
        TextView text_time;
        TextView text_school_name;
        TextView text_msg;
        Button button_hu_lue;
        Button button_agree;
    }
}
