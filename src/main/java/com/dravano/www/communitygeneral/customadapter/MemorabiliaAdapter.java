/*
 * Binds a list of Memorabilia entries to the rows of a vertical timeline, one row per entry.
 * getView fills a cached ViewHolder and uses the previous entry to decide whether to draw a year
 * header. It loads the first picture if there is one, then calls setParams, which reads the same
 * viewHolder field and the row's image_height to size the vertical line. Both are instance fields
 * rewritten on every getView call, so setParams only works right after getView has set them for
 * that row. Edit and delete buttons appear only when isManager is true, and their clicks reach
 * onClick with the row position stored as the view's tag.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.Memorabilia;
import com.dravano.www.communitygeneral.model.pic.Pic;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.AlertDialogShow;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CommunityMessageActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.NewAMemorbiliaActivity;

import java.util.List;

/**
 * 功能：大事记列表的数据管理
 */
public class MemorabiliaAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<Memorabilia> data = null;
    /**
     * Pixel sizes read once from dimension resources in the constructor so the margin changes in
     * getView can reuse them; top1 is the time line's left margin, and marginLeftAndRight is the
     * extra inset used when a row's year header is hidden.
     */
    private int top1 = 0;
    private int top2 = 0;
    private int top3 = 0;
    private int top4 = 0;
    /**
     * Filled by setParams from the measured heights of the year text and the triangle of the row
     * bound last.
     */
    private int heightOfYear = 0;
    private int heightOfTriangle = 0;
    private int marginLeft = 0;
    private int marginLeftAndRight = 0;
    private int fourty_six_dp = 0;
    private int eighteen_dp = 0;
    /**
     * Term that getView and setParams add into the time line length; it starts at
     * two_hundred_thirty_dp and getView resets it for each row to ninety_dp or
     * two_hundred_thirty_dp, depending on whether the entry has pictures.
     */
    private int image_height = 0;
    private int seven_point_three_three_dp = 0;
    private DisplayImageOptions options;
    private boolean isManager;
    /**
     * Each of these is set to 1dp in pixels in the constructor, and setParams uses them as fixed
     * per-line terms in the time line length.
     */
    private int title_height=0;
    private int name_height=0;
    private int content_height=0;
    /**
     * One dialog helper per adapter: onClick shows the delete prompt through it, and
     * setOnTISHIItemInterface registers a listener on this same instance.
     */
    private AlertDialogShow alertDialogShow;


    /**
     * isManger decides for every row whether the edit and delete buttons show; context is later
     * cast to Activity in onClick, so a non-Activity context makes the edit click throw
     * ClassCastException.
     */
    public MemorabiliaAdapter(Context context, List<Memorabilia> data, boolean isManger) {
        this.context = context;
        this.data = data;
        this.isManager = isManger;
        this.top1 = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.twenty_dp);
        this.top2 = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.four_dp);
        this.top3 = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.thirty_dp);
        this.top4 = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.two_dp);
        this.marginLeft = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.ten_dp);
        this.marginLeftAndRight = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.ten_more_dp);
        this.eighteen_dp = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.eighteen_dp);
        this.fourty_six_dp = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.fourty_six_dp);
        this.image_height = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.two_hundred_thirty_dp);
        this.seven_point_three_three_dp = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.seven_point_three_three_dp);
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
        title_height=(int)UnitTransformUtil.dip2px(context,1);
        content_height=(int)UnitTransformUtil.dip2px(context,1);
        name_height=(int)UnitTransformUtil.dip2px(context,1);
        alertDialogShow=new AlertDialogShow();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Memorabilia getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an entry's id changes whenever entries before it
        // are added or removed.
        return position;
    }

    /**
     * Shared between getView and setParams; it always points at the holder of the row bound most
     * recently.
     */
    private ViewHolder viewHolder;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        // New rows are inflated and their child views looked up once; recycled rows get the holder
        // back from the tag, so every visibility and layout setting below must be reapplied in
        // both cases.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(com.dravano.www.communitygeneral.R.layout.community_memorabilia_list_item, parent, false);
            viewHolder.text_memorabilia_year = (TextView) convertView.findViewById(com.dravano.www.communitygeneral.R.id.text_memorabilia_year);
            viewHolder.text_short_line = (TextView) convertView.findViewById(com.dravano.www.communitygeneral.R.id.text_short_line);
            viewHolder.image_memorabilia_triangle = (ImageView) convertView.findViewById(com.dravano.www.communitygeneral.R.id.image_memorabilia_triangle);
            viewHolder.image_memorabilia_circle = (ImageView) convertView.findViewById(com.dravano.www.communitygeneral.R.id.image_memorabilia_circle);
            viewHolder.text_show_time = (TextView) convertView.findViewById(com.dravano.www.communitygeneral.R.id.text_show_time);
            viewHolder.text_memorabilia_long = (TextView) convertView.findViewById(com.dravano.www.communitygeneral.R.id.text_memorabilia_long);
            viewHolder.linear_memorabilia_content = (LinearLayout) convertView.findViewById(com.dravano.www.communitygeneral.R.id.linear_memorabilia_content);
            viewHolder.image_memorabilia_show = (ImageView) convertView.findViewById(com.dravano.www.communitygeneral.R.id.image_memorabilia_show);
            viewHolder.text_memorabilia_more = (TextView) convertView.findViewById(com.dravano.www.communitygeneral.R.id.text_memorabilia_more);
            viewHolder.text_memorabilia_theme = (TextView) convertView.findViewById(com.dravano.www.communitygeneral.R.id.text_memorabilia_theme);
            viewHolder.relative_image = (RelativeLayout) convertView.findViewById(com.dravano.www.communitygeneral.R.id.relative_image);
            viewHolder.view_marth_show = convertView.findViewById(com.dravano.www.communitygeneral.R.id.view_marth_show);
            viewHolder.memorabilia_edit = (TextView) convertView.findViewById(com.dravano.www.communitygeneral.R.id.memorabilia_edit);
            viewHolder.memorabilia_delete = (TextView) convertView.findViewById(com.dravano.www.communitygeneral.R.id.memorabilia_delete);
            viewHolder.linear_time_line = (LinearLayout) convertView.findViewById(R.id.linear_time_line);
            viewHolder.text_memorabilia_content = (TextView) convertView.findViewById(R.id.text_memorabilia_content);
            viewHolder.text_memorabilia_name = (TextView) convertView.findViewById(R.id.text_memorabilia_name);
            viewHolder.right_linearLayout=(LinearLayout)convertView.findViewById(R.id.right_linearLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The local time string is cut at fixed indexes: characters 0–3 give the year, 5–6 the
        // month and 8–9 the day, shown as month 月 day 日; a string shorter than 10 characters makes
        // substring throw StringIndexOutOfBoundsException.
        String time = GetTimeUtils.getLocalTimeSecond(getItem(position).getShowTime());
        String year = time.substring(0, 4);
        String dayOfMonth = time.substring(5, 7) + "月" + time.substring(8, 10) + "日";
        // The first row always starts a year group: header and triangle visible, time line at the
        // top1 left margin, right column pushed down by fourty_six_dp to clear the header, and
        // short line eighteen_dp tall.
        if (position == 0) {
            viewHolder.text_memorabilia_year.setText(year);
            viewHolder.text_memorabilia_year.setVisibility(View.VISIBLE);
            viewHolder.image_memorabilia_triangle.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) viewHolder.linear_time_line.getLayoutParams();
            pa.setMargins(top1, 0, 0, 0);
            viewHolder.linear_time_line.setLayoutParams(pa);
            RelativeLayout.LayoutParams pa1 = (RelativeLayout.LayoutParams) viewHolder.right_linearLayout.getLayoutParams();
            pa1.setMargins(0, fourty_six_dp, 0, 0);
            viewHolder.right_linearLayout.setLayoutParams(pa1);
            LinearLayout.LayoutParams pa2 = (LinearLayout.LayoutParams) viewHolder.text_short_line.getLayoutParams();
            pa2.height = eighteen_dp;
            viewHolder.text_short_line.setLayoutParams(pa2);
        } else {
            // Later rows compare their year only with the previous entry; when they match, the
            // header is hidden and the line is indented by top1 + marginLeftAndRight with no top
            // offset. Nothing here sorts the list, so a year that comes back after a different
            // year gets a second header.
            if ((GetTimeUtils.getLocalTimeSecond(getItem(position).getShowTime()).substring(0, 4)).equals(GetTimeUtils.getLocalTimeSecond(getItem(position - 1).getShowTime()).substring(0, 4))) {
                viewHolder.text_memorabilia_year.setVisibility(View.GONE);
                viewHolder.image_memorabilia_triangle.setVisibility(View.GONE);
                RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) viewHolder.linear_time_line.getLayoutParams();
                pa.setMargins(top1 + marginLeftAndRight, 0, marginLeftAndRight, 0);
                viewHolder.linear_time_line.setLayoutParams(pa);
                RelativeLayout.LayoutParams pa1 = (RelativeLayout.LayoutParams) viewHolder.right_linearLayout.getLayoutParams();
                pa1.setMargins(0,0, 0, 0);
                viewHolder.right_linearLayout.setLayoutParams(pa1);
                LinearLayout.LayoutParams pa2 = (LinearLayout.LayoutParams) viewHolder.text_short_line.getLayoutParams();
                pa2.height = marginLeft;
                viewHolder.text_short_line.setLayoutParams(pa2);
            } else {
                RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) viewHolder.linear_time_line.getLayoutParams();
                pa.setMargins(top1, 0, 0, 0);
                viewHolder.linear_time_line.setLayoutParams(pa);
                viewHolder.text_memorabilia_year.setText(year);
                viewHolder.text_memorabilia_year.setVisibility(View.VISIBLE);
                viewHolder.image_memorabilia_triangle.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams pa1 = (RelativeLayout.LayoutParams) viewHolder.right_linearLayout.getLayoutParams();
                pa1.setMargins(0,fourty_six_dp, 0, 0);
                viewHolder.right_linearLayout.setLayoutParams(pa1);
                viewHolder.right_linearLayout.setLayoutParams(pa1);
                LinearLayout.LayoutParams pa2 = (LinearLayout.LayoutParams) viewHolder.text_short_line.getLayoutParams();
                pa2.height = eighteen_dp;
                viewHolder.text_short_line.setLayoutParams(pa2);
            }

        }
        viewHolder.text_show_time.setText(dayOfMonth);
        // A null or empty picture list hides the picture block and shortens the time line by using
        // ninety_dp as image_height; otherwise the block shows the picture count followed by 张,
        // plus the first picture.
        List<Pic> list = getItem(position).getImageUrlList();
        if (list != null) {
            if (list.size() == 0) {
                this.image_height = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.ninety_dp);
                viewHolder.relative_image.setVisibility(View.GONE);
            } else {
                this.image_height = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.two_hundred_thirty_dp);
                viewHolder.relative_image.setVisibility(View.VISIBLE);
                viewHolder.text_memorabilia_more.setText(getItem(position).getImageUrlList().size() + "张");
                String image_url = list.get(0).getImageUrl();
                // Only http and https URLs go through Universal Image Loader; any other string
                // goes to the app's imageselector loader with its cache turned off and
                // memorbilia_default as placeholder. A null URL here throws NullPointerException.
                if (image_url.startsWith("http://") || image_url.startsWith("https://"))
                {
                    ImageLoader.getInstance().displayImage(image_url, viewHolder.image_memorabilia_show, options);
                }
                else
                {
                    com.dravano.www.communitygeneral.imageselector.ImageLoader.getInstance(1,com.dravano.www.communitygeneral.imageselector.ImageLoader.Type.LIFO).setCache(false);
                    com.dravano.www.communitygeneral.imageselector.ImageLoader.getInstance(1,com.dravano.www.communitygeneral.imageselector.ImageLoader.Type.LIFO).loadImage(context, image_url, 0, viewHolder.image_memorabilia_show, R.drawable.memorbilia_default, null);
                }
            }
        } else {
            this.image_height = context.getResources().getDimensionPixelSize(com.dravano.www.communitygeneral.R.dimen.ninety_dp);
            viewHolder.relative_image.setVisibility(View.GONE);
        }
        // Both buttons carry the row position as their tag for onClick; non-managers get INVISIBLE
        // rather than GONE, so the buttons keep their space in the row.
        if (this.isManager) {
            viewHolder.memorabilia_edit.setVisibility(View.VISIBLE);
            viewHolder.memorabilia_delete.setVisibility(View.VISIBLE);
            viewHolder.memorabilia_edit.setTag(position);
            viewHolder.memorabilia_edit.setOnClickListener(this);
            viewHolder.memorabilia_delete.setTag(position);
            viewHolder.memorabilia_delete.setOnClickListener(this);

        } else {
            viewHolder.memorabilia_edit.setVisibility(View.INVISIBLE);
            viewHolder.memorabilia_delete.setVisibility(View.INVISIBLE);
        }
        String title=this.getItem(position).getTitle();
        String con=this.getItem(position).getCon();
        String name=this.getItem(position).getName();
        viewHolder.text_memorabilia_theme.setText(this.getItem(position).getTitle());
        // The title, its divider view and the name line are hidden only when both content and name
        // are empty, whatever the title holds; this code never hides the content view.
        if(TextUtils.isEmpty(con)&&TextUtils.isEmpty(name)){
            viewHolder.text_memorabilia_theme.setVisibility(View.GONE);
            viewHolder.view_marth_show.setVisibility(View.GONE);
            viewHolder.text_memorabilia_name.setVisibility(View.GONE);
        }else{
            viewHolder.text_memorabilia_theme.setVisibility(View.VISIBLE);
            viewHolder.view_marth_show.setVisibility(View.VISIBLE);
            viewHolder.text_memorabilia_name.setVisibility(View.VISIBLE);
        }
        viewHolder.text_memorabilia_theme.setText(title);
        viewHolder.text_memorabilia_content.setText(con);
        // The name line is the from string resource followed by the name.
        viewHolder.text_memorabilia_name.setText(context.getResources().getString(com.dravano.www.communitygeneral.R.string.from) + name);
        // Must run after the holder and image_height for this row have been set above, because
        // setParams reads both from fields.
        setParams(con,title,name);
        return convertView;
    }
    /**
     * Sizes the vertical line text_memorabilia_long of the current viewHolder from image_height
     * and fixed 1dp per-line terms, not from the measured height of the text.
     */
    private void setParams(String con,String title,String name){
        // UNSPECIFIED specs let the year text and the triangle measure at their natural size; the
        // results go into heightOfYear and heightOfTriangle.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewHolder.text_memorabilia_year.measure(w, h);
        heightOfYear = viewHolder.text_memorabilia_year.getMeasuredHeight();
        viewHolder.image_memorabilia_triangle.measure(w, h);
        heightOfTriangle = viewHolder.image_memorabilia_triangle.getMeasuredHeight();
        // Example: if image_height were 460 px, each 1dp field 2 px and seven_point_three_three_dp
        // 15 px, the line would be 460 + 3×2 + 2 + 2 + 5×15 = 545 px; a row without pictures uses
        // ninety_dp for the first term.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) viewHolder.text_memorabilia_long
                .getLayoutParams();
        viewHolder.image_memorabilia_circle.measure(w, h);
        viewHolder.image_memorabilia_circle.getMeasuredHeight();
        // 时间线长度：图片高度加上各行文字高度和间距
        params2.height=image_height+content_height*3+title_height*1+name_height*1+(int)(seven_point_three_three_dp)*5;
        viewHolder.text_memorabilia_long.setLayoutParams(params2);
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById; each inflated row stores
     * its own instance as its tag.
     */
    class ViewHolder {
        TextView text_memorabilia_year;
        TextView text_short_line;
        ImageView image_memorabilia_triangle;
        ImageView image_memorabilia_circle;
        TextView text_show_time;
        TextView text_memorabilia_long;
        LinearLayout linear_memorabilia_content;
        ImageView image_memorabilia_show;
        TextView text_memorabilia_more;
        TextView text_memorabilia_theme;
        RelativeLayout relative_image;
        View view_marth_show;
        TextView memorabilia_edit;
        TextView memorabilia_delete;
        LinearLayout linear_time_line;
        TextView text_memorabilia_content;
        TextView text_memorabilia_name;
        LinearLayout right_linearLayout;

    }

    /**
     * Dispatches on the clicked view's id; both cases read back the Integer position that getView
     * stored as the tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dravano.www.communitygeneral.R.id.memorabilia_edit:
                Intent intent = new Intent();
                // The edit screen gets the whole entry as a Serializable under memorabilia, plus
                // type edit. It is started for result with request code 50 on the context cast to
                // Activity.
                int position = (int) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putSerializable("memorabilia", getItem(position));
                bundle.putString("type", "edit");
                intent.putExtras(bundle);
                intent.setClass(context, NewAMemorbiliaActivity.class);
                ((Activity) context).startActivityForResult(intent, 50);
                break;
            case com.dravano.www.communitygeneral.R.id.memorabilia_delete:
                int position2 = (int) v.getTag();
                // deleteAddress receives the row position together with the prompt, cancel and
                // confirm strings from resources.
                alertDialogShow.deleteAddress(context, position2, context.getResources().getString(R.string.delete_memorabilia), context.getResources().getString(R.string.text_cancle), context.getResources().getString(R.string.yes));
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the listener to the same dialog helper that shows the delete prompts.
     */
    public void setOnTISHIItemInterface(AlertDialogShow.OnTISHIItemClickListener onTISHIItemClickListener) {
        this.alertDialogShow.setOnTISHIItemInterface(onTISHIItemClickListener);
    }

}
