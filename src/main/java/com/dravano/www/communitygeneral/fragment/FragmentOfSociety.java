/*
 * Shows a web page in a fragment inside a pull-to-refresh WebView, under a title bar whose back
 * button steps back through the page history. onCreateView casts the host to MainActivity,
 * inflates the layout, finds the widgets (initView), sets the title and pull listener
 * (operateView) and configures the WebView (setWebView). The start page is loaded only by
 * upMyWebViewData, which in this code runs from the pull listener when there is no back history.
 * MyWebViewClient connects page events to the UI: it shows a progress dialog while a page loads,
 * ends the refresh and shows the back button only when history exists.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;

import library.PullToRefreshBase;
import library.PullToRefreshWebView;

/**
 * 集市
 *
 */
public class FragmentOfSociety extends Fragment implements View.OnClickListener {
    /**
     * Start page address; it is passed through MyCustomUrl.addMd5 with the activity before every
     * load, never loaded as is.
     */
    private static String SOCIETY_URL = "http://community.example/expert/bbs2/index.php?ctl=Index&act=home";
    private View view;
    private ImageView image_back;
    private TextView text_title;
    // 上下滑动刷新控件
    private PullToRefreshWebView mPullRefreshWebView;
    private WebView webView;
    private MyDialog progressDialog;
    /**
     * Set in onCreateView and used later by the dialog, URL helper and WebView client, so those
     * paths need the view to have been created first.
     */
    private MainActivity context;

    // 隐藏fragment
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    // 在fragment和activity建立起关联时调用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    // 当Fragment被创建时会回调这个方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 当Fragment创建它自己的视图层次结构时，会回调这个方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        context = (MainActivity) getActivity();
        view = inflater.inflate(R.layout.activity_web_view_of_header, container,
                false);
        initView();
        operateView();
        setWebView();
        return view;
    }

    // 初始化View控件
    private void initView() {
        progressDialog = new MyDialog();
        image_back = (ImageView) view.findViewById(R.id.image_back);
        text_title = (TextView) view.findViewById(R.id.text_title);
        mPullRefreshWebView = (PullToRefreshWebView) view
                .findViewById(R.id.pull_refresh_webview);
        // The WebView inside the pull-to-refresh widget is the one that loads pages, so settings
        // and clients go on it rather than on the wrapper.
        webView = mPullRefreshWebView.getRefreshableView();
    }

    private void operateView() {
        image_back.setImageResource(R.drawable.btn_return);
        // Starts hidden; onPageFinished shows it once a page leaves back history.
        image_back.setVisibility(View.INVISIBLE);
        text_title.setText(getResources().getString(R.string.bottom_society));
        // 上下拉刷新
        mPullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                // With no back history the refresh re-runs setWebView and loads the start page
                // again. Otherwise it reloads the current page.
                if (!webView.canGoBack()) {
                    setWebView();
                    upMyWebViewData();
                } else {
                    webView.reload();
                }
            }
        });

    }

    public void setWebView() {
        // Does nothing before onCreateView has inflated the layout; if the WebView reference was
        // lost, it is looked up again from the inflated view.
        if (view != null) {
            if (webView == null) {
                mPullRefreshWebView = (PullToRefreshWebView) view
                        .findViewById(R.id.pull_refresh_webview);
                webView = mPullRefreshWebView.getRefreshableView();
            }
            webView.getSettings().setJavaScriptEnabled(true);

            // Without this client no page events arrive, so the dialog, refresh header and back
            // button would never update.
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new WebChromeClient());

        }
    }

    public void upMyWebViewData() {
        if (view != null) {
            if (webView == null) {
                mPullRefreshWebView = (PullToRefreshWebView) view
                        .findViewById(R.id.pull_refresh_webview);
                webView = mPullRefreshWebView.getRefreshableView();
            }
            MyCustomUrl myCustomUrl = new MyCustomUrl();
            // Loads the signed start page, which also replaces whatever page is showing.
            webView.loadUrl(myCustomUrl.addMd5(context, SOCIETY_URL));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                // With no history the click is ignored; the button is also made unclickable in
                // that state by onPageFinished.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;

            default:
                break;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links starting with "xxt" are handed to MyCustomUrl.webViewOperate and true is
            // returned so the WebView does not load them; any other link takes the default
            // WebViewClient result, false, and loads in place.
            boolean isUrl = false;
            if (url.startsWith("xxt")) {
                MyCustomUrl myCustomUrl = new MyCustomUrl();
                myCustomUrl
                        .webViewOperate(context, webView, url);
                isUrl = true;
            } else {
                isUrl = super.shouldOverrideUrlLoading(view, url);
            }
            return isUrl;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A dialog is shown at each page start, including redirects and reloads;
            // onPageFinished dismisses it.
            progressDialog.showDialog(context, getResources().getString(R.string.loding_), true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressDialog.dissMissDialog();
            // Needed to close the refresh header that the pull listener opened; without it the
            // header keeps spinning.
            mPullRefreshWebView.onRefreshComplete();
            if (webView.canGoBack()) {
                image_back.setVisibility(View.VISIBLE);
                image_back.setClickable(true);
                // The click listener is attached only here, so the back button does nothing until
                // the first page with history has finished.
                image_back.setOnClickListener(FragmentOfSociety.this);
            } else {
                image_back.setVisibility(View.INVISIBLE);
                image_back.setClickable(false);
            }
            super.onPageFinished(view, url);
        }

    }

}
