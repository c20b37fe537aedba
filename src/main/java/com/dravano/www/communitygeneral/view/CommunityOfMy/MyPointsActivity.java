/*
 * Hosts a two-tab points history screen: one FragmentOfPointsLog per RadioGroup child, each given
 * its position as "tabIndex", shown in a ViewPager. The radio buttons and the pager drive each
 * other: checking a button changes the page, and swiping checks the matching button. The same
 * Home-key watcher as the other points screen redirects on resume. Pending post requests are
 * cancelled through CommunityPostMap when the screen is destroyed.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyCustomPagerAdapterOfViewpager;
import com.dravano.www.communitygeneral.fragment.FragmentOfPointsLog;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

import java.util.ArrayList;

/**
 * 功能描述：我的积分（积分记录）
 */

public class MyPointsActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener
        , ViewPager.OnPageChangeListener, View.OnClickListener, HomeWatcher.OnHomePressedListener {
    private ImageView image_back;
    private TextView text_title;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    /**
     * Set by the Home key callbacks and consumed once in onResume.
     */
    private boolean isHomeToResume = false;
    private HomeWatcher mHomeWatcher;//返回首页
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_points);
        // The order matters: initFragment needs radioGroup from initView, and initAdapter needs
        // the fragments initFragment creates.
        initView();
        initFragment();
        operateView();
        initAdapter();
    }
    @Override
    protected void onResume() {
        //集成统计
        MobclickAgent.onResume(this);
        // A new watcher is created on every resume because onPause stops and detaches the previous
        // one.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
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

    private void initView(){
        // The back button and title are looked up inside the included header layout rather than
        // the whole window.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.include_header);
        viewPager = (ViewPager) findViewById(R.id.viewPager_main);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup_video);
        image_back = (ImageView) linearLayout.findViewById(R.id.image_back);
        text_title = (TextView) linearLayout.findViewById(R.id.text_title);
    }

    private void initFragment(){
        // One fragment is created per radio child, so the tab count follows the layout; the
        // "tabIndex" argument gives each fragment its position.
        int count = radioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            FragmentOfPointsLog fragmentOfPointsLog = new FragmentOfPointsLog();
            Bundle bundle = new Bundle();
            bundle.putInt("tabIndex", i);
            fragmentOfPointsLog.setArguments(bundle);
            fragmentArrayList.add(fragmentOfPointsLog);
        }
    }

    private void operateView(){
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.points_log));
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
        image_back.setOnClickListener(this);
    }

    private void initAdapter(){
        viewPager.setAdapter(new MyCustomPagerAdapterOfViewpager(getSupportFragmentManager()
                ,fragmentArrayList));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btn_reward_details:
                //积分
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_use_records:
                //使用
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                radioGroup.check(R.id.btn_reward_details);
                break;
            case 1:
                radioGroup.check(R.id.btn_use_records);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests made through CommunityPostMap before the activity goes
        // away.
        CommunityPostMap.cancle();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back://返回
                finish();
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
