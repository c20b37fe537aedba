/*
 * Turns a list of Bbs posts into list rows for an adapter view. The constructor works out pixel
 * sizes once: the square thumbnail side from the screen width, and the tag text size, paddings and
 * margins from dp values. getView inflates a row or reuses one, keeps its child views in a
 * ViewHolder, and then fills in the avatar, name, growth icons, top or best badge, coloured type
 * tag, title, content, up to three thumbnails, counts and publish time. The viewHolder field is
 * shared state: getView sets it before calling setPicSize, which resizes the thumbnails of that
 * same holder.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.MyTagTextView;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.bbs.Bbs;
import com.dravano.www.communitygeneral.model.bbs.Pic;
import com.dravano.www.communitygeneral.utils.MyCustomString;
import com.dravano.www.communitygeneral.utils.ShowGrowUp;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;
import com.dravano.www.communitygeneral.view.CommunityBbs.OtherPersonTieZiActivity;

import java.util.List;

/**
 * 帖子适配器
 */
public class SocietyTiZieAdapter extends BaseAdapter {

    private Context context;
    private List<Bbs> data;
    private DisplayImageOptions options, optionsHeader, optionsGrowth;
    /**
     * Holds the holder of the row that getView is binding at the moment. Each call replaces it,
     * and setPicSize reads it, so it is only meaningful during a getView call.
     */
    private ViewHolder viewHolder;
    /**
     * margin is the right-hand gap after each thumbnail, leftAndRightMargin is the row's side
     * padding, and widthAndHeight is the side of the square thumbnail in pixels.
     */
    private int leftAndRightMargin, margin, widthAndHeight;

    private int textSize;
    public SocietyTiZieAdapter(Context context, List<Bbs> data) {
        this.context = context;
        this.data = data;
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
        optionsHeader = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
        optionsGrowth = SetDisplayImageOptions.getDisplayImageOptions(0);
        /**
         * 计算出正方形图片的边长
         */
        margin = UnitTransformUtil.dip2px(context, 10);
        leftAndRightMargin = UnitTransformUtil.dip2px(context, 10);
        // Takes four gaps and two side margins off the screen width, splits the rest three ways
        // and drops any remainder. Example: if 10dp converts to 30px on a screen 1080px wide,
        // (1080 - 120 - 60) / 3 = 300px per thumbnail.
        widthAndHeight = (UnitTransformUtil.screenWidth(context) - (margin*4) - (leftAndRightMargin*2))/3;

        textSize = UnitTransformUtil.dip2px(context, 12);
        // These are the tag's outer and inner offsets and margins, converted from dp to pixels
        // once. The 1.5f and 0.8f values are fractional dp.
        outSideX = UnitTransformUtil.dip2px(context, 0);
        outSideY = UnitTransformUtil.dip2px(context, 0);
        inSideX = UnitTransformUtil.dip2px(context, 1);
        inSideY = UnitTransformUtil.dip2px(context, 1);
        marginLeft = UnitTransformUtil.dip2px(context, 1.5f);
        marginTop = UnitTransformUtil.dip2px(context, 0.8f);
        marginRight = UnitTransformUtil.dip2px(context, 1.5f);
        marginBottom = UnitTransformUtil.dip2px(context, 0.8f);
        // insideColor is the tag's fill colour, kept as a resolved ARGB int. It is not a pixel
        // size.
        insideColor = context.getResources().getColor(R.color.white);
        // Unlike the dimensions above, the corner radius is a plain 6 and is not converted from
        // dp.
        cornerRadius = 6;
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list reference itself, so the row count follows whatever
        // that list holds when the adapter view asks.
        return data.size();
    }

    @Override
    public Bbs getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cleared first so that a holder from the previous bind is never reused by mistake.
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false lets the row's XML layout parameters be
            // resolved against the list without adding the row to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_of_society_tie_zi, parent, false);
                viewHolder.linear_show = (LinearLayout)convertView.findViewById(R.id.linear_show);
                viewHolder.image_user_photo = (RoundImageView)convertView.findViewById(R.id.image_user_photo);
                viewHolder.text_name = (TextView)convertView.findViewById(R.id.text_name);
                viewHolder.image_level_one = (ImageView)convertView.findViewById(R.id.image_level_one);
                viewHolder.image_level_two = (ImageView)convertView.findViewById(R.id.image_level_two);
                viewHolder.image_level_three = (ImageView)convertView.findViewById(R.id.image_level_three);
                viewHolder.image_level_four = (ImageView)convertView.findViewById(R.id.image_level_four);
                viewHolder.image_cream = (ImageView)convertView.findViewById(R.id.image_cream);
                viewHolder.image_top = (ImageView)convertView.findViewById(R.id.image_top);
                viewHolder.text_school_name = (TextView)convertView.findViewById(R.id.text_school_name);
                viewHolder.text_type = (MyTagTextView)convertView.findViewById(R.id.text_type);
                viewHolder.text_title = (TextView)convertView.findViewById(R.id.text_title);
                viewHolder.text_content = (TextView)convertView.findViewById(R.id.text_content);
                viewHolder.linear_image_show = (LinearLayout)convertView.findViewById(R.id.linear_image_show);
                viewHolder.image_show_one = (ImageView)convertView.findViewById(R.id.image_show_one);
                viewHolder.image_show_two = (ImageView)convertView.findViewById(R.id.image_show_two);
                viewHolder.image_show_three = (ImageView)convertView.findViewById(R.id.image_show_three);
                viewHolder.text_content_num = (TextView)convertView.findViewById(R.id.text_content_num);
                viewHolder.text_zan_num = (TextView)convertView.findViewById(R.id.text_zan_num);
                viewHolder.text_time = (TextView)convertView.findViewById(R.id.text_time);

            // The holder is stored on the row, so recycled rows skip the findViewById lookups
            // above.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        /**
         * 设置相关数据
         */
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getBbsUserName().getIcon(), viewHolder.image_user_photo, optionsHeader);
        // The avatar's tag is set again on every bind. A recycled row then reports its current
        // position when clicked, not the position it had when first created.
        viewHolder.image_user_photo.setTag(position);
        viewHolder.image_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer)v.getTag();
                // For any other kind of context the click does nothing. For the two activity
                // types, the post's uid is passed on to open the poster's personal page.
                if(context instanceof MainActivity) {
                    IntentToIntent.intentToPersonalData((MainActivity)context, getItem(pos).getUid());//跳到发帖人的详情页
                }else if(context instanceof OtherPersonTieZiActivity) {
                    IntentToIntent.intentToPersonalData((OtherPersonTieZiActivity)context, getItem(pos).getUid());//跳到发帖人的详情页
                }
            }
        });
        viewHolder.text_name.setText(getItem(position).getBbsUserName().getUsername());
        // The four level views are handed to the shared ShowGrowUp instance just before showGrowth
        // gets this post's crown, sun, moon and star values. The two calls stay together for each
        // row.
        ShowGrowUp.getInstance().setShowGrowUp(optionsGrowth, viewHolder.image_level_one, viewHolder.image_level_two
                , viewHolder.image_level_three, viewHolder.image_level_four);
        ShowGrowUp.getInstance().showGrowth(getItem(position).getGrowthLevel().getCrown(), getItem(position).getGrowthLevel().getSun()
                , getItem(position).getGrowthLevel().getMoon(), getItem(position).getGrowthLevel().getStar());
        // Top takes priority over best. When top is 1, the cream badge is hidden even if best is
        // also 1. Every branch sets both badges, so a recycled row never keeps a badge from an
        // earlier post.
        if (getItem(position).getTop() == 1) {
            viewHolder.image_top.setVisibility(View.VISIBLE);
            viewHolder.image_cream.setVisibility(View.GONE);
        } else {
            viewHolder.image_top.setVisibility(View.GONE);
            if (getItem(position).getBest() == 1) { //看是否为精华帖，如果为精华帖设置为可见
                viewHolder.image_cream.setVisibility(View.VISIBLE);
            } else {
                viewHolder.image_cream.setVisibility(View.GONE);
            }
        }
        viewHolder.text_school_name.setText(getItem(position).getBbsUserName().getSchool());
        // The server colour is stored without '#'. Color.parseColor accepts only #RRGGBB or
        // #AARRGGBB here, so other text throws IllegalArgumentException and breaks the row.
        String backgroundColor = "#" + getItem(position).getBackgroundColor();
        viewHolder.text_type.setTextSize(textSize);
        viewHolder.text_type.setInsideColor(insideColor);
        viewHolder.text_type.setCornerRadius(cornerRadius);
        viewHolder.text_type.setMyText(getItem(position).getAll_type());
        // The same post colour is used for both the tag border and the tag text.
        viewHolder.text_type.setBoardColor(Color.parseColor(backgroundColor));
        viewHolder.text_type.setMarginOutSideX(outSideX);
        viewHolder.text_type.setMarginOutSideY(outSideY);
        viewHolder.text_type.setMarginInsideX(inSideX);
        viewHolder.text_type.setMarginInsideY(inSideY);
        viewHolder.text_type.setTextColor(Color.parseColor(backgroundColor));
        viewHolder.text_type.setMargin(marginLeft, marginTop, marginRight, marginBottom);
        // setSize runs after all the text, colour, radius and spacing setters have been applied.
        viewHolder.text_type.setSize();
        viewHolder.text_title.setText(MyCustomString.getTitle(getItem(position).getTitle(), 28));
        viewHolder.text_content.setText(getItem(position).getContent());
        List<Pic> pics = getItem(position).getPicList();
        // A null or empty picture list hides the whole thumbnail strip.
        if (pics == null) {
            viewHolder.linear_image_show.setVisibility(View.GONE);
        }else {
            if (pics.size() == 0) {
                viewHolder.linear_image_show.setVisibility(View.GONE);
            } else {
                viewHolder.linear_image_show.setVisibility(View.VISIBLE);
                // All three thumbnails are resized on every bind, even when fewer will be shown. A
                // recycled row therefore always has the square size.
                setPicSize();
                // Each pass resets all three visibilities, so the last index handled decides the
                // final state. One picture shows one slot, two show two, and three or more show
                // three. For example, with five pictures indexes 3 and 4 match no branch and are
                // ignored.
                for (int posit = 0; posit < pics.size(); posit++) {
                    if (posit == 0) {
                        viewHolder.image_show_one.setVisibility(View.VISIBLE);
                        viewHolder.image_show_two.setVisibility(View.GONE);
                        viewHolder.image_show_three.setVisibility(View.GONE);
                        //用于加载第一个图片数据
                        String imageUrl = CommunityApi.ICON_HEADER_URL + pics.get(0).getFileName();
                        // File names ending in gif are loaded with Glide and a placeholder. All
                        // other names go through ImageLoader with the default-image options.
                        if(imageUrl.endsWith("gif")) {
                            Glide.with(context).load(imageUrl).placeholder(R.drawable.memorbilia_default).crossFade().into(viewHolder.image_show_one);
                        }else {
                            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.image_show_one, options);
                        }

                    } else if (posit == 1) {
                        viewHolder.image_show_one.setVisibility(View.VISIBLE);
                        viewHolder.image_show_two.setVisibility(View.VISIBLE);
                        viewHolder.image_show_three.setVisibility(View.GONE);
                        //用于加载第二个图片数据
                        String imageUrl = CommunityApi.ICON_HEADER_URL + pics.get(1).getFileName();
                        if(imageUrl.endsWith("gif")) {
                            Glide.with(context).load(imageUrl).placeholder(R.drawable.memorbilia_default).crossFade().into(viewHolder.image_show_two);
                        }else {
                            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.image_show_two, options);
                        }

                    } else if (posit == 2) {
                        viewHolder.image_show_one.setVisibility(View.VISIBLE);
                        viewHolder.image_show_two.setVisibility(View.VISIBLE);
                        viewHolder.image_show_three.setVisibility(View.VISIBLE);
                        //用于加载第三个图片数据
                        String imageUrl = CommunityApi.ICON_HEADER_URL + pics.get(2).getFileName();
                        // In this third slot the check is for names ending in ".gif".
                        if(imageUrl.endsWith(".gif")) {
                            Glide.with(context).load(imageUrl).placeholder(R.drawable.memorbilia_default).crossFade().into(viewHolder.image_show_three);
                        }else {
                            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.image_show_three, options);
                        }

                    }
                }
            }
        }

        // Concatenating with "" makes the count a String. Passing a raw int to setText would be
        // read as a string resource id.
        viewHolder.text_content_num.setText("" + getItem(position).getComment());
        viewHolder.text_zan_num.setText("" + getItem(position).getZan());
        viewHolder.text_time.setText(GetTimeUtils.getPublish(context, getItem(position).getAddTime()));
        return convertView;
    }

    /**
     * Reads the shared viewHolder field, so it must only be called from getView after the holder
     * has been set. The casts need each thumbnail's parent to be a LinearLayout; any other parent
     * throws ClassCastException. Each thumbnail gets the square size and a right margin, and
     * setLayoutParams is called again to apply the changes.
     */
    private void setPicSize() {
        //设置第一张图片大小
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.image_show_one.getLayoutParams();
        params.height = widthAndHeight;
        params.width = widthAndHeight;
        params.setMargins(0, 0, margin, 0);
        viewHolder.image_show_one.setLayoutParams(params);
        //设置第二张图片大小
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)viewHolder.image_show_two.getLayoutParams();
        params1.height = widthAndHeight;
        params1.width = widthAndHeight;
        params1.setMargins(0, 0, margin, 0);
        viewHolder.image_show_two.setLayoutParams(params1);
        //设置第三张图片大小
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)viewHolder.image_show_three.getLayoutParams();
        params2.height = widthAndHeight;
        params2.width = widthAndHeight;
        params2.setMargins(0, 0, margin, 0);
        viewHolder.image_show_three.setLayoutParams(params2);
    }

    /**
     * Set once in the constructor and reused for every row's type tag. All are pixel values except
     * insideColor and cornerRadius.
     */
    private int outSideX, outSideY, inSideX, inSideY, marginLeft, marginTop, marginRight, marginBottom, insideColor, cornerRadius;

    class ViewHolder {
        LinearLayout linear_show, linear_image_show;
        TextView text_name, text_zan_num, text_school_name, text_title, text_content, text_content_num, text_time;
        MyTagTextView text_type;
        RoundImageView image_user_photo;
        ImageView image_level_one, image_level_two, image_level_three, image_level_four, image_cream, image_top;
        ImageView image_show_one, image_show_two, image_show_three;
    }
}
