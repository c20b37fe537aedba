/*
 * Shows the user agreement from an HTML file bundled in the app's assets, in a WebView under a
 * title bar whose back button closes the screen. onCreate finds the views first because getData
 * configures them.
 */
package com.dravano.www.communitygeneral.view.LoginAndRegister;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;

public class UserLicenseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView image_back;
    private WebView webView_content_show;
    private TextView text_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_license);
        initView();
        getData();
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        webView_content_show = (WebView) findViewById(R.id.webView_content_show);
    }

    private void getData(){
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.user_protocol));
        // JavaScript is enabled for the bundled page, and setting a WebViewClient keeps link
        // navigation inside this WebView instead of handing it to another app.
        webView_content_show.getSettings().setJavaScriptEnabled(true);
        webView_content_show.setWebChromeClient(new WebChromeClient());
        webView_content_show.setWebViewClient(new WebViewClient());
        webView_content_show.loadUrl("file:///android_asset/userLicense.html");
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; it closes the screen.
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // MobclickAgent onResume and onPause are paired so session time is tracked across
        // visibility changes.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
