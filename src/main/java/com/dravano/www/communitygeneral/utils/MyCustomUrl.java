package com.dravano.www.communitygeneral.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.umeng.socialize.media.UMImage;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.customurl.CustomUrl;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.md5.Md5;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.WebView.DemoJavaScriptInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyCustomUrl {
    /**
     * Holds the callback used only by func 105; handleXXTurl calls it without checking, so it must
     * be set before a share link arrives.
     */
    public OnWebViewShareClickListener onWebViewShareClickListener = null;

    public void setOnWebViewShareInterface(MyCustomUrl.OnWebViewShareClickListener onShareClickInterface) {
        this.onWebViewShareClickListener = onShareClickInterface;
    }

    public void exchangeUrl(Activity activity, CustomUrl customUrl, String name) {
        exchange(activity, null, customUrl, name);
    }

    public void webViewOperate(Activity activity, WebView mWebView, String urlString) {
        // Only the URL is set here, so for a non-xxt link the route follows whatever link_type and
        // login a new CustomUrl carries, and the title name is empty.
        CustomUrl customUrl = new CustomUrl();
        customUrl.setUrl(urlString);
        exchange(activity, mWebView, customUrl, "");
    }

    private void exchange(Activity activity, WebView mWebView, CustomUrl customUrl, String name) {
        String urlString = customUrl.getUrl();
        int link_type = customUrl.getLink_type();
        int login = customUrl.getLogin();
        // A null or empty URL shows a "not started yet" toast and opens nothing.
        if (TextUtils.isEmpty(urlString)) {
            ShowToastUtils.showToast(activity, "此功能暂未开始");
        } else {
            if (urlString.startsWith("xxt://?func=")) {
                // aId is passed as 0, so a func=1 link with no a_id opens discussion id 0.
                handleXXTurl(activity, mWebView, urlString, 0);
            } else {
                if (link_type == 1) {
                    IntentToIntent.intentToMyWebView(activity, name, urlString);
                } else if (link_type == 2) {
                    // The login flag matters only for outside-browser links; types 1, 3 and 4 get
                    // the URL unchanged.
                    if (login == 1) {
                        urlString = addMd5(activity, urlString);
                    }
                    IntentToIntent.intentToOutSide(activity, urlString);
                } else if (link_type == 3) {
                    IntentToIntent.intentToHorizontalWebView(activity, urlString);
                } else if (link_type == 4) {
                    IntentToIntent.intentToVerticalWebView(activity, urlString);
                } else {
                    showTiShi(activity);
                }
            }
        }
    }

    public String addMd5(Activity activity, String urlString) {
        Md5 md5 = new Md5();
        String time = GetTimeUtils.getCurrentTimeMillis();
        String uid = "" + SharedPreferenceUtils.getUserId(activity);
        String md5One = md5.getMD5Str(time + uid + "YOUR_SALT_1");
        String md5Two = md5.getMD5Str(md5One + "YOUR_SALT_2");
        if (urlString.contains("?")) {
            urlString += "&time_=" + time + "&uid_=" + uid + "&md5_=" + md5Two;
        } else {
            // With no "?" yet, the signature starts with "?&", which leaves an empty first
            // parameter.
            urlString += "?&time_=" + time + "&uid_=" + uid + "&md5_=" + md5Two;
        }
        // 网页也跟随 community.server 设置
        return CommunityApi.server(urlString);
    }

    /**
     * Parses the part after the first "?" as "&"-separated key=value pieces, keeps the index of
     * the func piece, then dispatches on its number. aId is the discussion id used when the link
     * has no a_id.
     */
    public void handleXXTurl(Activity activity, WebView mWebView, String url, int aId) {
        Log.d("---------------fff->", url);
        int of = url.indexOf("?");
        // A URL ending in "?" is ignored. With no "?" at all, of is -1 and the whole URL is
        // parsed.
        if (of < url.length() - 1) {
            int list = -1;
            String iId = "";
            String actId = "";
            String uId = "";
            String webUrl = "";
            String title = "";
            String desc = "";
            String img = "";
            String imgUrl = "";
            boolean isManager = false;
            String s = url.substring(of + 1);
            String[] type = s.split("&");
            for (int i = 0; i < type.length; i++) {
                if (type[i].startsWith("func=")) {
                    list = i;
                } else if (type[i].startsWith("i_id=")) {
                    iId = type[i].substring(5);
                } else if (type[i].startsWith("a_id=")) {
                    actId = type[i].substring(5);
                } else if (type[i].startsWith("u_id=")) {
                    uId = type[i].substring(5);
                } else if (type[i].startsWith("chekmember=")) {
                    // chekmember 0 gives a plain member, 1 or 2 a manager, and any other number
                    // leaves isManager false.
                    String substring = type[i].substring(11);
                    if (Integer.parseInt(substring) == 0) {
                        isManager = false;
                    } else if (Integer.parseInt(substring) == 1 || Integer.parseInt(substring) == 2) {
                        isManager = true;
                    }
                } else if (type[i].startsWith("http") && i == 1) {
                    webUrl = url.substring(16);
                } else if (type[i].startsWith("title=")) {
                    title = type[i].substring(6);
                } else if (type[i].startsWith("desc=")) {
                    desc = type[i].substring(5);
                } else if (type[i].startsWith("img=")) {
                    img = type[i].substring(4);
                } else if (type[i].startsWith("url=")) {
                    imgUrl = type[i].substring(4);
                }
            }
            // A link with no func piece does nothing.
            if (list != -1) {
                String funType = type[list].substring(5);
                if (Integer.parseInt(funType) == 1) {// 讨论区：链接有 a_id 时是文章 id
                    IntentToIntent.intentToDiscuss(activity, actId.isEmpty() ? aId : Integer.parseInt(actId), "header");
                } else if (Integer.parseInt(funType) == 2) {// 社区活动
                    // Community and plain activity details open only when the caller is
                    // MainActivity; from any other activity nothing happens.
                    if (activity instanceof MainActivity) {
                        IntentToIntent.intentToActiveDetails(activity, null, "communityActivity", actId, isManager, 41);
                    }
                } else if (Integer.parseInt(funType) == 3) {// 活动
                    if (activity instanceof MainActivity) {
                        IntentToIntent.intentToActiveDetails(activity, null, "activity", actId, isManager, 41);
                    }
                } else if (Integer.parseInt(funType) == 4) {// 回忆录
                    // iId is parsed as a number here, so a memorabilia link needs an i_id.
                    IntentToIntent.intentToMemorabilia(activity, -1, Integer.parseInt(iId), isManager);
                } else if (Integer.parseInt(funType) == 101) {// 传递网址
                    IntentToIntent.intentToOutSide(activity, webUrl);
                } else if (Integer.parseInt(funType) == 102) {// 上传
                    // The upload helper gets the given WebView; calls that come through
                    // exchangeUrl pass null.
                    DemoJavaScriptInterface dji = new DemoJavaScriptInterface(activity, mWebView);
                    dji.upLoad();
                } else if (Integer.parseInt(funType) == 103) {// 个人页面
                    IntentToIntent.intentToPersonalData(activity, Integer.parseInt(uId));
                } else if (Integer.parseInt(funType) == 104) {// 关闭webview
                    activity.finish();
                } else if (Integer.parseInt(funType) == 105) {// 分享
                    try {
                        UMImage image;
                        // The image, title, description and link arrive URL-encoded; an empty
                        // image falls back to the app icon.
                        String decodeImgUrl = URLDecoder.decode(img, "UTF-8");
                        if (!TextUtils.isEmpty(URLDecoder.decode(img, "UTF-8"))) {
                            image = new UMImage(activity, decodeImgUrl);
                        } else {
                            image = new UMImage(activity, R.drawable.app_icon);
                        }
                        // The "url=" piece is the link being shared, passed as the url argument.
                        onWebViewShareClickListener.shareClick(URLDecoder.decode(title, "UTF-8"), URLDecoder.decode(desc, "UTF-8"), URLDecoder.decode(imgUrl, "UTF-8"), image);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    showTiShi(activity);
                }
            }
        }
    }

    /**
     * Shown for any link_type or func number this version does not handle.
     */
    private void showTiShi(Activity activity) {
        ShowToastUtils.showToast(activity, "你的校校通不是新版本，请去更新最新版本");
    }

    /**
     * Implemented by the owner to open its share UI with the decoded fields.
     */
    public interface OnWebViewShareClickListener {
        void shareClick(String title, String desc, String url, UMImage image);
    }
}
