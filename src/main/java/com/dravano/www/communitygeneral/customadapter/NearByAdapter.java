/*
 * Binds nearby shops to list rows: title, a slice of the local time text, address, tag text, a
 * star rating drawn with five icons and the first image as the cover. Image options are built once
 * in the constructor and shared by every row. A holder kept in each row's tag avoids repeated view
 * lookups when rows are recycled.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.NearByShop;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;

import java.util.List;

public class NearByAdapter extends BaseAdapter {
    private Context context;
    private List<NearByShop> data;
    private DisplayImageOptions options;
    private ViewHolder viewHolder;

    public NearByAdapter(Context context, List<NearByShop> data) {
        this.context = context;
        this.data = data;
        // One default drawable stands in while loading, for an empty URI and on failure. Images
        // are cached in memory and on disk, EXIF orientation is applied, and RGB_565 with integer
        // subsampling keeps decoded bitmaps small.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.memorbilia_default)
                .showImageForEmptyUri(R.drawable.memorbilia_default)
                .showImageOnFail(R.drawable.memorbilia_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NearByShop getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cleared, then either built for a newly inflated row or taken from a recycled row's tag.
        viewHolder=null;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.near_by_list_item, parent, false);
            viewHolder.text_shop_name=(TextView)convertView.findViewById(R.id.text_shop_name);
            viewHolder.text_shop_time=(TextView)convertView.findViewById(R.id.text_shop_time);
            viewHolder.text_shop_address=(TextView)convertView.findViewById(R.id.text_shop_address);
            viewHolder.text_shop_type=(TextView)convertView.findViewById(R.id.text_shop_type);
            viewHolder.image_zero=(ImageView)convertView.findViewById(R.id.image_zero);
            viewHolder.image_one=(ImageView)convertView.findViewById(R.id.image_one);
            viewHolder.image_two=(ImageView)convertView.findViewById(R.id.image_two);
            viewHolder.image_three=(ImageView)convertView.findViewById(R.id.image_three);
            viewHolder.image_four=(ImageView)convertView.findViewById(R.id.image_four);
            viewHolder.image_shop_bg=(ImageView)convertView.findViewById(R.id.image_shop_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.text_shop_name.setText(getItem(position).getTitle());
        // Keeps characters 5 through 10 of the text from GetTimeUtils; a text shorter than 11
        // characters makes substring throw.
        viewHolder.text_shop_time.setText(GetTimeUtils.getLocalTime(getItem(position).getTimeStamp()).substring(5,11));
        int i=getItem(position).getStar();
        // Stars are first reset to empty, then filled in; ratings outside 1 to 5 leave all stars
        // empty.
        resetStars(viewHolder);
        // A rating of n fills the first n icons; e.g. 3 fills image_zero, image_one and image_two
        // and leaves the last two empty.
        switch (i){
            case 1:
                showImage(viewHolder.image_zero);
                break;
            case 2:
                showImage(viewHolder.image_zero);
                showImage(viewHolder.image_one);
                break;
            case 3:
                showImage(viewHolder.image_zero);
                showImage(viewHolder.image_one);
                showImage(viewHolder.image_two);
                break;
            case 4:
                showImage(viewHolder.image_zero);
                showImage(viewHolder.image_one);
                showImage(viewHolder.image_two);
                showImage(viewHolder.image_three);
                break;
            case 5:
                showImage(viewHolder.image_zero);
                showImage(viewHolder.image_one);
                showImage(viewHolder.image_two);
                showImage(viewHolder.image_three);
                showImage(viewHolder.image_four);
                break;
            default:
                break;
        }

        viewHolder.text_shop_address.setText(getItem(position).getAddress());
        viewHolder.text_shop_type.setText(getItem(position).getTag());
        // With an empty image list the cover shows the default drawable.
        if (getItem(position).getImageUrlList().size()!=0){
            // Only the first URL in the list is shown, appended to CommunityApi.ICON_HEADER_URL.
            String imageUrl=getItem(position).getImageUrlList().get(0);
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL+imageUrl,viewHolder.image_shop_bg,options);
        } else {
            // Passing null still makes a display call, so a recycled row drops the cover it showed
            // for another shop.
            ImageLoader.getInstance().displayImage(null,viewHolder.image_shop_bg,options);
        }
        return convertView;
    }

    /**
     * Needed on every bind because a recycled row would otherwise keep the filled stars of its
     * previous shop.
     */
    private void resetStars(ViewHolder holder){
        ImageView[] stars={holder.image_zero,holder.image_one,holder.image_two,holder.image_three,holder.image_four};
        for (ImageView star:stars){
            star.setImageResource(R.drawable.btn_five_angle_pre);
        }
    }

    private void showImage(ImageView imageView){
        imageView.setImageResource(R.drawable.btn_five_angle_aft);
    }

    class ViewHolder{
        TextView text_shop_name;
        TextView text_shop_time;
        TextView text_shop_address;
        TextView text_shop_type;
        //默认显示5个ImageView
        ImageView image_zero;
        ImageView image_one;
        ImageView image_two;
        ImageView image_three;
        ImageView image_four;
        ImageView image_shop_bg;
    }
}
