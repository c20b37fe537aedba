/*
 * Opens the address from the intent's "url" extra in a WebView and lets myCustomUrl open a share
 * sheet for the page. onCreate runs getData, which reads the address and sets up ShareGoodThing,
 * then initView, then setWebView, which registers this activity as myCustomUrl's share listener
 * before loading the address through addMd5. A share request opens SharePopUpWindow and stores the
 * text, link and image, which onShare hands to ShareGoodThing once a target type is picked. While
 * the popup shows, dispatchTouchEvent closes it on a press above its area. Back steps through
 * WebView history before finishing, and onActivityResult passes results on to the share helper and
 * to a picture upload.
 */
package com.dravano.www.communitygeneral.view.WebView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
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

public class VerticalWebViewActivity extends BaseActivity implements View.OnClickListener,HomeWatcher.OnHomePressedListener,MyCustomUrl.OnWebViewShareClickListener,SharePopUpWindow.OnShareContent {

    /**
     * Set by either home callback and cleared in the next onResume, so intentToAdv runs once after
     * each return through the home key.
     */
    private boolean isHomeToResume=false;
    private HomeWatcher mHomeWatcher;

    private WebView webView;
    private MyDialog progressDialog;

    private SharePopUpWindow sharePopUpWindow;
    private ShareGoodThing shareGoodThing;
    /**
     * title, content and url hold the last share request from shareClick; urlString is the page
     * address that setWebView loads.
     */
    private String title, content, url, urlString;
    private UMImage urlImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal_web_view);

        getData();
        initView();
        operateView();
        setWebView();
    }

    private MyCustomUrl myCustomUrl;

    private void setWebView() {
        myCustomUrl=new MyCustomUrl();
        // The listener is registered before the first load, so share requests that webViewOperate
        // handles reach shareClick.
        myCustomUrl.setOnWebViewShareInterface(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() );
        webView.loadUrl(myCustomUrl.addMd5(this,urlString));
    }

    private void getData() {
        urlString=getIntent().getStringExtra("url");

        // Created before any share or activity result can arrive; onShare and onActivityResult
        // still check it for null.
        shareGoodThing = new ShareGoodThing();
        shareGoodThing.initConfig(VerticalWebViewActivity.this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);

        // A new watcher is started on each resume and stopped in onPause, so home presses count
        // only while this screen is visible.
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

    private void initView() {
        progressDialog=new MyDialog();
        webView= (WebView) findViewById(R.id.webView_content_show);
    }

    private void operateView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                // Goes back one page in WebView history and finishes only when no history is left,
                // the same as onBackPressed.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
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
        // A new popup is built for each request and shown at the bottom edge over the WebView;
        // this activity receives the chosen target through onShare.
        sharePopUpWindow = new SharePopUpWindow(this, true, true, null, false);
        sharePopUpWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
        sharePopUpWindow.setOnShareContentInterface(this);

        // Kept for onShare, which runs later, when the user picks a target in the popup.
        this.title = title;
        this.content = content;
        this.url = targetUrl;
        this.urlImage = urlImage;
    }

    @Override
    public void onShare(int type) {
        // The popup's type is passed on together with the fields stored by the last shareClick.
        if (shareGoodThing != null)
            shareGoodThing.shareType(type, title, content, url, urlImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareGoodThing != null)
            shareGoodThing.handleShareResult(requestCode, resultCode, data);

        // 网页要的图片（xxt://?func=102）选好后回到这里，原图交给 DemoJavaScriptInterface 上传
        if (resultCode == RESULT_OK && SharedPreferenceUtils.getOriginalPic(this)) {
            // The flag is cleared before uploading, so a later unrelated result with RESULT_OK
            // does not upload again.
            SharedPreferenceUtils.saveOriginalPic(this, false);
            UpLoadPhoto.upLoadOriginalPicture(requestCode, data, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup shows, only an ACTION_DOWN above it is consumed, and it closes the
        // popup; every other event returns false without reaching super, so the page gets no
        // touches until the popup closes. Without the popup, dispatch works as usual.
        if (sharePopUpWindow != null && sharePopUpWindow.isShowing()) { // 如果显示了在任务栏部分，仍然能够监听在没有显示popupwindow区域中对应的事件
            boolean out = isOutOfBounds(ev);
            Log.d("sdsdssdsddsd", "isOut:" + out + " event.getAction():" + ev.getAction());
            if (ev.getAction() == MotionEvent.ACTION_DOWN && out) {
                reSetImage();
                return true;
            }
        } else {
            if (super.dispatchTouchEvent(ev)) {
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings("deprecation")
    private boolean isOutOfBounds(MotionEvent event) {
        boolean result = false;
        if (null != sharePopUpWindow && sharePopUpWindow.isShowing()) {
            // Measuring with UNSPECIFIED specs gives the content view's natural height, whatever
            // its current layout is.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            sharePopUpWindow.getContentView().measure(widthMeasureSpec, heightMeasureSpec);

            // The popup sits at the bottom, so popHeight is the Y of its top edge: with a 1920 px
            // screen and 600 px of content it is 1320, so a press at y 1000 counts as outside and
            // one at y 1500 does not.
            int popHeight = UnitTransformUtil.screenHeight(this) - sharePopUpWindow.getContentView().getMeasuredHeight();

            int rawX = (int) event.getX();
            int rawY = (int) event.getY();

            if (rawY < popHeight) {
                result = true;
            }
        }

        return result;
    }

    private void reSetImage() {
        // Because reset is empty, this only closes the popup.
        if (sharePopUpWindow.isShowing()) {
            sharePopUpWindow.closePopupWindow();
            reset();
        }
    }

    public void reset() {

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links starting with "xxt" go to myCustomUrl, which may call back into shareClick;
            // returning true keeps the WebView from loading them.
            if (url.startsWith("xxt")) {
                myCustomUrl.webViewOperate(VerticalWebViewActivity.this, webView, url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The finishing check skips showing or dismissing the dialog while the activity is
            // closing.
            if (!VerticalWebViewActivity.this.isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dissMissDialog();
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!VerticalWebViewActivity.this.isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.showDialog(VerticalWebViewActivity.this, getResources().getString(R.string.loding_), true);
                }
            }
            super.onPageStarted(view, url, favicon);
        }
    }

}
