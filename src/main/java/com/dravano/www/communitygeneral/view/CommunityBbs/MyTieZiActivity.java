/*
 * Hosts three fragments, for the user's posts, replies and praises, in a ViewPager with a tab bar
 * above it. Each tab is a RelativeLayout whose child 0 is the label and child 1 the underline.
 * Page changes and tab clicks keep the pager and the tab styling in step, and chooseId holds the
 * current page. Results arriving with request code 90 are routed by chooseId to the matching
 * fragment, either to update counts or to react to a deletion. A home-key watcher, active between
 * onResume and onPause, sets a flag so that the next resume opens the advertisement screen.
 */
package com.dravano.www.communitygeneral.view.CommunityBbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyCustomPagerAdapterOfViewpager;
import com.dravano.www.communitygeneral.fragment.FragmentOfSocietyPost;
import com.dravano.www.communitygeneral.fragment.FragmentOfSocietyPraise;
import com.dravano.www.communitygeneral.fragment.FragmentOfSocietyReply;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

import java.util.ArrayList;

public class MyTieZiActivity extends FragmentActivity implements HomeWatcher.OnHomePressedListener,View.OnClickListener, ViewPager.OnPageChangeListener{

    private ImageView image_back;
    private TextView text_title;
    private ViewPager viewPager;
    private RelativeLayout[] relativeLayouts;
    /**
     * Index of the selected page, kept by onPageSelected; its default of 0 matches the tab that
     * initTab marks as selected.
     */
    private int chooseId;
    // 用于Fragment+viewPager存储fragment
    private ArrayList<Fragment > fragmentArrayList = new ArrayList<>();
    private FragmentOfSocietyPost fragmentOfSocietyPost;
    private FragmentOfSocietyReply fragmentOfSocietyReply;
    private FragmentOfSocietyPraise fragmentOfSocietyPraise;
    // 点击home后再进入的时候跳转到广告页面
    private boolean isHomeToResume = false;

    private MyCustomPagerAdapterOfViewpager myCustomPagerAdapterOfViewpager;


    // 用于处理点击home键问题
    private HomeWatcher mHomeWatcher;



    /**
     * Order matters: initTab and initFragment must fill relativeLayouts and fragmentArrayList
     * before setViewPagerAdapter attaches the tab listeners and hands the list to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tie_zi);
        initView();
        initTab();
        initFragment();
        operateView();
        setViewPagerAdapter();
    }

    @Override
    protected void onResume() {
        // While the first page is selected, the post fragment reloads with netWork(false) on every
        // resume, including the first resume after onCreate.
        if(chooseId==0 && fragmentOfSocietyPost!=null){
            fragmentOfSocietyPost.netWork(false);
        }
        MobclickAgent.onResume(this);
        // 用于处理点击home键问题
        mHomeWatcher=new HomeWatcher(this);
        // A new watcher is created on each resume and torn down in onPause, so onPause depends on
        // onResume having run first.
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if(isHomeToResume){
            // Because the flag is already true here, this expression sets it back to false, so one
            // home press leads to one advertisement launch.
            isHomeToResume=!isHomeToResume?true:false;
            // 跳转到广告广告页面
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // 用于处理点击home键问题
        mHomeWatcher.setOnHomePressedListener(null);
        // Removing the listener and stopping the watch here means home presses are recorded only
        // while this screen is in the foreground.
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    /**
     * 功能描述：初始化控件
     */
    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager_main);

    }


    private void initTab() {
        // 获得导航条中文字部分的布局
        relativeLayouts = new RelativeLayout[3];
        // Tab indices 0, 1 and 2 must match the fragment order in initFragment and the page
        // numbers used in onClick.
        relativeLayouts[0] = (RelativeLayout) findViewById(R.id.relate_post);
        relativeLayouts[1] = (RelativeLayout) findViewById(R.id.relate_reply);
        relativeLayouts[2] = (RelativeLayout) findViewById(R.id.relate_praise);
        // 让第一个按钮开始处于选择状态
        relativeLayouts[0].setClickable(false);
        // 设置文字颜色
        ((TextView) relativeLayouts[0].getChildAt(0)).setTextColor(getResources().getColor(R.color.z0093ff));
        // The first tab gets the selected style here, the same styling that setTabSelection
        // applies on later page changes.
        relativeLayouts[0].getChildAt(1).setVisibility(View.VISIBLE);
    }


    /**
     * 功能描述：Fragment+ViewPager
     *
     */
    private void initFragment() {

        // Fragments are added in page order: 0 posts, 1 replies, 2 praises; show and
        // handleDeleteResult pair these indices with the same fields.
        fragmentOfSocietyPost=new FragmentOfSocietyPost();
        fragmentArrayList.add(fragmentOfSocietyPost);

        fragmentOfSocietyReply= new FragmentOfSocietyReply();
        fragmentArrayList.add(fragmentOfSocietyReply);

        fragmentOfSocietyPraise= new FragmentOfSocietyPraise();
        fragmentArrayList.add(fragmentOfSocietyPraise);

    }

    /**
     * 功能描述：操作控件
     */
    private void operateView() {
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.my_society_));

    }

    private void setViewPagerAdapter() {
        viewPager.setOnPageChangeListener(this);
        relativeLayouts[0].setOnClickListener(this);
        relativeLayouts[1].setOnClickListener(this);
        relativeLayouts[2].setOnClickListener(this);

        // The adapter receives fragmentArrayList itself, which initFragment has already filled.
        myCustomPagerAdapterOfViewpager = new MyCustomPagerAdapterOfViewpager(getSupportFragmentManager(), fragmentArrayList);
        viewPager.setAdapter(myCustomPagerAdapterOfViewpager);

        viewPager.setCurrentItem(0);
    }




    /**
     * 如果用户按下home键
     */
    @Override
    public void onHomePressed() {
        // Short and long presses set the same flag, which onResume reads.
        isHomeToResume=true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume=true;
    }
    @Override
    public void onClick(View v) {
        // A tab click only moves the pager; onPageSelected then restyles the tabs and updates
        // chooseId.
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.relate_post:
                viewPager.setCurrentItem(0);
                break;
            case R.id.relate_reply:
                viewPager.setCurrentItem(1);
                break;
            case R.id.relate_praise:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This runs for swipes and also for tab clicks, since those go through setCurrentItem, so
        // chooseId follows both.
        chooseId=position;
        setTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 页卡切换
     *
     */
    private void setTabSelection(int index) {
        // All tabs are reset first so that only the new index ends up highlighted; the selected
        // tab is made unclickable, so tapping it again does nothing until another page is chosen.
        clearSelection();
        // 更改文字颜色
        ((TextView) relativeLayouts[index].getChildAt(0)).setTextColor(getResources().getColor(R.color.z0093ff));
        relativeLayouts[index].getChildAt(1).setVisibility(View.VISIBLE);
        relativeLayouts[index].setClickable(false);
    }

    /**
     * 清除文字选择状态
     *
     */
    private void clearSelection() {
        for (int i = 0; i < relativeLayouts.length; i++) {
            relativeLayouts[i].setClickable(true);
            // 设置文字颜色
            ((TextView) relativeLayouts[i].getChildAt(0)).setTextColor(getResources().getColor(R.color.z989898));
            // INVISIBLE rather than GONE keeps the underline's space in the layout.
            relativeLayouts[i].getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }





    /**
     * 功能描述：接收返回的结果，更新数据或在删除后重新请求网络
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 1 carries updated counts in the extras, and 71 signals a deletion; both act
        // on the page in chooseId, the one selected when the result arrives.
        if(requestCode==90 && resultCode==1){
            show(chooseId,data.getExtras());
        }else if(requestCode==90 && resultCode==71){
            handleDeleteResult(chooseId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 功能描述：处理刷新数据
     *
     * @param currentFragmentIndex  当前选中的fragement
     * @param bundle 返回的bundle数据
     */
    public void show(int currentFragmentIndex, Bundle bundle) {
        // Missing count keys read as 0 through Bundle.getInt, and an index outside 0 to 2 changes
        // nothing.
        if(fragmentArrayList!=null&&bundle!=null){
            if(currentFragmentIndex==0){
                if(fragmentOfSocietyPost!=null){
                    fragmentOfSocietyPost.dataChanged(bundle.getInt("comment_nums"),bundle.getInt("zan_nums"));
                }
            }else if(currentFragmentIndex==1){
                if(fragmentOfSocietyReply!=null){
                    fragmentOfSocietyReply.dataChanged(bundle.getInt("comment_nums"),bundle.getInt("zan_nums"));
                }
            }else if(currentFragmentIndex==2){
                if(fragmentOfSocietyPraise!=null){
                    fragmentOfSocietyPraise.dataChanged(bundle.getInt("comment_nums"),bundle.getInt("zan_nums"));

                }
            }
        }

    }



    /**
     * 功能描述：如果删除了帖子
     *
     * @param currentFragmentIndex  当前选中的fragement
     *
     */
    private void handleDeleteResult(int currentFragmentIndex) {
        // The current page's fragment drops the item with deleteDataChanged while the other two
        // reload. Example: with chooseId 1, the reply fragment updates locally and the post and
        // praise fragments call netWork(false). Any index other than 0 or 1 takes the praise
        // branch.
        if(fragmentArrayList!=null&&fragmentOfSocietyPost!=null&&fragmentOfSocietyReply!=null&&fragmentOfSocietyPraise!=null){
            if(currentFragmentIndex==0){
                fragmentOfSocietyPost.deleteDataChanged();
                fragmentOfSocietyReply.netWork(false);
                fragmentOfSocietyPraise.netWork(false);
            }else if(currentFragmentIndex==1){
                fragmentOfSocietyReply.deleteDataChanged();
                fragmentOfSocietyPost.netWork(false);
                fragmentOfSocietyPraise.netWork(false);
            }else {
                fragmentOfSocietyPraise.deleteDataChanged();
                fragmentOfSocietyPost.netWork(false);
                fragmentOfSocietyReply.netWork(false);
            }
        }
    }
}
