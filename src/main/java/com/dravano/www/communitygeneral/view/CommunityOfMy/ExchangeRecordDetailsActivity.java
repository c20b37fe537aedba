/*
 * Shows one exchanged item passed in as a ShopGoods extra: its image, name, integral and formatted
 * add time, plus a web page when the item has a URL. onCreate must read the extra in getData
 * before operateView and setWebView, because both read shopGoods. The page is loaded through
 * MyCustomUrl. The inner WebViewClient hands links starting with "xxt" back to MyCustomUrl and
 * closes the loading dialog when a page finishes. As on the list screen, a home watcher runs
 * between onResume and onPause, and a return after a home press calls intentToAdv once.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.ShopGoods;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;

/**
 * 兑换记录详情的Activity
 */
public class ExchangeRecordDetailsActivity extends BaseActivity implements HomeWatcher.OnHomePressedListener, View.OnClickListener{
    private ShopGoods shopGoods;
    private ImageView image_back,image_show,image_next;
    private TextView text_title,text_exchange_state,text_integrate,text_name;
    private DisplayImageOptions optionsImg;
    private WebView webView_content_show;
    private MyCustomUrl myCustomUrl;
    private MyDialog progressDialog;
    private HomeWatcher mHomeWatcher;
    private boolean isHomeToResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record_details);
        getData();
        init();
        initView();
        operateView();
        setWebView();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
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
    protected void onPause() {
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void getData(){
        // Expects the starting intent to carry extras holding a Serializable ShopGoods under
        // "shop".
        shopGoods = (ShopGoods)getIntent().getExtras().getSerializable("shop");
        isHomeToResume = false;
    }

    private void init(){
        optionsImg = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    private void initView(){
        image_back = (ImageView)findViewById(R.id.image_back);
        text_title = (TextView)findViewById(R.id.text_title);
        text_exchange_state = (TextView)findViewById(R.id.text_exchange_state);
        text_integrate = (TextView)findViewById(R.id.text_integrate);
        text_name = (TextView)findViewById(R.id.text_name);
        image_show = (ImageView)findViewById(R.id.image_show);
        image_next = (ImageView)findViewById(R.id.image_next);
        webView_content_show = (WebView)findViewById(R.id.webView_content_show);
    }

    private void setWebView(){
        // With no URL the web view is hidden, and neither the dialog nor the client is created.
        if(TextUtils.isEmpty(shopGoods.getUrl())){
            webView_content_show.setVisibility(View.GONE);
        }else{
            // The dialog is created before the client is set, so onPageFinished always has a
            // dialog to dismiss; both exist only on this branch.
            progressDialog = new MyDialog();
            progressDialog.showDialog(this, getResources().getString(R.string.loding_), false);
            myCustomUrl = new MyCustomUrl();
            // JavaScript is enabled so the page can run its scripts; custom links are caught in
            // MyWebViewClient.
            webView_content_show.getSettings().setJavaScriptEnabled(true);
            webView_content_show.setWebViewClient(new MyWebViewClient());
            webView_content_show.setWebChromeClient(new WebChromeClient());
            // The item URL is passed through addMd5 with this context before it is loaded.
            webView_content_show.loadUrl(myCustomUrl.addMd5(this,shopGoods.getUrl()));
        }
    }

    private void operateView(){
        text_title.setText(getResources().getString(R.string.shoop_goods_details));
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setOnClickListener(this);
        // The stored image path is relative, so the full URL is ICON_HEADER_URL followed by that
        // path; optionsImg supplies memorbilia_default as the placeholder.
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + shopGoods.getImageUrl(), image_show,optionsImg);
        text_name.setText(shopGoods.getName());
        // Concatenating with "" turns the integral into text, so setText always gets a string and
        // never treats the value as a resource id.
        text_integrate.setText("" + shopGoods.getIntegral());
        image_next.setVisibility(View.GONE);
        // The state line shows the exchange time as formatted by GetTimeUtils, in grey.
        text_exchange_state.setText(GetTimeUtils.getExchangeTime(shopGoods.getAddTime()));
        text_exchange_state.setTextColor(getResources().getColor(R.color.z666666));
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
        }
    }

    /**
     * Routes custom links to MyCustomUrl and closes the loading dialog once a page has loaded.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("---sssssdddd------>:",url);
            // Links starting with "xxt" go to webViewOperate, and returning true stops the WebView
            // from loading them itself; all other links load as normal.
            if(url.startsWith("xxt")){
                myCustomUrl.webViewOperate(ExchangeRecordDetailsActivity.this,webView_content_show,url);
                return true;
            }else{
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Also fires for pages reached by following links, not only for the first load.
            progressDialog.dissMissDialog();
            super.onPageFinished(view, url);
        }
    }
}
