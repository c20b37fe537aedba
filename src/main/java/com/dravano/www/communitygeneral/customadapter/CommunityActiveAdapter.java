/*
 * Lists community activities and, above some rows, shows a header saying whether the activity
 * falls within roughly the last month. getView checks the current item with isLatest and, for a
 * non-recent item, also checks the one before it. The "latest" header therefore appears only on
 * row 0 when that item is recent. The "unlatest" header appears on row 0 or on a non-recent row
 * that directly follows a recent one. isLatest formats times through GetTimeUtils and compares
 * year, month and day read at fixed character offsets, so it relies on that string layout.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.activity.Activity;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;

import java.util.List;

public class CommunityActiveAdapter extends BaseAdapter {

    /**
     * Used for inflating rows and reading the header strings.
     */
    private Context context;
    //数据集合(活动的数据集合)
    private List<Activity> data = null;

    //得到ViewHolder
    private CommunityActiveAdapter.ViewHolder viewHolder;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param data    数据集合
     */
    public CommunityActiveAdapter(Context context, List<Activity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Activity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reset per call; the field only holds the holder of the row currently being bound.
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new CommunityActiveAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.community_active_list_item, parent, false);
            viewHolder.text_title_time = (TextView) convertView.findViewById(R.id.text_title_time);
            viewHolder.text_theme = (TextView) convertView.findViewById(R.id.text_theme);
            viewHolder.text_community_activity_begin_time = (TextView) convertView.findViewById(R.id.text_community_activity_begin_time);
            viewHolder.text_community_activity_end_time = (TextView) convertView.findViewById(R.id.text_community_activity_end_time);
            viewHolder.text_community_activity_tab = (TextView) convertView.findViewById(R.id.text_community_activity_tab);
            viewHolder.text_community_activity_address = (TextView) convertView.findViewById(R.id.text_community_activity_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommunityActiveAdapter.ViewHolder) convertView.getTag();
        }

        String time = getItem(position).getAddTime();
        //判断时间并显示
        boolean LatestTime = isLatest(time);
        // Each branch sets visibility explicitly, since a recycled row may still show a header
        // from its previous position.
        if (LatestTime) {
            if (position == 0) {
                viewHolder.text_title_time.setText(context.getResources().getString(R.string.latest_time));
                viewHolder.text_title_time.setVisibility(View.VISIBLE);
            } else {
                viewHolder.text_title_time.setVisibility(View.GONE);
            }
        } else {
            if (position == 0) {
                viewHolder.text_title_time.setText(context.getResources().getString(R.string.unlatest_time));
                viewHolder.text_title_time.setVisibility(View.VISIBLE);
            } else {
                // A non-recent row right after a recent one marks the boundary and carries the
                // "unlatest" header. A non-recent row after another non-recent one hides it.
                time = getItem(position - 1).getAddTime();
                LatestTime = isLatest(time);
                if (LatestTime) {
                    viewHolder.text_title_time.setText(context.getResources().getString(R.string.unlatest_time));
                    viewHolder.text_title_time.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.text_title_time.setVisibility(View.GONE);
                }
            }
        }
        viewHolder.text_theme.setText(getItem(position).getTitle());
        // The trailing and leading spaces pad the start and end times.
        viewHolder.text_community_activity_begin_time.setText(GetTimeUtils.getOriginalTime(getItem(position).getStart_time()) + " ");
        viewHolder.text_community_activity_end_time.setText(" " + GetTimeUtils.getOriginalTime(getItem(position).getEnd_time()));
        viewHolder.text_community_activity_address.setText(getItem(position).getAddr());
        viewHolder.text_community_activity_tab.setText(getItem(position).getInfor());
        return convertView;
    }

    /**
     * 是否是最近一个月内的时间
     *
     * @param timeStamp 时间戳
     */
    private boolean isLatest(String timeStamp) {

        // Every branch below assigns isTime, so this default is never the returned value.
        boolean isTime = true;
        //得到发布的时间
        String userTimeS = GetTimeUtils.getLocalTimeSecond(timeStamp);
        // Reads characters 0–3 as year, 5–6 as month and 8–9 as day. A shorter or differently
        // laid-out string throws from substring or parseInt.
        int userYear = Integer.parseInt(userTimeS.substring(0, 4));
        int userMonth = Integer.parseInt(userTimeS.substring(5, 7));
        int userDay = Integer.parseInt(userTimeS.substring(8, 10));

        //得到现在的时间
        String nowTimeS = GetTimeUtils.getLocalTimeSecond(GetTimeUtils.getCurrentTimeMillis());
        int nowYear = Integer.parseInt(nowTimeS.substring(0, 4));
        int nowMonth = Integer.parseInt(nowTimeS.substring(5, 7));
        int nowDay = Integer.parseInt(nowTimeS.substring(8, 10));

        // The same year and month count as recent whatever the days are.
        if (nowYear - userYear == 0) {   //同年
            if (nowMonth - userMonth == 0) {  //同月
                isTime = true;
            } else if (nowMonth - userMonth == 1) {
                // Across one month boundary the test reduces to nowDay > userDay. User day 20 with
                // now day 15 gives 30-20+15 = 25, recent; now day 21 gives 31, not recent.
                if (30 - userDay + nowDay > 30) {  //30天
                    isTime = false;
                } else {
                    isTime = true;
                }
            } else {
                isTime = false;
            }
        } else if (nowYear - userYear == 1) {  //次年
            // A month difference of -11 across one year means December to January, handled with
            // the same day test.
            if (nowMonth - userMonth == -11) {
                if (30 - userDay + nowDay > 30) {  //30天
                    isTime = false;
                } else {
                    isTime = true;
                }
            } else {
                isTime = false;
            }
        } else { //差异大
            // Any other year gap, including a time in a later year than now, is not recent.
            isTime = false;
        }
        return isTime;
    }

    /**
     * Filled once per inflated row and reused from the row tag.
     */
    class ViewHolder {
        //标题的时间
        private TextView text_title_time;
        //展示的数据
        private TextView text_theme;
        private TextView text_community_activity_begin_time;
        private TextView text_community_activity_end_time;
        private TextView text_community_activity_tab;
        private TextView text_community_activity_address;
    }
}
