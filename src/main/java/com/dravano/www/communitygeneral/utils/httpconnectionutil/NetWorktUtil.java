/*
 * Sends form requests through a shared Volley queue on behalf of one activity, showing a loading
 * dialog while they run and passing each outcome to the registered OnResultClickListener, tagged
 * with a caller-chosen type. getHttpsCookie builds the request. Its parseNetworkResponse stores
 * the Set-Cookie value of POST replies, and its getHeaders sends that stored cookie back on later
 * POSTs. The success listener branches on the JSON "code": "90" or "10032" saves the request in
 * the pre* fields, logs in again and replays the request once login answers "0".
 * setOnResultClickInterface must be called before any reply arrives.
 */
package com.dravano.www.communitygeneral.utils.httpconnectionutil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dravano.www.communitygeneral.App;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.openwindow.OpenWindow;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.NewVersion;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.OpenWindowDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorktUtil {

    private static String LOGIN_URL = "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=Login";
    private MyDialog pDialog;

    private Activity activity;

    /**
     * Created once when the class loads, from the application context, so every instance and
     * screen adds requests to the same queue.
     */
    public static RequestQueue mRequestQueue = Volley.newRequestQueue(App.getContext());
    private OpenWindowDialog openWindowDialog;

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException here.
     */
    public NetWorktUtil(Context myPoints) {
        this.activity = (Activity) myPoints;
    }

    public void showOpenWindowDialog(OpenWindow openWindow) {
        if (!activity.isFinishing()) {
            openWindowDialog = new OpenWindowDialog();
            openWindowDialog.showDialog(activity, openWindow);
        }
    }

    /**
     * Each call creates a new MyDialog and replaces pDialog, so dissMissDialog reaches only the
     * most recent one.
     */
    public void showDialog() {
        if (!activity.isFinishing()) {
            pDialog = new MyDialog();
            pDialog.showDialog(activity, activity.getResources().getString(R.string.loding_), true);
        }
    }

    public void dissMissDialog() {
        if (!activity.isFinishing()) {
            if (pDialog != null) {
                pDialog.dissMissDialog();
            }
        }
    }

    /**
     * Together these hold the request that was interrupted by an expired session. While isConn is
     * true, the next "0" reply is taken to be the login answer and triggers a replay instead of
     * being delivered.
     */
    private boolean isConn = false;
    private String preUrlString = "";
    private Map<String, String> preMap = null;
    private boolean preShow = false;
    private int preTypes = 0;
    private int preMethod = 1;

    /**
     * Limits the update prompt for code "100" to once per instance.
     */
    private boolean isUpdate = true;

    /**
     * types is passed back unchanged to the listener so one callback can tell requests apart.
     * requestMethod codes are 0 GET, 1 POST, 2 PUT and 3 DELETE.
     */
    public void getHttpsCookie(final boolean show, final int types, final String httpsIndexUrl, final Map<String, String> params, final int requestMethod) {
        Log.d("url--", httpsIndexUrl);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // 参数值可能含密码，只记录键名
                Log.d("url--key = ", entry.getKey());
            }
        }
        if (show) {
            showDialog();
        }
        // CommunityPostMap 的表单共用一个 map，下一个表单会清空它：发出时用这时的副本
        final Map<String, String> form = params == null ? null : new HashMap<String, String>(params);
        int method = Request.Method.POST;

        // Unknown codes keep the POST default: requestMethod 2 gives PUT, while 7 falls through
        // and stays POST.
        switch (requestMethod) {
            case 0:
                method = Request.Method.GET;
                break;
            case 1:
                method = Request.Method.POST;
                break;
            case 2:
                method = Request.Method.PUT;
                break;
            case 3:
                method = Request.Method.DELETE;
                break;
        }

        final int finalMethod = method;
        // CommunityApi.server turns httpsIndexUrl into the address actually requested.
        StringRequest request = new StringRequest(method, CommunityApi.server(httpsIndexUrl),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("lllllllllllldddllll", response);
                        // The dialog is closed before parsing, so it goes away even when the body
                        // is not valid JSON. In that case only a stack trace is printed and the
                        // listener hears nothing.
                        dissMissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String code = jsonObject.getString("code");

                            if (code.equals("0")) {
                                // The flag is cleared before the replay so that the replay's own
                                // "0" reply is delivered normally instead of looping.
                                if (isConn) {
                                    // 重新登录成功，继续上一次网络请求
                                    isConn = false;

                                    getHttpsCookie(preShow, preTypes, preUrlString, preMap, preMethod);
                                } else {
                                    // Any openWindow popup is handled before delivery. A
                                    // JSONException inside it skips the retrunResponse call below.
                                    openWindow(jsonObject);
                                    retrunResponse(types, true, response);
                                }
                            } else if (code.equals("90") || code.equals("10032")) {
                                // 登录失效或修改密码要重新登录,保存上次网络请求
                                isConn = true;
                                preUrlString = httpsIndexUrl;
                                // 存一份副本：下面 CommunityPostMap.login 会清空它共用的 map
                                preMap = params == null ? null : new HashMap<String, String>(params);
                                preShow = show;
                                preTypes = types;
                                preMethod = requestMethod;

                                // The login request shows no dialog, uses type 0, and reads the
                                // stored user name and password from shared preferences.
                                getHttpsCookie(false, 0, NetWorktUtil.LOGIN_URL, CommunityPostMap.login(SharedPreferenceUtils.getUseName(NetWorktUtil.this.activity), SharedPreferenceUtils.getPassWord(NetWorktUtil.this.activity)), 1);
                            } else if (code.equals("100")) {

                                // 升级的提示
                                if (isUpdate) {
                                    // A "100" reply shows only the update prompt and is never
                                    // passed to the listener.
                                    NewVersion.upDateNewVersion(activity, activity.getResources().getString(R.string.suggestion_update_pre) + "\n" + activity.getResources().getString(R.string.suggestion_update_aft));
                                    isUpdate = false;
                                }

                            } else {
                                // Code "1" shows data.msg as a toast instead of notifying the
                                // listener. Every other code is delivered with isEnable true, so
                                // the listener must check the code itself.
                                if (code.equals("1")) {
                                    JSONObject jsonData = jsonObject.getJSONObject("data");
                                    String msg = jsonData.getString("msg");

                                    ShowToastUtils.showToast(NetWorktUtil.this.activity, msg);
                                } else {
                                    retrunResponse(types, true, response);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dissMissDialog();
                        // Network and HTTP errors always arrive as isEnable false with empty
                        // content.
                        retrunResponse(types, false, "");
                    }
                }) {

            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                Response<String> netWorkResponse;
                try {
                    // Cookies are captured only from POST replies. A value starting with
                    // "autoLogin" is ignored, so it cannot replace the stored cookie.
                    if (finalMethod == Request.Method.POST) {
                        String rawCookies = response.headers.get("Set-Cookie");
                        if ((!TextUtils.isEmpty(rawCookies)) && (!rawCookies.startsWith("autoLogin"))) {
                            SharedPreferenceUtils.saveCookies(NetWorktUtil.this.activity, rawCookies);
                        }
                    }
                    // The body is always decoded as UTF-8 whatever charset the response declares.
                    // parseCacheHeaders lets Volley apply the server's cache headers.
                    String jsonString = new String(response.data,
                            "UTF-8");
                    netWorkResponse = Response.success(jsonString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    netWorkResponse = Response.error(new ParseError(e));
                }
                return netWorkResponse;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                // POST requests carry only the stored Cookie header. Other methods fall back to
                // Volley's default headers.
                if (finalMethod == Request.Method.POST) {
                    headers = new HashMap<>();
                    String cookiesString = SharedPreferenceUtils.getCookies(activity);
                    headers.put("Cookie", cookiesString);
                } else {
                    headers = super.getHeaders();
                }
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws
                    AuthFailureError {

                // Returns the copy taken when the request was built. Volley form-encodes it as the
                // body only for methods that send one, and a null or empty map sends no body.
                return form;
            }

        };
        mRequestQueue.add(request);
    }

    /**
     * Acts only when "data" is an object containing "openWindow". If title, integral, text or
     * allIntegral is missing, a JSONException propagates to onResponse.
     */
    private void openWindow(JSONObject jsonObject) throws JSONException {
        Object data = jsonObject.get("data");
        if (data instanceof JSONObject) {
            JSONObject jsonOpenWindow = ((JSONObject) data).optJSONObject("openWindow");
            if (jsonOpenWindow != null) {
                OpenWindow openWindow = new OpenWindow();
                openWindow.setTitle(jsonOpenWindow.getString("title"));
                openWindow.setIntegratal(jsonOpenWindow.getString("integral"));
                openWindow.setTiShi(jsonOpenWindow.getString("text"));

                SharedPreferenceUtils.saveUserIntegral(activity, jsonOpenWindow.getString("allIntegral"));
                showOpenWindowDialog(openWindow);
            }
        }
    }

    /**
     * Must be set before any reply arrives, because retrunResponse calls it without a null check.
     */
    public OnResultClickListener onResultClickListener = null;

    public void setOnResultClickInterface(OnResultClickListener onResultClickInterface) {

        this.onResultClickListener = onResultClickInterface;

    }

    public interface OnResultClickListener {
        void onItemResultClick(int position, boolean isEnable, String content);

    }

    /**
     * A null content string is passed on as "", so the listener always receives non-null text.
     */
    private void retrunResponse(int type, boolean b, String string) {
        if (string == null) {
            onResultClickListener.onItemResultClick(type, b, "");
        } else {
            onResultClickListener.onItemResultClick(type, b, string);
        }
    }
}
