/*
 * Lets the user type a custom school name and hands it back to the calling activity as a result,
 * then closes. Both buttons end in finished(), which puts the name and a type flag into the result
 * intent: type 1 for a typed name, 0 for backing out. Analytics session timing is reported in
 * onResume and onPause.
 */
package com.dravano.www.communitygeneral.view.LoginAndRegister;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

public class CustomSchoolActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private Button button_apply;
    private EditText edit_school_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_school);
        initView();
        operateView();
    }

    @Override
    protected void onResume() {
        // The Umeng agent call in onResume pairs with the one in onPause so the time spent on this
        // screen is counted.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void initView(){
        edit_school_name = (EditText) findViewById(R.id.edit_school_name);
        button_back = (Button)findViewById(R.id.button_back);
        button_apply = (Button)findViewById(R.id.button_apply);
    }

    /**
     * setFinishOnTouchOutside only exists from Honeycomb onward, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void operateView(){
        button_back.setOnClickListener(this);
        button_apply.setOnClickListener(this);
        //点击窗口外部时不关闭
        this.setFinishOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_back:{
                // Backing out returns the "choose your school" prompt text with type 0, so the
                // caller can tell that no school was entered.
                finished(getResources().getString(R.string.choose_your_school), 0);
            }
            break;
            case R.id.button_apply:{
                // The text is trimmed first, so whitespace-only input counts as empty: a toast is
                // shown and the activity stays open.
                if(TextUtils.isEmpty(edit_school_name.getText().toString().trim())){
                    ShowToastUtils.showToast(this, getResources().getString(R.string.school_name_can_not_null));
                    return;
                }
                finished(edit_school_name.getText().toString().trim(), 1);
            }
            break;
        }
    }

    private void finished(String schoolName, int type){
        Intent intent = new Intent();
        intent.putExtra("name", schoolName);
        intent.putExtra("type",type);
        // Result code 1 is sent for both buttons, so the caller must read the "type" extra; for
        // example, applying "  Oak High " returns name "Oak High" with type 1.
        setResult(1,intent);
        finish();
    }
}
