/*
 * Shows each online activity as one rounded image, loaded from CommunityApi.ICON_HEADER_URL plus
 * the item's image path through the shared image options. getView inflates or reuses a row with
 * its holder, sets margins by position, then sets the corner radius and starts the image load. The
 * last row gets an extra bottom margin so the list does not end flush with the screen edge.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.MyRoundImageView;
import com.dravano.www.communitygeneral.model.OnLineActive;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class OnLineActiveAdapter extends BaseAdapter {
    private Context context;
    private List<OnLineActive> data;
    private DisplayImageOptions options;
    /**
     * Holder of the row being bound; setParams reads it, so getView assigns it first.
     */
    private ViewHolder viewHolder;

    public OnLineActiveAdapter(Context context, List<OnLineActive> data) {
        this.context = context;
        this.data = data;
        options= SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OnLineActive getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cleared, then either built for a new row or taken from a recycled row's tag.
        viewHolder=null;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.da_ren_challenge, parent, false);
            viewHolder.image_da_ren_challenge=(MyRoundImageView)convertView.findViewById(R.id.image_da_ren_challenge);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        setParams(position);
        // The corner radius is set again on every bind, before the image load starts.
        viewHolder.image_da_ren_challenge.setRectAdius(8);
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL+getItem(position).getImg(),viewHolder.image_da_ren_challenge,options);
        return convertView;
    }

    /**
     * Every row gets 20dp sides and a 10dp top; only the last gets a 15dp bottom, so in a one-item
     * list that single row has it. Non-last rows reset the bottom to 0 because a recycled view may
     * still hold the last row's margin. The cast needs the image's parent in the row layout to be
     * a LinearLayout.
     */
    private void setParams(int position){
        int left_and_right= UnitTransformUtil.dip2px(context,20);
        int top= UnitTransformUtil.dip2px(context,10);
        int bottom=UnitTransformUtil.dip2px(context,15);
        if(position!=data.size()-1){
            //非最后一条item的布局边距
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)viewHolder.image_da_ren_challenge.getLayoutParams();

            layoutParams.setMargins(left_and_right,top,left_and_right,0);
            viewHolder.image_da_ren_challenge.setLayoutParams(layoutParams);
        }else{
            //最后一条item的布局边距
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)viewHolder.image_da_ren_challenge.getLayoutParams();
            layoutParams.setMargins(left_and_right,top,left_and_right,bottom);
            viewHolder.image_da_ren_challenge.setLayoutParams(layoutParams);
        }
    }
    class ViewHolder{
        MyRoundImageView image_da_ren_challenge;
    }
}
