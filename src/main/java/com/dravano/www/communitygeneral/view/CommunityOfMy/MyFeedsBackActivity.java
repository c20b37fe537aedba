/*
 * Shows one text box that sends either general feedback or a report about a target. The integer
 * "id" extra read in getData chooses the mode: 0 means feedback, and any other value means a
 * report that carries that id. getData must run before operateView, because the title, hint,
 * notice and later the request and the success toast all branch on id. The send button posts the
 * trimmed text through NetWorktUtil with request type 0, and the reply comes back to
 * onItemResultClick, which shows a toast and closes the screen when the JSON code is "0". A
 * HomeWatcher runs between onResume and onPause and sets a flag that makes the next resume call
 * IntentToIntent.intentToAdv.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFeedsBackActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener, HomeWatcher.OnHomePressedListener {
    private ImageView image_back;
    private Button button_send;
    private TextView text_title;
    private LinearLayout linear_bg;
    private EditText edit_feeds_back;
    private TextView text_tishi;
    private HomeWatcher mHomeWatcher;
    /**
     * Target id from the launching intent. 0, which is also the default when the extra is absent,
     * means feedback mode; any other value is sent as the reported id.
     */
    private int id;
    /**
     * Set by either Home callback. onResume consumes it once, so each return from the home screen
     * triggers intentToAdv a single time.
     */
    private boolean isHomeToResume=false;

    /**
     * The two endpoints differ only in their ctl and act parameters, and onClick picks one by id.
     */
    private static String FEED_BACK_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserSetting&act=Feedback";
    private static String REPORT_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserNear&act=report";
    private NetWorktUtil netWorktUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feeds_back);
        getData();
        init();
        initView();
        operateView();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);  //统计时长
        // A new watcher is created on every resume and stopped in onPause, so Home presses are
        // only observed while this screen is in the foreground.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // The flag is switched back to false before the jump, so a later resume, such as returning
        // from the opened screen, does not jump again.
        if (isHomeToResume){
            isHomeToResume=!isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Clearing the listener and stopping the watch pairs with the registration made in
        // onResume.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void getData(){
        id=getIntent().getIntExtra("id",0);
    }

    private void init() {
       // The util reports each response to onItemResultClick through this listener; without it a
       // send would show no result.
       netWorktUtil=new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.include_header);
        text_title = (TextView) linearLayout.findViewById(R.id.text_title);
        image_back = (ImageView) linearLayout.findViewById(R.id.image_back);
        edit_feeds_back = (EditText) findViewById(R.id.edit_feeds_back);
        button_send = (Button) findViewById(R.id.button_liji_change);
        linear_bg = (LinearLayout) findViewById(R.id.linear_bg);
        text_tishi= (TextView) findViewById(R.id.text_tishi);
    }

    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        // This uses the same id test as onClick and onItemResultClick, so the texts, the request
        // and the success toast always belong to one mode.
        if (id==0){
            text_title.setText(getResources().getString(R.string.my_feeds_back));
            edit_feeds_back.setHint(getResources().getString(R.string.feeds_back_something));
            text_tishi.setText(getResources().getString(R.string.suggestion_thishi));
        }else {
            text_title.setText(getResources().getString(R.string.text_ju_bao));
            edit_feeds_back.setHint(getResources().getString(R.string.text_ju_bao_content));
            text_tishi.setText(getResources().getString(R.string.report_thishi));
        }
        image_back.setOnClickListener(this);
        button_send.setOnClickListener(this);
        button_send.setText(getResources().getString(R.string.determine_send));
        button_send.setBackgroundResource(R.drawable.rectangle_blue_bg);
        linear_bg.setBackgroundResource(R.color.zEDF0EF);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() can be null when no view holds focus; nothing is hidden then.
        // The return value reports whether the keyboard was actually hidden, so a touch that hides
        // nothing counts as unhandled.
        View focus = getCurrentFocus();
        return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(),0);//点击空白区域隐藏软键盘
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_liji_change:
                if (id==0){
                    // Whitespace-only input counts as empty because of trim: "   " shows the toast
                    // and sends nothing.
                    if (TextUtils.isEmpty(edit_feeds_back.getText().toString().trim())){
                        ShowToastUtils.showToast(this,getResources().getString(R.string.suggestion_nothing));
                    }else {
                        // Request type 0 is the only type onItemResultClick acts on. The trimmed
                        // text is sent, not the raw field.
                        ReFreshAndLoadMore.netWork(true,netWorktUtil,0,FEED_BACK_URL, CommunityPostMap.feedBack(edit_feeds_back.getText().toString().trim()),1);
                    }
                }else {
                    if (TextUtils.isEmpty(edit_feeds_back.getText().toString().trim())){
                        ShowToastUtils.showToast(this,getResources().getString(R.string.report_nothing));
                    }else {
                        // The id is turned into a string with id+"" (42 becomes "42") and sent
                        // together with the trimmed report text.
                        ReFreshAndLoadMore.netWork(true,netWorktUtil,0,REPORT_URL, CommunityPostMap.report(id+"",edit_feeds_back.getText().toString().trim()),1);
                    }
                }
                break;
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        // A failed request and an empty body both end in the same service-error toast, and the
        // screen stays open so the text can be sent again.
        if (isSuccess){
            Log.d("安静的美男子",response);
            if(TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            }else {
                if (type==0){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String code=jsonObject.getString("code");
                        // Only code "0" counts as success; it shows the mode-specific toast and
                        // finish closes the screen. Any other code keeps the screen open and shows
                        // an error toast.
                        if (code.equals("0")) {
                            if (id==0){
                                ShowToastUtils.showToast(this,getResources().getString(R.string.upload_suggestions));
                            }else {
                                ShowToastUtils.showToast(this,getResources().getString(R.string.upload_report));
                            }
                            finish();
                        } else {
                            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing code key is only printed; no toast appears
                        // and the screen stays open.
                        e.printStackTrace();
                    }
                }
            }
        }else {
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }
    }

    @Override
    public void onHomePressed() {
        // Short and long Home presses both mark the screen, so the next onResume makes the jump.
        isHomeToResume=true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume=true;
    }
}
