/*
 * Loads an HTML page from the "url" intent extra into a WebView, after MyCustomUrl rewrites the
 * address with addMd5. Links whose text starts with xxt go to MyCustomUrl instead of loading, and
 * MyCustomUrl can call shareClick to open a share popup. The share type picked in that popup is
 * then passed to ShareGoodThing. Between onResume and onPause a HomeWatcher records Home presses,
 * so the next resume calls IntentToIntent.intentToAdv. onActivityResult forwards share results
 * and, while the original-picture flag is set, hands the picked photo to UpLoadPhoto.
 */
package com.dravano.www.communitygeneral.view.WebView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.share.ShareGoodThing;
import com.dravano.www.communitygeneral.utils.share.SharePopUpWindow;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;

/**
 * 这个WebView主要是用于在规定的情况下，横屏来显示HTML
 */
public class HorizontalWebViewActivity extends BaseActivity implements View.OnClickListener , HomeWatcher.OnHomePressedListener, MyCustomUrl.OnWebViewShareClickListener, SharePopUpWindow.OnShareContent {
    private WebView webView;
    private String urlString;

    /**
     * Set by either Home callback and cleared on the next onResume, so several presses before one
     * resume still open the advert screen only once.
     */
    private boolean isHomeToResume = false;
    private HomeWatcher mHomeWatcher;
    private MyCustomUrl myCustomUrl;
    private SharePopUpWindow sharePopUpWindow;

    private ShareGoodThing shareGoodThing;
    /**
     * title, url, urlImage and content are filled by shareClick and read back by onShare, so each
     * share uses the values of the latest request.
     */
    private String title;
    private String url;
    private UMImage urlImage;
    private String content;

    private MyDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal_web_view);
        // The order matters: setWebView needs urlString from getData and webView from initView.
        getData();
        initView();
        operateView();
        setWebView();
    }

    private void setWebView() {
        myCustomUrl = new MyCustomUrl();
        myCustomUrl.setOnWebViewShareInterface(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // The page loaded is the address returned by addMd5, not the raw extra.
        String url = myCustomUrl.addMd5(this, urlString);
        webView.loadUrl(url);
    }

    private void getData() {
        Intent intent = getIntent();
        // This is null when the extra is absent, and it is passed on to addMd5 unchanged.
        urlString = intent.getStringExtra("url");
        shareGoodThing = new ShareGoodThing();
        shareGoodThing.initConfig(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        //监听Home键点击广告弹出
        mHomeWatcher = new HomeWatcher(this);
        // A new watcher is created on every resume and stopped in onPause, so each foreground
        // period has its own watcher.
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume) {
            // The flag is cleared before navigating, so coming back from the opened screen does
            // not trigger it a second time.
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Relies on onResume having created mHomeWatcher, which the activity lifecycle ensures
        // before onPause. The listener is detached so a paused activity gets no Home callbacks.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void initView() {
        progressDialog = new MyDialog();
        webView = (WebView) findViewById(R.id.webView_content_show);
    }

    private void operateView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                if (webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Steps back through the WebView's page history first, and closes the screen only when no
        // history is left.
        if (webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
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
    public void shareClick(String title, String content, String targetUrl, UMImage urlImage) {
        // A new popup is built for every request and anchored to the bottom of the WebView. The
        // fields below are stored so the later onShare call sends this request's values.
        sharePopUpWindow = new SharePopUpWindow(this, true, true, null, false);
        sharePopUpWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
        sharePopUpWindow.setOnShareContentInterface(this);
        this.title = title;
        this.content = content;
        this.url = targetUrl;
        this.urlImage = urlImage;
    }

    @Override
    public void onShare(int shareType) {
        if (shareGoodThing != null) {
            shareGoodThing.shareType(shareType, title, content, url, urlImage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareGoodThing != null) {
            // Every result goes to ShareGoodThing first, whatever its code; the upload check below
            // runs independently of it.
            shareGoodThing.handleShareResult(requestCode, resultCode, data);
        }
        // 网页要的图片（xxt://?func=102）选好后回到这里，原图交给 DemoJavaScriptInterface 上传
        if (resultCode == RESULT_OK && SharedPreferenceUtils.getOriginalPic(this)) {
            // The flag is cleared before uploading, so a later result, such as a share result, is
            // not treated as a picked photo.
            SharedPreferenceUtils.saveOriginalPic(this, false);
            UpLoadPhoto.upLoadOriginalPicture(requestCode, data, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matches any URL whose text begins with xxt, not only an xxt: scheme. Returning true
            // stops the WebView from loading that URL itself.
            if (url.startsWith("xxt")) {
                myCustomUrl.webViewOperate(HorizontalWebViewActivity.this, webView, url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The isFinishing check keeps the dialog from being dismissed, or in onPageStarted
            // shown, against an activity that is already closing.
            if (!isFinishing() && progressDialog != null) {
                progressDialog.dissMissDialog();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!isFinishing() && progressDialog != null) {
                progressDialog.showDialog(HorizontalWebViewActivity.this, getResources().getString(R.string.loding_), true);
            }
            super.onPageStarted(view, url, favicon);
        }
    }



    /**************************************分享配置代码*********************************************************/
    /**
     * 判断点击事件是否超过弹出窗体范围
     */
    private boolean isOutOfBounds(MotionEvent event) {
        if (sharePopUpWindow != null && sharePopUpWindow.isShowing()){
            int[] position = new int[]{0,0};
            // The popup content is measured with no size limits to get its natural height, and the
            // popup is taken to fill the bottom of the screen up to screenHeight minus that
            // height.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            sharePopUpWindow.getContentView().measure(widthMeasureSpec, heightMeasureSpec);
            position[1] = UnitTransformUtil.screenHeight(this) - sharePopUpWindow.getContentView().getMeasuredHeight();
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Only the vertical position counts. Example: a 1920 screen and 600 of content give a
            // top edge of 1320, so a touch at y 1000 is out of bounds and one at y 1500 is not.
            return y < position[1];
        }
        return false;
    }
    /**
     * 恢复原来的状态
     */
    private void reSetImage() {
        // Requires sharePopUpWindow to be non-null, and reset runs only when the popup was
        // actually showing.
        if (sharePopUpWindow.isShowing()) {
            sharePopUpWindow.closePopupWindow();
            reset();
        }
    }

    public void reset() {
    }
    /**************************************end分享配置代码******************************************************/
}
