/*
 * Binds JinSaiProjectInfo records into project_info rows with name, district, activity time,
 * sign-up deadline, and a value line whose label and color depend on type. getView reuses rows
 * through a ViewHolder in the view tag and stores it in the shared viewHolder field. It then calls
 * setParams, which reads that field to set the row margins, before filling the texts. With type 1
 * the value reads as a price in 元; any other type shows the same getPrice value under a rating
 * label in gray.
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
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.JinSaiProjectInfo;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class JinSaiProjectInfoAdapter extends BaseAdapter {

    private Context context;
    private List<JinSaiProjectInfo> data;

    private DisplayImageOptions options;
    /**
     * Set once at construction and applied to every row: 1 selects the price label, any other
     * value the rating label.
     */
    private int type;//1 显示价格，其他显示评价

    public JinSaiProjectInfoAdapter(Context context, List<JinSaiProjectInfo> data, int type) {
        this.context = context;
        this.data = data;

        this.type = type;
        options = SetDisplayImageOptions
                .getDisplayImageOptions(R.drawable.memorbilia_default);//设置图片显示配置信息。
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public JinSaiProjectInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on each getView call; setParams reads it, so it must be assigned first.
     */
    private ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.project_info,
                    parent, false);
            viewHolder.linear_show = (LinearLayout)
                    convertView.findViewById(R.id.linear_show);
            viewHolder.text_title = (TextView)
                    convertView.findViewById(R.id.text_title);
            viewHolder.text_address = (TextView)
                    convertView.findViewById(R.id.text_address);
            viewHolder.text_price = (TextView)
                    convertView.findViewById(R.id.text_price);
            viewHolder.text_time = (TextView)
                    convertView.findViewById(R.id.text_time);
            viewHolder.text_jie_zhi = (TextView)
                    convertView.findViewById(R.id.text_jie_zhi);
            viewHolder.text_p_a = (TextView)
                    convertView.findViewById(R.id.text_p_a);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs after the holder is assigned above and before any text is bound.
        setParams(position);

        viewHolder.text_title.setText(getItem(position).getName());
        viewHolder.text_address.setText(getItem(position).getDistrict());

        // Both lines are rebuilt on every bind with fixed Chinese labels; gz fills the deadline
        // line.
        viewHolder.text_time.setText("活动时间：" + getItem(position).getTime());
        viewHolder.text_jie_zhi.setText("报名截止：" + getItem(position).getGz());
        //根据类型进行区分
        if (type == 1) {
            viewHolder.text_p_a.setText("价格：");
            viewHolder.text_price.setText(getItem(position).getPrice() + "元");
            viewHolder.text_price.setTextColor(context.getResources().getColor(R.color.zFD6B69));
        } else {
            viewHolder.text_p_a.setText("评价：");
            viewHolder.text_price.setText(getItem(position).getPrice() + "");
            viewHolder.text_price.setTextColor(context.getResources().getColor(R.color.z999999));
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout linear_show;
        TextView text_title;
        TextView text_address;
        TextView text_price;
        TextView text_time;
        TextView text_jie_zhi;
        TextView text_p_a;
    }

    /**
     * 设置间距，最后一项增加底部间距
     * @param position
     */
    private void setParams(int position) {
        // Every row gets a 10dp top margin; only the last row also gets a 15dp bottom margin, so
        // with 4 items only position 3 has it. Both branches set all four margins, so a recycled
        // last row loses its bottom margin when it is reused. The cast requires linear_show to sit
        // directly in a LinearLayout.
        int margainTop = UnitTransformUtil.dip2px(context, 10);
        int margainBottom = UnitTransformUtil.dip2px(context, 15);
        if (position != data.size() - 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    viewHolder.linear_show.getLayoutParams();
            params.setMargins(0, margainTop, 0, 0);
            viewHolder.linear_show.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    viewHolder.linear_show.getLayoutParams();
            params.setMargins(0, margainTop, 0, margainBottom);
            viewHolder.linear_show.setLayoutParams(params);
        }
    }
}
