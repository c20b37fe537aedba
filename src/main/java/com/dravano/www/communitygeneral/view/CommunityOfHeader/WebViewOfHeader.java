/*
 * Shows one Header's page in a WebView and lets the user share it. onCreate reads the "header",
 * "title" and "url" extras, builds the views, shows a loading dialog, then loads the url after
 * passing it through MyCustomUrl.addMd5; the dialog closes when a page finishes. The share button
 * appears only when the title equals the details string, and tapping it opens SharePopUpWindow,
 * whose onShare callback builds the shared content from header. While the popup shows, touches are
 * intercepted so a tap above it closes it and re-enables the button. Links starting with "xxt" go
 * to MyCustomUrl instead of loading.
 */
package com.dravano.www.communitygeneral.view.CommunityOfHeader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.header.Header;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.share.ShareGoodThing;
import com.dravano.www.communitygeneral.utils.share.SharePopUpWindow;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;

import library.PullToRefreshBase;
import library.PullToRefreshWebView;

public class WebViewOfHeader extends BaseActivity implements View.OnClickListener, SharePopUpWindow.OnShareContent, HomeWatcher.OnHomePressedListener {
    /**
     * Shown in operateView and dismissed in onPageFinished.
     */
    private MyDialog progressDialog;
    private ImageView image_back, image_more;
    private TextView text_title;
    private PullToRefreshWebView mPullRefreshWebView;
    private WebView webView;
    private String title, urlString;
    /**
     * Item passed in by the caller; when null, onShare shows a toast instead of sharing.
     */
    private Header header;
    private MyCustomUrl myCustomUrl;
    /**
     * Created on each share-button tap and null until the first one, which the touch and back
     * handlers check.
     */
    private SharePopUpWindow sharePopUpWindow;
    /**
     * Made clickable only while the popup shows, so a tap on it closes the popup.
     */
    private RelativeLayout relative_show;
    private ShareGoodThing shareGoodThing;
    private HomeWatcher mHomeWatcher;//用于判断是不是按了home键
    private boolean isHomeToResume = false;//按了home键后回到页面时为true
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_of_header);
        // getData runs first because initView compares title and operateView displays it;
        // setWebView runs last so the dialog is already up when loading starts.
        getData();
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the popup shows, no touch reaches the activity's views: an ACTION_DOWN above the
        // popup closes it and is consumed, and every other event is returned as unhandled. Without
        // the popup, dispatch is normal.
        boolean isHandle;
        if (sharePopUpWindow != null && sharePopUpWindow.isShowing()) {
            isHandle = isOutOfBounds(event);
            Log.d("sdsdssdsddsd","isOut:"+isHandle+" event.getAction():"+event.getAction());
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && isHandle) {
                reSetImage();
                isHandle = true;
            } else {
                isHandle = false;
            }
        } else {
            isHandle = super.dispatchTouchEvent(event);
        }
        return isHandle;
    }

    /**
     * Measures the popup content without limits and treats any touch above screen height minus its
     * height as outside. On a 1920 px screen with a 600 px popup, y 1000 is outside and y 1500
     * inside; x is not tested.
     */
    private boolean isOutOfBounds(MotionEvent e) {
        boolean isOut = false;
        if (sharePopUpWindow != null && sharePopUpWindow.isShowing()) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            sharePopUpWindow.getContentView().measure(w, h);
            int height = UnitTransformUtil.screenHeight(this) - sharePopUpWindow.getContentView().getMeasuredHeight();
            int x = (int) e.getX();
            int y = (int) e.getY();
            if (y < height) {
                isOut = true;
            }
        }
        return isOut;
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        // title must be present because initView calls equals on it; header may be absent.
        header = (Header) bundle.getSerializable("header");
        title = bundle.getString("title");
        urlString = bundle.getString("url");
        // Sharing is configured here because onShare and onActivityResult both use it.
        shareGoodThing = new ShareGoodThing();
        shareGoodThing.initConfig(this);
    }

    private void initView() {
        progressDialog = new MyDialog();
        relative_show = (RelativeLayout) findViewById(R.id.relative_show);
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        // Only the details title shows the share button, so image_more is set only then; reset
        // runs only after a popup opened from that button.
        if (title.equals(getResources().getString(R.string.text_details))) {
            image_more = (ImageView) findViewById(R.id.image_more_or_cancle);
            image_more.setImageResource(R.drawable.btn_share);
            image_more.setPadding(0, 0, 0, 0);
            image_more.setOnClickListener(this);
            image_more.setVisibility(View.VISIBLE);
        }
        mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
        webView = mPullRefreshWebView.getRefreshableView();

    }

    private void operateView() {
        progressDialog.showDialog(this, getResources().getString(R.string.loding_), true);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(title);
        // Pull gestures are off; the wrapper only hosts the WebView.
        mPullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void setWebView() {
        myCustomUrl = new MyCustomUrl();
        // JavaScript is enabled for loaded pages. The custom client routes "xxt" links, and the
        // chrome client is a plain WebChromeClient.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // The url is passed through addMd5 with this context before loading.
        webView.loadUrl(myCustomUrl.addMd5(this, urlString));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                Intent intent = new Intent();
                // Reports result code 1 with an empty intent, then closes.
                setResult(1, intent);
                finish();
                break;
            case R.id.image_more_or_cancle:
                sharePopUpWindow = new SharePopUpWindow(this, true, true,header,false);
                sharePopUpWindow.showAtLocation(image_more, Gravity.BOTTOM, 0, 0);
                // This activity receives the popup's onShare callbacks.
                sharePopUpWindow.setOnShareContentInterface(this);
                relative_show.setClickable(true);
                relative_show.setOnClickListener(this);
                // The button stays disabled until reset, so a second tap cannot open another popup
                // over the first.
                image_more.setClickable(false);
                break;
            case R.id.relative_show:
                reSetImage();
                break;
        }

    }

    private void reSetImage() {
        // Acts only while the popup shows: closes it, makes relative_show unclickable and
        // re-enables the share button.
        if (sharePopUpWindow.isShowing()) {
            sharePopUpWindow.closePopupWindow();
            relative_show.setClickable(false);
            reset();
        }
    }

    /**
     * 复位分享按钮
     */
    public void reset() {
        image_more.setClickable(true);
        image_more.setOnClickListener(this);
    }

    @Override
    public void onShare(int type) {
        String content;
        if(header!=null) {
            String title = header.getTitle();
            String url = header.getUrl();
            content = header.getAbstr();
            if (TextUtils.isEmpty(content)) {
                content = "点开我看看！";
            }
            UMImage image;
            if(!TextUtils.isEmpty(header.getImg())) {
                String path=CommunityApi.ICON_HEADER_URL+header.getImg();
                image = new UMImage(this, path);
            }else
            {
                image = new UMImage(this, R.drawable.app_icon);
            }

            if (shareGoodThing != null) {
                shareGoodThing.shareType(type, title, content, url, image);
            }
        }else
        {
            ShowToastUtils.showToast(this,"不能分享空内容");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //      完成回调
        if (shareGoodThing != null) {
            // Share results are forwarded first, whatever the request code.
            shareGoodThing.handleShareResult(requestCode, resultCode, data);
        }
        // 网页要的图片（xxt://?func=102）选好后回到这里，原图交给 DemoJavaScriptInterface 上传
        if (resultCode == RESULT_OK && SharedPreferenceUtils.getOriginalPic(this)) {
            // Clearing the flag before uploading means a later unrelated RESULT_OK does not upload
            // again.
            SharedPreferenceUtils.saveOriginalPic(this, false);
            UpLoadPhoto.upLoadOriginalPicture(requestCode, data, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup instead of leaving the screen.
        if (sharePopUpWindow != null && sharePopUpWindow.isShowing()) {
            sharePopUpWindow.closePopupWindow();
        } else {
            finish();
        }
    }

    @Override
    public void onHomePressed() {
        // Makes the next onResume call intentToAdv.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("---sssssdddd------>:", url);
            boolean isHandle;
            // A url starting with "xxt" is consumed and never loaded; any other url gets
            // WebViewClient's default handling.
            if (url.startsWith("xxt")) {
                myCustomUrl.webViewOperate(WebViewOfHeader.this, webView, url);
                isHandle = true;
            } else {
                isHandle = super.shouldOverrideUrlLoading(view, url);
            }
            return isHandle;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, including later navigations.
            progressDialog.dissMissDialog();
            super.onPageFinished(view, url);
        }
    }
}
