/*
 * Connects a page in a WebView to the app's photo picker and image upload. Both constructors
 * register a listener with UpLoadPhoto that passes each string it delivers to netWork. netWork
 * decodes and rotates that image, shows a progress dialog and posts the image from a background
 * thread. On a response whose code is "0", the returned img value goes back to the page through
 * its appUpImg function; any other outcome shows a failure toast. upLoad and clickOnAndroid both
 * open the picker's bottom view, and upLoad also sets the original-picture flag that the hosting
 * activities read in onActivityResult.
 */
package com.dravano.www.communitygeneral.view.WebView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.imageselector.ImageLoader;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用参考
 *
 */
public class DemoJavaScriptInterface {
    private Context mContext;
    private WebView webView;
    private Handler handler;
    private MyDialog progressDialog;
    private static String UP_IMG = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Common&act=upImg";

    /**
     * Use this constructor whenever clickOnAndroid may be called, because only this one assigns
     * handler.
     */
    public DemoJavaScriptInterface(Context context, WebView webView, Handler handler) {
        this.mContext = context;
        this.webView = webView;
        this.handler = handler;
        // The listener is registered through a static setter on UpLoadPhoto, so UpLoadPhoto holds
        // the callback rather than this object.
        UpLoadPhoto.setOnSingleOriginalPictureStringInterface(new UpLoadPhoto.OnSingleOriginalPictureStringListener() {
            @Override
            public void onStringResult(String string) {
                netWork(string);
            }
        });
        progressDialog = new MyDialog();
    }

    /**
     * Leaves handler unset, so it fits callers that only use upLoad.
     */
    public DemoJavaScriptInterface(Context context, WebView webView) {
        this.mContext = context;
        this.webView = webView;
        UpLoadPhoto.setOnSingleOriginalPictureStringInterface(new UpLoadPhoto.OnSingleOriginalPictureStringListener() {
            @Override
            public void onStringResult(String string) {
                netWork(string);
            }
        });
        progressDialog = new MyDialog();
    }

    private void netWork(String string) {
        progressDialog.showDialog(mContext, mContext.getResources().getString(R.string.loding_), false);
        final List<Bitmap> list = new ArrayList<>();
        // The rotation degree is read from the same source string and applied to the decoded
        // bitmap before it is queued, so the upload carries the rotated image.
        int degree = ImageLoader.getInstance().getBitmapDegree(string);
        Bitmap bitmap = ImageLoader.getInstance().decodeSampledBitmapFromResource(string, 0, 400, 800);
        list.add(ImageLoader.getInstance().rotateBitmapByDegree(bitmap, degree));
        // The response listener is attached before the thread starts, so a response cannot arrive
        // before a handler exists.
        final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
        httpUrlConnectionUpLoad.setOnResponsedInterface(new HttpUrlConnectionUpLoad.OnResponsedListener() {
            @Override
            public void onResponsedListener(String s) {
                progressDialog.dissMissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String statusCode = jsonObject.getString("code");
                    // code is read with getString, which also turns a numeric 0 into "0". A
                    // missing data or img key throws JSONException and ends in the same failure
                    // toast.
                    if (statusCode.equals("0")) {
                        JSONObject dataJSONObject = jsonObject.getJSONObject("data");
                        // img is quoted by toJsStringLiteral before it is spliced into the
                        // javascript: URL, so quotes or percent signs in it cannot break the call.
                        String img = dataJSONObject.getString("img");
                        //回调
                        webView.loadUrl("javascript:appUpImg(" + toJsStringLiteral(img) + ")");
                    } else {
                        ShowToastUtils.showToast(mContext, "图片上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToastUtils.showToast(mContext, "图片上传失败");
                }
                // Runs after both the success and the failure path, so the upload-picture state is
                // cleared on every parsed or unparsed response.
                SharedPreferenceUtils.saveUpPicState(mContext, false);
            }
        });
        // The upload runs off the calling thread; list and httpUrlConnectionUpLoad are final so
        // the runnable can capture them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpUrlConnectionUpLoad.upLoad(mContext, UP_IMG, null, list);
            }
        }).start();
    }


    /**
     * JSONObject.quote wraps the value in double quotes and escapes quotes, backslashes and
     * control characters. Each % is then replaced with a backslash-u0025 escape, because a
     * javascript: URL is percent-decoded before it runs. Example: a%20b is quoted as "a%20b" and
     * becomes "a" + escape + "20b", which the script reads back as a%20b.
     */
    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * This is not called on the UI thread. Post a runnable to invoke
     * loadUrl on the UI thread.
     */
    @JavascriptInterface
    public void clickOnAndroid() {
        handler.post(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:appUpImg(string)");
                UpLoadPhoto.showBottomView(mContext);
            }
        });
    }

    /**
     * Sets the original-picture flag before opening the picker, because the hosting activity's
     * onActivityResult uploads only while this flag is set and clears it.
     */
    public void upLoad() {
        SharedPreferenceUtils.saveOriginalPic(mContext, true);
        UpLoadPhoto.showBottomView(mContext);
    }
}
