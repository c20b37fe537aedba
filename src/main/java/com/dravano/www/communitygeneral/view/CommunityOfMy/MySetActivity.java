/*
 * Settings screen for the signed-in user. It shows the ImageLoader disk-cache size, the local
 * school dictionary version and a verification status label. It stores a sound on/off switch in
 * the "community" SharedPreferences and opens the profile, password, verification and about
 * screens. Clear-cache, dictionary update and logout each wait for a confirming AlertDialog; the
 * last two send a request through the shared NetWorktUtil, and its reply comes back to
 * onItemResultClick, which tells them apart by type 0 or 1. A HomeWatcher runs between onResume
 * and onPause, and a Home press while it runs makes the next onResume call
 * IntentToIntent.intentToAdv.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.openim.LoginHelper;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.utils.getfilesize.GetFileSize;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This one instance is the listener for the sound toggle, every clickable row, network replies and
 * Home key events, so all those callbacks share its fields.
 */
public class MySetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, NetWorktUtil.OnResultClickListener, HomeWatcher.OnHomePressedListener {

/************************声音和震动***************************************************************************/
    //声音
    private boolean isSound = true;
    //提示类型
    private int type = 1;//1:声音
    /**
     * Replaced by a new instance on every onResume; onPause dereferences it, relying on onResume
     * having run first.
     */
    private HomeWatcher mHomeWatcher;
    /**
     * Created once in init with this activity as its result listener; both the logout and the
     * dictionary-version requests go through it.
     */
    private NetWorktUtil netWorktUtil;
    private TextView text_school_sqlite_update,text_cache_size,text_title,text_ren_zheng;
    private ToggleButton toggle_sound;
    private LinearLayout linear_set_personal,linear_update_password,linear_about_community,
            linear_identity_authentication,linear_exit,linear_clear_cache,linear_school_sqlite_update;
    private ImageView image_back;
    /**
     * Logout endpoint; only a reply whose code field is "0" ends the session on the device.
     */
    private static String LOGIN_OUT_URL= "http://service.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserSetting&act=loginOut";
    /**
     * Its successful reply carries a data object with version and url fields, read in
     * onItemResultClick.
     */
    private static String SCHOOL_VERSION= "http://service.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Common&act=getDbVersion";
    /**
     * Set by either Home callback and cleared by the next onResume, which then calls intentToAdv
     * exactly once.
     */
    private boolean isHomeToResume=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with SysApplication, whose exitAll runs after a successful
        // logout.
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_my_set);
        // Order matters: views are found before operateView uses them. operateView also attaches
        // the toggle listener before defaultTiShi sets the toggle, so a state change there runs
        // onCheckedChanged and writes the same value back.
        init();
        initView();
        operateView();
        defaultTiShi();
    }

    private void init() {
        // Binds replies to onItemResultClick before any dialog can send a request.
        netWorktUtil=new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        LinearLayout linearLayout=(LinearLayout) findViewById(R.id.include_header);
        toggle_sound=(ToggleButton) findViewById(R.id.toggle_sound);
        image_back=(ImageView) linearLayout.findViewById(R.id.image_back);
        text_title=(TextView) linearLayout.findViewById(R.id.text_title);
        linear_set_personal=(LinearLayout) findViewById(R.id.linear_set_personal);
        linear_update_password=(LinearLayout) findViewById(R.id.linear_update_password);
        linear_about_community=(LinearLayout) findViewById(R.id.linear_about_community);
        linear_identity_authentication=(LinearLayout) findViewById(R.id.linear_identity_authentication);
        text_ren_zheng=(TextView) findViewById(R.id.text_ren_zheng);
        linear_exit=(LinearLayout) findViewById(R.id.linear_exit);
        linear_clear_cache=(LinearLayout) findViewById(R.id.linear_clear_cache);
        linear_school_sqlite_update=(LinearLayout) findViewById(R.id.linear_school_sqlite_update);
        text_cache_size=(TextView) findViewById(R.id.text_cache_size);
        text_school_sqlite_update=(TextView) findViewById(R.id.text_school_sqlite_update);
    }

    private void operateView() {
        text_title.setText(getResources().getString(R.string.set));
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        toggle_sound.setOnCheckedChangeListener(this);
        image_back.setOnClickListener(this);
        linear_clear_cache.setOnClickListener(this);
        linear_set_personal.setOnClickListener(this);
        linear_update_password.setOnClickListener(this);
        linear_about_community.setOnClickListener(this);
        linear_identity_authentication.setOnClickListener(this);
        linear_school_sqlite_update.setOnClickListener(this);
        linear_exit.setOnClickListener(this);
        // The size is measured once here; clearing the cache later writes "0M" directly instead of
        // measuring again.
        setSize();
    }

    private void setSize() {
        GetFileSize g = new GetFileSize();
        // GetFileSize.readfile sizes the ImageLoader disk-cache directory and FormentFileSize
        // turns that into the label text. Any exception is only printed, leaving the label as the
        // layout set it.
        String path = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
        try {
            text_cache_size.setText(g.FormentFileSize(g.readfile(path)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        /**更新词典版本号**/
        text_school_sqlite_update.setText("V"+ SharedPreferenceUtils.getSchoolLocalVersion(this));
        MobclickAgent.onResume(this);
        // A fresh watcher on each resume pairs with stopWatch in onPause, so Home presses are only
        // seen while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if(isHomeToResume){
            // Cleared before navigating, so one Home press leads to one jump.
            isHomeToResume=!isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        // Only the first comma-separated field picks the label, and "0" through "3" each map to
        // their own string. For "2,abc" the field is "2". Any other value, including an empty
        // stored string (which splits into one empty field), leaves the label unchanged.
        String renZheng= SharedPreferenceUtils.getRenZhengInfomation(this).split(",")[0];
        if(renZheng.equals("0")){
            text_ren_zheng.setText(getResources().getString(R.string.un_ren_zheng));
        }else if(renZheng.equals("1")){
            text_ren_zheng.setText(getResources().getString(R.string.ren_zheng_result_zhong));
        }else if(renZheng.equals("2")){
            text_ren_zheng.setText(getResources().getString(R.string.ren_zheng_result_success));
        }else if(renZheng.equals("3")){
            text_ren_zheng.setText(getResources().getString(R.string.ren_zheng_result_fail));
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // The listener is dropped before stopping so no Home callback reaches this activity while
        // it is paused.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    /**************************************铃声和震动功能***********************************************************/
    private void defaultTiShi(){
        // Reads the stored switch from the same file saveTiShi writes; it is true when nothing was
        // ever saved.
        SharedPreferences share = getSharedPreferences("community",
                Context.MODE_PRIVATE);
        isSound = share.getBoolean("isSound", true);// 默认铃声开关开
        if (isSound) {
            toggle_sound.setChecked(true);

        } else {

            toggle_sound.setChecked(false);
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.toggle_sound:
                // Marks the change as a sound setting so saveTiShi writes the "isSound" key.
                type = 1;
                if (isChecked) {

                    isSound = true;
                } else {
                    isSound = false;
                }
                saveTiShi(isSound);
                break;

            default:
                break;
        }
    }
    /**
     * type picks the key: 1 writes "isSound" and any other value writes "isShock", both in the
     * "community" file. commit writes synchronously before returning.
     */
    private void saveTiShi(boolean isTrue) {
        SharedPreferences share = getSharedPreferences("community",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        if (type == 1) {
            editor.putBoolean("isSound", isTrue);
        } else {
            editor.putBoolean("isShock", isTrue);
        }
        editor.commit();
    }
    @Override
    public void onClick(View v) {
        // One Intent serves every navigation case; only the target class differs.
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.linear_set_personal:
                intent.setClass(this, SetPersonalDataActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_update_password:
                intent.setClass(this, EditPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_identity_authentication:
                intent.setClass(this, IdentityAuthenticationActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_clear_cache:
                clear_cache();
                break;
            case R.id.linear_school_sqlite_update:
                updateNewSchoolVersion();
                break;
            case R.id.linear_about_community:
                intent.setClass(this, AboutCommunityGeneralActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_exit:
                exitCommunity();
                break;
        }
    }

    private void clear_cache() {
        new AlertDialog(this).builder()
                .setTitle(getResources().getString(R.string.clear_cache))
                .setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the disk and memory caches are emptied, then the label is set to
                        // "0M" without measuring again.
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().clearDiscCache();
                        ShowToastUtils.showToast(MySetActivity.this, getResources().getString(R.string.clear_cache_success));
                        text_cache_size.setText("0M");
                    }
                }).setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }


    private void exitCommunity() {
        new AlertDialog(this).builder()
                .setTitle(getResources().getString(R.string.exit_login))
                .setMsg(getResources().getString(R.string.exit_login_message))
                .setPositiveButton("确认退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sent with type 0, which onItemResultClick handles as the logout reply.
                        ReFreshAndLoadMore.netWork(true,netWorktUtil,0,LOGIN_OUT_URL,null,1);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    private void updateNewSchoolVersion() {
        new AlertDialog(this).builder()
                .setTitle(getResources().getString(R.string.update_school_version))
                .setMsg(getResources().getString(R.string.update_school_version_need_time))
                .setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sent with type 1, which onItemResultClick handles as the dictionary
                        // version reply.
                        ReFreshAndLoadMore.netWork(true,netWorktUtil,1,SCHOOL_VERSION,null,1);
                    }
                }).setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void onItemResultClick(int type,boolean isSuccess, String response) {
        // A failed request, an empty body and a code other than "0" all end in the same
        // service_error toast. A JSONException, from malformed JSON or a missing key, only prints
        // its stack trace and shows nothing.
        if(isSuccess){
            Log.d("安静的美男子",response);
            if(TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(MySetActivity.this,getResources().getString(R.string.service_error));
            }else{
                if(type==0){
                    //退出登录
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        if(jsonObject.getString("code").equals("0")){
                            /*********退出openiMsdk********************/
                            LoginHelper.getInstance().loginOut_Sample();
                            // After the IM sign-out, the UpPic state is saved as false and every
                            // activity registered with SysApplication is closed through exitAll.
                            // Only then is the login screen opened.
                            SharedPreferenceUtils.saveUpPicState(this,false);
                            SysApplication.getInstance().exitAll();
                            IntentToIntent.intentToLogin(this);
                        }else{
                            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(type==1){
                    //获取最新词典接口返回
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        if(jsonObject.getString("code").equals("0")){
                            JSONObject jsonData=jsonObject.getJSONObject("data");
                            String version=jsonData.getString("version");
                            // Versions are compared as strings. A local "3" against a server "4"
                            // differs, so the url and "4" go to intentToDownLoadSchoolVersion;
                            // equal strings only show the already_new_school toast. onResume shows
                            // the stored value with a "V" prefix, for example "V3".
                            if(SharedPreferenceUtils.getSchoolLocalVersion(this).equals(version)){
                                ShowToastUtils.showToast(this,getResources().getString(R.string.already_new_school));
                            }else{
                                IntentToIntent.intentToDownLoadSchoolVersion(this,jsonData.getString("url"),version);
                            }
                        }else{
                           ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            ShowToastUtils.showToast(MySetActivity.this,getResources().getString(R.string.service_error));
        }
    }
    /****************************homeWatcher*******************************/
    @Override
    public void onHomePressed() {
        // Only records the press; the jump happens in the next onResume.
        isHomeToResume=true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume=true;
    }
}
