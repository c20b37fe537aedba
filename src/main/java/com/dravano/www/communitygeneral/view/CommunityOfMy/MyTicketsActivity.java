/*
 * Tickets screen that puts a RadioGroup tab row over a ViewPager of FragmentOfMyTickets pages, one
 * page per radio button. Checking a button moves the pager, and swiping the pager checks the
 * matching button, so the two stay in step. Each switch maps three button ids to pages 0, 1 and 2.
 * A Home press while the screen is shown makes the next onResume call IntentToIntent.intentToAdv.
 * A result with request code 70, result code 1 and non-null data calls upDateData on the first
 * page.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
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
import com.dravano.www.communitygeneral.fragment.FragmentOfMyTickets;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

import java.util.ArrayList;

public class MyTicketsActivity extends FragmentActivity  implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener, HomeWatcher.OnHomePressedListener {
    /*****************************************homePress********************************************************************/
    private HomeWatcher mHomeWatcher;
    private ViewPager viewPager;
    private MyCustomPagerAdapterOfViewpager myCustomPagerAdapterOfViewpagery;
    /**
     * Filled by initFragment and handed to the pager adapter, so a fragment's list index is its
     * page position.
     */
    private ArrayList<Fragment> fragmentArrayList=new ArrayList<>();
    private RadioGroup radioGroup;
    private TextView text_title;
    private ImageView image_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets);
        init();
        initView();
        initFragment();
        operateView();
        initAdapter();
    }

/********************************homeWatcher*******************************************/
    private boolean isHomeToResume=false;
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher on every resume, stopped again in onPause, so Home presses count only
        // while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if(isHomeToResume){
            // Cleared first so one Home press leads to one intentToAdv call.
            isHomeToResume=!isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch(); // 在onPause方法中停止监听Home键
        super.onPause();
    }

    @Override
    public void onHomePressed() {
        isHomeToResume=true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume=true;
    }
    private void init() {

    }

    private void initView() {
        LinearLayout linearLayout=(LinearLayout) findViewById(R.id.include_header);
        text_title=(TextView) linearLayout.findViewById(R.id.text_title);
        viewPager=(ViewPager) findViewById(R.id.viewPager_main);
        radioGroup=(RadioGroup) findViewById(R.id.radiogroup_video);
        image_back = (ImageView) linearLayout.findViewById(R.id.image_back);
    }

    private void initFragment() {
        // The page count follows the number of radio buttons. This needs initView to have found
        // radioGroup, and it must run before initAdapter hands the list to the pager.
        int count=radioGroup.getChildCount();
        for(int i=0;i<count;i++){
            FragmentOfMyTickets fragmentOfMyTickets=new FragmentOfMyTickets();
            Bundle bundle=new Bundle();
            // tabIndex is the page position; listType is 0 for every page built here.
            bundle.putInt("tabIndex",i);
            bundle.putInt("listType",0);//类表类型：0:获取未使用的数据     1：获取已使用的或者过期的
            fragmentOfMyTickets.setArguments(bundle);
            fragmentArrayList.add(fragmentOfMyTickets);
        }
    }

    private void operateView() {

        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.my_tickets));

        radioGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
        image_back.setOnClickListener(this);

    }

    private void initAdapter() {
        myCustomPagerAdapterOfViewpagery=new MyCustomPagerAdapterOfViewpager(getSupportFragmentManager(),fragmentArrayList);
        viewPager.setAdapter(myCustomPagerAdapterOfViewpagery);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button id maps to a fixed page index; onPageSelected does the reverse mapping.
        switch (checkedId) {
            case R.id.btn_not_used:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_already_used:
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_already_guoqi:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside 0 to 2 check no button.
        switch (position) {
            case 0:
                radioGroup.check(R.id.btn_not_used);
                break;
            case 1:
                radioGroup.check(R.id.btn_already_used);
                break;
            case 2:
                radioGroup.check(R.id.btn_already_guoqi);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        CommunityPostMap.cancle();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored even when the codes match.
        if(data!=null){
            // 返回结果时刷新未使用列表
            if(requestCode==70){
                if(resultCode==1){
                    // Index 0 is the page that btn_not_used selects, so only that fragment gets
                    // upDateData.
                    FragmentOfMyTickets fmtv=(FragmentOfMyTickets)fragmentArrayList.get(0);
                    fmtv.upDateData();
                }
            }
        }
        // super runs for every result, so FragmentActivity can still pass on results meant for its
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
