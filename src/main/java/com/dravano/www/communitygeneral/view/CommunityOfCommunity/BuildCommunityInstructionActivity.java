/*
 * Final step of two flows that share one screen: editing an existing community's description, or
 * creating a new community from a name and an optional picture handed over by the photo step. The
 * "updateInstruction" extra decides the mode in getData. operateView, netWork and the response
 * handlers then branch on whether strTitle is empty. Edits go out through NetWorktUtil and answer
 * in onItemResultClick. Creation runs an upload on a new thread and answers in
 * onResponsedListener. The community type is picked on another screen and returned through
 * onActivityResult, which also keeps that choice so the picker can reopen with it.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.utils.edittextutils.FocusEditText;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildCommunityInstructionActivity extends BaseActivity implements View.OnClickListener,
        NetWorktUtil.OnResultClickListener, HttpUrlConnectionUpLoad.OnResponsedListener, HomeWatcher.OnHomePressedListener{

    private ImageView image_back;
    private Button button_build;
    private TextView text_title, text_overplus, text_community_type;
    private LinearLayout linear_get_community_type, linear_community_type;
    private EditText edit_instruction;
    /**
     * Maximum description length in characters. The remaining-count label starts at this minus the
     * prefilled text, so a 120-character description shows 380.
     */
    private int instructionLength = 500;
    /**
     * Set by either home-key callback. The next onResume clears it and opens the intentToAdv
     * screen exactly once.
     */
    private boolean isHomeToResume = false;
    /**
     * strTitle is empty in create mode and holds the caller's title in edit mode. preType,
     * preInsideColor and preTextColor hold the last type chosen, so the type screen can be
     * reopened with it.
     */
    private String strTitle, communityInstruction, name, preType, preInsideColor, preTextColor;
    /**
     * Picture from the photo step in create mode. It is null when that step was skipped, and it is
     * still put into the one-element upload list.
     */
    private Bitmap bitmap;
    private MyDialog progressDialog;
    private NetWorktUtil netWorktUtil;
    private static String APPLY_SUBMIT = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=updateCon";
    private static String CREATE_SUBMIT = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnCreate&act=create";
    /**
     * Community id sent with the edit request; it is 0 when the extra is absent.
     */
    private int id;
    /**
     * Position of the last chosen type, -1 until one comes back in onActivityResult.
     */
    private int preTieTypePosition = -1;

    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_community_instruction);

        // The order matters: getData must run before operateView, which reads strTitle and
        // communityInstruction, and initView must run before operateView, which uses the views.
        init();
        getData();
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
            IntentToIntent.intentToAdv(BuildCommunityInstructionActivity.this);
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
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus() can be null when no view has focus; the touch then goes to the default handling.
        View focusView = getCurrentFocus();
        if(focusView == null){
            return super.onTouchEvent(event);
        }
        return imm.hideSoftInputFromWindow(focusView
                .getWindowToken(), 0);
    }

    private void init(){
        progressDialog = new MyDialog();

        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void getData(){
        // Assumes the starting intent carries extras; both modes read from this bundle.
        Bundle bundle = getIntent().getExtras();
        strTitle = bundle.getString("updateInstruction");
        if(TextUtils.isEmpty(strTitle)){
            // Only create mode registers this screen with SysApplication, whose exit() is called
            // after a successful creation in onResponsedListener.
            SysApplication.getInstance().addActivity(this);
            name = bundle.getString("name");
            bitmap = bundle.getParcelable("bitmap");
        }else{
            communityInstruction = bundle.getString("community_instruction");
            id = bundle.getInt("id", 0);
        }
    }

    private void initView(){
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        edit_instruction = (EditText) findViewById(R.id.edit_community_instruction);
        text_overplus = (TextView) findViewById(R.id.text_overplus);
        button_build = (Button) findViewById(R.id.btn_build);
        linear_get_community_type = (LinearLayout) findViewById(R.id.linear_get_community_type);
        text_community_type = (TextView) findViewById(R.id.text_community_type);
        linear_community_type = (LinearLayout) findViewById(R.id.linear_community_type);
    }

    private void operateView(){
        image_back.setVisibility(View.VISIBLE);
        // Edit mode hides the type row and shows the caller's title. In create mode
        // communityInstruction stays null and setText(null) leaves the box empty.
        if(TextUtils.isEmpty(strTitle)){
            text_title.setText(getResources().getString(R.string.text_build_community));
            linear_community_type.setVisibility(View.VISIBLE);
        }else{
            linear_community_type.setVisibility(View.GONE);
            text_title.setText(strTitle);
        }
        edit_instruction.setText(communityInstruction);
        // Puts the cursor after any prefilled text.
        edit_instruction.setSelection(edit_instruction.getText().length());
        String strTiShi = getResources().getString(R.string.text_input_shengyu) + (instructionLength - edit_instruction.getText().length()) + getResources().getString(R.string.text_input_shengyu_zi);
        text_overplus.setText(strTiShi);
        image_back.setOnClickListener(this);
        // FocusEditText applies the 500-character limit and keeps text_overplus in step as the
        // user types.
        FocusEditText.limitOthersEditTextNumber(this, edit_instruction,
                text_overplus, instructionLength,
                getResources().getString(R.string.text_community_instruction_limit),
                "");
        button_build.setText(getResources().getString(R.string.submit));
        button_build.setBackgroundResource(R.drawable.rectangle_blue_bg);
        button_build.setOnClickListener(this);
        linear_get_community_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_get_community_type:
                // Passes the previous choice to the picker; onActivityResult accepts only request
                // code 0 with result code 1.
                IntentToIntent.intentToCommunityType(this, preType, preInsideColor, preTextColor, preTieTypePosition);
                break;
            case R.id.btn_build:
                netWork();
                break;
            case R.id.image_back:
                finish();
                break;
        }
    }

    private void netWork(){
        // Edit mode posts the id and trimmed text right away as request type 0, with no local
        // checks. Create mode needs a type and a non-blank description before asking for
        // confirmation.
        if(!TextUtils.isEmpty(strTitle)){
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, APPLY_SUBMIT, CommunityPostMap.upDateCon(id + "", edit_instruction.getText().toString().trim()), 1);
        }else{
            if(TextUtils.isEmpty(text_community_type.getText().toString().trim())){
                ShowToastUtils.showToast(this, getResources().getString(R.string.text_community_type_not_null));
            }else if(TextUtils.isEmpty(edit_instruction.getText().toString().trim())){
                ShowToastUtils.showToast(this, getResources().getString(R.string.text_community_instruction_not_null));
            }else{
                buildCommunity();
            }
        }
    }

    private void buildCommunity(){
        // Checks the type label again, this time untrimmed, before showing the confirmation
        // dialog.
        if(TextUtils.isEmpty(text_community_type.getText().toString())){
            ShowToastUtils.showToast(this, getResources().getString(R.string.text_community_type_null));
        }else{
            new AlertDialog(this).builder()
                    .setTitle(getResources().getString(R.string.text_build_community))
                    .setPositiveButton(getResources().getString(R.string.determine_publish), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The progress dialog shown here is dismissed in onResponsedListener.
                            progressDialog.showDialog(BuildCommunityInstructionActivity.this, getResources().getString(R.string.loding_), true);
                            // The upload takes a list; here it always holds exactly one entry, the
                            // possibly null picture.
                            List<Bitmap> bitmapList = new ArrayList<>();
                            bitmapList.add(bitmap);

                            // The response listener is set before the thread starts, so the
                            // upload's reply reaches onResponsedListener.
                            final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
                            httpUrlConnectionUpLoad.setOnResponsedInterface(BuildCommunityInstructionActivity.this);
                            //创建一个线程并且实现Runnable接口
                            //从写run方法
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The name, type label and description are read on the
                                    // background thread when the upload runs.
                                    httpUrlConnectionUpLoad.upLoad(BuildCommunityInstructionActivity.this, CREATE_SUBMIT,
                                            CommunityPostMap.createCommunity(name, text_community_type.getText().toString(),
                                                    edit_instruction.getText().toString().trim()), bitmapList);
                                }
                            }).start();
                        }
                    }).setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {
                // Cancel does nothing beyond what AlertDialog does itself.
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if(isSuccess){
            Log.d("安静的小树", response);
            if(TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            }else{
                if(type == 0){
                    try {
                        updateCommunity(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    private void updateCommunity(String response) throws JSONException {
        // A missing "code" key makes getString throw JSONException, which the caller catches and
        // prints.
        JSONObject jsonObject = new JSONObject(response);
        // On code "0" the trimmed text goes back under "community_instruction" with result code 2
        // and the screen closes. Any other code leaves the screen open with no message.
        if(jsonObject.getString("code").equals("0")){
            ShowToastUtils.showToast(this, getResources().getString(R.string.update_instruction_success));
            Intent intent = new Intent();
            intent.putExtra("community_instruction", edit_instruction.getText().toString().trim());
            setResult(2, intent);
            finish();
        }
    }

    @Override
    public void onResponsedListener(String response) {
        // The dialog is dismissed first, so it closes on every outcome, including empty or
        // malformed replies.
        progressDialog.dissMissDialog();
        if(TextUtils.isEmpty(response)){
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }else{
            try {
                JSONObject jsonObject = new JSONObject(response);
                // On code "0" the creation is recorded in shared preferences before
                // SysApplication.exit() runs. Other codes show nothing.
                if(jsonObject.getString("code").equals("0")){
                    ShowToastUtils.showToast(this, getResources().getString(R.string.text_build_community_success));
                    SharedPreferenceUtils.saveStateOfBuildCommunity(BuildCommunityInstructionActivity.this, true);
                    SysApplication.getInstance().exit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 1 and non-null data is used. The label and all pre*
        // fields are updated together, and a missing "position" reads as 0.
        if(requestCode == 0){
            if(resultCode == 1){
                if(data != null){
                    text_community_type.setText(data.getExtras().getString("type"));
                    preType = data.getExtras().getString("type");
                    preInsideColor = data.getExtras().getString("preInsideColor");
                    preTextColor = data.getExtras().getString("preTextColor");
                    preTieTypePosition = data.getExtras().getInt("position");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHomePressed() {
        // Both home callbacks set the same flag, which the next onResume consumes.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
