/*
 * Menu screen that opens the personal data, password and identity verification screens and shows
 * the current verification status. onCreate wires the three rows and the back icon to onClick.
 * onResume reloads the status text from stored preferences each time, so coming back from a
 * sub-screen shows the latest value. Between onResume and onPause it watches the Home key, and
 * after Home was pressed it calls IntentToIntent.intentToAdv on the next resume.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

public class UpdatePersonalInformationActivity extends BaseActivity implements View.OnClickListener, HomeWatcher.OnHomePressedListener {

    private LinearLayout linear_set_personal;//设置个人资料
    private LinearLayout linear_update_password;//修改密码
    private LinearLayout linear_identity_authentication;//身份认证
    private TextView text_ren_zheng;//身份认证结果
    private ImageView image_back;//返回按钮
    private TextView text_title;//标题
    /**
     * Set by either Home callback and cleared by the first onResume that sees it.
     */
    private boolean isHomeToResume =false;
    private HomeWatcher mHomeWatcher;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_personal_information);

        initView();
        operateView();

    }

    @Override
    protected void onResume() {
        //友盟统计代码
        MobclickAgent.onResume(this);

        // Only the part before the first comma is used, e.g. "2,abc" gives "2".
        String renZheng = SharedPreferenceUtils.getRenZhengInfomation(this).split(",")[0];
        // A value other than "0" to "3" leaves the status text as it was.
        if (renZheng.equals("0")) {//未认证
            text_ren_zheng.setText(getResources().getString(R.string.un_ren_zheng));
        }else if (renZheng.equals("1")) {//认证中...
            text_ren_zheng.setText(getResources().getString(R.string.ren_zheng_result_zhong));
        }else if (renZheng.equals("2")) {//认证成功
            text_ren_zheng.setText(getResources().getString(R.string.ren_zheng_result_success));
        }else if (renZheng.equals("3")) {//认证失败
            text_ren_zheng.setText(getResources().getString(R.string.ren_zheng_result_fail));
        }

        //监听按下“Home”
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // The flag is cleared before intentToAdv, so it runs once per Home press.
        if (isHomeToResume){
            isHomeToResume=!isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        //友盟统计代码
        MobclickAgent.onPause(this);

        // Relies on onResume having created mHomeWatcher first.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void initView() {

        linear_set_personal = (LinearLayout) findViewById(R.id.linear_set_personal);
        linear_update_password = (LinearLayout) findViewById(R.id.linear_update_password);
        linear_identity_authentication = (LinearLayout) findViewById(R.id.linear_identity_authentication);
        text_ren_zheng = (TextView) findViewById(R.id.text_ren_zheng);
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
    }

    private void operateView() {
        linear_set_personal.setOnClickListener(this);
        linear_update_password.setOnClickListener(this);
        linear_identity_authentication.setOnClickListener(this);

        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.update_personal_information));
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and given a target class only by the row branches; the
        // back branch leaves it unused.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.image_back://返回按钮
                UpdatePersonalInformationActivity.this.finish();
                break;
            case R.id.linear_set_personal://设置个人资料
                intent.setClass(UpdatePersonalInformationActivity.this, SetPersonalDataActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_update_password://修改密码
                intent.setClass(UpdatePersonalInformationActivity.this, EditPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_identity_authentication://身份认证
                intent.setClass(UpdatePersonalInformationActivity.this, IdentityAuthenticationActivity.class);
                startActivity(intent);
                break;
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
