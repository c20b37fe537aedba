/*
 * Pages through picture paths passed in the intent, one FragmentOfMemorabiliaPicture per path in a
 * ViewPager, starting at the passed index. With "showBigPic" 0 it shows a delete text that returns
 * the first path to the caller with result code 1. Otherwise the title reads "current/total" and
 * follows page changes. A Home press, watched between onResume and onPause, makes the next resume
 * open a screen through IntentToIntent.intentToAdv.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyCustomPagerAdapterOfViewpager;
import com.dravano.www.communitygeneral.fragment.FragmentOfMemorabiliaPicture;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

import java.util.ArrayList;
import java.util.List;

public class MemorabiliaPictureActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, HomeWatcher.OnHomePressedListener {

    //标题和删除文本
    private TextView text_title;
    private TextView text_delete;

    //回退键
    private ImageView image_back;

    private ViewPager viewPager;

    /**
     * Shared with the pager adapter made in initView; initFragment fills it before initAdapter
     * attaches the adapter.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    private MyCustomPagerAdapterOfViewpager myCustomPagerAdapterOfViewpager;

    private List<String> list;
    /**
     * 0 selects single-picture mode with delete; any other value selects the counted multi-picture
     * title.
     */
    private int singleOrMutil;

    /**
     * 0-based index of the page to open first; onPageSelected does not change it.
     */
    private int position;

    //实现home屏幕键监听
    private HomeWatcher mHomeWatcher;
    /**
     * Set by a Home press and cleared on the next resume after it acts on it.
     */
    private boolean isHomeToResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memorabilia_picture);
        getData();
        initView();
        operateView();
        initFragment();
        initAdapter();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher is created on each resume; onPause detaches its listener and stops it.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume) {
            // The flag is cleared before navigating, so each Home press triggers intentToAdv only
            // once.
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

    //获取上一个界面传递过来的数据
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        // Extras must hold a list of paths under "imageListUrl"; the cast is unchecked.
        list = (List<String>) bundle.getSerializable("imageListUrl");
        singleOrMutil = bundle.getInt("showBigPic");
        position = bundle.getInt("position");
    }

    //初始化View
    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_delete = (TextView) findViewById(R.id.textView_next_or_finish);
        viewPager = (ViewPager) findViewById(R.id.viewPager_main);

        myCustomPagerAdapterOfViewpager = new MyCustomPagerAdapterOfViewpager(getSupportFragmentManager(), fragmentArrayList);
    }

    //操作View
    private void operateView() {
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);

        if (singleOrMutil == 0) {   //单张图片浏览
            text_title.setText(getResources().getString(R.string.check_big_pic));
            text_delete.setText(getResources().getString(R.string.text_delete));
            text_delete.setVisibility(View.VISIBLE);
            text_delete.setClickable(true);
            text_delete.setOnClickListener(this);
        } else {    //多张图片浏览
            // The index is 0-based, so position 2 with 5 pictures shows "3/5".
            text_title.setText(position + 1 + "/" + list.size());
        }

        viewPager.setOnPageChangeListener(this);
    }

    //初始化Fragment
    private void initFragment() {
        int count = list.size();
        // Each fragment gets its index as "tabIndex" and its path as "image_url".
        for (int i = 0; i < count; i++) {
            FragmentOfMemorabiliaPicture fragmentOfMemorabiliaPicture = new FragmentOfMemorabiliaPicture();
            Bundle bundle = new Bundle();
            bundle.putInt("tabIndex", i);
            bundle.putString("image_url", list.get(i));
            fragmentOfMemorabiliaPicture.setArguments(bundle);
            fragmentArrayList.add(fragmentOfMemorabiliaPicture);
        }
    }

    //初始化Adapter
    private void initAdapter() {
        viewPager.setAdapter(myCustomPagerAdapterOfViewpager);
        // The start page is set after the adapter is attached.
        viewPager.setCurrentItem(position);
    }

    //设置点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:   //点击回退键
                finish();
                break;
            case R.id.textView_next_or_finish:  //删除图片，把图片地址返回给上一个界面
                Intent intent = new Intent();
                // In single mode the shown picture is taken as the list's first entry, and result
                // code 1 returns it to the caller.
                intent.putExtra("image_url", list.get(0));
                setResult(1, intent);
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Uses the callback's own position argument, which shadows the field.
        text_title.setText(position + 1 + "/" + list.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //Home键按下
    @Override
    public void onHomePressed() {
        // The next onResume opens the intentToAdv screen.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        // A long press is treated the same as a short Home press.
        isHomeToResume = true;
    }
}
