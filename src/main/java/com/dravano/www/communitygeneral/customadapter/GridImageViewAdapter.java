/*
 * Shows a grid of Pic images as square cells whose side is computed once from the screen width.
 * getView inflates or recycles an image_show row and sizes its MyRoundImageView through setParams.
 * It then sets the corner radius and loads the picture's URL with a memorbilia_default
 * placeholder. setParams reads the shared viewHolder field, so it must run after getView assigns
 * it.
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
import com.dravano.www.communitygeneral.model.pic.Pic;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class GridImageViewAdapter extends BaseAdapter {

    private Context context;
    private List<Pic> data;
    private ViewHolder viewHolder;
    /**
     * The cell side in pixels. For example, on a 1080px screen where dip2px(context, 10) returns
     * 30, the side is (1080 - 120) / 3 = 320.
     */
    private int width;
    private DisplayImageOptions options;

    public GridImageViewAdapter(Context context, List<Pic> data) {
        this.context = context;
        this.data = data;
        // The screen width minus four 10dp gaps converted to pixels, split into three columns.
        // The value is fixed at construction, so a later width change does not resize cells.
        width = (UnitTransformUtil.screenWidth(context) - (UnitTransformUtil.dip2px(context, 10) * 4)) / 3;
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Pic getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder field is reset and reassigned on both branches before setParams reads it.
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.image_show, parent, false);
            viewHolder.image_da_ren_challenge = (MyRoundImageView) convertView.findViewById(R.id.image_da_ren_challenge);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The size is reapplied on every bind, so each recycled row ends up square at the stored
        // width.
        setParams(position);

        //设置圆角
        viewHolder.image_da_ren_challenge.setRectAdius(0);
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getImageUrl(), viewHolder.image_da_ren_challenge,
                options);
        return convertView;
    }

    private void setParams(int position) {
        // The cast requires the image's parent to be a LinearLayout; height and width take the
        // same value to make the cell square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.image_da_ren_challenge.getLayoutParams();
        params.height = width;
        params.width = width;
        viewHolder.image_da_ren_challenge.setLayoutParams(params);
    }

    class ViewHolder {
        MyRoundImageView image_da_ren_challenge;
    }
}
