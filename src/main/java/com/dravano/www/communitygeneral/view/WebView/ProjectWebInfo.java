/*
 * Shows one page of web content in a WebView under a title bar, taking the title and page address
 * from the intent's "type" and "url" extras. onCreate runs getData to fill title and url, then
 * initView to find the views, then operateView to set up the back button and title and call
 * setWebView. setWebView copies saved cookies onto url and loads the address returned by
 * myCustomUrl.addMd5. MyWebViewClient shows the loading dialog when a page starts and dismisses it
 * when the page finishes, and passes links beginning with "xxt" to myCustomUrl. A home press
 * recorded by HomeWatcher makes the next onResume call IntentToIntent.intentToAdv once.
 */
package com.dravano.www.communitygeneral.view.WebView;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;

public class ProjectWebInfo extends BaseActivity implements HomeWatcher.OnHomePressedListener,View.OnClickListener {
    /**
     * Base address for the "baoMing" type; getData appends "&id=" and the intent id, so id 7 gives
     * this string followed by "&id=7".
     */
    private static String BAO_MING_URL="http://app.example/expert/assn_once/index.php?ctl=Index&act=home";
    //值
    private String title, type, url;
    private int id;

    /**
     * Set by either home callback and cleared by the next onResume, so intentToAdv runs once for
     * each trip away through the home key.
     */
    private boolean isHomeToResume = false;
    private HomeWatcher mHomeWatcher;

    private TextView text_title;
    private ImageView image_back;
    private WebView webView;

    private MyDialog progressDialog;
    private MyCustomUrl myCustomUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_info);

        // Order matters: getData must fill title and url before operateView shows the title and
        // setWebView loads url, and initView must find the views before operateView uses them.
        init();
        getData();
        initView();
        operateView();
    }

    private void init() {

    }

    private void getData() {
        type = getIntent().getStringExtra("type");
        // Defaults to 0 when the extra is missing; only the "baoMing" branch uses it.
        id = getIntent().getIntExtra("id", 0);
        // For "jieShao" and "saiZhi" the page address comes straight from this extra; "baoMing"
        // replaces it below, and any other type keeps it and leaves title null.
        url =getIntent().getStringExtra("url");
        // type 类型 jieShao：介绍，baoMing：报名，saiZhi：规则
        if (type.equals("jieShao")) {
            title = getResources().getString(R.string.bi_sai_content);
        }else if(type.equals("saiZhi")){
            title = getResources().getString(R.string.bi_sai_rule);
        }else if(type.equals("baoMing")){
            url=BAO_MING_URL+"&id="+id;
            title =getResources().getString(R.string.baoMing);
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);

        // A new watcher is built on each resume and stopped in onPause, so home presses are only
        // heard while this screen is in front.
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

    /**
     * 初始化view
     */
    private void initView() {
        progressDialog=new MyDialog();
        text_title = (TextView) findViewById(R.id.text_title);
        image_back = (ImageView) findViewById(R.id.image_back);
        webView= (WebView) findViewById(R.id.webView_content_show);
    }

    /**
     * 操作view
     */
    private void operateView() {
        // Must be created before setWebView loads through it and before MyWebViewClient can pass
        // links to it.
        myCustomUrl=new MyCustomUrl();

        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);

        text_title.setText(title);

        setWebView();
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
        // The back image is the only view registered here; it closes the screen and does not step
        // back through WebView history.
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
        }
    }

    private void setWebView() {
        // Cookies kept by SharedPreferenceUtils are attached to url before loading; the sync calls
        // before and after push the cookie change through CookieSyncManager. The cookies are set
        // for url itself, while the loaded address is the one addMd5 returns.
        CookieSyncManager.createInstance(ProjectWebInfo.this);
        CookieSyncManager.getInstance().sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, SharedPreferenceUtils.getCookies(ProjectWebInfo.this));
        CookieSyncManager.getInstance().sync();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置适应屏幕
        webView.setWebChromeClient(new WebChromeClient() );
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(myCustomUrl.addMd5(ProjectWebInfo.this, url));
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links starting with "xxt" go to myCustomUrl.webViewOperate, and returning true stops
            // the WebView from loading them; every other link takes the default path.
            if (url.startsWith("xxt")) {
                myCustomUrl.webViewOperate(ProjectWebInfo.this, webView, url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Dismisses the dialog shown in onPageStarted, so each page load pairs one show with
            // one dismiss.
            progressDialog.dissMissDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressDialog.showDialog(ProjectWebInfo.this, getResources().getString(R.string.loding_), true);
            super.onPageStarted(view, url, favicon);
        }
    }
}
