/*
 * Collects the fields of a new community activity (name, one cover picture, start and end times,
 * content, address, headcount and fee), validates them, and after a confirmation dialog uploads
 * them with the picture on a background thread. onCreate wires the listeners, reads the target
 * community id from the launching Intent, and requests the remaining broadcast-message count,
 * whose reply arrives in onItemResultClick. A picked image comes back through onActivityResult and
 * then the UpLoadPhoto callback onStringResult, which fills bitmapList. Time picks go through
 * showTime, which keeps timeStamp1 and timeStamp2 in order, and the upload reply lands in
 * onResponsedListener, which closes the screen when the code is "0". onResume and onPause start
 * and stop a home-key watcher whose flag is consumed on the next resume.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customview.DatePickerPopWindow;
import com.dravano.www.communitygeneral.customview.ScrollEditText;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.imageselector.ImageLoader;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.KeyCodeUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区创建活动界面
 */
public class BuildAnActiveActivity extends BaseActivity implements View.OnClickListener,
        HttpUrlConnectionUpLoad.OnResponsedListener, NetWorktUtil.OnResultClickListener,
        UpLoadPhoto.OnSingleOriginalPictureStringListener,HomeWatcher.OnHomePressedListener {

    private ImageView image_back,image_upload_photos,image_points,image_send_internal_letter;
    private TextView text_title,//标题
    text_upload_photos,//上传图片
    text_begin_time,//开始时间
    text_end_time,//结束时间
    edit_activity_people_number,//允许报名的人数
    edit_activity_price,//报名费
    text_send_message;//全员发送消息的剩余次数
    private EditText edit_activity_name,//活动名称
            edit_acticity_address;//活动地址
    private ScrollEditText edit_content;//内容
    private LinearLayout linear_begin_time,//选择开始时间
            linear_end_time,//选择结束时间
            linear_clear_all,//清空信息
            linear_use_points;//使用积分
    private Button button_cancle,//取消
    button_handle;//确定发布

    /**
     * Community id sent with both requests; getData sets it to 0 or to the Intent's "id" extra
     * before the message-count request in onCreate reads it.
     */
    private int id;

    private NetWorktUtil netWorktUtil;//网络访问工具

    private MyDialog progressDialog;//请求数据或者加载素材的时候显示loading框

    private HomeWatcher mHomeWatcher;

    private static String BUILD_ACTIVITY_URL = "https://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Activity&act=create";//创建活动

    private static String MSG_COUNT_URL = "https://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=msgCount";//获取可发送消息的次数

    /**
     * Toggled between 0 and 1 by image_send_internal_letter and sent as a string in the create
     * request.
     */
    private int isAllSend = 0;//默认不全员都发送消息给活动报名的人

    /**
     * Empty until a picture is picked; onStringResult resets it to one null entry before handing
     * it to ImageLoader, so a size of 0 is what netWork treats as "no cover chosen".
     */
    private List<Bitmap> bitmapList = new ArrayList<>();//供调用根据本地图片地址或者网络图片地址加载图片
    /**
     * Set to 1 while the points option is selected and back to 2 when it is cleared, then sent as
     * a string in the create request.
     */
    private int cost_type = 2;//默认活动费用不从积分中支出
    /**
     * True means the next tap on linear_use_points selects the option; it is the inverse of the
     * selection state shown by image_points.
     */
    private boolean ischoose = true;

    /**
     * 开始和结束时间时间戳
     */
    private String timeStamp1 = "";//开始时间戳
    /**
     * Both stamps are compared with Long.parseLong, and an empty string means "not chosen yet";
     * the end picker only opens once timeStamp1 is non-empty, so its comparison always has a
     * number to parse.
     */
    private String timeStamp2 = "";//结束时间戳

    /**
     * Display texts of the chosen times, compared as strings so start and end cannot show the same
     * moment.
     */
    private String time1 = "";//开始时间
    private String time2 = "";//结束时间

    /**
     * Set by either home-key callback and consumed once by the next onResume.
     */
    private boolean isHomeToResume = false;//点击home后重新进入应用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_an_active);
        // init must run first because it creates netWorktUtil and registers this activity as its
        // listener, both needed by the request at the end of onCreate.
        init();
        // Sets id before the message-count request below builds its parameter map from it.
        getData();
        initView();
        operateView();
        // The reply comes back through onItemResultClick, the listener registered in init.
        ReFreshAndLoadMore.netWork(true,netWorktUtil,0,MSG_COUNT_URL, CommunityPostMap.communityID(id + ""), 1);//获取可发送消息的次数
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);       //统计时长
        // A fresh watcher is created on every resume and detached in onPause, so home presses are
        // only reported while this screen is in front.
        mHomeWatcher = new HomeWatcher(BuildAnActiveActivity.this);
        mHomeWatcher.setOnHomePressedListener(BuildAnActiveActivity.this);
        mHomeWatcher.startWatch();
        // Flipping the flag back before the call means intentToAdv runs once per return from the
        // home screen, not on every resume.
        if(isHomeToResume){
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(BuildAnActiveActivity.this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Relies on onResume having created mHomeWatcher, which Android guarantees because
        // onResume always runs before onPause.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    /**
     * 初始化对象
     */
    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);//网络监听获取返回信息

        // Registered through a static setter on UpLoadPhoto, so the picture path chosen later is
        // delivered to this activity's onStringResult.
        UpLoadPhoto.setOnSingleOriginalPictureStringInterface(BuildAnActiveActivity.this);

        progressDialog = new MyDialog();
    }

    /**
     * 获取数据
     */
    private void getData(){
        // When the "activity" extra equals "activity", the activity is created under id 0; any
        // other value uses the "id" int extra, which itself defaults to 0.
        String type = getIntent().getStringExtra("activity");
        if(type.equals("activity")){
            id = 0;
        }else{
            id = getIntent().getIntExtra("id",0);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        image_back = (ImageView)findViewById(R.id.image_back);//回退
        text_title = (TextView)findViewById(R.id.text_title);//标题

        edit_activity_name = (EditText)findViewById(R.id.edit_activity_name);//活动名称
        text_upload_photos = (TextView)findViewById(R.id.text_upload_photos);//上传照片
        image_upload_photos = (ImageView)findViewById(R.id.image_upload_photos);//上传的图片

        text_begin_time = (TextView)findViewById(R.id.text_begin_time);//开始时间
        text_end_time = (TextView)findViewById(R.id.text_end_time);//结束时间

        edit_content = (ScrollEditText)findViewById(R.id.edit_content);//内容
        linear_clear_all = (LinearLayout)findViewById(R.id.linear_clear_all);//清空所有内容

        edit_acticity_address = (EditText)findViewById(R.id.edit_acticity_address);//活动地址
        edit_activity_people_number = (TextView)findViewById(R.id.edit_activity_people_number);//活动允许参与人数
        edit_activity_price = (TextView)findViewById(R.id.edit_activity_price);//活动金额
        button_cancle = (Button)findViewById(R.id.button_cancle);//取消
        button_handle = (Button)findViewById(R.id.button_handle);//确认发布

        linear_begin_time = (LinearLayout)findViewById(R.id.linear_begin_time);//开始时间父层
        linear_end_time = (LinearLayout)findViewById(R.id.linear_end_time);//结束时间父层
        image_points = (ImageView) findViewById(R.id.image_points);//是否使用积分
        linear_use_points = (LinearLayout)findViewById(R.id.linear_use_points);//使用积分，是否扣除
        image_send_internal_letter = (ImageView)findViewById(R.id.image_send_internal_letter);//全员发送内部信
        text_send_message = (TextView)findViewById(R.id.text_send_message);//群内消息剩余次数
    }

    /**
     * 操作控件，为控件施加操作
     */
    private void operateView() {
        image_back.setImageResource(R.drawable.btn_return);//回退
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);

        text_title.setText(getResources().getString(R.string.build_activiting));//标题
        text_upload_photos.setOnClickListener(this);//上传照片

        linear_begin_time.setClickable(true);//开始时间
        linear_begin_time.setOnClickListener(this);
        linear_end_time.setClickable(true);//结束时间
        linear_end_time.setOnClickListener(this);
        linear_clear_all.setClickable(true);//清空所有内容
        linear_clear_all.setOnClickListener(this);
        linear_use_points.setClickable(true);//是否使用积分
        linear_use_points.setOnClickListener(this);
        image_send_internal_letter.setOnClickListener(this);//全员发送内部信

        //根据输入框中的内容显示或隐藏清空按钮
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means whitespace-only content counts as empty, so the hint is restored
                // and the clear button hidden.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    edit_content.setHint(getResources().getString(R.string.notice_content));
                    linear_clear_all.setVisibility(View.INVISIBLE);
                } else {
                    linear_clear_all.setVisibility(View.VISIBLE);
                }
            }
        });

        button_cancle.setText(getResources().getString(R.string.text_cancle));
        button_handle.setText(getResources().getString(R.string.determine_publish));
        button_cancle.setOnClickListener(this);
        button_handle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_begin_time://选择开始时间
                showTime(0,getResources().getString(R.string.select_begin_time));
                break;
            case R.id.linear_end_time://选择结束时间
                // The end picker is refused until a start is chosen, because its callback compares
                // the pick against Long.parseLong(timeStamp1).
                if(TextUtils.isEmpty(timeStamp1))
                    ShowToastUtils.showToast(BuildAnActiveActivity.this,getResources().getString(R.string.please_select_begin_time));
                else
                    showTime(1,getResources().getString(R.string.select_end_time));
                break;
            case R.id.button_cancle://取消
                finish();
                break;
            // netWork validates the form first and only then asks for confirmation before anything
            // is uploaded.
            case R.id.button_handle://创建活动
                netWork();
                break;
            case R.id.text_upload_photos://选择素材上传
                UpLoadPhoto.showBottomView(BuildAnActiveActivity.this);
                break;
            case R.id.linear_clear_all://删除所有输入
                // Only edit_content is cleared here; the name, address, times and picture are
                // kept.
                new AlertDialog(BuildAnActiveActivity.this)
                        .builder()
                        .setTitle(getResources().getString(R.string.clear_all))
                        .setPositiveButton(getResources().getString(R.string.determin_delete), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                edit_content.setText("");
                                edit_content.setHint(getResources().getString(R.string.notice_content));
                                linear_clear_all.setVisibility(View.INVISIBLE);
                            }
                        }).setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.linear_use_points://是否用积分
                // The first tap selects (cost_type 1, ischoose false) and the next tap clears
                // (cost_type 2, ischoose true), alternating from then on.
                if (ischoose) { //扣除积分
                    image_points.setImageResource(R.drawable.btn_moren_choose);
                    ischoose = !ischoose ? true : false;
                    cost_type = 1;
                } else {//不扣积分
                    image_points.setImageResource(R.drawable.btn_moren_unchoose);
                    ischoose = ischoose ? false : true;
                    cost_type = 2;
                }
                break;
            case R.id.image_send_internal_letter://全员都发送消息
                // Plain two-state toggle: the icon and isAllSend always change together, so the
                // icon shows what will be sent.
                if(isAllSend == 1){
                    image_send_internal_letter.setImageResource(R.drawable.btn_moren_unchoose);
                    isAllSend = 0;
                }else{
                    image_send_internal_letter.setImageResource(R.drawable.btn_moren_choose);
                    isAllSend = 1;
                }
                break;
            case R.id.image_back://返回
                finish();
                break;
        }
    }

    /**
     *
     * @param type 0为开始时间，1为结束时间
     */
    private void showTime(final int type, String title){      //时间选择器
        // Hides the soft keyboard before the picker pops up over the bottom of the screen.
        KeyCodeUtils.cancleKeyCode(this);//获取到焦点再点击软键盘不弹出
        Date date = new Date();
        // The current moment is handed to the picker as a 14-digit yyyyMMddHHmmss string.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        DatePickerPopWindow datePicker = new DatePickerPopWindow(this,df.format(date),
                1,20,title);
        // Both pickers anchor to the window holding linear_begin_time and appear at its bottom
        // edge.
        datePicker.showAtLocation((View) findViewById(R.id.linear_begin_time), Gravity.BOTTOM, 0, 0);
        datePicker.setOnInterface(new DatePickerPopWindow.OnTimeSelectorListener() {
            @Override
            public void onTimeSelectorListener(String str,String str1){//str为时间戳，str1为正常时间
                // The callback is skipped only when both the timestamp and the display text are
                // empty.
                if(!(TextUtils.isEmpty(str) && TextUtils.isEmpty(str1))) {
                    if(type == 0){//开始时间
                        // The start must be strictly later than the current time from
                        // GetTimeUtils; a pick equal to it is rejected too.
                        if (Long.parseLong(str) <= Long.parseLong(GetTimeUtils.getCurrentTimeMillis())) {//开始时间只能向后选择，不能向前
                            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.activity_begin_time_can_not_so_far));
                        } else {//选择的是合法时间
                            // With no end chosen yet, any future start is accepted as is.
                            if(TextUtils.isEmpty(timeStamp2)){//第一次选择或者结束时间尚未选择
                                timeStamp1 = str;
                                time1 = str1;
                                text_begin_time.setText(str1);//显示开始时间
                            }else {
                                // A start at or after the end clears the end so it must be picked
                                // again; for example, with end stamp 1000 a new start of 1200 is
                                // stored and timeStamp2, time2 and the end text are emptied.
                                if(Long.parseLong(str) >= Long.parseLong(timeStamp2)){//开始时间不早于结束时间，清空结束时间
                                    timeStamp1 = str;
                                    time1 = str1;
                                    text_begin_time.setText(str1);
                                    text_end_time.setText("");
                                    time2 = "";
                                    timeStamp2 = "";
                                }else {
                                    // Here the new start is earlier than the end; it replaces the
                                    // old start unless the stored start and end display texts are
                                    // identical.
                                    if(time1.equals(time2)){//结束时间与开始时间至少有时和分不可相同
                                        ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.activity_begin_time_can_not_later));
                                    }else{//设置开始时间戳
                                        timeStamp1 = str;
                                        text_begin_time.setText(str1);
                                        time1 = str1;
                                    }
                                }
                            }
                        }
                    }else if(type == 1){
                        // An end strictly earlier than timeStamp1 is rejected; an end equal to it,
                        // such as 1200 against a start of 1200, passes this check and falls to the
                        // display-text comparison below.
                        if(Long.parseLong(str) < Long.parseLong(timeStamp1)){//结束时间不能早于开始时间
                            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.activity_end_time_can_not_so_far));
                            text_begin_time.setText("");
                        }else {
                            // An end whose display text matches the start's is rejected, so the
                            // two times always differ as shown.
                            if(time1.equals(str1)){//结束时间与开始时间至少有时和分不可相同
                                ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.activity_end_time_can_not_so_far));
                            }else{//设置结束时间戳
                                // timeStamp2 and time2 are updated together, so an empty
                                // timeStamp2 always matches an empty end text.
                                timeStamp2 = str;
                                time2 = str1;
                                text_end_time.setText(str1);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     *返回图片地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //结果码等于-1表示成功返回
        if (resultCode == -1) {
            // UpLoadPhoto resolves the picked image from the result; its local path arrives later
            // through onStringResult.
            UpLoadPhoto.upLoadOriginalPicture(requestCode, data, BuildAnActiveActivity.this);
        }
    }

    /**
     *  获取图片本地路径后加载图片
     */
    private void setImage(String picturePath, List<Bitmap> bitmapList) {
        // Caching is turned off on the loader obtained with (1, LIFO) before loading, and the same
        // arguments are used again on the next line.
        ImageLoader.getInstance(1, ImageLoader.Type.LIFO).setCache(false);
        // Loads the picture into image_upload_photos, showing the default drawable until it is
        // ready, and passes bitmapList along with the path.
        ImageLoader.getInstance(1, ImageLoader.Type.LIFO).loadImage(BuildAnActiveActivity.this, picturePath, 0,
                image_upload_photos, R.drawable.memorbilia_default, bitmapList);
    }

    /**
     * 检查允许，然后请求创建
     */
    private void netWork(){//创建活动前验证参数的合法性

        // All values are trimmed, so whitespace-only input fails the emptiness checks below.
        String activityName = edit_activity_name.getText().toString().trim();//活动名称
        // Emptiness of the displayed time texts decides whether a start and an end were chosen;
        // the stamps themselves are sent later by buildActivity.
        String beginTime = text_begin_time.getText().toString().trim();//活动开始时间
        String endTime = text_end_time.getText().toString().trim();//活动结束时间
        String content = edit_content.getText().toString().trim();//内容
        String address = edit_acticity_address.getText().toString().trim();//活动地址
        String numberPeople = edit_activity_people_number.getText().toString().trim();//允许报名人数
        String price = edit_activity_price.getText().toString().trim();//报名费

        // Checks run in a fixed order and only the first failing one shows a toast; nothing is
        // sent unless all of them pass.
        if(TextUtils.isEmpty(activityName)){//活动名称不能空
            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.activity_name_can_not_null));
        }else if(bitmapList.size() == 0){//创建活动必须有封面
            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.picture_can_not_null));
        }else if(TextUtils.isEmpty(beginTime)){
            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.activity_begin_time_can_not_null));
        }else if(TextUtils.isEmpty(endTime)){
            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.activity_end_time_can_not_null));
        }else if(TextUtils.isEmpty(content)){
            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.conetnt_can_not_null));
        }else if(TextUtils.isEmpty(address)){
            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.near_by_address_can_not_null));
        }else if(TextUtils.isEmpty(numberPeople)){
            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.activity_people_num_can_not_null));
        }else if(numberPeople.equals("0")){
            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.activity_people_num_can_not_zero));
        }else if(TextUtils.isEmpty(price)){
            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.activity_price_can_not_null));
        }else{
            // Passes the trimmed texts; the times are taken from timeStamp1 and timeStamp2 instead
            // of the displayed strings.
            buildActivity(activityName,content,address,numberPeople,price);
        }
    }

    /**
     * 创建活动
     */
    private void buildActivity(final String activityName,final String content,final String address,
                               final String numberPeople,final String price){
        // The confirmation message is shown only when id is 0; for any other id the dialog has an
        // empty message.
        String warm = "";
        if(id == 0)
            warm = getResources().getString(R.string.check_build_activity);
        new AlertDialog(BuildAnActiveActivity.this)
                .builder()
                .setTitle(getResources().getString(R.string.fa_qi_activity))
                .setMsg(warm)
                .setPositiveButton(getResources().getString(R.string.determine_publish), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog stays up until onResponsedListener dismisses it.
                        progressDialog.showDialog(BuildAnActiveActivity.this,getResources().getString(R.string.loding_),false);
                        final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
                        httpUrlConnectionUpLoad.setOnResponsedInterface(BuildAnActiveActivity.this);
                        // The upload runs on its own thread because Android forbids network I/O on
                        // the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // timeStamp1, timeStamp2, cost_type and isAllSend are read when
                                // the thread runs, just after the confirm tap, and bitmapList
                                // supplies the cover picture.
                                httpUrlConnectionUpLoad.upLoad(BuildAnActiveActivity.this, BUILD_ACTIVITY_URL,
                                        CommunityPostMap.createActive(id+"",activityName,content,"s",address,
                                                timeStamp1,timeStamp2,numberPeople,price, cost_type+"","1", isAllSend+""),
                                        bitmapList);
                            }
                        }).start();
                    }
                }).setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 请求反馈数据
     */
    @Override
    public void onResponsedListener(String response) {
        Log.d("-创建活动------>",response);
        // The dialog is dismissed before parsing, so it closes on every outcome, including a
        // malformed reply.
        progressDialog.dissMissDialog();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Success is only a "code" of "0"; any other code shows the failure toast and keeps
            // the form so the user can retry.
            if (jsonObject.getString("code").equals("0")) {//创建活动成功
                ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.bulid_activity_success));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                // Hands an empty result bundle back to the caller before closing.
                BuildAnActiveActivity.this.setResult(0, intent);
                finish();
            } else {
                ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.bulid_activity_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON or lacks "code" is reported as a failed creation.
            ShowToastUtils.showToast(this,getResources().getString(R.string.bulid_activity_fail));
        }
    }

    /**
     * 返回键关闭界面，其余按键不做处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back closes the screen with the second_close exit animation; every other key is consumed
        // by returning true without any action.
        if(event.getKeyCode() ==
                KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(0,R.anim.second_close);
        }
        return true;
    }

    @Override
    public void onItemResultClick(int type, boolean successful, String response) {
        // A failed request and a successful one with an empty body both show the same
        // service-error toast.
        if(successful) {
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.service_error));
            } else {
                // Only type 0, the message-count reply, is handled; other types are ignored.
                if (type == 0) {//获取可发送消息的次数
                    try {
                        Log.d("安静的美男子", response);
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // "data" is read before the code is checked, so a reply without it raises
                        // JSONException and is only logged, leaving the label unchanged.
                        JSONObject jsonArray = jsonObject.getJSONObject("data");
                        if (code.equals("0")) {
                            JSONObject jsonArray1 = jsonArray.getJSONObject("result");
                            // For example, a msg_count of 3 shows the text_message_all_send string
                            // followed by "（剩余3次）".
                            text_send_message.setText(getResources().getString(R.string.text_message_all_send) + "（剩余" + jsonArray1.getInt("msg_count") + "次）");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{//请求失败
            ShowToastUtils.showToast(BuildAnActiveActivity.this, getResources().getString(R.string.service_error));
        }
    }

    /**
     * 获取原图本地路径
     */
    @Override
    public void onStringResult(String path) {
        if(bitmapList != null) {
            // Clearing first means a new pick replaces the earlier one, so at most one cover is
            // kept; the null entry makes size() 1 for netWork's cover check.
            bitmapList.clear();
            bitmapList.add(null);
            setImage(path, bitmapList);
        }
    }

    @Override
    public void onHomePressed() {
        // Short and long home presses set the same flag, so both lead to intentToAdv on the next
        // resume.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
