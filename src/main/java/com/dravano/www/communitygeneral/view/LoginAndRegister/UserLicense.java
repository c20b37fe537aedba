/*
 * Shows the user agreement, a bundled HTML page from the app assets, in a WebView under a title
 * bar with a back button that closes the screen.
 */
package com.dravano.www.communitygeneral.view.LoginAndRegister;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;

public class UserLicense extends BaseActivity implements View.OnClickListener {

	//控件
	private TextView titleText;
	private ImageView backImage;
	private WebView contentView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_license);
		// initViews must run first because initContent uses the views it looks up.
		initViews();
		initContent();
	}
	
	//初始化Views
	private void initViews() {
		backImage = (ImageView)findViewById(R.id.image_back);
		titleText = (TextView)findViewById(R.id.text_title);
		contentView = (WebView) findViewById(R.id.webView_content_show);
	}
	//初始化内容
	private void initContent() {
		backImage.setImageResource(R.drawable.btn_return);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		titleText.setText(getResources().getString(R.string.user_protocol));
		WebSettings settings = contentView.getSettings();
		settings.setJavaScriptEnabled(true);

		contentView.setWebChromeClient(new WebChromeClient());
		// With a WebViewClient set, pages opened from links load inside this WebView instead of
		// being handed to another app.
		contentView.setWebViewClient(new WebViewClient());
		contentView.loadUrl("file:///android_asset/userLicense.html");
	}
	@Override
	public void onClick(View view) {
		// Only the back image is registered here, and it ends the activity; other ids do nothing.
		switch (view.getId()) {
		case R.id.image_back:
			finish();
			break;

		default:
			break;
		}
	}
	

	

}
