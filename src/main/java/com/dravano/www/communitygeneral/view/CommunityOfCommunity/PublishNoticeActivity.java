/*
 * Lets a user write a notice with a theme, body text and picked images, and posts it for the id
 * read from the launching intent. On create it asks for the remaining message count and shows it
 * next to the send-to-all toggle. Publishing asks for confirmation, then uploads the form fields
 * and bitmapList on a background thread, and the JSON reply is handled in onResponsedListener.
 * totalData and bitmapList are shared by the grid adapter and UpLoadPhoto, which receives every
 * picker result. Leaving by the back arrow or the back key deletes files through FileManager
 * first.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyGridViewAdapter;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.localpicture.FileManager;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishNoticeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, HttpUrlConnectionUpLoad.OnResponsedListener,
        NetWorktUtil.OnResultClickListener, HomeWatcher.OnHomePressedListener {

    private ImageView image_back, image_send_message;

    private TextView text_title, text_publish, text_send_message;

    private EditText edit_theme, edit_content;

    private LinearLayout linear_image_selector;

    private String theme, content;

    private GridView myGridView_show;

    /**
     * Grid items. This stays null until initView runs, so initDefault and setAdapter must run
     * after initView.
     */
    private List<Object> totalData = null;

    /**
     * Bitmaps shared with the grid adapter and UpLoadPhoto. The upload thread sends this same list
     * once null entries have been stripped.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();

    private MyGridViewAdapter myGridViewAdapter;

    /**
     * id comes from the intent extra "id". isAllSend only ever holds 0 or 1, is flipped by the
     * send-message toggle, and is sent as text with the notice.
     */
    private int id = 0, isAllSend = 0;

    private MyDialog progressDialog;

    private NetWorktUtil netWorktUtil;

    private static String MSG_COUNT_URL="http://app-server.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=msgCount";
    private static String AFF_ADD_URL="http://app-server.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMsg&act=affAdd";
    /**
     * Created again on every resume and stopped on pause. isHomeToResume is set by either home
     * callback and cleared on the next resume.
     */
    private HomeWatcher mHomeWatcher;
    private boolean isHomeToResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_notice);

        // Order matters here. netWorktUtil and id must exist before the count request below, and
        // the list and adapter built in initView must exist before initDefault and setAdapter use
        // them.
        init();
        getData();
        initView();
        initDefault();
        setAdapter();
        operateView();
        operateGridView();

        // Asks for the message count as request type 0. The reply arrives in onItemResultClick,
        // which acts only on that type.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, MSG_COUNT_URL,
                CommunityPostMap.communityID("" + id), 1);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        mHomeWatcher= new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // After a home press, the first resume clears the flag and calls
        // IntentToIntent.intentToAdv once.
        if(isHomeToResume){
            isHomeToResume=!isHomeToResume;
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

    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void getData() {
        progressDialog = new MyDialog();
        // A missing extra gives 0, and that 0 is still sent in both the count request and the
        // upload.
        id = getIntent().getIntExtra("id", 0);
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_publish = (TextView) findViewById(R.id.textView_next_or_finish);
        edit_theme = (EditText) findViewById(R.id.edit_theme);
        edit_content = (EditText) findViewById(R.id.edit_content);
        myGridView_show = (GridView) findViewById(R.id.myGridView_show);
        image_send_message = (ImageView) findViewById(R.id.image_send_message);
        text_send_message = (TextView) findViewById(R.id.text_send_message);

        totalData = new ArrayList<>();

        myGridViewAdapter = new MyGridViewAdapter(this, totalData, 4, bitmapList);
    }

    private void initDefault() {
        // Seeds the grid with one empty-string entry, so it shows one cell before any image is
        // picked.
        totalData.add("");
    }

    private void setAdapter() {
        myGridView_show.setSelector(new ColorDrawable(Color.TRANSPARENT));
        myGridView_show.setAdapter(myGridViewAdapter);
    }

    private void operateView() {
        image_back.setOnClickListener(this);
        image_back.setVisibility(View.VISIBLE);
        text_title.setText(getResources().getString(R.string.publish_notice));
        text_publish.setText(getResources().getString(R.string.publish));
        text_publish.setVisibility(View.VISIBLE);
        text_publish.setOnClickListener(this);

        image_send_message.setOnClickListener(this);
    }

    private void operateGridView() {
        myGridView_show.setOnItemClickListener(this);
    }

    private void clearFile() {
        FileManager.getInStance();
        FileManager.deleteAllFile();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                clearFile();
                finish();
                break;
            case R.id.textView_next_or_finish:
                // Both fields are trimmed, so input made only of spaces counts as empty. The first
                // empty field stops the publish with a toast.
                theme = edit_theme.getText().toString().trim();
                content = edit_content.getText().toString().trim();
                if (TextUtils.isEmpty(theme)) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.publish_theme_not_null));
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.publish_content_not_null));
                    return;
                }
                addNotice(theme, content);
                break;

            case R.id.image_send_message:
                // Flips isAllSend between 0 and 1 and swaps the icon to match. The value is read
                // only when the upload thread runs.
                if (isAllSend == 1) {
                    image_send_message.setImageResource(R.drawable.btn_moren_unchoose);
                    isAllSend = 0;
                } else {
                    image_send_message.setImageResource(R.drawable.btn_moren_choose);
                    isAllSend = 1;
                }
                break;
        }
    }

    /**
     * Shows a confirm dialog. Only the positive button does work; the negative button just closes
     * it.
     */
    private void addNotice(final String theme, final String content) {
        new AlertDialog(this).builder()
                .setTitle(getResources().getString(R.string.publish_notice))
                .setPositiveButton(getResources().getString(R.string.determine_publish), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The progress dialog stays up until onResponsedListener dismisses it.
                        progressDialog.showDialog(PublishNoticeActivity.this, getResources().getString
                                (R.string.loding_), false);

                        // Each pass removes one null entry, if there is one, from bitmapList
                        // before the list is uploaded.
                        for (int i = 0; i < bitmapList.size(); i++) {
                            bitmapList.remove(null);
                        }

                        final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
                        httpUrlConnectionUpLoad.setOnResponsedInterface(PublishNoticeActivity.this);
                        // The upload runs off the UI thread. id and isAllSend are read from the
                        // fields when the thread runs, and the reply comes back through
                        // onResponsedListener.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                httpUrlConnectionUpLoad.upLoad(PublishNoticeActivity.this, AFF_ADD_URL,
                                        CommunityPostMap.addNotice("" + id, theme, content, "" + isAllSend), bitmapList);
                            }
                        }).start();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key event reaches the default handling. The back key
        // also clears files, finishes and plays the close animation.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearFile();
            finish();
            overridePendingTransition(0, R.anim.second_close);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // UpLoadPhoto decides what a tap does from the position and totalData.
        UpLoadPhoto.showMutilePhoto(position, totalData, PublishNoticeActivity.this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to UpLoadPhoto together with the lists and adapter the grid shares,
        // and the same 4 that was given to the adapter's constructor.
        UpLoadPhoto.operateGridView(PublishNoticeActivity.this, requestCode, resultCode,
                data, totalData, bitmapList, myGridViewAdapter, 4);
    }

    @Override
    public void onResponsedListener(final String response) {
        // Only a code of "0" counts as success and closes the screen. Any other code, or
        // unparsable JSON, dismisses the dialog and shows the failure toast, and the form stays
        // filled for another try.
        try {
            if (new JSONObject(response).getString("code").equals("0")) {
                progressDialog.dissMissDialog();
                ShowToastUtils.showToast(this, getResources().getString(R.string.publish_notice_success));
                finish();
            } else {
                progressDialog.dissMissDialog();
                ShowToastUtils.showToast(this, getResources().getString(R.string.publish_notice_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dissMissDialog();
            ShowToastUtils.showToast(this, getResources().getString(R.string.publish_notice_fail));
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        // A network failure and an empty body both show the service error toast.
        if (isSuccess) {
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                if (type == 0) {
                    try {
                        Log.d("DevLog", response);

                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // data is read before code is checked. A reply without a data object
                        // throws, is caught below, and leaves the label unchanged.
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if (code.equals("0")) {
                            JSONObject jsonResult = jsonData.getJSONObject("result");
                            // For example, msg_count 5 makes the label the all-send text followed
                            // by the count 5 in full-width parentheses.
                            text_send_message.setText(getResources().getString(R.string.text_message_all_send) +
                                    "（剩余" + jsonResult.getInt("msg_count") + "次）");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    @Override
    public void onHomePressed() {
        isHomeToResume=true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume=true;
    }
}
