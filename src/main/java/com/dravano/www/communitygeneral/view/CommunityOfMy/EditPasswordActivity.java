/*
 * Changes the signed-in user's password. The user fills in three PassWordEditText fields. Save
 * accepts them only when each trimmed value has at least 6 characters and the new and confirm
 * values match, then posts the old and new passwords. On reply code "0", onItemResultClick writes
 * the new password to the User singleton and to SharedPreferences and closes the screen. Otherwise
 * it shows the server's data.msg. As on the address screen, Home presses set isHomeToResume, and
 * the next onResume acts on it by redirecting through IntentToIntent.intentToAdv.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customview.PassWordEditText;
import com.dravano.www.communitygeneral.model.User;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.edittextutils.FocusEditText;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:修改密码
 *
 */
public class EditPasswordActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener ,HomeWatcher.OnHomePressedListener{

    /**
     * The only request this screen sends goes to this endpoint, with request type 0.
     */
    private static String UPDATE_PASSWORD_URL =
            "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserSetting&act=updPwd"; // 修改密码的URL

    private TextView text_title;
    private ImageView image_back,image_delete;
    private Button buttom_save_data;
    /**
     * These are read in onClick and cleared only by image_delete.
     */
    private PassWordEditText edit_old_passWord , edit_new_passWord , edit_overWrite_passWord;  // 旧密码 ，新密码，确认密码
    private Context context;

    private LinearLayout linear_bg;

    private NetWorktUtil netWorktUtil;

    // Home 键 的监听工具
    private HomeWatcher mHomeWatcher;
    // home 是否重新开启
    private boolean isHomeToResume = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        context = this;
        // init runs before the views are bound so that netWorktUtil exists before any click can
        // send a request.
        init();
        initView();
        operateView();
    }

    @Override
    protected void onResume() {
        /*友盟统计分析*/
        MobclickAgent.onResume(this);

        // 监听Home 按键
        mHomeWatcher = new HomeWatcher(this);
        // The watcher created here is stopped in onPause, which pairs each start with a stop.
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

        // The flag is cleared before the redirect, so one Home press causes one redirect.
        if ( isHomeToResume ){
            isHomeToResume = !isHomeToResume ;
            // Home 键 被按下  跳转到闪屏页
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        /*友盟统计分析*/
        MobclickAgent.onPause(this);

        /*移除HOme键的监听*/
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();

        super.onPause();
    }

    private void init(){
        netWorktUtil = new NetWorktUtil(this) ;
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        LinearLayout linear_header = (LinearLayout)findViewById(R.id.include_header);
        text_title = (TextView)linear_header.findViewById(R.id.text_title);

        image_back = (ImageView)linear_header.findViewById(R.id.image_back);
        image_delete = (ImageView)findViewById(R.id.image_delete_all);


        edit_old_passWord = (PassWordEditText)findViewById(R.id.edit_old_pass);
        edit_new_passWord = (PassWordEditText)findViewById(R.id.edit_new_pass);
        edit_overWrite_passWord = (PassWordEditText)findViewById(R.id.edit_again_pass);

        buttom_save_data = (Button)findViewById(R.id.button_liji_change);

        linear_bg = (LinearLayout)findViewById(R.id.linear_bg);
    }

    private void operateView(){

        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.alter_password));

        image_back.setOnClickListener(this);
        image_delete.setOnClickListener(this);
        buttom_save_data.setOnClickListener(this);

        linear_bg.setBackgroundResource(R.color.zEDF0EF);
        buttom_save_data.setText(getResources().getString(R.string.save_edit));
        buttom_save_data.setBackgroundResource(R.drawable.rectangle_blue_bg);
        linear_bg.setBackgroundResource(R.color.zEDF0EF);

    }

    /**
     * 触摸屏幕的时候 把软键盘隐藏
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Returns true only when a view has focus and hideSoftInputFromWindow reports that it hid
        // the keyboard. Only touches not consumed by child views reach this method.
        return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * @desc: 点击事件的处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.image_delete_all:
                // The delete icon clears only the old password field, then puts focus back on it.
                edit_old_passWord.setText("");
                FocusEditText.focausEditWidthInputMethodManager(edit_old_passWord);
                break;
            case R.id.button_liji_change:
                String oldPassWord = edit_old_passWord.getText().toString().trim() ;
                String newPassWord = edit_new_passWord.getText().toString().trim() ;
                String overPassWord = edit_overWrite_passWord.getText().toString().trim() ;

                // This is called before any check, so focus moves to the old password field
                // whether or not validation passes.
                FocusEditText.focausEditWidthInputMethodManager(edit_old_passWord);
                // Example: " abc12 " trims to 5 characters, so the old_password_length toast shows
                // and nothing is sent. "abc123" passes.
                if ( oldPassWord.length() < 6 ){
                    ShowToastUtils.showToast(context,getResources().getString(R.string.old_password_length));
                    return ;
                }

                if ( newPassWord.length() < 6 ){
                    ShowToastUtils.showToast(context,getResources().getString(R.string.new_password_length));
                    return ;
                }

                if ( overPassWord.length() < 6 ){
                    ShowToastUtils.showToast(context,getResources().getString(R.string.over_password_length));
                    return ;
                }

                // The comparison uses the trimmed values, so "abc123 " and "abc123" count as
                // equal. A mismatch shows equals_password and sends nothing.
                if ( newPassWord.equals(overPassWord)){
                    // Request type 0 is what onItemResultClick checks before parsing the reply.
                    ReFreshAndLoadMore.netWork(true,netWorktUtil,0,
                            UPDATE_PASSWORD_URL, CommunityPostMap.updPwd(oldPassWord,newPassWord), 1
                    );
                } else {
                    ShowToastUtils.showToast(this,getResources().getString(R.string.equals_password));
                }

                break;
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String result) {
        if ( isSuccess == true ){
            Log.d("AppDebug",result);
            if ( TextUtils.isEmpty(result) == true ){
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            } else if ( type == 0 ) {  // 获取到的数据
                try {
                    JSONObject object = new JSONObject(result);

                    if ( object.getString("code").equals("0")){
                        ShowToastUtils.showToast(this, getResources().getString(R.string.update_password_success));
                        // 更改密码成功之后， 需要把之前保存在本地的密码 进行修改 缓存 和 本地存储
                        User.getInstance().setPassword(edit_new_passWord.getText().toString().trim());
                        SharedPreferenceUtils.savePassWord(this, edit_new_passWord.getText().toString().trim());
                        finish();
                    } else {
                        // On failure the toast shows the server's text from data.msg. If that key
                        // is missing, JSONException is thrown and only printed.
                        String msg = object.getJSONObject("data").getString("msg") ;
                        ShowToastUtils.showToast(this,msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }
    }



    /********************************  home键的操作***********************************************************/

    /**
     * Home键 短按 长按 都标记为需要重新开启
     */
    @Override
    public void onHomePressed() {
        // A short press and a long press set the same flag. The next onResume reads it once.
        isHomeToResume = true ;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true ;
    }
    /********************************  home键的操作  结束***********************************************************/

}
