/*
 * Shows a paged list of activities whose category comes from the "type" intent extra ("my", "city"
 * or "school"), and each type is mapped to a category code sent to the list endpoint. onCreate
 * reads the extra, wires the network helper and views, then requests page 1. A pull-down resets to
 * page 1 and a pull-up advances pN, and every reply arrives in onItemResultClick, where request
 * type 0 fills totalList and type 1 opens the detail screen for the tapped row. activityId carries
 * the tapped position from onItemClick through the detail request to onActivityResult, which
 * replaces that row with the activity the detail screen returns.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.LineAdapter;
import com.dravano.www.communitygeneral.model.activity.Activity;
import com.dravano.www.communitygeneral.model.activity.ads.ActivityAndAds;
import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 有关活动的列表显示界面
 */
public class MyActiveActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        NetWorktUtil.OnResultClickListener, MyPullToRefreshView.OnHeaderRefreshListener,
        MyPullToRefreshView.OnFooterRefreshListener, HomeWatcher.OnHomePressedListener
{
    //    获取活动列表接口
    private static String ACTIVITY_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Activity&act=getList";
    //    获取活动详情接口
    private static String ACTIVITY_INFO_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Activity&act=info";
    //    两个接口的访问数据类型
    private String type;
    //    返回按钮
    private ImageView image_back;
    //    标题
    private TextView text_title;
    //    上拉下拉控件
    private MyPullToRefreshView myPullToRefreshView;
    //    列表
    private ListView listView;
    //    适配器
    private LineAdapter lineAdapter;
    //    网络的请求
    private NetWorktUtil netWorktUtil;
    //    数据
    private List<Activity> totalList = new ArrayList<Activity>();
    //    选中的活动在列表中的位置
    private int activityId;
    //    上下拉控件中控制页数变量
    private int pN = 1;
    //    最大页数
    private int pagerCount = 1;
    //    当前是否在刷新
    private boolean isOnRefresh = false;
    //示空时所显示的框
    private LinearLayout linear_list_empty;
    //    示空时显示的文本
    private TextView textView_empty;
    private HomeWatcher mHomeWatcher;
    //    是否按下Home键后返回，返回时进入广告页
    private boolean isHomeToResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getData must run first because operateView and loadData read type,
        // init must run before loadData so netWorktUtil exists with its listener set, and initView
        // must precede the methods that use the found views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_active);
        getData();
        init();
        initView();
        operateView();
        operateListView();
        loadData();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A fresh watcher is built on every resume and stopped in onPause, so Home presses are
        // only tracked while this screen is in the foreground; onPause relies on onResume having
        // assigned mHomeWatcher.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // The flag is cleared before launching the ad screen, so coming back from that screen does
        // not launch it a second time.
        if (isHomeToResume) {//    判断进入后台，并进入广告页
            isHomeToResume = !isHomeToResume;//    清除按下标记
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);//    回收监听
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    //    获取数据
    private void getData() {
        // Callers must supply "type", because operateView, initAdapter and every request builder
        // call type.equals on it.
        type = getIntent().getStringExtra("type");
    }

    //    初始化
    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        // Every response from netWorktUtil is routed to onItemResultClick, where the int request
        // type chooses the list or the detail branch.
        netWorktUtil.setOnResultClickInterface(this);
    }

    //    初始化控件
    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        myPullToRefreshView = (MyPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        listView = (ListView) findViewById(R.id.list_view_show);
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
        textView_empty = (TextView) findViewById(R.id.textView_empty);
    }

    //    操作控件
    private void operateView() {
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        //        根据类型不同，显示不同的标题
        if (type.equals("my")) {
            text_title.setText(getResources().getString(R.string.my_activity));
        } else if (type.equals("city")) {
            text_title.setText(getResources().getString(R.string.same_city_activity));
        } else if (type.equals("school")) {
            text_title.setText(getResources().getString(R.string.my_school_activity));
        }
    }

    //    引入适配器
    private void initAdapter() {
        // The adapter is created on the first list reply rather than in onCreate, and the
        // empty-state text is chosen at that point; later replies only tell the existing adapter
        // that totalList changed.
        if (lineAdapter == null) {
            //            根据类型不同，显示文本不同
            if (type.equals("my")) {
                textView_empty.setText(getResources().getString(R.string.activity_my));
            } else if (type.equals("city")) {
                textView_empty.setText(getResources().getString(R.string.activity_city));
            } else if (type.equals("school")) {
                textView_empty.setText(getResources().getString(R.string.activity_school));
            }
            lineAdapter = new LineAdapter(this, totalList);
//            列表设置适配器
            listView.setDivider(null);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(lineAdapter);
        } else {
            lineAdapter.notifyDataSetChanged();
        }
        // The empty box's visibility is set explicitly after every reply, based on the current
        // size of totalList.
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }


    //    对listview进行操作
    private void operateListView() {
//        绑定事件
        listView.setOnItemClickListener(this);
//        上拉下拉控件添加事件
        myPullToRefreshView.setOnHeaderRefreshListener(this);
        myPullToRefreshView.setOnFooterRefreshListener(this);
    }

    //    View事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //            返回键
            case R.id.image_back:
                finish();
                break;
        }
    }

    //    itemlistener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//        记录item的position
        activityId = position;
//        有跳转链接则直接跳走，无链接则再次请求详情接口
        if (!TextUtils.isEmpty(totalList.get(activityId).getLink())) {
            IntentToIntent.intentToOutSide(this, totalList.get(activityId).getLink());
        } else {
            // Request type 1 sends the reply to the detail branch of onItemResultClick; the
            // numeric id is turned into a string by appending "".
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, ACTIVITY_INFO_URL, CommunityPostMap.getInfo(
                    totalList.get(activityId).getId() + ""), 1);
        }
    }

    //    进入界面第一次初始化数据
    private void loadData() {
        // The type maps to a category code: "my" sends "3", "city" sends "1" and "school" sends
        // "2". setOnRefresh and setLoadMore repeat this mapping, so all three must change
        // together. Request type 0 routes the reply to the list branch.
        if (type.equals("my")) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0,
                    ACTIVITY_URL, CommunityPostMap.activityList("3", pN
                            + ""), 1);
        } else if (type.equals("city")) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0,
                    ACTIVITY_URL, CommunityPostMap.activityList("1", pN
                            + ""), 1);
        } else if (type.equals("school")) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0,
                    ACTIVITY_URL, CommunityPostMap.activityList("2", pN
                            + ""), 1);
        }
    }

    //    下拉刷新
    private void setOnRefresh() {
//        获取第一页
        pN = 1;
//        网络请求
        if (type.equals("my")) {
            // isOnRefresh takes onRefresh's return value, and while it is true the list reply
            // clears totalList before appending, so the new page 1 replaces the old rows.
            isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, ACTIVITY_URL,
                    CommunityPostMap.activityList("3", pN
                            + ""), false, 1);
        } else if (type.equals("city")) {
            isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, ACTIVITY_URL,
                    CommunityPostMap.activityList("1", pN
                            + ""), false, 1);
        } else if (type.equals("school")) {
            isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, ACTIVITY_URL,
                    CommunityPostMap.activityList("2", pN
                            + ""), false, 1);
        }
    }

    //    调用获取下一页方法
    private void setLoadMore() {
        // pN is raised before the parameters are built, so the request asks for the next page. For
        // example, with pN 3 and pagerCount 3, pN becomes 4, loadMore returns false, and pN goes
        // back to 3 with the footer spinner stopped.
        pN++;
//        根据类型加载下一页
        if (type.equals("my")) {
            if (!ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil,
                    0, ACTIVITY_URL, CommunityPostMap.activityList("3", pN
                    + ""), 1)) {
//            如果返回的是false,则说明是已经到最后一页，故页数变量--，且上下拉控件停止
                pN--;
                myPullToRefreshView.onFooterRefreshComplete();
            }
        } else if (type.equals("city")) {
            if (!ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil,
                    0, ACTIVITY_URL, CommunityPostMap.activityList("1", pN
                    + ""), 1)) {
//            如果返回的是false,则说明是已经到最后一页，故页数变量--，且上下拉控件停止
                pN--;
                myPullToRefreshView.onFooterRefreshComplete();
            }
        } else if (type.equals("school")) {
            if (!ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil,
                    0, ACTIVITY_URL, CommunityPostMap.activityList("2", pN
                    + ""), 1)) {
//            如果返回的是false,则说明是已经到最后一页，故页数变量--，且上下拉控件停止
                pN--;
                myPullToRefreshView.onFooterRefreshComplete();
            }
        }
    }

    //    网络请求返回
    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            Log.d("MyActiveActivity", response);
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                if (type == 0) {
//            类型为0，即获取活动列表的返回
                    List<Activity> list = null;
                    try {
                        // If parsing throws, list stays null and totalList is left untouched, but
                        // initAdapter and completeNetWork still run so the pull view stops
                        // spinning.
                        ActivityAndAds activityAndAds = JsonSameModel.getActivityAndAds(response);
                        list = activityAndAds.getActivityList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null) {
//                处于刷新时，清除数据
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        totalList.addAll(list);
                        if (totalList.size() != 0) {
//                        每次都要设置活动的最大页数
                            pagerCount = totalList.get(0).getPagerCount();
                        }
                    }
//            初始化列表
                    initAdapter();
//                    上拉下拉控件结束刷新
                    isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
                } else if (type == 1) {
//            类型为1，即获取活动详情的返回
                    totalList.get(activityId).setBrowse_num(totalList.get(activityId).getBrowse_num() + 1);
//            跳转到活动详情界面，并且携带必要信息
                    IntentToIntent.intentToActiveDetails(this, totalList.get(activityId), "activity", "", false, 40);
                }
            }
        } else {
//            网络错误
            if (type == 0 && !isOnRefresh && pN > 1) {
                pN--;
            }
            isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    //    返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the detail screen (request code 40) that carry data are handled.
        // activityId still holds the tapped row's position, so that row is replaced by the
        // returned object and its "signed" value.
        if (requestCode == 40 && data != null) {
//            取出数据，并且设置到列表上去
            Bundle bundle = data.getExtras();
            Activity activity = (Activity) bundle.getSerializable("activity");
            // The details screen has already counted a sign-up in the returned activity's
            // sign_count.
            activity.setSigned(bundle.getInt("signed"));
            totalList.set(activityId, activity);
            lineAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //    刷新
    @Override
    public void onHeaderRefresh(MyPullToRefreshView view) {
        setOnRefresh();
    }

    //    下一页
    @Override
    public void onFooterRefresh(MyPullToRefreshView view) {
        setLoadMore();
    }

    //    按下Home键
    @Override
    public void onHomePressed() {
        // The press is only recorded here; onResume consumes the flag the next time the screen
        // comes back.
        isHomeToResume = true;
    }

    //    长按Home键
    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
