/*
 * Shows one notice passed in through the launching intent: the sender's icon and name, the time,
 * title, body, unread and member counts, and a row of square thumbnails that open full-size when
 * tapped. onCreate must run getData, getPx, initView and operateView in that order, since
 * operateView reads the notice, the image options, the thumbnail size and the looked-up views. A
 * HomeWatcher runs between onResume and onPause. A Home press sets a flag so the next resume opens
 * the advertising screen through IntentToIntent.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.MyRoundImageView;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.Notice;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TheLatestNoticeActivity extends BaseActivity implements View.OnClickListener, HomeWatcher.OnHomePressedListener {
    private ImageView image_back;
    private TextView text_title;
    private RoundImageView roundImageView;
    private TextView text_community_name;
    private TextView text_members_name;
    private TextView text_community_zhicheng;
    private TextView text_notice_time;
    private TextView text_community_theme;
    private TextView text_community_content;
    private LinearLayout linear_memorabilia;
    private LinearLayout linear_image_show;
    private TextView text_somenoe_not_read_number;
    private TextView text_total_number;
    /**
     * Image loader options, with the default memorabilia drawable, shared by the sender icon and
     * every thumbnail.
     */
    private DisplayImageOptions options;
    private Notice notice;
    private int rightSurplusWidth;//图片右边总共的宽度
    private int leftSurplusWidth;//图片左边的宽度
    private int middleSurplusWidth;//图片中间的宽度
    private int screenWidth;//屏幕的宽度
    /**
     * Side length in pixels of each square thumbnail, computed in getPx so that four thumbnails
     * and their gaps fit the screen width.
     */
    private int imageWidth;
    /**
     * HomeWatcher实例对象
     */
    private HomeWatcher mHomeWatcher;
    /**
     * Set by either Home callback and cleared again on the next resume, so one Home press leads to
     * one jump to the advertising screen.
     */
    private boolean isHomeToResume = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_latest_notice);
        getData();
        getPx();
        initView();
        operateView();

    }

    @Override
    protected void onResume() {
        // Umeng analytics session tracking is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        // A new watcher is built on each resume and stopped in onPause, so Home presses are only
        // reported while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume) {
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void getData() {
        // Precondition: the intent must carry extras with a serialized Notice under "notice";
        // every later step reads this object.
        notice = (Notice) this.getIntent().getExtras().getSerializable("notice");
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    private void getPx() {
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        rightSurplusWidth = UnitTransformUtil.dip2px(this, 40);
        leftSurplusWidth = UnitTransformUtil.dip2px(this, 15);
        middleSurplusWidth = UnitTransformUtil.dip2px(this, 10);
        // The width left after the 15dp left margin, 40dp right space and three 10dp gaps is split
        // four ways with integer division. For example, if dip2px gives 45, 120 and 30 px on a
        // 1080 px screen, then (1080 - 45 - 120 - 90) / 4 = 206.
        imageWidth = (screenWidth - leftSurplusWidth - rightSurplusWidth - middleSurplusWidth * 3) / 4;
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        roundImageView = (RoundImageView) findViewById(R.id.image_community_members_photo);
        text_title = (TextView) findViewById(R.id.text_title);
        text_community_name = (TextView) findViewById(R.id.text_community_name);
        text_members_name = (TextView) findViewById(R.id.text_members_name);
        text_community_zhicheng = (TextView) findViewById(R.id.text_community_zhicheng);
        text_notice_time = (TextView) findViewById(R.id.text_notice_time);
        text_community_theme = (TextView) findViewById(R.id.text_community_theme);
        text_community_content = (TextView) findViewById(R.id.text_community_content);
        text_somenoe_not_read_number = (TextView) findViewById(R.id.text_somenoe_not_read_number);
        text_total_number = (TextView) findViewById(R.id.text_total_number);
        linear_memorabilia = (LinearLayout) findViewById(R.id.linear_memorabilia);
        linear_image_show = (LinearLayout) findViewById(R.id.linear_image_show);
    }

    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_close_current_pager);
        image_back.setOnClickListener(this);
        text_title.setText(this.getResources().getString(R.string.the_latest_notice));
        // The memorabilia area gets this activity as its click listener, but onClick only handles
        // the back button id.
        linear_memorabilia.setClickable(true);
        linear_memorabilia.setOnClickListener(this);
        // The notice must have a sender, because its icon and name are read without a check.
        String icon = notice.getSender().getIcon();
        // 下载图片显示出来
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + icon, roundImageView, options);
        text_community_name.setText(notice.getSender().getName());
        // INVISIBLE hides the member name and job title but keeps their layout space, unlike GONE.
        text_members_name.setVisibility(View.INVISIBLE);
        text_community_zhicheng.setVisibility(View.INVISIBLE);
        text_notice_time.setText(GetTimeUtils.getLocalTimeSecondDynasty(notice.getAddTime()));
        text_community_theme.setText(notice.getTitle());
        text_community_content.setText(notice.getCon());
        // Concatenating with an empty string hands setText a String holding the unread count.
        text_somenoe_not_read_number.setText(""+ notice.getNo_read());
        text_total_number.setText(" / " + notice.getMember_sum());
        String[] imageArray = notice.getImagArray();
        // A null array means no images, so the content text gets its own bottom padding instead.
        // An empty array adds no thumbnails and leaves the padding unchanged.
        if(imageArray != null){
            if (imageArray.length != 0){
                for (int j = 0; j < imageArray.length; j++){
                    MyRoundImageView imageView = null;
                    // Only the first thumbnail uses the wider 15dp left margin; later ones use the
                    // 10dp gap, which matches the widths subtracted in getPx.
                    if(j == 0){
                        imageView = getFirstChild();
                        setImage(imageView, imageArray[j]);
                    } else{
                        imageView = getOtherChild();
                        setImage(imageView, imageArray[j]);

                    }
                    // Inserting at index j keeps the thumbnails in array order.
                    linear_image_show.addView(imageView, j);
                }
            }
        }  else{
            // Gives the text 15dp left and bottom padding and 18dp right padding, since no image
            // row follows it.
            int fifteen_padding = UnitTransformUtil.dip2px(this, 15);
            int eighteen_padding = UnitTransformUtil.dip2px(this, 18);
            text_community_content.setPadding(fifteen_padding, 0, eighteen_padding, fifteen_padding);
        }

    }

    /**
     * Stores the relative image path as the view's tag so the click handler opens the same image.
     * The full address is built by prefixing ICON_HEADER_URL, both for the thumbnail and for the
     * full-size view.
     */
    private void setImage(MyRoundImageView imageView, String url){
        imageView.setClickable(true);
        imageView.setTag(url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage((String)imageView.getTag());
            }
        });
        // 下载图片显示出来
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + url, imageView, options);
    }

    private void showImage(String url){
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        List<String> singleList = new ArrayList<>();
        // The viewer takes a list, so one tapped image is wrapped in a single-element ArrayList.
        // The list is serializable, which the cast relies on.
        singleList.add(CommunityApi.ICON_HEADER_URL + url);
        bundle.putSerializable("imageListUrl", (Serializable)singleList);
        // The viewer receives the flag "showBigPic" set to 1 along with the image list.
        bundle.putInt("showBigPic", 1);
        intent.putExtras(bundle);
        intent.setClass(this, MemorabiliaPictureActivity.class);
        startActivity(intent);
    }

    /**
     * 子区第一个图片
     */
    private MyRoundImageView getFirstChild () {
        MyRoundImageView imageView = new MyRoundImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = imageWidth;
        params.width = imageWidth;
        // The 15dp value is used for the left, top and bottom margins; the right margin is zero
        // because the next thumbnail supplies its own left gap.
        params.setMargins(leftSurplusWidth, leftSurplusWidth, 0, leftSurplusWidth);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * 子区其他图片
     */
    private MyRoundImageView getOtherChild () {
        MyRoundImageView imageView = new MyRoundImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = imageWidth;
        params.width = imageWidth;
        // Same square size as the first thumbnail, but with the 10dp gap on the left so the row
        // width adds up as in getPx.
        params.setMargins(middleSurplusWidth, leftSurplusWidth, 0, leftSurplusWidth);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here, and it closes this screen.
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    public void onHomePressed() {
        // The flag is only recorded here; the jump to the advertising screen happens in onResume
        // when the user comes back.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
