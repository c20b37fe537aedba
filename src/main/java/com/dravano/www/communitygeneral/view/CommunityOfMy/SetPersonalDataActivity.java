/*
 * Lets the signed-in user edit profile data (area, school, entrance time, qq, mailbox and
 * signature) and submit it for review. onCreate sets up a NetWorktUtil, whose results come back
 * through onItemResultClick. It fills the form from SharedPreferenceUtils and the
 * ChooseArea/ChooseSchoolInfo lookups, then requests the school database version as request type
 * 2. Area, school and time are picked in bottom pop-up windows whose callbacks write the shared
 * fields cityId, school_Id, timeStamp and type, and picking a new area resets the school text and
 * the time. The save button validates the form and posts it as request type 0; a success code
 * closes the screen.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.choosearea.ChooseArea;
import com.dravano.www.communitygeneral.choosearea.ChooseSchoolInfo;
import com.dravano.www.communitygeneral.choosearea.CityPickerPopWindow;
import com.dravano.www.communitygeneral.choosearea.MySQLiteDatabaseHelper;
import com.dravano.www.communitygeneral.choosearea.SchoolPickerPopWindow;
import com.dravano.www.communitygeneral.customview.DatePickerPopWindow;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.model.User;
import com.dravano.www.communitygeneral.utils.ActivityTranslucent;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.KeyCodeUtils;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.mail.MatcherMail;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.LoginAndRegister.CustomSchoolActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置个人资料 界面
 */
public class SetPersonalDataActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener, HomeWatcher.OnHomePressedListener {
    private ImageView image_back;
    private TextView text_title; // 标题

    private LinearLayout linear_choose_area;//地区选择
    private LinearLayout linear_institution_school;//学校选择
    private LinearLayout linear_admission_time;//入学时间

    private TextView text_choose_address; // 选中的地址
    private TextView text_choose_school; // 选中的学校
    private TextView text_choose_time; // 选中的时间

    private Button buttom_save_data;//儲存資料
    private LinearLayout linear_bg;//bg

    private EditText edit_qq;
    /**
     * Holds the trimmed qq text: first the stored value from preferences, then the box content
     * read on save.
     */
    private String qq;

    private EditText edit_mailbox;
    private String mailbox;

    private EditText edit_personality_signature;
    private String personalSigned;

    /**
     * Entrance time as sent to the server: the digit string from the date picker or the stored
     * school time. It holds the admission_time placeholder text when no stored area name resolves,
     * and is emptied when a new area is picked; an empty value blocks saving.
     */
    private String timeStamp;

    /**
     * Displayed area and school names; on save they are compared with the placeholder strings to
     * detect that nothing was chosen.
     */
    private String address = "";
    private String localschool = "";

    private Context context;

    ChooseArea chooseArea;//解析地区
    ChooseSchoolInfo chooseSchoolInfo;//解析学校

    //请求学校版本的地址
    private static String SCHOOL_VERSION = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Common&act=getDbVersion";

    //请求修改个人信息
    private static String UP_INFO = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserSetting&act=upInfo";

    /**
     * school_Id is sent as the school in the update: it starts as the stored school id and is
     * replaced by the picker id or the custom school result. cityId stays empty until an area is
     * picked on this screen, because operateView fills only a local variable of the same name; the
     * school picker will not open while it is empty.
     */
    private String school_Id = "";
    private String cityId = "";

    private NetWorktUtil netWorktUtil;

    /**
     * Sent with the update: set to 0 after a listed school is picked, or to the custom school
     * activity's "type" extra, which defaults to 1.
     */
    private int type = 0;//用来标识选中了学校还是自定义了学校


    /**
     * Set by the home key callbacks; the next onResume clears it and opens the adv screen once.
     */
    private boolean isHomeToResume = false;

    private HomeWatcher mHomeWatcher;//监听home键

    //为了解决在窗口显示时，软键盘遮盖问题
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ActivityTranslucent.showTranslucent(SetPersonalDataActivity.this);
                    CityPickerPopWindow cityPickerPopWindow = new CityPickerPopWindow(SetPersonalDataActivity.this, getResources().getString(R.string.choose_area));
                    cityPickerPopWindow.showAtLocation((View) findViewById(R.id.linear_choose_area), Gravity.BOTTOM, 0, 0);
                    cityPickerPopWindow.setOnInterface(new CityPickerPopWindow.OnCitySelectorListener() {
                        @Override
                        public void onCitySelectorListener(String area, String areaId) {
                            // Undoes the translucent state that showTranslucent set before the
                            // pop-up opened.
                            ActivityTranslucent.show(SetPersonalDataActivity.this);
                            // Accepts the pick when either value is non-empty, then resets the
                            // school and time texts to their placeholders and empties timeStamp,
                            // so that an old time is not saved with the new area.
                            if (!TextUtils.isEmpty(area) || !TextUtils.isEmpty(areaId)) {
                                text_choose_address.setText(area);
                                cityId = areaId;
                                text_choose_school.setText(getResources().getString(R.string.institution_school));
                                text_choose_time.setText(getResources().getString(R.string.admission_time));
                                timeStamp = "";
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before netWork so netWorktUtil exists, and initView before operateView so
        // the views are found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_personal_data);
        context = this;
        init();
        initView();
        operateView();
        netWork();
    }

    /**
     * 网络请求
     */
    private void netWork() {
        // Request type 2 asks for the school database version; params are null, and the reply
        // reaches onItemResultClick with type 2.
        ReFreshAndLoadMore.netWork(true, this.netWorktUtil, 2, this.SCHOOL_VERSION, null, 1);
    }

    @Override
    protected void onResume() {
        // A new HomeWatcher is started on each resume and stopped in onPause, so home presses are
        // only tracked while this screen is in front.
        MobclickAgent.onResume(this);
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume) {
            // Flips the flag back to false so the adv screen opens once per home press.
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Removes the listener before stopping, so no home callback reaches a paused screen.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    // 初始化
    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);

    }

    // 初始化 View
    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);

        linear_choose_area = (LinearLayout) findViewById(R.id.linear_choose_area);
        linear_institution_school = (LinearLayout) findViewById(R.id.linear_institution_school);
        linear_admission_time = (LinearLayout) findViewById(R.id.linear_admission_time);

        text_choose_address = (TextView) findViewById(R.id.text_choose_address);
        text_choose_school = (TextView) findViewById(R.id.text_choose_school);
        text_choose_time = (TextView) findViewById(R.id.text_choose_time);

        buttom_save_data = (Button) findViewById(R.id.button_liji_change);

        linear_bg = (LinearLayout) findViewById(R.id.linear_bg);

        edit_qq = (EditText) findViewById(R.id.edit_qq);
        edit_mailbox = (EditText) findViewById(R.id.edit_mailbox);
        edit_personality_signature = (EditText) findViewById(R.id.edit_personality_signature);
    }


    // 给控件赋值
    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.alter_personal_information));

        linear_choose_area.setOnClickListener(this);
        linear_institution_school.setOnClickListener(this);
        linear_admission_time.setOnClickListener(this);
        buttom_save_data.setOnClickListener(this);
        image_back.setOnClickListener(this);

        buttom_save_data.setBackgroundResource(R.drawable.rectangle_blue_bg);
        buttom_save_data.setText(getResources().getString(R.string.submit_check));

        linear_bg.setBackgroundResource(R.color.zEDF0EF);
        chooseSchoolInfo = new ChooseSchoolInfo();
        chooseArea = new ChooseArea();

        // Stored school id turned into a string with +""; it is used to find the city id, and from
        // that the area name.
        school_Id = SharedPreferenceUtils.getSchoolId(this)+"";

        // Local variable that shadows the cityId field, so the field keeps its empty value here.
        String cityId = chooseSchoolInfo.getCityId(this,school_Id)+"";

        address = chooseArea.getAreaName(this,cityId);

        timeStamp = SharedPreferenceUtils.getSchoolTime(this);
        //这里得到的区域，学校，入学时间其实是字符串

        localschool = chooseSchoolInfo.getSchoolName(this,SharedPreferenceUtils.getSchoolId(this)+"");

        // A missing school name becomes the institution_school placeholder, which the save step
        // treats as "not chosen".
        if (TextUtils.isEmpty(localschool)){
            localschool = getResources().getString(R.string.institution_school);
        }

        // With no area name, timeStamp is also replaced by the admission_time placeholder text so
        // the time row shows that placeholder.
        if (TextUtils.isEmpty(address)) {
            address = getResources().getString(R.string.choose_area);
            timeStamp = getResources().getString(R.string.admission_time);
        }
        text_choose_school.setText(localschool);
        text_choose_address.setText(address);
        // The placeholder is shown as it is; a real stored time is converted to readable form with
        // GetTimeUtils.getOriginalTime.
        if (timeStamp.equals(getResources().getString(R.string.admission_time))){
            text_choose_time.setText(timeStamp);
        }else {//设置时间正常化
            text_choose_time.setText(GetTimeUtils.getOriginalTime(timeStamp));
        }

        //或取本地的qq
        qq = SharedPreferenceUtils.getLocalUserQq(this);
        edit_qq.setText(qq);

        //或取本地的邮箱
        String mail = SharedPreferenceUtils.getLocalUserMail(this);
        edit_mailbox.setText(mail);

        //获取个人签名
        String signature = SharedPreferenceUtils.getLocalUserSignature(this);
        edit_personality_signature.setText(signature);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_liji_change:
                /**
                 * 立即修改按钮
                 */
                address = text_choose_address.getText().toString().trim();
                localschool = text_choose_school.getText().toString().trim();
                qq = edit_qq.getText().toString().trim();
                mailbox = edit_mailbox.getText().toString().trim();
                personalSigned = edit_personality_signature.getText().toString().trim();

                String please = getResources().getString(R.string.please);

                if (address.equals(getResources().getString(R.string.choose_area))) {
                    // Here address equals the choose_area placeholder, so the toast is the please
                    // text followed by that placeholder.
                    ShowToastUtils.showToast(this, please + address);
                } else if (localschool.equals(getResources().getString(R.string.institution_school))) {
                    ShowToastUtils.showToast(this, please + getResources().getString(R.string.choose_your_school));
                } else if (TextUtils.isEmpty(timeStamp)) {
                    ShowToastUtils.showToast(this, please + getResources().getString(R.string.choose_your_entrance_time));
                } else {
                    String mail = edit_mailbox.getText().toString().trim();
                    // An empty mailbox is allowed; only a non-empty one must pass
                    // MatcherMail.matchMail.
                    if (!TextUtils.isEmpty(mail) && !MatcherMail.matchMail(mail)) {
                        ShowToastUtils.showToast(this, getResources().getString(R.string.mail_check_failed));
                    } else {
                        String qq = edit_qq.getText().toString().trim();
                        // An empty qq is allowed; a non-empty one needs at least 5 characters, so
                        // "1234" is rejected and "12345" passes.
                        if (!TextUtils.isEmpty(qq) && qq.length() < 5) {
                            ShowToastUtils.showToast(this, getResources().getString(R.string.qq_length_failed));
                        } else {
                            // Request type 0 posts the username from the User singleton with
                            // school_Id, timeStamp, qq, mailbox, signature and type built by
                            // CommunityPostMap.perfectInfo.
                            ReFreshAndLoadMore.netWork(true, this.netWorktUtil, 0, this.UP_INFO, CommunityPostMap.perfectInfo(User.getInstance().getUsername(), school_Id + "", timeStamp, qq, mailbox, personalSigned, type + ""), 1);
                        }
                    }

                }
                break;
            case R.id.image_back:
                finish();
                break;
            case R.id.linear_choose_area:
                /**
                 * 选择地区
                 */
                if (edit_qq.isShown()||edit_personality_signature.isShown()||edit_mailbox.isShown()){
                    KeyCodeUtils.cancleKeyCode(this);
                }
                // After the toast, a 500 ms Timer posts message 0 to handler, giving the keyboard
                // time to close before the city picker is shown.
                ShowToastUtils.showToast(context,getResources().getString(R.string.checking_area));

                //为了解决在窗口显示时，软键盘遮盖问题
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        android.os.Message message = android.os.Message.obtain();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }, 500);
                break;
            case R.id.linear_institution_school:
                /**
                 * 选择学校
                 */
                if (edit_qq.isShown()||edit_personality_signature.isShown()||edit_mailbox.isShown()){
                    KeyCodeUtils.cancleKeyCode(this);
                }
                // The school picker lists schools for cityId, so an area must be picked first on
                // this screen.
                if (TextUtils.isEmpty(cityId)) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.please_choose_your_address));
                } else {
                    ActivityTranslucent.showTranslucent(this);
                    SchoolPickerPopWindow schoolPickerPopWindow = new SchoolPickerPopWindow(this, getResources().getString(R.string.not_in_the_school), cityId);
                    schoolPickerPopWindow.showAtLocation((View) findViewById(R.id.linear_institution_school), Gravity.BOTTOM, 0, 0);
                    schoolPickerPopWindow.setOnInterface(new SchoolPickerPopWindow.OnCitySelectorListener() {
                        @Override
                        public void onCitySelectorListener(String area, String areaId) {
                            ActivityTranslucent.show(SetPersonalDataActivity.this);
                            // Both values empty means the "not in the school" entry was chosen;
                            // CustomSchoolActivity is opened with request code 0 and its result
                            // arrives in onActivityResult.
                            if (TextUtils.isEmpty(area) && TextUtils.isEmpty(areaId)) {
                                Intent intent = new Intent();
                                intent.setClass(SetPersonalDataActivity.this, CustomSchoolActivity.class);
                                startActivityForResult(intent, 0);
                            } else {
                                // An areaId of "取消" marks a cancel and keeps the previous school;
                                // any other pick sets type to 0.
                                if (!areaId.equals("取消")) {
                                    type = 0;
                                    text_choose_school.setText(area);
                                    school_Id = areaId;
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.linear_admission_time:
                /**
                 * 选择时间
                 */
                if (edit_qq.isShown()||edit_personality_signature.isShown()||edit_mailbox.isShown()){
                    KeyCodeUtils.cancleKeyCode(this);
                }
                ActivityTranslucent.showTranslucent(this);
                final Date date = new Date();
                DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                // The picker starts at the current time formatted as yyyyMMddHHmmss; -1 and 6 are
                // passed to DatePickerPopWindow as they stand.
                DatePickerPopWindow datePickerPopWindow = new DatePickerPopWindow(this, df.format(date), -1, 6, getResources().getString(R.string.entrance_time));
                datePickerPopWindow.showAtLocation((View) findViewById(R.id.linear_admission_time), Gravity.BOTTOM, 0, 0);
                datePickerPopWindow.setOnInterface(new DatePickerPopWindow.OnTimeSelectorListener() {
                    @Override
                    public void onTimeSelectorListener(String timeStamp, String time) {
                        ActivityTranslucent.show(SetPersonalDataActivity.this);
                        // Accepts when either value is non-empty: the digit string goes into the
                        // field, and only the first ten characters of the readable time are
                        // displayed.
                        if (!TextUtils.isEmpty(timeStamp) || !TextUtils.isEmpty(time)) {
                            SetPersonalDataActivity.this.timeStamp = timeStamp;
                            //发送的时间是这个数字串，而作为显示的text才是另外一种时间

                            text_choose_time.setText(time.substring(0, 10));
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        // Dispatches on the request type: 0 is the profile update and 2 is the school version
        // check. An empty or failed response shows service_error.
        if (isSuccess) {
            Log.d("安静的美男子", response);
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                if (type == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Code "0" means the data went to review: a toast is shown and the screen
                        // closes. Any other code shows the failure toast, and a JSON parse error
                        // is only printed, with no toast.
                        if (jsonObject.getString("code").equals("0")) {
                            //审核成功
                            ShowToastUtils.showToast(this, getResources().getString(R.string.update_upInfo_checking));
                            finish();
                        } else {
                            //审核失败
                            ShowToastUtils.showToast(this, getResources().getString(R.string.update_upInfo_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (type == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("0")) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                final String version = jsonData.getString("version");
                                // When the server version differs from the stored local version, a
                                // dialog offers to download the new school data.
                                if (!SharedPreferenceUtils.getSchoolLocalVersion(this).equals(version)) {
                                    updateNewSchoolVersion(jsonData.getString("url"), version);
                                }
                            } else {
                                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // The request failed, so the response is only logged and a generic error toast is
            // shown.
            Log.d("fuckyou", response);
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }

    }

    //更新学校版本
    private void updateNewSchoolVersion(final String url,final String version) {
        // The positive button starts the download through IntentToIntent with the url and version;
        // the negative button has an empty handler and only closes the dialog.
        new AlertDialog(this).builder().setTitle(getResources().getString(R.string.update_school_version))
                .setMsg(getResources().getString(R.string.update_school_version_need_time))
                .setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentToIntent.intentToDownLoadSchoolVersion(SetPersonalDataActivity.this, url, version);
                    }
                }).setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        //关闭数据库
        MySQLiteDatabaseHelper.getInstance(this).destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 comes back from the custom school screen: the "type" extra (default 1) and
        // the "name" extra are read, and the name is both shown and stored in school_Id.
        if (resultCode == 1) {
            type = data.getIntExtra("type", 1);
            text_choose_school.setText(data.getStringExtra("name"));
            school_Id = data.getStringExtra("name");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHomePressed() {
        // A short press and a long press both set the flag that onResume reads.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
