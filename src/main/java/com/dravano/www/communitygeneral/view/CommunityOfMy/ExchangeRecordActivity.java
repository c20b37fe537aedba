/*
 * Shows the user's exchange record as a paged pull-to-refresh list and opens a detail screen for a
 * tapped row. onCreate resets paging state, binds views, wires the refresh and last-item
 * listeners, and fires the first request for page 1. Every response comes back through
 * onItemResultClick, which parses it, updates pagerCount and the list mode, merges rows into
 * totalList and refreshes the adapter. pN is the page last asked for, pagerCount is the page total
 * from the server, and isOnRefresh decides whether the next successful response replaces the rows
 * or appends to them.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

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
import com.dravano.www.communitygeneral.customadapter.ExchangeRecordAdapter;
import com.dravano.www.communitygeneral.model.ShopGoods;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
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
 * 兑换记录的Activity
 */
public class ExchangeRecordActivity extends BaseActivity implements HomeWatcher.OnHomePressedListener,
        NetWorktUtil.OnResultClickListener, View.OnClickListener, AdapterView.OnItemClickListener{

    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    /**
     * pN is the 1-based page number sent to the server; pagerCount is the page total taken from
     * the latest response, and stays 1 until one arrives.
     */
    private int pN,pagerCount;
    private NetWorktUtil netWorktUtil;
    private  List<ShopGoods> totalList;
    private ExchangeRecordAdapter exchangeRecordAdapter;
    private TextView text_title;
    private ImageView image_back;
    private LinearLayout linear_list_empty;
    private TextView textView_empty;
    /**
     * When true, the next successful type-0 response clears totalList before adding its rows; it
     * is set from the return values of ReFreshAndLoadMore.onRefresh and completeNetWork.
     */
    private boolean isOnRefresh;
    private  HomeWatcher mHomeWatcher;
    /**
     * Set by the home-key callbacks and checked once on the next onResume.
     */
    private boolean isHomeToResume;
    private static String USER_EXCHANGE_RECORD = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserShop&act=getShopList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        init();
        initView();
        operateView();
        operateListView();
        // Must run after init and initView, since the request uses netWorktUtil and pN, and the
        // reply updates the list view.
        netWork();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher is made on each resume and stopped in onPause, so home presses are watched
        // only while this screen is in the foreground.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // The flag is cleared before acting, so intentToAdv runs once per press-and-return.
        if(isHomeToResume){
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Relies on onResume having created mHomeWatcher; Android always calls onResume before
        // onPause.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void init(){
        pN = 1;
        pagerCount = 1;
        isOnRefresh = false;
        isHomeToResume = false;
        totalList = new ArrayList<ShopGoods>();
        netWorktUtil = new NetWorktUtil(this);
        // Replies arrive in onItemResultClick; the request type 0 used by this screen is the only
        // type that method handles.
        netWorktUtil.setOnResultClickInterface(this);
    }

    /**
     * 初始化
     */
    private void initView(){
        text_title = (TextView)findViewById(R.id.text_title);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        image_back = (ImageView)findViewById(R.id.image_back);
        linear_list_empty = (LinearLayout)findViewById(R.id.linear_list_empty);
        textView_empty = (TextView)findViewById(R.id.textView_empty);
    }

    private void operateView(){
        text_title.setText(getResources().getString(R.string.dui_huan_ji_lu));
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setOnClickListener(this);
    }

    private void operateListView(){
        // Starts with pull-down only; onItemResultClick switches to BOTH when the server reports
        // more than one page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        // 下拉刷新与加载更多的监听
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        setOnRefresh();
                    }
                });
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        setLoadMore();
                    }
                });
    }

    private void netWork(){
        ReFreshAndLoadMore.netWork(true,netWorktUtil,0,USER_EXCHANGE_RECORD,
                CommunityPostMap.getShopList("" + pN),1);
    }

    /**
     * 设置上拉刷新,加载更多
     */
    private void setLoadMore(){
        // pN is raised before the call so the request carries the next page; if the request fails,
        // onItemResultClick lowers it again.
        pN++;
        ReFreshAndLoadMore.loadMore(this,null,pN,pagerCount,netWorktUtil,
                0,USER_EXCHANGE_RECORD,CommunityPostMap.getShopList("" + pN),1);
    }

    /**
     * 下拉刷新
     */
    private void setOnRefresh(){
        // Resetting to page 1 first makes both the request and later load-more counts restart; the
        // returned flag makes the reply replace the rows.
        pN = 1;
        isOnRefresh = ReFreshAndLoadMore.onRefresh(this,netWorktUtil,
                0,USER_EXCHANGE_RECORD,CommunityPostMap.getShopList("" + pN),false,1);
    }

    @Override
    public void onHomePressed() {
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter(){
        // The adapter is built once, on the first response, from totalList; later responses only
        // call notifyDataSetChanged after totalList has changed.
        if(exchangeRecordAdapter == null){
            textView_empty.setText(getResources().getString(R.string.still_null_integrate_record));
            exchangeRecordAdapter = new ExchangeRecordAdapter(this,totalList);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(exchangeRecordAdapter);
        }else{
            exchangeRecordAdapter.notifyDataSetChanged();
        }
        // Visibility is also set by hand so the empty layout follows the size of totalList; for
        // example, 0 rows shows it.
        if(totalList.size() == 0){
            linear_list_empty.setVisibility(View.VISIBLE);
        }else{
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isResult, String result) {
        // isResult false means the request failed; type identifies which request the result
        // belongs to.
        if(isResult){
            Log.d("安静的美男子",result);
            if (TextUtils.isEmpty(result)){
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            }else{
                if(type == 0){
                    List<ShopGoods> list = null;
                    try {
                        // A JSONException leaves list null, which is handled below as one page,
                        // pull-down only, with the rows left unchanged.
                        list = JsonSameModel.getShopList(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(list != null){
                        if(list.size() > 0){
                            // The page total is carried on the first row; e.g. pagerCount 3 sets
                            // Mode.BOTH so pulling from the end can load pages 2 and 3, while 1
                            // keeps pull-down only.
                            pagerCount = list.get(0).getPagerCount();
                            if(pagerCount == 1){
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else{
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }else{
                            pagerCount = 1;
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }else{
                        pagerCount = 1;
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    if(list != null){
                        // After a pull-down refresh the old rows are dropped so page 1 replaces
                        // them; after a load-more the rows are appended.
                        if(isOnRefresh){
                            totalList.clear();
                        }
                        totalList.addAll(list);
                    }
                    // Runs even when list is null, so the adapter and empty view are still set up
                    // after a bad reply.
                    initAdapter();
                    // completeNetWork gets the current page and the total; its result decides
                    // whether the next reply replaces or appends rows.
                    if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView,pN,pagerCount)){
                        isOnRefresh = true;
                    }else{
                        isOnRefresh = false;
                    }
                }
            }
        }else{
            // Undoes the pN++ from setLoadMore so the failed page is asked for again; page 1 is
            // never lowered, e.g. a failure on page 3 leaves pN at 2.
            if(pN > 1){
                pN--;
            }
            if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView,pN,pagerCount)){
                isOnRefresh = true;
            }else{
                isOnRefresh = false;
            }
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }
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
        // Row positions are one ahead of totalList indices, so position 1 maps to the first item.
        IntentToIntent.intentToExchangeRecordDetails(this,totalList.get(position - 1));
    }
}
