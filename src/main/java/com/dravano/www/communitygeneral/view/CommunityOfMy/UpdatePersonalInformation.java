/*
 * Shows the personal-settings menu, whose three rows open the personal data, password and identity
 * authentication screens, and whose back image closes it. onResume takes the stored auth info up
 * to its first comma and maps "0" to "3" onto status strings. Because this runs in onResume, the
 * status refreshes on return from the authentication screen.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.PreferenceUtils;

/**
 * “我的”更新/设置个人信息
 */
public class UpdatePersonalInformation extends BaseActivity implements View.OnClickListener{
    /**
     * These view fields are set in initViews and are null until onCreate has run it.
     */
    private LinearLayout setPersonalLayout;
    private LinearLayout updatePasswordLayout;
    private LinearLayout identityAuthLayout;
    private TextView authStatusText;
    private ImageView backImage;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_personal_information);
        initViews();
        // initViews must run first, or setListeners would dereference null fields.
        setListeners();
    }

    @Override
    protected void onResume() {
        com.umeng.a.g.b(this);
        // For example, "2,abc" gives "2" and shows the success text. A value with no comma is used
        // whole. Any value outside "0" to "3", including an empty one, leaves the previous text
        // unchanged.
        String authStatus = PreferenceUtils.getAuthInfo(this).split(",")[0];
        if(authStatus.equals("0")){
            authStatusText.setText(getResources().getString(R.string.un_ren_zheng));
        }else if(authStatus.equals("1")){
            authStatusText.setText(getResources().getString(R.string.ren_zheng_result_zhong));
        }else if(authStatus.equals("2")){
            authStatusText.setText(getResources().getString(R.string.ren_zheng_result_success));
        }else if(authStatus.equals("3")){
            authStatusText.setText(getResources().getString(R.string.ren_zheng_result_fail));
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        com.umeng.a.g.a(this);
        super.onPause();
    }


    private void initViews(){
        setPersonalLayout = (LinearLayout) findViewById(R.id.linear_set_personal);
        updatePasswordLayout = (LinearLayout) findViewById(R.id.linear_update_password);
        identityAuthLayout = (LinearLayout) findViewById(R.id.linear_identity_authentication);
        authStatusText = (TextView) findViewById(R.id.text_ren_zheng);
        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
    }
    private void setListeners(){
        setPersonalLayout.setOnClickListener(this);
        updatePasswordLayout.setOnClickListener(this);
        identityAuthLayout.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.update_personal_information));
    }
    @Override
    public void onClick(View v) {
        // One Intent is built per click, and only the row cases give it a target class; the back
        // case finishes without using it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.linear_set_personal:
                intent.setClass(UpdatePersonalInformation.this,SetPersonalDataActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_update_password:
                intent.setClass(UpdatePersonalInformation.this,EditPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_identity_authentication:
                intent.setClass(UpdatePersonalInformation.this,IdentityAuthenticationActivity.class);
                startActivity(intent);
                break;
        }
    }
}
