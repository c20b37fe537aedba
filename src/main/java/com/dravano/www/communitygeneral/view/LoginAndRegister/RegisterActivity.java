/*
 * Runs a phone-number sign-up screen: the user asks for a verification code, then submits phone,
 * code, password and an optional referrer phone. Tapping the code label checks the phone and posts
 * a message to the Handler, which sends the code request and runs a one-second countdown. The
 * Handler shares the `time` field with the response callback. Both requests go through
 * NetWorktUtil, which reports back to onItemResultClick with type 0 for the code request and type
 * 1 for registration. A successful registration passes the entered phone, code and password on to
 * PerfectDataActivity.
 */
package com.dravano.www.communitygeneral.view.LoginAndRegister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customview.PassWordEditText;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.md5.Md5;
import com.dravano.www.communitygeneral.utils.phone.MatcherPhoneNumber;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,NetWorktUtil.OnResultClickListener {
    private ImageView image_back;
    private TextView text_title;
    private EditText edit_phone_number, edit_yan_zheng_ma,edit_rec_phone_number;
    private PassWordEditText edit_set_pass_word;
    private TextView text_yan_zheng_ma;
    private Button button_liji_change;
    private NetWorktUtil netWorktUtil;
    /**
     * Endpoint for the verification-code request, sent with request type 0 from getVerCode.
     */
    private static String REGISTER_URL = "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=getVcode";
    /**
     * Registration endpoint, sent with request type 1 from the submit button.
     */
    private static String GET_REGISTER_URL = "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=reg";
    /**
     * Set when the code label is tapped; the handler reads it when time is 60, so the number
     * checked at that tap is the one sent.
     */
    private String phoneNumber;
    /**
     * Countdown state shared by the handler and onItemResultClick: 60 means ready to send, 59 down
     * to 0 are the seconds shown, and any value below 0 ends the countdown.
     */
    private int time = 60;

    // Verification code countdown: requests the code at 60, then ticks once per second down to 0
    private Handler handler = new Handler() {
        // Each message 2 handled while time >= 0 decrements time and schedules another one second
        // later. Starting from 60, the 62nd message sees -1 and runs the else branch, which
        // schedules nothing, so the loop stops there.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    if (time >= 0) {
                        // At 60 the request goes out and the label stops taking taps, so a second
                        // tap cannot start a parallel countdown.
                        if (time == 60) {
                            getVerCode(phoneNumber);
                            text_yan_zheng_ma.setClickable(false);
                            text_yan_zheng_ma.setBackgroundResource(R.drawable.rectangle_gray_bg);
                        } else if (time < 60 && time >= 0) {
                            // Shows the seconds left, e.g. time 59 shows 59 followed by the
                            // send_again text.
                            text_yan_zheng_ma.setText(time + getResources().getString(R.string.send_again));
                        }
                        time--;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        // Reached once time drops below 0, either after a full countdown or
                        // because a failed code response set it to -1; this restores the label for
                        // another try.
                        text_yan_zheng_ma.setText(getResources().getString(R.string.get_vercode));
                        text_yan_zheng_ma.setClickable(true);
                        text_yan_zheng_ma.setBackgroundResource(R.drawable.rectangle_blue_bg);
                        // Putting time back to 60 makes the next message 2 send a fresh code
                        // request.
                        time = 60;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_register);
        // Order matters: the network helper exists before any click can use it, and views are
        // found before operateView attaches listeners to them.
        init();
        initView();
        operateView();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        // All network results come back to this activity and are told apart by their type
        // argument.
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        edit_phone_number = (EditText) findViewById(R.id.edit_phone_number);
        edit_rec_phone_number = (EditText) findViewById(R.id.edit_rec_phone_number);
        edit_yan_zheng_ma = (EditText) findViewById(R.id.edit_yan_zheng_ma);
        text_yan_zheng_ma = (TextView) findViewById(R.id.text_yan_zheng_ma);
        edit_set_pass_word = (PassWordEditText) findViewById(R.id.edit_set_pass_word);
        button_liji_change = (Button) findViewById(R.id.button_liji_change);
    }

    private void operateView() {
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.register));
        button_liji_change.setText(getResources().getString(R.string.next_stype));
        button_liji_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
        button_liji_change.setOnClickListener(this);
        // The label starts out tappable; the handler disables it while counting down.
        text_yan_zheng_ma.setClickable(true);
        text_yan_zheng_ma.setOnClickListener(this);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean b = getCurrentFocus() != null && imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_yan_zheng_ma:
                // Kept in a field so that getVerCode, called later from the handler, sends this
                // number.
                phoneNumber = edit_phone_number.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.input_phone));
                } else {
                    if (MatcherPhoneNumber.matchPhone(phoneNumber)) {
                        // The thread only posts message 2; the request and the countdown then run
                        // on the main thread that owns the Handler, since the Handler is created
                        // with the activity.
                        new MyThread().start();
                    } else {
                        ShowToastUtils.showToast(this, edit_phone_number.getText().toString().trim() + getResources().getString(R.string.error_phone));
                    }
                }
                break;
            case R.id.image_back:
                finish();
                break;
            case R.id.button_liji_change:
                // Checks run in order: phone not empty, phone format, code not empty, password not
                // empty, password at least 6 characters after trimming. The first failure shows
                // its toast and stops.
                if (TextUtils.isEmpty(edit_phone_number.getText().toString().trim())) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.input_phone));
                } else {
                    if (MatcherPhoneNumber.matchPhone(edit_phone_number.getText().toString().trim())) {
                        if (TextUtils.isEmpty(edit_yan_zheng_ma.getText().toString().trim())) {
                            ShowToastUtils.showToast(this, getResources().getString(R.string.error_length_yan_zheng_ma));
                        } else {
                            if (TextUtils.isEmpty(edit_set_pass_word.getText().toString().trim())) {
                                ShowToastUtils.showToast(this, getResources().getString(R.string.error_length_pass_word));
                            } else {
                                // e.g. abc12 has length 5 and is rejected; abc123 passes.
                                if (edit_set_pass_word.getText().toString().trim().length() < 6) {
                                    ShowToastUtils.showToast(this, getResources().getString(R.string.error_pass_word));
                                } else {
                                    String recPhone = edit_rec_phone_number.getText().toString().trim();
                                    // Request signature: random nonce plus timestamp, hashed with two salts
                                    Md5 md5 = new Md5();
                                    // The same timestamp feeds the hash and is also sent as its
                                    // own field, so both sides start from equal inputs.
                                    String time = GetTimeUtils.getCurrentTimeMillis();
                                    // Gives an integer from 0 to 99, which is appended as text to
                                    // the timestamp before the double hash.
                                    int random = (int) (Math.random() * 100);
                                    String strRandom = md5.getMD5Str(md5.getMD5Str(time+random));
                                    String md5_1 = md5.getMD5Str(strRandom + time + "SIGN_SALT_PLACEHOLDER_1");
                                    // md52 is sent as the signature together with time and
                                    // strRandom.
                                    String md52 = md5.getMD5Str(md5_1 + "SIGN_SALT_PLACEHOLDER_2");
                                    // The two branches differ only in the referrer value sent: an
                                    // empty string, or the entered phone.
                                    if(TextUtils.isEmpty(recPhone)){
                                        // Request type 1 sends the response to getRegisterJson.
                                        ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, GET_REGISTER_URL, CommunityPostMap.register(edit_phone_number.getText().toString().trim()
                                                , edit_set_pass_word.getText().toString().trim(), edit_yan_zheng_ma.getText().toString().trim(),"", md52, time, strRandom), 1);
                                    }else {
                                        ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, GET_REGISTER_URL, CommunityPostMap.register(edit_phone_number.getText().toString().trim()
                                                , edit_set_pass_word.getText().toString().trim(), edit_yan_zheng_ma.getText().toString().trim(),recPhone, md52, time, strRandom), 1);
                                    }

                                }
                            }
                        }
                    } else {
                        ShowToastUtils.showToast(this, edit_phone_number.getText().toString().trim() + getResources().getString(R.string.error_phone));
                    }
                }
                break;
        }
    }

    /**
     * Posts a single message 2 and ends; the countdown itself runs in the handler.
     */
    class MyThread extends Thread implements Runnable {
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    private void getVerCode(String phoneNumber) {
        // The result returns as type 0 and is handled by the code-response branch of
        // onItemResultClick.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, REGISTER_URL, CommunityPostMap.getVcode(phoneNumber, "1"), 1);
    }

    @Override
    public void onItemResultClick(int type, boolean isOnSuccess, String result) {
        // A failed request shows a generic error toast; a successful request with an empty body
        // shows the service-error toast.
        if (isOnSuccess) {
            if (TextUtils.isEmpty(result)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                if (type == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A code of 0 means the code was sent. Otherwise the server's data.msg is
                        // shown and time is set to -1, so the next tick ends the countdown and
                        // re-enables the label.
                        if (jsonObject.getString("code").equals("0")) {
                            ShowToastUtils.showToast(this, getResources().getString(R.string.yan_zheng_ma_send));
                        }else{
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String msg = jsonObject1.getString("msg");
                            ShowToastUtils.showToast(this,msg);
                            time = -1;
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON is only logged, and the countdown keeps running.
                        e.printStackTrace();

                    }

                } else if(type == 1){
                    getRegisterJson(result);
                }
            }
        } else {
            ShowToastUtils.showToast(this, getResources().getString(R.string.error_response));
        }
    }

    private void getRegisterJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            // data is read before code is checked, so a response without a data object lands in
            // the catch whatever its code.
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            if(code.equals("0")){
                // Passes the entered values to PerfectDataActivity; this screen is not finished
                // and stays on the back stack.
                Intent intent = new Intent();
                intent.putExtra("phone", edit_phone_number.getText().toString().trim());
                intent.putExtra("yanZhangMa", edit_yan_zheng_ma.getText().toString().trim());
                intent.putExtra("password", edit_set_pass_word.getText().toString().trim());
                intent.setClass(this, PerfectDataActivity.class);
                startActivity(intent);
            }else{
                String msg = jsonObject1.getString("msg");
                ShowToastUtils.showToast(this,msg);
                // Only the referrer field is cleared on failure; phone, code and password stay as
                // entered.
                edit_rec_phone_number.setText("");
            }
        } catch (JSONException e) {
            // Parsing errors are only logged; the user sees no message.
            e.printStackTrace();
        }
    }
}
