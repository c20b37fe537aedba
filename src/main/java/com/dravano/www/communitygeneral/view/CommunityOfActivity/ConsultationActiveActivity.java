/*
 * Lets the user type a reason and submit it together with the "id" from the launching Intent. On
 * success it returns an Intent with extra "sing" = 1 and closes. The class is its own
 * network-result callback, click listener and Home-key listener, and onCreate must wire those up
 * before any click can send a request. A HomeWatcher is created in onResume and stopped in
 * onPause. If Home was pressed while this screen was showing, the next onResume calls
 * IntentToIntent.intentToAdv once.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;

public class ConsultationActiveActivity extends BaseActivity implements NetWorktUtil.OnResultClickListener, View.OnClickListener, HomeWatcher.OnHomePressedListener{
    private NetWorktUtil netWorktUtil;
    private EditText edit_apply_for_reason;
    private Button button_apply;
    /**
     * Endpoint for the consult submission, posted only from the apply branch of onClick.
     */
    private static String FOCUS_ACTIVE = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=ActivityConsult&act=focus";
    private Button button_back;
    /**
     * Read from the Intent extra "id", falling back to 0 when the extra is missing, and sent as a
     * string built with "" + id.
     */
    private int id;
    private HomeWatcher mHomeWatcher;
    private boolean isHomeToResume = false;//默认是不跳转，，按下Home键后返回时跳转
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getData fills id, init creates netWorktUtil, and initView must run
        // before operateView because operateView sets listeners on the buttons it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_active);
        getData();
        init();
        initView();
        operateView();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A fresh watcher is built on every resume and the previous one is stopped in onPause, so
        // only one watcher listens at a time.
        mHomeWatcher = new HomeWatcher(this);
        // 监听Home键
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume){
            // The flag is cleared before the jump, so a single Home press leads to one call to
            // intentToAdv and not one per resume.
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // The listener is detached before stopping, so a Home event that arrives while paused does
        // not set the flag.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void getData() {
        Intent intent = getIntent();
        id = intent.getIntExtra("id",0);
    }

    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        edit_apply_for_reason = (EditText) findViewById(R.id.edit_apply_for_reason);
        button_apply = (Button) findViewById(R.id.button_apply);
        button_back = (Button) findViewById(R.id.button_back);
    }

    @SuppressLint("NewApi")
    private void operateView() {
        // Touching outside the window does not close this screen; the SuppressLint annotation
        // covers the API-level lint check on this call.
        this.setFinishOnTouchOutside(false);
        button_back.setOnClickListener(this);
        button_apply.setOnClickListener(this);

    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess){
            Log.d("NetResponse",response);
            if (TextUtils.isEmpty(response)){
                //请求数据返回为空
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            }else {
                try {
                    // Only a type 0 response whose getResult call returns true closes the screen;
                    // a false result leaves the screen open with the entered text.
                    if (type == 0 && JsonSameModel.getResult(response,this,getResources().getString(R.string.consult_submit))){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("sing",1);
                        intent.putExtras(bundle);
                        // Result code 0 has the same value as Activity.RESULT_CANCELED, so the
                        // caller can tell success apart only by the "sing" extra.
                        setResult(0, intent);
                        finish();
                    }

                } catch (JSONException e) {
                    // A malformed JSON response is only logged, with no toast, and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }
        }else {
            //请求失败
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_back:
                finish();
                break;
            case R.id.button_apply:
                // The text is trimmed first, so input made only of spaces counts as empty and
                // nothing is sent.
                if (TextUtils.isEmpty(edit_apply_for_reason.getText().toString().trim())){
                    ShowToastUtils.showToast(this,getResources().getString(R.string.apply_for_reason_not_null));
                }else {
                    // Sends the trimmed reason with the id as a string, using request type 0, the
                    // same type value tested in onItemResultClick.
                    ReFreshAndLoadMore.netWork(true,netWorktUtil,0,FOCUS_ACTIVE, CommunityPostMap.focusActive("" + id,edit_apply_for_reason.getText().toString().trim()),1);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHomePressed() {
        // Both a short and a long Home press set the same flag, which onResume then consumes.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
