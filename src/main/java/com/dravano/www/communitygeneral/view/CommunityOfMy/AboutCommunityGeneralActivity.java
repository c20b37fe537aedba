/*
 * Shows the app's About screen, which offers a version check, a feedback screen, a store rating
 * link and a back button. onCreate builds the network helper, looks up the views and then fills
 * and wires them. Tapping the check row sends a request whose reply comes back through
 * onItemResultClick; that callback saves the outcome in SharedPreferenceUtils so the next visit
 * shows it before any new check. A Home press recorded while the screen is visible makes the next
 * onResume call IntentToIntent.intentToAdv once.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.NewVersion;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;

public class AboutCommunityGeneralActivity extends BaseActivity implements
        NetWorktUtil.OnResultClickListener, View.OnClickListener, HomeWatcher.OnHomePressedListener {

    /**
     * Fixed request address used only by the check row in onClick.
     */
    private static String GET_VERSION_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Common&act=getVersion";

    private ImageView image_back;
    private TextView text_title;
    private TextView text_version;
    private NetWorktUtil netWorktUtil;
    private LinearLayout linear_check;
    private LinearLayout linear_back;
    private LinearLayout linear_ping_fen;
    private TextView text_latest;
    private TextView text_latest_version;
    private TextView text_ban_quan;

    private HomeWatcher mHomeWatcher;

    //home键查看广告
    private boolean isHomeToResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_community_general);
        // The order matters: operateView uses the views that initView looks up, and init must have
        // set up netWorktUtil before any click can reach onClick.
        init();
        initView();
        operateView();
    }

    @Override
    protected void onResume() {
        //友盟统计
        MobclickAgent.onResume(this);

        // A new watcher is made on every resume and stopped in onPause, so listening only happens
        // while the screen is in the foreground; onPause can use mHomeWatcher without a null check
        // because onResume always runs before it.
        mHomeWatcher = new HomeWatcher(this);
        // 设置响应Home键的监听器
        mHomeWatcher.setOnHomePressedListener(this);
        // 开始监听
        mHomeWatcher.startWatch();

        if (isHomeToResume) {
            // When the flag is true this sets it back to false, so coming back again without
            // another Home press does not repeat the call.
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        //友盟统计
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        // Registers this activity as the listener, which is how replies to the version request
        // reach onItemResultClick.
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_version = (TextView) findViewById(R.id.text_version);
        linear_check = (LinearLayout) findViewById(R.id.linear_check);
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        linear_ping_fen = (LinearLayout) findViewById(R.id.linear_ping_fen);
        text_latest = (TextView) findViewById(R.id.text_latest);
        text_ban_quan = (TextView) findViewById(R.id.text_ban_quan);
        text_latest_version = (TextView) findViewById(R.id.text_latest_version);
    }

    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.about));
        text_version.setText(getResources().getString(R.string.xiao_xiao_tong_version)
                + " " + getResources().getString(R.string.version));
        //检验最新版本
        text_latest.setText(SharedPreferenceUtils.getHaveNewVersion(this));
        // The saved string is compared with the have_new_version resource; on a match the separate
        // text_latest_version view is shown in place of text_latest, and any other saved value
        // keeps text_latest visible with that value.
        if (SharedPreferenceUtils.getHaveNewVersion(this).equals
                (getResources().getString(R.string.have_new_version))) {
            text_latest_version.setVisibility(View.VISIBLE);
            text_latest.setVisibility(View.GONE);
        } else {
            text_latest.setVisibility(View.VISIBLE);
        }
        linear_check.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        linear_ping_fen.setOnClickListener(this);
        //版权
        text_ban_quan.setText(getResources().getString(R.string.author_english) + " "
                + getResources().getString(R.string.xiao_xiao_tong_english));
    }

    @Override
    public void onItemResultClick(int ctlId, boolean isSuccess, String result) {
        // The result depends only on what getVersionResult returns for the reply body. If parsing
        // throws, isNewVersion stays false, so the reply is handled as if the installed version
        // were the latest.
        boolean isNewVersion = false;
        try {
            isNewVersion = JsonSameModel.getVersionResult(this, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isNewVersion) {
            text_latest.setText(getResources().getString(R.string.have_new_version));
            // Saving the string here is what operateView reads back on the next visit to choose
            // which view to show.
            SharedPreferenceUtils.saveHaveNewVersion(this, getResources().getString(R.string.have_new_version));
            if (NewVersion.upDateNewVersion(this, getResources().getString(R.string.suggestion_update_))) {

            }
        } else {
            SharedPreferenceUtils.saveHaveNewVersion(this, getResources().getString(R.string.latest_version));
            ShowToastUtils.showToast(this, getResources().getString(R.string.latest_version));
            text_latest.setText(getResources().getString(R.string.latest_version));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_check:
                //获取最新版本
                ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, GET_VERSION_URL, null, 1);
                break;
            case R.id.linear_back:
                Intent intent = new Intent();
                intent.setClass(this, MyFeedsBackActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_ping_fen:
                // Builds a store link for this app's own package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent_ping = new Intent(Intent.ACTION_VIEW, uri);
                intent_ping.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent_ping);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.image_back:
                finish();
                break;
            default:
                break;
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
