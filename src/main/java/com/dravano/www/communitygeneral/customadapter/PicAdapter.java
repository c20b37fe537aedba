/*
 * Shows a list of bbs Pic images, each stretched to the full screen width with its height scaled
 * to keep the picture's proportions. The constructor measures the screen width and a 5 dp margin
 * once; getView then sets the shared viewHolder field, sizes the image view in setParams and loads
 * the picture. URLs ending in ".gif" are loaded with Glide and all others with Universal Image
 * Loader. A tap on an image reports its position to the OnBbsPicClickListener registered through
 * setonBbsPicCommentClickInterface, if one has been set.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.bbs.Pic;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class PicAdapter extends BaseAdapter {
    private Context context;
    private List<Pic> data;
    private ViewHolder viewHolder;
    private DisplayImageOptions options;
    /**
     * Measured once in the constructor, so every row is sized against the width at that moment.
     */
    private int screenWidth;
    /**
     * Pixel value of 5 dp, reused as the top margin of every row and the bottom margin of the
     * last.
     */
    private int margainTop;

    public PicAdapter(Context context, List<Pic> data) {
        this.context = context;
        this.data = data;
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);

        screenWidth = UnitTransformUtil.screenWidth(context);
        margainTop = UnitTransformUtil.dip2px(context, 5);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Pic getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.pic_item, parent, false);
            viewHolder.image_show = (ImageView) convertView.findViewById(R.id.image_show);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Must follow the holder assignment above, because setParams reads viewHolder to size the
        // image view.
        setParams(position);

        String url = CommunityApi.ICON_HEADER_URL + this.getItem(position).getFileName();
        // endsWith is case-sensitive, so a name ending in ".GIF" goes through Universal Image
        // Loader, not Glide.
        if (url.endsWith(".gif")) {
            // Glide gets the same placeholder drawable as the Universal Image Loader options, so
            // both paths show the same image while loading.
            Glide.with(context).load(url).placeholder(R.drawable.memorbilia_default).crossFade().into(viewHolder.image_show);
        } else {
            ImageLoader.getInstance().displayImage(url, viewHolder.image_show, options);
        }

        // Center-crop fills the box computed in setParams and trims whatever part of the picture
        // falls outside it.
        viewHolder.image_show.setScaleType(ImageView.ScaleType.CENTER_CROP);

        viewHolder.image_show.setClickable(true);
        // The position is stored on the view for this bind, so a recycled view reports the row it
        // shows now, not the one it was created for.
        viewHolder.image_show.setTag(R.id.image_tag, position);
        viewHolder.image_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (int) v.getTag(R.id.image_tag);
                // No callback happens until a listener has been registered through the setter
                // below.
                if (onBbsCommentPicClickListener != null) {
                    onBbsCommentPicClickListener.onBbsCommentPicClick(p);
                }
            }
        });

        return convertView;
    }

    //使用webView加载网络图片
    private void setWebView(int position) {
        viewHolder.webView.getSettings().setJavaScriptEnabled(true);

        //加载页面的时候不会跳转到浏览器
        viewHolder.webView.setWebViewClient(new WebViewClient());
        viewHolder.webView.setWebChromeClient(new WebChromeClient());
        viewHolder.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        viewHolder.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        viewHolder.webView.getSettings().setUseWideViewPort(true); //设置此属性，可任意比例缩放。远程加载图片后自适应屏幕（完整显示）
        viewHolder.webView.getSettings().setLoadWithOverviewMode(true);
        viewHolder.webView.getSettings().setJavaScriptEnabled(true);

        //禁用滚动条
        viewHolder.webView.setVerticalScrollBarEnabled(false);
        viewHolder.webView.setVerticalScrollbarOverlay(false);
        viewHolder.webView.setHorizontalScrollBarEnabled(false);
        viewHolder.webView.setHorizontalScrollbarOverlay(false);

        viewHolder.webView.loadUrl(CommunityApi.ICON_HEADER_URL + this.getItem(position).getFileName());
    }

    //设置参数
    private void setParams(int position) {
        // Integer math, multiply then divide: with a 1080 px screen and a 600x400 image (width
        // 600, height 400), the height is 1080 * 400 / 600 = 720 px, truncated toward zero.
        int height = screenWidth * this.getItem(position).getHeight() / this.getItem(position).getWidth();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.image_show.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = screenWidth;
        // The first and middle branches set the same top-only margin; only the last row also gets
        // a bottom margin. With 3 pictures, positions 0 and 1 get the top margin and position 2
        // gets both.
        if (position == 0) {
            layoutParams.setMargins(0, margainTop, 0, 0);
        } else if (position != data.size() - 1) {
            layoutParams.setMargins(0, margainTop, 0, 0);
        } else {
            layoutParams.setMargins(0, margainTop, 0, margainTop);
        }
        viewHolder.image_show.setLayoutParams(layoutParams);
    }

    class ViewHolder {
        ImageView image_show;
        WebView webView;
    }

    //按钮监听接口
    public OnBbsPicClickListener onBbsCommentPicClickListener = null;

    //定义接口，返回接口操作事件的值
    public interface OnBbsPicClickListener {
        /**
         * position is the adapter position read back from the tapped image's tag.
         */
        void onBbsCommentPicClick(int position);
    }


    /**
     * Replaces any earlier listener; passing null stops tap callbacks.
     */
    public void setonBbsPicCommentClickInterface(OnBbsPicClickListener onResultClickInterface) {
        onBbsCommentPicClickListener = onResultClickInterface;
    }
}
