/*
 * Shows one points-store item passed in as a PointsStore extra and lets the user start an exchange
 * for it. operateView fills in the fields and puts the exchange button in one of three states:
 * finished, not enough points, or clickable. The button opens DetermineChangeActivity for a
 * result. When that returns code 1 with a model, onActivityResult swaps in the updated
 * pointsStore, and onResume, which runs after it, redraws the purchased count. Leaving through the
 * header back image returns the current model to the caller with result code 1.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.PointsStore;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.MemorabiliaPictureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 兑换详情页面的Activity
 */
public class ExchangeforDetailsActivity extends BaseActivity implements View.OnClickListener, HomeWatcher.OnHomePressedListener
{
    private ImageView image_back;
    private TextView text_title;
    private PointsStore pointsStore;
    private LinearLayout linear_shade,linear_bg;
    private TextView text_shop_name,text_shop_number,text_shop_mingxi,text_shop_points,text_details;
    private Button button_liji_change;
    private ImageView image_bg;
    private DisplayImageOptions options;
    private  HomeWatcher mHomeWatcher;
    /**
     * Set by the home-key callbacks and consumed once on the next onResume.
     */
    private boolean isHomeToResume;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangefor_details);
        // getOptions and getData must run before operateView, which needs both options and
        // pointsStore.
        getOptions();
        getData();
        initView();
        operateView();
    }

    @Override
    protected void onResume()
    {
        MobclickAgent.onResume(this);
        // Redrawn on every resume rather than in operateView, so a model returned through
        // onActivityResult shows up; the number is sum minus surplus, e.g. sum 100 and surplus 40
        // shows 60.
        text_shop_mingxi.setText(getResources().getString(R.string.limit_buy) + (pointsStore.getSum() - pointsStore.getSurplus()));
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if(isHomeToResume){
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void getOptions(){
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    /**
     * 得到数据
     */
    private void getData(){
        // Expects a PointsStore in the extras under "model", the same key this screen uses when it
        // sends the model on and when it returns it.
        pointsStore = (PointsStore)getIntent().getExtras().get("model");
        isHomeToResume = false;
    }

    /**
     * 初始化
     */
    private void initView(){
        linear_shade = (LinearLayout)findViewById(R.id.linear_shade);
        // A background alpha of 102 out of 255 makes the shade about 40 percent opaque.
        linear_shade.getBackground().setAlpha(102);
        // The back image and the title are looked up inside the included header layout.
        LinearLayout include_header = (LinearLayout)findViewById(R.id.include_header);
        image_back = (ImageView)include_header.findViewById(R.id.image_back);
        text_title = (TextView)include_header.findViewById(R.id.text_title);
        image_bg = (ImageView)findViewById(R.id.image_bg);
        text_shop_name = (TextView)findViewById(R.id.text_shop_name);
        text_shop_number = (TextView)findViewById(R.id.text_shop_number);
        text_shop_mingxi = (TextView)findViewById(R.id.text_shop_mingxi);
        text_shop_points = (TextView)findViewById(R.id.text_shop_points);
        button_liji_change = (Button)findViewById(R.id.button_liji_change);
        linear_bg = (LinearLayout)findViewById(R.id.linear_bg);
        text_details = (TextView)findViewById(R.id.text_details);
    }

    /**
     * 操作View
     */
    private void operateView(){
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.exchange_for_details));
        image_back.setOnClickListener(this);
        button_liji_change.setOnClickListener(this);
        button_liji_change.setText(getResources().getString(R.string.text_liji_exchange));
        button_liji_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
        // Replaces the layout params of linear_bg with full width, content-wrapping height and all
        // margins at zero.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,0,0,0);
        linear_bg.setLayoutParams(lp);
        text_shop_name.setText(pointsStore.getName());
        text_shop_number.setText("" + pointsStore.getIntegral());
        text_shop_points.setText(getResources().getString(R.string.text_points));
        // The detail text is HTML and is shown as styled text.
        text_details.setText(Html.fromHtml(pointsStore.getDetailed()));
        // With no image path nothing is requested, so image_bg keeps whatever its layout sets.
        if(!TextUtils.isEmpty(pointsStore.getImageUrl())){
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + pointsStore.getImageUrl(),image_bg,options);
        }
        image_bg.setOnClickListener(this);
        // These checks come after setOnClickListener, which makes a view clickable, so the
        // setClickable(false) calls below take effect. Exchange status 0 is checked before the
        // points comparison.
        if(pointsStore.getExchangeStatus() == 0){
            button_liji_change.setClickable(false);
            button_liji_change.setBackgroundResource(R.drawable.rectangle_gray_bg);
            button_liji_change.setText(getResources().getString(R.string.text_exchange_finish));
        }else if(Integer.parseInt(SharedPreferenceUtils.getUserIntegral(this)) < pointsStore.getIntegral()){
            button_liji_change.setClickable(false);
            button_liji_change.setText(getResources().getString(R.string.points_not_enough));
            button_liji_change.setBackgroundResource(R.drawable.rectangle_gray_bg);
        }
    }

    @Override
    public void onHomePressed() {
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.button_liji_change:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", pointsStore);
                intent.putExtras(bundle);
                intent.setClass(this, DetermineChangeActivity.class);
                // Request code 0 is the code onActivityResult matches.
                this.startActivityForResult(intent, 0);
                break;
            case R.id.image_back:
                // Goes through finished() so the caller receives the current, possibly updated,
                // model.
                finished();
                break;
            case R.id.image_bg:
                List<String> singleList = new ArrayList<String>();
                singleList.add(CommunityApi.ICON_HEADER_URL + pointsStore.getImageUrl());
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("imageListUrl", (Serializable) singleList);
                bundle1.putInt("showBigPic", 1);
                Intent intent1 = new Intent();
                intent1.putExtras(bundle1);
                intent1.setClass(this, MemorabiliaPictureActivity.class);
                this.startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void finished(){
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putSerializable("model", pointsStore);
        intent.putExtras(bundle);
        // Result code 1 carries the model back under "model".
        this.setResult(1, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A return without data leaves pointsStore as it was.
        if (data != null)
        {
            // Only request 0 with result 1 replaces the model; the button state set in operateView
            // is not recomputed here.
            if (requestCode == 0 && resultCode == 1)
            {
                pointsStore = (PointsStore) data.getExtras().getSerializable("model");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
