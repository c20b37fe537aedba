/*
 * Collects a newly registered user's profile (name, area, school, entrance time, optional QQ,
 * mailbox, signature and avatar) and validates it. It then logs in with the phone number and
 * password passed in the launching Intent. After a successful login it uploads the profile and
 * avatar on a background thread. Control runs from onClick on the finish button, which sends the
 * login request tagged 1, to onItemResultClick and getLoginJson, which store the session and start
 * the upload, and then to onResponsedListener, which opens MainActivity when the code is "0". The
 * pickers share state: choosing an area sets cityId and resets the school and time labels, and the
 * school picker refuses to open until cityId is set.
 */
package com.dravano.www.communitygeneral.view.LoginAndRegister;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.choosearea.CityPickerPopWindow;
import com.dravano.www.communitygeneral.choosearea.SchoolPickerPopWindow;
import com.dravano.www.communitygeneral.customview.DatePickerPopWindow;
import com.dravano.www.communitygeneral.model.User;
import com.dravano.www.communitygeneral.utils.ActivityTranslucent;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.KeyCodeUtils;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.mail.MatcherMail;
import com.dravano.www.communitygeneral.utils.sqlite.MySQLiteOpenHelper;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册之后填写个人信息
 */
public class PerfectDataActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener, HttpUrlConnectionUpLoad.OnResponsedListener, UpLoadPhoto.OnSingleCropPictureBitmapListener {
    /**
     * Both statements are run with the bound value "0" in getLoginJson, so they empty every row
     * with r_id at or above zero, but only when the logging-in phone number differs from the
     * stored login name.
     */
    private static final String DELETE_ALL_MSG_SQL = "delete from xxt_all_msg where r_id >= ?";
    private static final String DELETE_LATEST_MSG_SQL = "delete from xxt_new_msg where r_id >= ?";
    private ImageView image_back;
    private FrameLayout frame_layout_show;
    private ImageView image_header_photo;
    private EditText edit_name;
    private LinearLayout linear_choose_area;
    private TextView text_choose_address;
    private LinearLayout linear_choose_school;
    private TextView text_choose_school;
    private LinearLayout linear_entrance_time;
    private TextView text_entrance_time;
    private EditText edit_qq;
    private EditText edit_mailbox;
    private EditText edit_personality_signature;
    private TextView text_title;
    /**
     * Set only by onBitmapResult after a crop; if the user never picks an avatar it stays null and
     * is still placed in the upload list.
     */
    private Bitmap photo = null;
    // 用于存放选择的学校
    private String school_Id = "";
    // 用于存放注册时首选地址 ，区域id
    private String cityId = "";
    /**
     * Delivers the login response to onItemResultClick, because init registers this activity as
     * its result listener.
     */
    private NetWorktUtil netWorktUtil;
    /**
     * Loading dialog shown before the login request; every failure branch and the final navigation
     * dismiss it, and it stays visible across both the login and the profile upload.
     */
    private MyDialog myDialog;
    private Button button_liji_change;
    /**
     * Profile endpoint, posted through HttpUrlConnectionUpLoad with the form fields and bitmap
     * list; LOGIN_URL below is the login endpoint used first.
     */
    private static String PERFECT_INFO = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserSetting&act=perfect";
    private static String LOGIN_URL = "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=Login";
    // 收集信息，网络请求时使用
    private String name;
    /**
     * These fields are filled in onClick and read later from the upload thread, so they hold the
     * values from the last finish click.
     */
    private String address;
    private String school;
    /**
     * Not set in onClick: the entrance-time picker callback writes it, and while it is null or
     * empty the finish button refuses to submit.
     */
    private String timeStamp;
    private String qq;
    private String mailbox;
    private String personalSigned;
    // 上一页传入的手机号和密码
    private String phoneNumber;
    /**
     * Besides the login request, this password is also written into the User singleton and the
     * saved preferences once login succeeds.
     */
    private String passWord;
    // 学校类型
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_data);
        getData();
        init();
        initView();
        operateView();
    }

    @Override
    protected void onResume() {
        //友盟统计页面加载数据
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Either extra is null if the launching Intent did not supply it; both are passed unchecked
     * into the login request.
     */
    private void getData() {

        // 旧页面填写的数据
        phoneNumber = getIntent().getStringExtra("phone");
        passWord = getIntent().getStringExtra("password");

    }

    /**
     * UpLoadPhoto keeps this activity as its crop listener, which is how a cropped bitmap reaches
     * onBitmapResult.
     */
    private void init() {
        myDialog = new MyDialog();
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
        // 接口回调上传头像回调
        UpLoadPhoto.setOnSingleCropPictureBitmapInterface(this);
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        //头像布局
        frame_layout_show = (FrameLayout) findViewById(R.id.frame_layout_show);
        image_header_photo = (ImageView) findViewById(R.id.image_header_photo);
        //姓名
        edit_name = (EditText) findViewById(R.id.edit_name);
        //选择首选地址
        linear_choose_area = (LinearLayout) findViewById(R.id.linear_choose_area);
        text_choose_address = (TextView) findViewById(R.id.text_choose_address);
        //选择学校
        linear_choose_school = (LinearLayout) findViewById(R.id.linear_choose_school);
        text_choose_school = (TextView) findViewById(R.id.text_choose_school);
        //入学时间
        linear_entrance_time = (LinearLayout) findViewById(R.id.linear_entrance_time);
        text_entrance_time = (TextView) findViewById(R.id.text_entrance_time);
        //立即体验
        button_liji_change = (Button) findViewById(R.id.button_liji_change);
        //qq
        edit_qq = (EditText) findViewById(R.id.edit_qq);
        //邮箱
        edit_mailbox = (EditText) findViewById(R.id.edit_mailbox);
        //个性签名
        edit_personality_signature = (EditText) findViewById(R.id.edit_personality_signature);
        //显示的文字布局
        TextView text_name = (TextView) findViewById(R.id.text_name);
        TextView text_choose_address_show = (TextView) findViewById(R.id.text_choose_address_show);
        TextView text_choose_school_show = (TextView) findViewById(R.id.text_choose_school_show);
        TextView text_school_time = (TextView) findViewById(R.id.text_school_time);
        TextView text_qq = (TextView) findViewById(R.id.text_qq);
        TextView text_mailbox = (TextView) findViewById(R.id.text_mailbox);
        TextView text_personality_signature = (TextView) findViewById(R.id.text_personality_signature);


        // A leading "*" marks the four required fields checked in onClick; the optional QQ,
        // mailbox and signature labels get two spaces instead of the mark.
        text_name.setText("*" + getResources().getString(R.string.xin) + "        " + getResources().getString(R.string.name));
        text_choose_address_show.setText("*" + getResources().getString(R.string.choose_address));
        text_choose_school_show.setText("*" + getResources().getString(R.string.in_the_school));
        text_school_time.setText("*" + getResources().getString(R.string.entrance_time));
        text_qq.setText("  Q          Q");
        text_mailbox.setText("  " + getResources().getString(R.string.common_mailbox));
        text_personality_signature.setText("  " + getResources().getString(R.string.personality_signature));
    }

    private void operateView() {
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);

        text_title.setText(getResources().getString(R.string.perfect_data));

        // The container layouts are made clickable explicitly so that their whole area, not just
        // child views, triggers onClick.
        frame_layout_show.setClickable(true);
        linear_choose_area.setClickable(true);
        linear_choose_school.setClickable(true);
        linear_entrance_time.setClickable(true);

        frame_layout_show.setOnClickListener(this);
        linear_choose_area.setOnClickListener(this);
        linear_choose_school.setOnClickListener(this);
        linear_entrance_time.setOnClickListener(this);
        button_liji_change.setOnClickListener(this);
        button_liji_change.setText(getResources().getString(R.string.text_finish));
        button_liji_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
    }

    /**
     * 点击空白处隐藏键盘能多页面使用此段
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child view consumed reach here; with a focused view the touch is
        // consumed by hiding the keyboard, and default handling runs only when nothing has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        View focus = getCurrentFocus();
        if (focus == null) {
            return super.onTouchEvent(event);
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);

    }

    @Override
    public void onClick(View v) {
        // All clickable views share this handler, and the view id selects the action.
        switch (v.getId()) {
            case R.id.button_liji_change:
                // 立即体验
                name = edit_name.getText().toString().trim();
                address = text_choose_address.getText().toString().trim();
                school = text_choose_school.getText().toString().trim();
                qq = edit_qq.getText().toString().trim();
                mailbox = edit_mailbox.getText().toString().trim();
                personalSigned = edit_personality_signature.getText().toString().trim();

                // 用于获取 提示请选择
                String please = getResources().getString(R.string.please);

                if (TextUtils.isEmpty(name)) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.user_name_not_null));
                    return;
                }
                if (name.length() > 6) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.user_name_length));
                    return;
                }
                // A label still equal to its placeholder means nothing was picked, so the toast
                // joins the "please" prefix with the placeholder text itself.
                if (address.equals(getResources().getString(R.string.choose_area))) {
                    ShowToastUtils.showToast(this, please + address);
                    return;
                }
                // An area change resets this label to the placeholder, so a new school must be
                // chosen after the area changes.
                if (school.equals(getResources().getString(R.string.choose_your_school))) {
                    ShowToastUtils.showToast(this, please + school);
                    return;
                }
                if (TextUtils.isEmpty(timeStamp)) {
                    ShowToastUtils.showToast(this, please + getResources().getString(R.string.choose_your_entrance_time));
                    return;
                }
                String mail = edit_mailbox.getText().toString().trim();
                if (!TextUtils.isEmpty(mail) && !MatcherMail.matchMail(mail)) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.mail_check_failed));
                    return;
                }

                String qq = edit_qq.getText().toString().trim();
                if (!TextUtils.isEmpty(qq) && qq.length() < 5) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.qq_length_failed));
                    return;
                }

                // The dialog opens before the request and is closed by whichever callback finishes
                // the flow.
                myDialog.showDialog(this, getResources().getString(R.string.loding_), false);

                // The login request is tagged 1, which onItemResultClick checks; the profile
                // upload starts only from the successful login path in getLoginJson.
                ReFreshAndLoadMore.netWork(false, netWorktUtil, 1, LOGIN_URL, CommunityPostMap.login(phoneNumber, passWord), 1);
                break;
            case R.id.image_back:
                // 返回
                //清空保存的信息
                SharedPreferenceUtils.saveCookies(this, "");
                SharedPreferenceUtils.savePassWord(this, "");
                finish();
                break;
            case R.id.linear_choose_area:
                // 选择首选地址出入
                KeyCodeUtils.cancleKeyCode(this);
                ShowToastUtils.showToast(this, getResources().getString(R.string.checking_area));
                // After the keyboard is hidden and a toast is shown, a Timer thread posts message
                // 0 after 500 ms, and the field handler then builds the area popup in
                // handleMessage.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = Message.obtain();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }, 500);
                break;
            case R.id.frame_layout_show:
                // 打开拍照或者相册
                UpLoadPhoto.showBottomView(PerfectDataActivity.this);
                break;
            case R.id.linear_choose_school:
                //选择学校
                KeyCodeUtils.cancleKeyCode(this);
                // cityId is set only by the area picker callback, and the school list is loaded
                // for that id.
                if (TextUtils.isEmpty(cityId)) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.please_choose_your_address));
                    return;
                }
                // 弹popupWindow
                ActivityTranslucent.showTranslucent(this);
                SchoolPickerPopWindow schoolPickerPopWindow = new SchoolPickerPopWindow(PerfectDataActivity.this, getResources().getString(R.string.not_in_the_school), cityId);
                schoolPickerPopWindow.showAtLocation((View) findViewById(R.id.linear_choose_school), Gravity.BOTTOM, 0, 0);
                schoolPickerPopWindow.setOnInterface(new SchoolPickerPopWindow.OnCitySelectorListener() {
                    @Override
                    public void onCitySelectorListener(String area, String areaId) {
                        ActivityTranslucent.show(PerfectDataActivity.this);
                        // Both values empty means the user asked for a school not in the list, so
                        // CustomSchoolActivity opens with request code 0 and onActivityResult
                        // handles result code 1.
                        if (TextUtils.isEmpty(area) && TextUtils.isEmpty(areaId)) {
                            Intent intent = new Intent();
                            intent.setClass(PerfectDataActivity.this, CustomSchoolActivity.class);
                            startActivityForResult(intent, 0);
                        } else {
                            // An areaId equal to the literal "取消" leaves the current choice
                            // untouched; any other pick resets type to 0 and stores the label text
                            // and id.
                            if (!areaId.equals("取消")) {
                                type = 0;
                                text_choose_school.setText(area);
                                school_Id = areaId;
                            }


                        }
                    }
                });
                break;
            case R.id.linear_entrance_time:
                // 选择入学时间
                ActivityTranslucent.showTranslucent(this);
                KeyCodeUtils.cancleKeyCode(this);

                // The current time goes to the picker as a 14-digit yyyyMMddHHmmss string together
                // with the constants -1 and 6.
                Date date = new Date();
                DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                DatePickerPopWindow datePickerPopWindow = new DatePickerPopWindow(PerfectDataActivity.this, df.format(date), -1, 6, getResources().getString(R.string.entrance_time));
                datePickerPopWindow.showAtLocation((View) findViewById(R.id.linear_entrance_time), Gravity.BOTTOM, 0, 0);
                datePickerPopWindow.setOnInterface(new DatePickerPopWindow.OnTimeSelectorListener() {
                    @Override
                    public void onTimeSelectorListener(String timeStamp, String time) {
                        ActivityTranslucent.show(PerfectDataActivity.this);
                        // The callback parameter shadows the field, hence the qualified
                        // assignment; the label shows the first 10 characters of time, so time
                        // needs at least 10 characters or substring throws.
                        if (!TextUtils.isEmpty(timeStamp) || !TextUtils.isEmpty(time)) {
                            PerfectDataActivity.this.timeStamp = timeStamp;
                            text_entrance_time.setText(time.substring(0, 10));
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK: camera or album results are handed to UpLoadPhoto for
        // cropping, with requestCode telling the source apart, and the crop ends in
        // onBitmapResult.
        if (resultCode == -1) {
            // 给相机和相册的图儿进行剪切
            UpLoadPhoto.upLoadCropPicture(requestCode, data, this);
        } else if (resultCode == 1) {
            //1是自定义学校
            type = data.getIntExtra("type", 1);
            // The custom school's name serves as both the label and school_Id, so the upload sends
            // the name in the id field; data is dereferenced without a null check on this branch.
            text_choose_school.setText(data.getStringExtra("name"));
            school_Id = data.getStringExtra("name");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            if (TextUtils.isEmpty(response)) {
                myDialog.dissMissDialog();
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                if (type == 1) {
                    // 获取到的是登陆的回调
                    getLoginJson(response);
                }

            }
        } else {
            myDialog.dissMissDialog();
            ShowToastUtils.showToast(this, getResources().getString(R.string.error_response));
        }
    }

    /**
     * Expects code and data at the top level, with data.cookie and data.uinfo on success or
     * data.msg on failure; data is read before code is checked, so a response without data lands
     * in the JSONException branch.
     */
    private void getLoginJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            if (code.equals("0")) {
                // The cookie from the login is kept for later automatic login.
                SharedPreferenceUtils.saveAutoLoginCookies(this, jsonObject1.getString("cookie"));
                // 保存用户的版本号
                JSONObject jsonObject2 = jsonObject1.getJSONObject("uinfo");
                // The process-wide User singleton is filled from uinfo, and the password comes
                // from the previous page because the response carries none.
                User user = User.getInstance();
                user.setId(jsonObject2.getInt("id"));
                user.setUsername(jsonObject2.getString("username"));
                user.setSchoolId(jsonObject2.getInt("school_id"));
                user.setStatus(jsonObject2.getInt("status"));
                user.setVersion(jsonObject2.getString("version"));
                user.setPassword(passWord);

                //获取用户的登录名
                String userName = SharedPreferenceUtils.getUseName(this);
                //判断登录名与上次登录是否相同
                if (!userName.equals(phoneNumber)) {
                    //与上次登录不相同，清空数据库信息
                    MySQLiteOpenHelper mySQLiteOpenHelper = new MySQLiteOpenHelper(this);
                    // Both deletes use this single bind value, and destroy releases the helper
                    // afterwards.
                    String values[] = {"0"};
                    mySQLiteOpenHelper.execData(DELETE_ALL_MSG_SQL, values);
                    mySQLiteOpenHelper.execData(DELETE_LATEST_MSG_SQL, values);
                    mySQLiteOpenHelper.destroy();
                }
                // 保存用户信息到本地
                SharedPreferenceUtils.saveUseMsg(this, phoneNumber, passWord, jsonObject2.getString("version"));

                // The list always holds exactly one element, the current photo, even when it is
                // null.
                final List<Bitmap> bitmapList = new ArrayList<>();
                // 保存相册或相机上传的图片
                bitmapList.add(photo);
                final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
                // Registering this activity routes the upload result to onResponsedListener.
                httpUrlConnectionUpLoad.setOnResponsedInterface(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // upLoad runs on its own thread; school_Id and type are turned into
                        // strings by concatenation, so type 0 becomes "0".
                        httpUrlConnectionUpLoad.upLoad(PerfectDataActivity.this, PERFECT_INFO, CommunityPostMap.perfectInfo(name, school_Id + "", timeStamp, qq, mailbox, personalSigned, type + ""), bitmapList);
                    }
                }).start();

            } else {
                myDialog.dissMissDialog();
                String msg = jsonObject1.getString("msg");
                ShowToastUtils.showToast(this, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            myDialog.dissMissDialog();
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    /**
     * The dialog is dismissed before MainActivity starts, and finish removes this page from the
     * back stack.
     */
    private void intent() {
        myDialog.dissMissDialog();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 响应首选地址弹出框的操作交互
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 弹popupWindow
                    ActivityTranslucent.showTranslucent(PerfectDataActivity.this);
                    CityPickerPopWindow cityPickerPopWindow = new CityPickerPopWindow(PerfectDataActivity.this, getResources().getString(R.string.choose_area));
                    cityPickerPopWindow.showAtLocation((View) findViewById(R.id.linear_choose_area), Gravity.BOTTOM, 0, 0);
                    cityPickerPopWindow.setOnInterface(new CityPickerPopWindow.OnCitySelectorListener() {
                        @Override
                        public void onCitySelectorListener(String area, String areaId) {
                            ActivityTranslucent.show(PerfectDataActivity.this);
                            // A result with either value non-empty is accepted; the school and
                            // time labels return to their placeholders, although school_Id and
                            // timeStamp keep their old values.
                            if (!TextUtils.isEmpty(area) || !TextUtils.isEmpty(areaId)) {
                                text_choose_address.setText(area);
                                cityId = areaId;
                                text_choose_school.setText(getResources().getString(R.string.choose_your_school));
                                text_entrance_time.setText(getResources().getString(R.string.choose_your_entrance_time));
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 获取上传头像返回的回调
     */
    @Override
    public void onResponsedListener(String response) {
        // An empty response or any code other than "0" shows the generic service error without the
        // server message; only "0" proceeds through intent().
        if (TextUtils.isEmpty(response)) {
            //获取不到数据 服务器出错
            myDialog.dissMissDialog();
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        } else {
            //code==0正常跳转
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    intent();
                } else {
                    myDialog.dissMissDialog();
                    ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myDialog.dissMissDialog();
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            }

        }

    }

    @Override
    public void onBitmapResult(Bitmap bitmap) {
        // The bitmap is kept for the list built in getLoginJson and shown as the avatar preview
        // right away.
        photo = bitmap;
        image_header_photo.setImageBitmap(photo);
    }
}
