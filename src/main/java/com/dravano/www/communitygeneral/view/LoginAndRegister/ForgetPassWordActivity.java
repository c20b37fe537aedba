/*
 * Lets a user reset a forgotten password by phone number, with a one-minute countdown for
 * requesting a verification code. Tapping the code label validates the number and starts MyThread,
 * whose single message starts a self-rescheduling tick on the handler. The first tick sends the
 * code request and disables the label. Later ticks show the seconds left until the label is
 * restored. The reset button validates all fields before posting the reset request.
 * onItemResultClick handles both replies, telling them apart by type: 0 for the code request and 1
 * for the reset.
 */
package com.dravano.www.communitygeneral.view.LoginAndRegister;

import android.content.Context;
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
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.phone.MatcherPhoneNumber;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener {

    /**
     * Endpoint used only by getVerCode to request a verification code; the reset itself posts to
     * FIND_PASSWORD_URL.
     */
    private static String REGISTER_URL  = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=getVcode";
    private static String FIND_PASSWORD_URL  = "https://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=forgetPwd";
    private ImageView image_back;
    private TextView text_title;

    private EditText edit_phone_number;
    private EditText edit_yan_zheng_ma;
    private TextView text_yan_zheng_ma;
    private PassWordEditText edit_new_pass_word;
    private PassWordEditText edit_over_new_pass_word;
    private Button button_liji_change;

    NetWorktUtil netWorktUtil;
    /**
     * Countdown state in seconds shared by the handler and onItemResultClick: 60 means no
     * countdown is running and the next tick starts one, and a negative value makes the next tick
     * restore the label.
     */
    private int time = 60;
    /**
     * The no-argument Handler is built during field initialisation, so it binds to the thread
     * creating the activity; every tick, including the network call and view updates, therefore
     * runs on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    // Worked trace: ticks at time 60, 59, …, 0 run this branch, so the label reads
                    // 59 down to 0 over 60 seconds. The tick after time reaches -1 takes the else
                    // branch.
                    if (time >= 0) {
                        // Only the first tick sends the request and locks the label, so a tap
                        // during a countdown cannot start a second request.
                        if (time == 60) {
                            getVerCode(phoneNumber);
                            text_yan_zheng_ma.setClickable(false);
                            text_yan_zheng_ma.setBackgroundResource(R.drawable.rectangle_gray_bg);
                        } else if (time < 60 && time >= 0) {
                            text_yan_zheng_ma.setText(time +getResources().getString(R.string.send_again));
                        }
                        // Decrementing before rescheduling makes the next tick, one second later,
                        // show the new value.
                        time--;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }else{
                        // Ends the countdown: restores the original text, clickability and blue
                        // background, and sets time back to 60 without scheduling another tick, so
                        // the loop stops until the next tap.
                        text_yan_zheng_ma.setText(getResources().getString(R.string.get_vercode));
                        text_yan_zheng_ma.setClickable(true);
                        text_yan_zheng_ma.setBackgroundResource(R.drawable.rectangle_blue_bg);
                        time = 60;
                    }
                    break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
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

    private void init(){
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView(){
        //返回ImageView
        image_back = (ImageView)findViewById(R.id.image_back);
        //标题
        text_title = (TextView)findViewById(R.id.text_title);
        //手机号码
        edit_phone_number = (EditText)findViewById(R.id.edit_phone_number);
        //验证码
        edit_yan_zheng_ma = (EditText)findViewById(R.id.edit_yan_zheng_ma);
        //获取验证码
        text_yan_zheng_ma = (TextView)findViewById(R.id.text_yan_zheng_ma);
        //设置新密码
        edit_new_pass_word = (PassWordEditText)findViewById(R.id.edit_new_pass_word);
        //确认新密码
        edit_over_new_pass_word = (PassWordEditText)findViewById(R.id.edit_over_new_pass_word);
        //确定修改密码
        button_liji_change = (Button)findViewById(R.id.button_liji_change);
    }

    private void operateView(){
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);

        text_title.setText(getResources().getString(R.string.over_pass_word));

        text_yan_zheng_ma.setClickable(true);
        text_yan_zheng_ma.setOnClickListener(this);

        button_liji_change.setText(getResources().getString(R.string.over_pass_word));
        button_liji_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
        button_liji_change.setOnClickListener(this);

    }

    //点击空白，键盘消失
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the soft keyboard when the touch reaches the activity itself, meaning no view
        // consumed it, such as a tap on blank space.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Without a focused view there is no window token to pass, so the touch falls back to
        // default handling.
        if (focus == null) {
            return super.onTouchEvent(event);
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:{
                finish();
            }
            break;
            case R.id.text_yan_zheng_ma:{
                // Stored in the phoneNumber field because the handler's first tick and the success
                // branch of onItemResultClick read it later.
                phoneNumber = edit_phone_number.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)){
                    ShowToastUtils.showToast(this, getResources().getString(R.string.input_phone));
                    return;
                }
                if (MatcherPhoneNumber.matchPhone(phoneNumber)){
                    // MyThread only posts one message; the countdown and the request itself then
                    // run on the handler.
                    new MyThread().start();
                } else {
                    ShowToastUtils.showToast(this, phoneNumber+getResources().getString(R.string.error_phone));
                }
            }
            break;
            case R.id.button_liji_change:{
                // Checks run in this order: phone present, phone format, code present, new
                // password present and at least 6 characters after trimming, confirmation present
                // and at least 6 characters, then both passwords equal. The first failure shows
                // its toast and stops.
                phoneNumber = edit_phone_number.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNumber)){
                    ShowToastUtils.showToast(this, getResources().getString(R.string.input_phone));
                    return;
                }
                if(MatcherPhoneNumber.matchPhone(phoneNumber)){
                    if (TextUtils.isEmpty(edit_yan_zheng_ma.getText().toString().trim())){
                        ShowToastUtils.showToast(this, getResources().getString(R.string.error_length_yan_zheng_ma));
                        return;
                    }
                    if (TextUtils.isEmpty(edit_new_pass_word.getText().toString().trim())){
                        ShowToastUtils.showToast(this, getResources().getString(R.string.error_length_pass_word));
                        return;
                    }
                    if(edit_new_pass_word.getText().toString().trim().length() < 6){
                        ShowToastUtils.showToast(this, getResources().getString(R.string.new_password_length));
                        return;
                    }
                    if (TextUtils.isEmpty(edit_over_new_pass_word.getText().toString().trim())){
                        ShowToastUtils.showToast(this, getResources().getString(R.string.error_length_pass_word));
                        return;
                    }
                    if(edit_over_new_pass_word.getText().toString().trim().length() < 6){
                        ShowToastUtils.showToast(this, getResources().getString(R.string.over_password_length));
                        return;
                    }
                    if(edit_new_pass_word.getText().toString().trim().equals(edit_over_new_pass_word.getText().toString().trim())){
                        // Type 1 here is the value onItemResultClick checks for the reset reply.
                        // The trimmed new password, phone and code are sent.
                        ReFreshAndLoadMore.netWork(true,netWorktUtil,1,FIND_PASSWORD_URL, CommunityPostMap.forgetPwd(phoneNumber,edit_new_pass_word.getText().toString().trim(),edit_yan_zheng_ma.getText().toString().trim()),1);
                    } else {
                        ShowToastUtils.showToast(this, getResources().getString(R.string.equals_password));
                    }
                }else{
                    ShowToastUtils.showToast(this, phoneNumber+getResources().getString(R.string.error_phone));
                }
            }
            break;
        }
    }

    /**
     * Its only job is to post message 2 to the handler from a background thread; the handler does
     * all further work.
     */
    class MyThread extends Thread implements Runnable{
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Last phone number the user entered, shared between the click handlers, the handler's first
     * tick and the reset success branch.
     */
    private String phoneNumber;
    private void getVerCode(String phoneNumber){
        // Passes type 0 so that onItemResultClick treats the reply as a code-request result.
        ReFreshAndLoadMore.netWork(true,netWorktUtil,0,REGISTER_URL,CommunityPostMap.getVcode(phoneNumber,"2"),1);
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        // isSuccess false covers both request types, so a failed reset also shows the code-send
        // error text.
        if(isSuccess){
            if(TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            }else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // The server signals success with the string code "0"; any other code is
                    // treated as an error and its message is read from data.msg.
                    if (code.equals("0")) {
                        if (type == 0) {
                            ShowToastUtils.showToast(this, getResources().getString(R.string.yan_zheng_ma_send));
                        } else if (type == 1) {
                            ShowToastUtils.showToast(this, getResources().getString(R.string.update_password_success));
                            // After a successful reset, the phone and the new trimmed password are
                            // saved so the login screen can prefill them when it reads them back.
                            SharedPreferenceUtils.saveUserName(this,phoneNumber);
                            SharedPreferenceUtils.savePassWord(this,edit_new_pass_word.getText().toString().trim());
                            finish();
                        }
                    } else {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String  msg = jsonObject1.getString("msg");
                        ShowToastUtils.showToast(this, msg);
                        // Setting time to -1 makes the next handler tick restore the label, so a
                        // rejected code request lets the user try again at once. If no countdown
                        // is running, nothing reads it until the next tap.
                        time = -1;
                    }
                } catch (JSONException e) {
                    // A malformed reply, or one missing code, data or msg, only prints the stack
                    // trace, and the user sees no toast.
                    e.printStackTrace();
                }
            }
        }else{
            ShowToastUtils.showToast(this, getResources().getString(R.string.yan_zheng_ma_send_error));
        }
    }
}
