/*
 * Lets a user create a new memorabilia entry for a community or edit an existing one, with a
 * title, content, a chosen time and up to four pictures, and then uploads it. The launching intent
 * decides the mode: "add" carries a community id, while "edit" carries a Memorabilia whose picture
 * URLs seed the grid. Picture changes come back through onActivityResult into the shared totalData
 * and bitmapList, which the grid adapter also reads. The time picker updates the shown day, week
 * and year-month and tempTimeStamp. Submitting confirms in a dialog, uploads on a background
 * thread and finishes with result 1 once onResponsedListener is called.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyGridViewAdapter;
import com.dravano.www.communitygeneral.customview.DatePickerPopWindow;
import com.dravano.www.communitygeneral.customview.MyGridView;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.model.Memorabilia;
import com.dravano.www.communitygeneral.model.pic.Pic;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.KeyCodeUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.localpicture.FileManager;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 新增或编辑纪念册
 */

public class NewAMemorbiliaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DatePickerPopWindow.OnTimeSelectorListener, HttpUrlConnectionUpLoad.OnResponsedListener, HomeWatcher.OnHomePressedListener {
    /**
     * Parent row of the time display, measured in setHeight to size the vertical line and the
     * cancel text.
     */
    private LinearLayout linear_show;//时间选择的layout
    private LinearLayout time_show;//时间说明
    private View view_show;//竖线
    private TextView text_day;//日
    private TextView text_weeks;//周
    private TextView text_year_month;//年月
    private TextView text_cancle;

    private EditText edit_theme;
    private EditText edit_content;
    private MyGridView myGridView_show;
    private MyGridViewAdapter myGridViewAdapter;
    private Button button_liji_change;//提交
    private MyDialog progressDialog;

    /**
     * Grid items, shared with the adapter and UpLoadPhoto: picture URL strings in edit mode, or a
     * single empty-string placeholder at the start of add mode; left empty for any other type.
     */
    private List<Object> totalData = null;//上传图片数据
    /**
     * Bitmaps picked for upload, shared with the adapter; null entries are stripped before
     * sending.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();//上传图片bitmap集合
    private String type;//add表示新增，edit表示编辑
    private int communityId;
    private int chooseId;
    private Memorabilia memorabilia;

    /**
     * Time value sent with the request; set from the device clock in add mode, from the entry in
     * edit mode, and from the picker afterwards.
     */
    private String tempTimeStamp = "";//临时保存时间戳
    /**
     * Comma-separated picture ids removed during editing, each followed by a comma, sent only with
     * an edit request.
     */
    private String delPic = "";//上传图片的时候要删除的图片的PickId

    private String currentTime;
    private String week;
    private String monthOfYear;
    private String dayOfMonth;

    /**
     * Endpoints for the add and edit actions, chosen by type when uploading.
     */
    private static String ADD_MEMORABILIA = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnEvent&act=eventAdd";
    private static String EDIT_MEMORABILIA = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnEvent&act=eventEdit";

    private HomeWatcher mHomeWatcher;
    /**
     * Set by the home-key callbacks and consumed on the next onResume.
     */
    private boolean isHomeToResume = false;//从桌面返回到应用，弹出广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_amemorbilia);

        // getData must run before initView because the adapter is built from totalData, and
        // operateView must run before setAdapter so the add-mode placeholder is in totalData
        // before the grid first draws; setHeight comes after the time texts are filled so the
        // measurement includes them.
        getData();
        initView();
        operateView();
        setHeight();
        setAdapter();
        operateGridView();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);

        // A fresh watcher is made on each resume and stopped in onPause, so home presses are
        // tracked only while the screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // The flag is cleared before showing the ad, so one home press leads to one ad on return.
        if (isHomeToResume) {
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity are passed to KeyCodeUtils, and its result is reported
        // as whether the touch was handled.
        return KeyCodeUtils.cancleKeyCode(this);
    }

    /**
     * 获取数据
     */
    private void getData() {
        progressDialog = new MyDialog();
        // Requires extras with a "type" string; "add" also needs an int "id", "edit" a
        // Serializable "memorabilia". Any other type loads nothing, and the later add/edit
        // branches then do nothing.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        totalData = new ArrayList<>();
        if (type.equals("add")) {//新增纪念册
            communityId = bundle.getInt("id");
        } else if (type.equals("edit")) {//编辑纪念册
            memorabilia = (Memorabilia) bundle.getSerializable("memorabilia");
            if (memorabilia.getImageUrlList() != null) {
                for (int i = 0; i < memorabilia.getImageUrlList().size(); i++) {
                    // Only the URL of each Pic is kept, so deletions in onActivityResult must look
                    // the id up again in the entry's picture list.
                    String url = ((Pic) memorabilia.getImageUrlList().get(i)).getImageUrl();
                    totalData.add(url);
                }
            }
        }
    }

    /**
     * 获取控件
     */
    private void initView() {
        linear_show = (LinearLayout) findViewById(R.id.linear_show);
        time_show = (LinearLayout) findViewById(R.id.time_show);
        view_show = findViewById(R.id.view_show);
        text_day = (TextView) findViewById(R.id.text_day);
        text_weeks = (TextView) findViewById(R.id.text_weeks);
        text_year_month = (TextView) findViewById(R.id.text_year_month);
        text_cancle = (TextView) findViewById(R.id.text_cancle);
        edit_theme = (EditText) findViewById(R.id.edit_theme);
        edit_content = (EditText) findViewById(R.id.edit_content);
        myGridView_show = (MyGridView) findViewById(R.id.myGridView_show);
        myGridViewAdapter = new MyGridViewAdapter(this, totalData, 4, bitmapList);
        button_liji_change = (Button) findViewById(R.id.button_liji_change);
    }

    //新增时默认加入一个空的图片项
    private void initDefault() {
        totalData.add("");
    }

    /**
     * 获取当前时间
     */
    private void getLocalTime() {
        currentTime = GetTimeUtils.getCurrentTime();
        tempTimeStamp = GetTimeUtils.getCurrentTimeMillis();
        week = GetTimeUtils.getWeek(this);
        // Takes characters 0 to 6 as the year-month text and characters 8 and 9 as the day, so the
        // time string must be at least 10 characters long.
        monthOfYear = currentTime.substring(0, 7);
        dayOfMonth = currentTime.substring(8, 10);
    }

    /**
     * 设置时间
     */
    private void setTime() {
        text_day.setText(dayOfMonth);
        text_weeks.setText(week);
        text_year_month.setText(monthOfYear);
    }

    /**
     * 获取网络时间
     *
     * @param timeStamp
     */
    private void getNetTime(String timeStamp) {
        // Same slicing as getLocalTime, but the time string and week come from the given timestamp
        // instead of the device clock.
        currentTime = GetTimeUtils.getLocalTimeSecond(timeStamp);
        week = GetTimeUtils.getWeek(this, currentTime);
        monthOfYear = currentTime.substring(0, 7);
        dayOfMonth = currentTime.substring(8, 10);
    }

    /**
     * 设置"年月"中竖线的高度
     */
    private void setHeight() {
        // Unspecified specs let the row report its natural height before layout has run.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        linear_show.measure(w, h);
        int height = linear_show.getMeasuredHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_show.getLayoutParams();
        // The line and the cancel text are made 4dp shorter than the row; if the row measures
        // 120px and dip2px returns 8, both get 112px.
        params.height = height - UnitTransformUtil.dip2px(this, 4);
        view_show.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) text_cancle.getLayoutParams();
        params1.height = height - UnitTransformUtil.dip2px(this, 4);
        text_cancle.setLayoutParams(params1);
    }

    /**
     * 操作控件
     */
    private void operateView() {
        time_show.setOnClickListener(this);
        if (type.equals("edit")) {
            // In edit mode the entry's saved time becomes the initial value to send, so an
            // unchanged edit keeps its time.
            tempTimeStamp = memorabilia.getShowTime();
            getNetTime(tempTimeStamp);
            setTime();
            edit_theme.setText(memorabilia.getTitle());
            // Moves the cursor to the end of the restored text.
            edit_theme.setSelection(edit_theme.getText().toString().length());
            edit_content.setText(memorabilia.getCon());
            edit_content.setSelection(edit_content.getText().toString().length());
        } else if (type.equals("add")) {
            // Placeholder is added before the grid is attached, giving the empty cell used to add
            // a picture.
            initDefault();
            getLocalTime();
            setTime();
        }

        text_cancle.setClickable(true);
        text_cancle.setOnClickListener(this);
        button_liji_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
        button_liji_change.setText(getResources().getString(R.string.li_ji_shang_chuan));
        button_liji_change.setOnClickListener(this);
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        myGridView_show.setSelector(new ColorDrawable(Color.TRANSPARENT));
        myGridView_show.setAdapter(myGridViewAdapter);
    }

    /**
     * 操作GridView
     */
    private void operateGridView() {
        myGridView_show.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_liji_change://提交
                netWork();
                break;
            case R.id.time_show://选择时间
                KeyCodeUtils.cancleKeyCode(this);
                Date date = new Date();
                // The picker starts from the current moment formatted as yyyyMMddHHmmss; the
                // chosen value comes back through onTimeSelectorListener.
                DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                DatePickerPopWindow popWindow = new DatePickerPopWindow(this, df.format(date), -1, 20, getResources().getString(R.string.select_time));
                popWindow.showAtLocation((View) findViewById(R.id.time_show), Gravity.BOTTOM, 0, 0);
                popWindow.setOnInterface(this);
                break;
            case R.id.text_cancle:
                // Local files are cleared on both exit paths, this cancel text and the back key,
                // before closing with the same animation.
                clearFile();
                finish();
                overridePendingTransition(0, R.anim.second_close);
                break;
        }
    }

    /**
     * 网络请求数据
     */
    private void netWork() {
        String title = edit_theme.getText().toString().trim();
        String con = edit_content.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and nothing
        // is sent.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(con)) {
            ShowToastUtils.showToast(NewAMemorbiliaActivity.this, getResources().getString(R.string.theme_content_can_not_null));
        } else {
            if (type.equals("add")) {
                addMemorabilia(title, con);
            } else if (type.equals("edit")) {
                editMemorabilia(title, con, delPic);
            }
        }
    }

    /**
     * 新增纪念册
     *
     * @param title
     * @param con
     */
    private void addMemorabilia(final String title, final String con) {
        new AlertDialog(NewAMemorbiliaActivity.this).builder()
                .setTitle(getResources().getString(R.string.add_memorabilia))
                .setPositiveButton(getResources().getString(R.string.determine_publish), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        progressDialog.showDialog(NewAMemorbiliaActivity.this, getResources().getString(R.string.loding_), false);
                        // Each pass removes the first null still present, if any, so the
                        // default-cell entry is not uploaded as a picture.
                        for (int i = 0; i < bitmapList.size(); i++) {
                            bitmapList.remove(null);//删除集合中的默认图片
                        }
                        final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
                        // This activity receives the server reply in onResponsedListener; the
                        // upload itself runs on a new thread so the UI thread is not blocked.
                        httpUrlConnectionUpLoad.setOnResponsedInterface(NewAMemorbiliaActivity.this);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the community id, title, content and tempTimeStamp
                                // together with the remaining bitmaps.
                                httpUrlConnectionUpLoad.upLoad(NewAMemorbiliaActivity.this, ADD_MEMORABILIA, CommunityPostMap.addMemorabilia(communityId + "", title, con, tempTimeStamp), bitmapList);
                            }
                        }).start();
                    }
                }).setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {

            // Cancelling the confirmation sends nothing and keeps the form as it is.
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * 编辑纪念册
     *
     * @param title
     * @param con
     * @param delPic
     */
    private void editMemorabilia(final String title, final String con, final String delPic) {
        new AlertDialog(NewAMemorbiliaActivity.this).builder()
                .setTitle(getResources().getString(R.string.edit_memorabilia))
                .setPositiveButton(getResources().getString(R.string.determine_publish), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        progressDialog.showDialog(NewAMemorbiliaActivity.this, getResources().getString(R.string.loding_), false);
                        for (int i = 0; i < bitmapList.size(); i++) {
                            bitmapList.remove(null);//删除集合中的默认图片
                        }
                        final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
                        httpUrlConnectionUpLoad.setOnResponsedInterface(NewAMemorbiliaActivity.this);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike adding, this sends the entry's own id and the collected
                                // delPic ids along with the new bitmaps.
                                httpUrlConnectionUpLoad.upLoad(NewAMemorbiliaActivity.this, EDIT_MEMORABILIA, CommunityPostMap.editMemorabilia(memorabilia.getId() + "", title, con, tempTimeStamp, delPic), bitmapList);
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
     * 清除本地文件
     */
    private void clearFile() {
        // The returned instance is not kept; deletion goes through the static deleteAllFile.
        FileManager.getInStance();
        FileManager.deleteAllFile();
    }

    /**
     * 物理键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears files and closes; the method returns true for every key, so all key events
        // are reported as handled here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearFile();
            finish();
            overridePendingTransition(0, R.anim.second_close);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is stored, and the picker result is handled in onActivityResult.
        chooseId = position;
        if (type.equals("add")) {
            UpLoadPhoto.showMutilePhoto(position, totalData, this);
        } else if (type.equals("edit")) {
            UpLoadPhoto.showMutilePhoto(position, totalData, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (type.equals("add")) {
            // In add mode UpLoadPhoto updates totalData, bitmapList and the adapter itself, with
            // the same limit of 4 passed to the adapter.
            UpLoadPhoto.operateGridView(this, requestCode, resultCode, data, totalData, bitmapList, myGridViewAdapter, 4);
        } else if (type.equals("edit")) {
            // In edit mode only request and result code 1 with an "image_url" extra are handled,
            // meaning a shown picture was removed.
            if (requestCode == 1 && resultCode == 1) {
                String s = data.getStringExtra("image_url");
                totalData.remove(s);

                //记录要删除图片的id
                for (int i = 0; i < memorabilia.getImageUrlList().size(); i++) {
                    Pic pic = (Pic) memorabilia.getImageUrlList().get(i);
                    if (TextUtils.equals(s, pic.getImageUrl())) {
                        delPic += pic.getPicId() + ",";
                        break;
                    }
                }
            }
            // Runs for every result in edit mode, so the grid redraws even when nothing changed.
            myGridViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTimeSelectorListener(String timeStamp, String time) {
        // When both values are empty the selection is ignored and the current time stays.
        if (TextUtils.isEmpty(timeStamp) && TextUtils.isEmpty(time)) {

        } else {
            // timeStamp must be a numeric string here; a time later than now is refused with a
            // toast, and the shown time and tempTimeStamp are left unchanged.
            if (Long.parseLong(timeStamp) > (Long.parseLong(GetTimeUtils.getCurrentTimeMillis()))) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.memorabilia_time_can_not_so_late));
            } else {
                getNetTime(timeStamp);
                setTime();
                // The value sent to the server changes only after the display has been updated
                // from it.
                tempTimeStamp = timeStamp;
            }
        }
    }

    @Override
    public void onResponsedListener(String response) {
        // The progress dialog shown before the upload is dismissed first, whatever the reply
        // holds.
        progressDialog.dissMissDialog();
        if (type.equals("add")) {
            try {
                // JsonSameModel reads the reply with the mode's success message; a JSON parse
                // error is only printed.
                JsonSameModel.getResult(response, this, getResources().getString(R.string.add_memorabilia_success));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("edit")) {
            try {
                JsonSameModel.getResult(response, this, getResources().getString(R.string.edit_memorabilia_success));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Result 1 is set and the screen closes after every reply, whether or not the server
        // reported success.
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    @Override
    public void onHomePressed() {
        // A short or long home press marks that the next resume should show the ad.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
