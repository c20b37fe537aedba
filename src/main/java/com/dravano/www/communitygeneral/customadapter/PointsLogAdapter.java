/*
 * Lists points-log entries, each row showing a title, a signed amount, a time and a state, with
 * rows recycled through a ViewHolder kept in each row's tag. The amount's text color is chosen
 * from its leading sign.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.Points;

import java.util.List;

public class PointsLogAdapter extends BaseAdapter {
    private Context context;
    private List<Points> list;
    private ViewHolder viewHolder;

    public PointsLogAdapter(Context context, List<Points> list){
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Points getItem(int position) {
        return this.list.get(position);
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
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.points_log_listview_item, parent, false);
            viewHolder.textView_type = (TextView) convertView.findViewById(R.id.textView_type);
            viewHolder.textView_number = (TextView) convertView.findViewById(R.id.textView_number);
            viewHolder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
            viewHolder.textView_state = (TextView) convertView.findViewById(R.id.textView_state);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textView_type.setText(this.getItem(position).getTitle());
        // The amount is a String, as the startsWith checks below show, so it is displayed as
        // written, sign included.
        viewHolder.textView_number.setText(this.getItem(position).getNumber());
        // "+10" gets the z76D358 color and "-5" gets zFD6B69. An amount with neither sign, such as
        // "10", leaves the color unchanged, so a recycled row keeps the color set for the item it
        // showed before.
        if(this.getItem(position).getNumber().startsWith("+")){
            viewHolder.textView_number.setTextColor(context.getResources().getColor(R.color.z76D358));
        }else if(this.getItem(position).getNumber().startsWith("-")){
            viewHolder.textView_number.setTextColor(context.getResources().getColor(R.color.zFD6B69));
        }
        viewHolder.textView_time.setText(this.getItem(position).getTime());
        viewHolder.textView_state.setText(this.getItem(position).getState());

        return convertView;
    }

    class ViewHolder {
        TextView textView_type;// 类型
        TextView textView_number;// 数量
        TextView textView_time;// 时间
        TextView textView_state;// 状态
    }
}
