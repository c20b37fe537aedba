/*
 * Binds Medal records to recycled rows that each hold one image, loaded asynchronously from
 * ICON_HEADER_URL plus the medal's image path, with the default avatar as placeholder. getView
 * reuses the ViewHolder stored in a row's tag and keeps the current holder in a shared field.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.medal.Medal;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class MedalAdapter extends BaseAdapter {

    private int surplus = 0;
    private Context context;
    private List<Medal> data;
    private DisplayImageOptions optionsIcon;
    private ViewHolder viewHolder;

    public MedalAdapter(Context context, List<Medal> data) {
        this.context = context;
        this.data = data;
        optionsIcon = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
        // This is integer arithmetic: the screen width minus two 20-dip edges, four 60-dip images
        // and three 20-dip gaps, divided into five parts. If dip2px returned its input, a
        // 400-pixel screen would give (400 - 40 - 240 - 60) / 5 = 12. A narrow enough screen makes
        // the result negative.
        surplus = (UnitTransformUtil.screenWidth(context) - UnitTransformUtil.dip2px(context, 20) * 2 - UnitTransformUtil.dip2px(context, 60) * 4 - UnitTransformUtil.dip2px(context, 20) * 3) / 5;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Medal getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        // The holder is inflated and cached only when no recycled row is offered; otherwise the
        // one stored in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.medal_item, parent, false);
            viewHolder.image_medal = (ImageView) convertView.findViewById(R.id.image_medal);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setParams(position);
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImg(), viewHolder.image_medal, optionsIcon);
        return convertView;
    }

    class ViewHolder {
        ImageView image_medal;
    }

    private void setParams(int position) {
    }
}
