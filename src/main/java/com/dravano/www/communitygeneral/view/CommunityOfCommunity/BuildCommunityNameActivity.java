/*
 * First step of community creation: it takes a name, asks the server whether that name can be
 * used, and on success opens the photo step with the trimmed name in the "name" extra. The check
 * goes out through NetWorktUtil when the button is pressed. Its JSON reply comes back in
 * onItemResultClick, which either moves on or shows the server's own message. The screen registers
 * with SysApplication and has the same home-key and analytics handling as the other creation
 * screens.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customview.NameEditText;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildCommunityNameActivity extends BaseActivity implements View.OnClickListener,
        NetWorktUtil.OnResultClickListener, HomeWatcher.OnHomePressedListener{

    private ImageView image_back;
    private TextView text_title;
    private Button button_next;
    private NameEditText edit_name;
    private NetWorktUtil netWorktUtil;
    /**
     * Name-check endpoint, posted with the trimmed name as request type 0.
     */
    private static final String CHECK_COMMUNITY_NAME_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnCreate&act=chkName";
    /**
     * Set by the home-key callbacks and consumed by the next onResume, which opens the intentToAdv
     * screen once.
     */
    private boolean isHomeToResume = false;

    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with SysApplication, whose exit() is called after a successful
        // creation in the description step.
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_build_community_name);

        init();
        initView();
        operateView();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher is built on each resume and stopped in onPause, so home presses are seen
        // only while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        //设置监听
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if(isHomeToResume){
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(BuildCommunityNameActivity.this);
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

    private void init(){
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // When no view holds focus, getCurrentFocus() is null and the default handling applies.
        View focus = getCurrentFocus();
        if (focus == null) {
            return super.onTouchEvent(event);
        }
        return imm.hideSoftInputFromWindow(focus
                .getWindowToken(), 0);
    }

    private void initView(){
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        button_next = (Button) findViewById(R.id.button_next);
        edit_name = (NameEditText) findViewById(R.id.edit_name);
    }

    private void operateView(){
        image_back.setVisibility(View.VISIBLE);
        text_title.setText(getResources().getString(R.string.text_build_community));
        image_back.setOnClickListener(this);
        button_next.setOnClickListener(this);
        button_next.setText(getResources().getString(R.string.text_next));
        button_next.setBackgroundResource(R.drawable.rectangle_blue_bg);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_next:
                // Blank or spaces-only names are rejected here without a request.
                if(TextUtils.isEmpty(edit_name.getText().toString().trim())){
                    ShowToastUtils.showToast(this, getResources().getString(R.string.text_community_name_null));
                }else{
                    ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, CHECK_COMMUNITY_NAME_URL,
                            CommunityPostMap.chkName(edit_name.getText().toString().trim()), 1);
                }
                break;
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        Log.d("安静的小树", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Code "0" means the name is accepted. The name is read from the field again here, so
            // text changed after pressing next is what gets passed on.
            if(jsonObject.getString("code").equals("0")){
                Intent intent = new Intent();
                intent.putExtra("name", edit_name.getText().toString().trim());
                intent.setClass(this, BuildCommunityPhotoActivity.class);
                startActivity(intent);
            }else{
                // Any other code expects a message at data.msg; if that is missing, the
                // JSONException branch shows the generic error instead.
                String msg = jsonObject.getJSONObject("data").getString("msg");
                ShowToastUtils.showToast(this, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    @Override
    public void onHomePressed() {
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
