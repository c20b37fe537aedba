/*
 * Login screen that prefills stored credentials, validates input and posts a login request. On
 * success it fills the User singleton and saves the session. When the phone number differs from
 * the stored one, it clears locally stored messages. It then routes to profile completion or the
 * main screen. init resets the cookie, splash flag and login status before the views are set up.
 * The click handler also opens the forgot-password, register and license screens. onFocusChange
 * swaps field backgrounds and icons, and onTouchEvent hides the keyboard.
 */
package com.dravano.www.communitygeneral.view.LoginAndRegister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customview.PassWordEditText;
import com.dravano.www.communitygeneral.model.User;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.phone.MatcherPhoneNumber;
import com.dravano.www.communitygeneral.utils.sqlite.MySQLiteOpenHelper;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, NetWorktUtil.OnResultClickListener {

    /**
     * Both deletes are bound with "0", so they remove every row whose r_id is zero or more from
     * their table.
     */
    private static final String DELETE_ALL_MSG_SQL = "delete from xxt_all_msg where r_id >= ?";
    private static final String DELETE_LATEST_MSG_SQL = "delete from xxt_new_msg where r_id >= ?";
    //登录
    private static String LOGIN_URL = "https://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=login";

    private LinearLayout linear_phone_number;
    private ImageView image_phone_number;
    private EditText edit_phone_number;

    private LinearLayout linear_pass_word;
    private ImageView image_password;
    private PassWordEditText edit_password;
    private ImageView image_show_pass;

    private TextView text_forget_password;
    private Button button_liji_change;
    private TextView text_register;
    private TextView text_protocol;
    private NetWorktUtil netWorktUtil;
    /**
     * Tracks whether the password is shown as plain text; it starts hidden and is flipped on each
     * eye-icon tap.
     */
    private boolean showPassWord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // exitAll runs before this activity registers itself, so whatever it acts on does not
        // include this screen.
        SysApplication.getInstance().exitAll();
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_login_and_register);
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
        // Runs before the views are filled, so this screen always starts with an empty stored
        // cookie, the splash flag off and login status set to 1.
        SharedPreferenceUtils.saveCookies(this,"");
        SharedPreferenceUtils.saveSplash(this,false);
        SharedPreferenceUtils.saveLoginStatus(this, 1);
    }

    private void initView(){
        //电话号码布局
        linear_phone_number = (LinearLayout)findViewById(R.id.linear_phone_number);
        //电话号码图像
        image_phone_number = (ImageView)findViewById(R.id.image_phone_number);
        //电话号码
        edit_phone_number = (EditText)findViewById(R.id.edit_phone_number);
        //密码布局
        linear_pass_word = (LinearLayout)findViewById(R.id.linear_pass_word);
        //密码图像
        image_password = (ImageView)findViewById(R.id.image_password);
        edit_password = (PassWordEditText)findViewById(R.id.edit_password);
        //眼睛图像
        image_show_pass = (ImageView)findViewById(R.id.image_show_pass);
        text_forget_password = (TextView)findViewById(R.id.text_forget_password);
        button_liji_change = (Button)findViewById(R.id.button_liji_change);
        text_register = (TextView)findViewById(R.id.text_register);
        text_protocol = (TextView)findViewById(R.id.text_protocol);
    }

    private void operateView(){
        button_liji_change.setText(getResources().getString(R.string.login));
        button_liji_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
        button_liji_change.setOnClickListener(this);

        text_register.setOnClickListener(this);

        edit_phone_number.setOnFocusChangeListener(this);
        edit_password.setOnFocusChangeListener(this);

        image_show_pass.setOnClickListener(this);
        text_forget_password.setClickable(true);
        text_forget_password.setOnClickListener(this);

        // Prefills the last saved phone number and password. This includes the pair
        // ForgetPassWordActivity saves after a reset. The cursor is placed at the end of each.
        edit_phone_number.setText(SharedPreferenceUtils.getUseName(this));
        edit_phone_number.setSelection(edit_phone_number.getText().toString().length());

        edit_password.setText(SharedPreferenceUtils.getPassWord(this));
        edit_password.setSelection(edit_password.getText().toString().length());

        text_protocol.setClickable(true);
        text_protocol.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_liji_change:{
                if (TextUtils.isEmpty(edit_phone_number.getText().toString().trim())){
                    ShowToastUtils.showToast(this, getResources().getString(R.string.input_phone));
                    return;
                }
                if (MatcherPhoneNumber.matchPhone(edit_phone_number.getText().toString().trim())){
                    // The length check counts the untrimmed password while the request sends the
                    // trimmed one, so spaces count toward the minimum of 6.
                    if(edit_password.getText().length() >= 6){
                        // Type 0 marks this as the login request; onItemResultClick ignores all
                        // other types.
                        ReFreshAndLoadMore.netWork(true,netWorktUtil,0,LOGIN_URL, CommunityPostMap.login(edit_phone_number.getText().toString().trim(),edit_password.getText().toString().trim()),1);
                    }else{
                        ShowToastUtils.showToast(this, getResources().getString(R.string.error_pass_word));
                    }
                }else{
                    ShowToastUtils.showToast(this, edit_phone_number.getText().toString().trim()+getResources().getString(R.string.error_phone));
                }
            }
            break;
            case R.id.image_show_pass:{
                // When hidden, switch to plain text and the open-eye icon; otherwise mask again.
                // The flag flips afterwards for the next tap.
                if(!showPassWord){
                    image_show_pass.setImageResource(R.drawable.btn_login_show_pass_word);
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    image_show_pass.setImageResource(R.drawable.btn_login_un_show_pass_word);
                    edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                showPassWord = !showPassWord;
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the trimmed text.
                edit_password.setSelection(edit_password.getText().toString().trim().length());
            }
            break;
            case R.id.text_forget_password:{
                Intent intent = new Intent();
                intent.setClass(this, ForgetPassWordActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.text_register:{
                Intent intent = new Intent();
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.text_protocol:{
                Intent intent = new Intent();
                intent.setClass(this, UserLicenseActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out of login clears the cookie and the saved password, keeping the phone, then
        // calls SysApplication's exit before the default back handling.
        SharedPreferenceUtils.saveCookies(this,"");
        SharedPreferenceUtils.savePassWord(this, "");
        SysApplication.getInstance().exit();
        super.onBackPressed();
    }

    //点击空白，键盘消失
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus == null) {
            return super.onTouchEvent(event);
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both fields use the same two backgrounds, one for focused and one for unfocused; only
        // the icon resources differ.
        switch (v.getId()) {
            case R.id.edit_phone_number: {
                if (hasFocus){
                    linear_phone_number.setBackgroundResource(R.drawable.community_instruction_bg);
                    image_phone_number.setImageResource(R.drawable.btn_login_phone_show);
                }else{
                    linear_phone_number.setBackgroundResource(R.drawable.build_community_edit_text_bg);
                    image_phone_number.setImageResource(R.drawable.btn_login_phone);
                }
            }
            break;
            case R.id.edit_password:{
                if(hasFocus){
                    linear_pass_word.setBackgroundResource(R.drawable.community_instruction_bg);
                    image_password.setImageResource(R.drawable.btn_login_pass_word_focus);
                }else{
                    linear_pass_word.setBackgroundResource(R.drawable.build_community_edit_text_bg);
                    image_password.setImageResource(R.drawable.btn_login_pass_word_un_focus);
                }
            }
            break;
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if(isSuccess){
            if (TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            }else {
                // Only login replies, type 0, are parsed; a successful reply of any other type is
                // silently ignored.
                if (type == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // data is read before code is checked, so both the success and the error
                        // branches need it; a reply without it lands in the JSONException catch
                        // with no toast.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        if (code.equals("0")) {
                            // The login cookie from the reply is stored for automatic login. The
                            // plain cookie was cleared in init.
                            SharedPreferenceUtils.saveAutoLoginCookies(this, jsonObject1.getString("cookie"));
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("uinfo");
                            // Fills the shared User instance from data.uinfo, with the password
                            // taken from the trimmed field.
                            User user = User.getInstance();
                            user.setId(jsonObject2.getInt("id"));
                            user.setUsername(jsonObject2.getString("username"));
                            user.setSchoolId(jsonObject2.getInt("school_id"));
                            user.setStatus(jsonObject2.getInt("status"));
                            user.setVersion(jsonObject2.getString("version"));
                            user.setPassword(edit_password.getText().toString().trim());
                            // Compares against the username saved by the previous login before
                            // saveUseMsg overwrites it. If it ran after the save, a change of
                            // account would never be detected, and the last account's messages
                            // would stay.
                            if(!SharedPreferenceUtils.getUseName(this).equals(edit_phone_number.getText().toString())){
                                MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(this);
                                String[] clear_msg = new String[]{"0"};
                                mySQLiteOpenHelper.execData(DELETE_ALL_MSG_SQL, clear_msg);
                                mySQLiteOpenHelper.execData(DELETE_LATEST_MSG_SQL, clear_msg);
                                mySQLiteOpenHelper.destroy();
                            }
                            // Saves the untrimmed phone and password together with the version.
                            SharedPreferenceUtils.saveUseMsg(this, edit_phone_number.getText().toString(),edit_password.getText().toString(), jsonObject2.getString("version"));
                            // school_id 0 sends the user to PerfectDataActivity with the phone and
                            // password as extras, and this screen stays on the back stack. Any
                            // other value opens MainActivity and finishes the login screen.
                            if(jsonObject2.getInt("school_id") == 0){
                                Intent intent = new Intent();
                                intent.putExtra("phone",edit_phone_number.getText().toString().trim());
                                intent.putExtra("password",edit_password.getText().toString().trim());
                                intent.setClass(this, PerfectDataActivity.class);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent();
                                intent.setClass(this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            String  msg = jsonObject1.getString("msg");
                            ShowToastUtils.showToast(this, msg);
                        }
                    } catch (JSONException e) {
                        // Parse failures, including a missing uinfo field, only print the stack
                        // trace; by then the cookie or User fields may already have been set.
                        e.printStackTrace();
                    }
                }
            }
        }else{
            // A failed request and an empty successful reply both show the same service-error
            // text.
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }
}
