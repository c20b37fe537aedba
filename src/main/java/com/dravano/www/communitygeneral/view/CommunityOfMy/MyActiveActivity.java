/*
 * Lists the activities the user has booked, loaded page by page from the server into a
 * pull-to-refresh list. Pulling down reloads page 1. Pulling up asks ReFreshAndLoadMore.loadMore
 * for the next page. Every response arrives in onItemResultClick, which replaces or extends
 * myActiveList according to the page, updates the total page count and the allowed pull
 * directions, and ends the pull state. The adapter is built on the first response and afterwards
 * only notified. Tapping a row clears its unread marker and opens its custom URL through
 * MyCustomUrl.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyActiveAdapter;
import com.dravano.www.communitygeneral.model.activity.MyActive;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONException;

/**
 * 此处包含的就是我预约了的活动，我的预约
 */
public class MyActiveActivity extends BaseActivity implements NetWorktUtil.OnResultClickListener, View.OnClickListener, AdapterView.OnItemClickListener, HomeWatcher.OnHomePressedListener {

    private PullToRefreshListView mPullRefreshListView; //下拉刷新
    private ListView listView;

    private ImageView image_back; //返回键
    private TextView text_title; //标题

    private NetWorktUtil netWorktUtil; //网络访问

    private static String MY_ACTIVITY_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=ActivityConsult&act=myActivity"; //"我的活动"的网络地址

    private MyActiveAdapter myActiveAdapter; //"我的活动"的适配器
    private TextView textView_empty; //空界面展示
    private LinearLayout linear_list_empty; //空界面
    private String not_my; //未预约活动
    private List<MyActive> myActiveList = new ArrayList<>(); //装载封装后的我的活动数据集合

    private int chooseId;

    /**
     * Set from ReFreshAndLoadMore.completeNetWork after each response. When true, the next
     * successful response replaces myActiveList instead of appending to it.
     */
    private boolean isOnRefresh = false; //表明是否是刷新
    /**
     * Page to request, starting at 1. It goes up by one before a load-more and is stepped back
     * when loadMore declines or a request fails, so it names the last page actually shown.
     */
    private int pN = 1; //当前请求的页码
    /**
     * Total page count, read from the first item of the latest non-empty response. It is reset to
     * 1 when a response holds no items.
     */
    private int pagerCount = 1; //总共的页码数量

    private HomeWatcher mHomeWatcher;
    /**
     * Set by either home callback and cleared in the next onResume, which then calls
     * IntentToIntent.intentToAdv once.
     */
    private boolean isHomeToResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_active2);
        init();
        initView();
        operateView();
        operateListView();
        // pN is still 1 here, so the first load asks for page 1 and its response takes the
        // clear-and-add branch.
        netWork();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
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

    @Override
    public void onHomePressed() {
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }

    private void init(){
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);//设置网络接口
        // Loaded once and written into the empty view on every initAdapter call.
        not_my = getResources().getString(R.string.null_my_activity_msg);
    }

    /**
     * 初始化控件
     */
    private void initView(){
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        textView_empty = (TextView) findViewById(R.id.textView_empty);
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
    }

    /**
     * 逻辑处理控件
     */
    private void operateView(){
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.my_active));
        image_back.setOnClickListener(this);
    }

    /**
     * 操作方式listView
     */
    private void operateListView(){
        // Starts with pull-down only. Pull-up is enabled once a response returns at least one
        // item.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setOnRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setLoadMore();
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void setOnRefresh(){
        // Resetting to page 1 makes the response replace myActiveList, since pN == 1 selects the
        // clear-and-add branch.
        pN = 1;
        ReFreshAndLoadMore.netWork(true,netWorktUtil, 0, MY_ACTIVITY_URL, CommunityPostMap.assnList(pN + ""),1);
    }

    /**
     * 上拉加载
     */
    private void setLoadMore(){
        pN = pN + 1; //上拉加载时，当前的页码在以前的基础上再加一
        boolean isMore = ReFreshAndLoadMore.loadMore(this,null, pN ,pagerCount, netWorktUtil, 0, MY_ACTIVITY_URL, CommunityPostMap.assnList(pN + ""),1);
        // When loadMore returns false, the increment is undone so pN again names the last loaded
        // page. Pull-up is switched off and the pull indicator is ended here.
        if( !isMore ){
            pN = pN -1;
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 网络访问
     */
    private void netWork(){
        ReFreshAndLoadMore.netWork(true,netWorktUtil, 0, MY_ACTIVITY_URL, CommunityPostMap.assnList(pN + ""),1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyCustomUrl myCustomUrl = new MyCustomUrl();
        // Row positions are one ahead of myActiveList indexes, so position 1 reads entry 0.
        myActiveList.get(position - 1).setRemind(0); //此处的0，代表的是，我的活动界面的未读消息不再显示
        myCustomUrl.exchangeUrl(MyActiveActivity.this,myActiveList.get(position - 1).getCustomUrl(),myActiveList.get(position - 1).getTitle());
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if( isSuccess ){
            if( TextUtils.isEmpty(response) ){
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
                // An empty body still calls initAdapter, so the list and the empty view reflect
                // the current myActiveList.
                initAdapter();
            }else{
                List<MyActive> myActiveListTemp = new ArrayList<>();
                try {
                    // If parsing throws, myActiveListTemp stays the empty list created above, so
                    // the response is treated like one with no items.
                    myActiveListTemp = JsonSameModel.getMyActivetList(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if( myActiveListTemp != null ){
                    if( myActiveListTemp.size() >0 ){
                        // The total page count is read from the first item only.
                        pagerCount = myActiveListTemp.get(0).getPagerCount();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); //当存在有数据时，下拉和上拉加载才能进行
                    }else{
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //当不存在数据时，只出现下拉刷新
                        pagerCount = 1;
                    }

                    //如果是刷新，那么集合内消息需要重置，原因是刷新从第一页开始，防止重复
                    if( (isOnRefresh) || (pN ==1) ){
                        // Example: pull-down sets pN to 1, so page 1 replaces the list. A
                        // following pull-up loads page 2 with isOnRefresh false and appends after
                        // the page 1 items.
                        myActiveList.clear();
                        myActiveList.addAll(myActiveListTemp);
                    }else{
                        myActiveList.addAll(myActiveListTemp);
                    }
                }else{
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  //当不存在数据时，只出现下拉刷新
                    pagerCount = 1;
                    myActiveListTemp = new ArrayList<>();
                    myActiveList.addAll(myActiveListTemp);
                }
                initAdapter();
                //根据页码结束刷新状态，isOnRefresh依据此判断用来指导页码的调整
                boolean isOnRefreshBola = ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount);
                if( isOnRefreshBola )
                    isOnRefresh = true;
                else
                    isOnRefresh = false;
            }
        }else{
            // On failure the page steps back. For example, a failed load of page 3 leaves pN at 2,
            // so the next pull-up asks for page 3 again. Page 1 is never lowered to 0.
            if( pN > 1 ){
                pN = pN - 1;
            }
            boolean isOnRefreshBola = ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount);
            if( isOnRefreshBola )
                isOnRefresh = true;
            else
                isOnRefresh = false;
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            initAdapter();
        }
    }

    /**
     * 判断是进行适配器的刷新还是进行适配器的初始化
     */
    private void initAdapter(){
        // Called after every response, successful or not. It creates the adapter only on the first
        // call and afterwards just notifies it.
        textView_empty.setText(not_my);
        if( myActiveAdapter != null ){
            myActiveAdapter.notifyDataSetChanged();
        }else{
            setMyActiveAdapter();
        }

        // The empty layout shows whenever myActiveList has no entries after the update.
        if( myActiveList.size() == 0 ){
            linear_list_empty.setVisibility(View.VISIBLE);
        }else{
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    /**
     * 适配器初始化
     */
    private void setMyActiveAdapter(){
        // Built only once, from initAdapter. Later data changes go through notifyDataSetChanged
        // instead of a new adapter.
        myActiveAdapter = new MyActiveAdapter(this, myActiveList, "my_active");
        listView.setDivider(null);
        // With the empty view registered, the ListView also shows or hides linear_list_empty by
        // itself as the adapter becomes empty or filled.
        listView.setEmptyView(linear_list_empty);
        listView.setAdapter(myActiveAdapter);
    }

}
