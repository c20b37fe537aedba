/*
 * Shows a pull-to-refresh list of activities for one category, taken from the serialized
 * lineActivityType extra. onCreate wires the views and requests page 1, and every server reply
 * arrives in onItemResultClick. A type 0 reply replaces or extends activityData; a type 1 reply
 * opens the details screen for the row clicked last. pN, pagerCount and isOnRefresh are shared by
 * the refresh, load-more and result paths and decide which page is asked for next and whether the
 * next reply clears the list first.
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
import com.dravano.www.communitygeneral.model.activity.LineActivityType;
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
 * 分行业的活动列表类
 */

public class LineActiveActivity extends BaseActivity implements NetWorktUtil.OnResultClickListener,AdapterView.OnItemClickListener, HomeWatcher.OnHomePressedListener,View.OnClickListener{
    private TextView text_title;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private NetWorktUtil netWorktUtil;
    private LineActivityType lineActivityType;
    private LineAdapter lineAdapter;
    /**
     * The same list object is handed to LineAdapter and is only changed in place (clear, addAll),
     * never reassigned, so notifyDataSetChanged in initAdapter is enough to show new rows.
     */
    private List<Activity> activityData=new ArrayList<>();
    /**
     * The two endpoints differ only in their act parameter: one returns a page of activities for a
     * type id, the other returns one activity's info and is requested with type 1.
     */
    private static String ACTIVITY_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=ActivityConsult&act=getListByType";
    private static String ACTIVITY_INFO_URL ="http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=ActivityConsult&act=info";
    /**
     * Page number sent with every list request; it is reset to 1 on refresh, increased on
     * load-more and decreased again when a load-more fails.
     */
    private int pN=1;
    private int pagerCount=1;
    /**
     * When true, the next successful type 0 reply clears activityData before appending, so a
     * refresh replaces rows instead of duplicating them.
     */
    private boolean isOnRefresh=false;
    private LinearLayout linear_list_empty;
    private TextView textView_empty;
    private ImageView image_back;
    /**
     * Index into activityData of the row clicked last; the type 1 reply, which arrives later,
     * reads it to know which activity to open.
     */
    private int activityId=0;
    /**设置用户按home键后，再回到应用的界面显示*/
    private boolean isHomeToResume=false;
    private HomeWatcher mHomeWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_active);
        // getData must run first because operateView, the first request and the adapter's empty
        // text all read lineActivityType; init must run before the request so netWorktUtil exists.
        getData();
        init();
        initView();
        operateView();
        operateListView();
        // Request type 0 is the value onItemResultClick treats as a list reply; the category id
        // from the extra selects which activities come back.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, ACTIVITY_URL, CommunityPostMap.activeTypeList(pN + "",lineActivityType.getId() + ""), 1);
    }

    /**
     * 进入APP界面调用的函数
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher is made on every resume and stopped in onPause, so home presses are only
        // tracked while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // The flag is cleared before navigating so that a single home press triggers intentToAdv
        // only once.
        if(isHomeToResume){
            isHomeToResume=!isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }
    /**
     * 退出APP界面调用的函数
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    /**
     * 获取Bundle的值
     */
    private void getData(){
        // Throws if the intent has no extras; every later step needs a non-null lineActivityType.
        lineActivityType=(LineActivityType)getIntent().getExtras().getSerializable("lineActivityType");
    }

    /**
     * 初始化网络工具类的对象
     */
    private void init(){
        netWorktUtil=new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    /**
     * 初始化控件
     */
    private void initView(){
        text_title=(TextView)findViewById(R.id.text_title);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        image_back=(ImageView)findViewById(R.id.image_back);
        linear_list_empty=(LinearLayout)findViewById(R.id.linear_list_empty);
        textView_empty=(TextView)findViewById(R.id.textView_empty);
    }

    /**
     * 初始化活动列表的Adapter
     */
    private void initAdapter(){
        // The first call builds the adapter and the empty view; later calls only refresh the
        // existing adapter.
        if(lineAdapter==null){
            // The empty-state message is assembled from two string resources with the category
            // name between them.
            textView_empty.setText(getResources().getString(R.string.zan_wu)+lineActivityType.getName()+getResources().getString(R.string.notice_content));
            lineAdapter=new LineAdapter(this,activityData);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(lineAdapter);
        }else{
            lineAdapter.notifyDataSetChanged();
        }
        // The empty view is also set explicitly here, in addition to setEmptyView, so it follows
        // the current size of activityData.
        if(activityData.size()==0){
            linear_list_empty.setVisibility(View.VISIBLE);
        }else{
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    /**
     * 处理标题栏的内容
     */
    private void operateView(){
        text_title.setText(lineActivityType.getName());
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setOnClickListener(this);
    }

    /**
     * 处理ListView的上拉和下拉刷新以及点击操作
     */
    private void operateListView(){
        // Starts with pull-down only; pull-up is turned on in onItemResultClick once a reply shows
        // more than one page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                setOnRefresh();
            }
        });
        // Load-more is triggered when the last row scrolls into view, not by a pull gesture.
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                setLoadMore();
            }
        });
    }

    /**
     * 加载更多的网络处理函数
     */
    private void setLoadMore() {
        // The page is increased before the request so the parameters ask for the next page;
        // pagerCount is passed along with it.
        pN++;
        ReFreshAndLoadMore.loadMore(this,null, pN, pagerCount, netWorktUtil, 0, ACTIVITY_URL, CommunityPostMap.activeTypeList(pN + "",lineActivityType.getId() + ""), 1);
    }

    /**
     * 刷新的网络处理函数
     */
    private void setOnRefresh(){
        // A refresh always starts from page 1; the returned boolean is kept so the reply knows
        // whether to clear the list.
        pN=1;
        isOnRefresh=ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, ACTIVITY_URL, CommunityPostMap.activeTypeList(pN + "",lineActivityType.getId() + ""), false,1);
    }

    /**
     * 详情页返回结果为1时，重新从网络加载活动列表
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Request code 40 is the one used when opening details in the type 1 branch; only result
        // code 1 triggers a reload from page 1.
        if(requestCode==40&&data!=null){
            Bundle bundle=data.getExtras();
            if(resultCode==1){
                pN=1;
                isOnRefresh=ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, ACTIVITY_URL, CommunityPostMap.activeTypeList(pN + "",lineActivityType.getId() + ""), true,1);
            }
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 从后台拉取数据显示到页面上
     * @param type
     * @param isSuccess
     * @param response
     */
    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if(isSuccess){
            Log.d("NetResult",response);
            // An empty body counts as a server error even though the request itself succeeded.
            if(TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            }else{
                if(type==0) {
                    List<com.dravano.www.communitygeneral.model.activity.Activity> list=null;
                    try {
                        list=JsonSameModel.getActivityConsultList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null) {
                        if (list.size() > 0) {
                            // The page count is read from the first item of the reply: for
                            // example, 1 leaves only pull-down, while 3 switches to BOTH so
                            // pulling up can load more.
                            pagerCount=list.get(0).getPagerCount();
                            if(pagerCount==1){
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else{
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            // An empty list and a parse failure both fall back to one page and
                            // pull-down only.
                            pagerCount = 1;
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }else{
                        pagerCount = 1;
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // A null list (parse failure) leaves the existing rows untouched, but
                    // initAdapter still runs so the empty view is updated.
                    if(list!=null){
                        if(isOnRefresh){
                            activityData.clear();
                        }
                        activityData.addAll(list);
                    }
                    initAdapter();
                    // The boolean result of completeNetWork becomes isOnRefresh and decides how
                    // the next list reply is merged.
                    if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)){
                        isOnRefresh=true;
                    }else{
                        isOnRefresh=false;
                    }
                }else if(type==1){
                    // The browse count is raised locally before the details screen opens, so the
                    // row shows the extra view without another list request.
                    activityData.get(activityId).setBrowse_num(activityData.get(activityId).getBrowse_num()+1);
                    IntentToIntent.intentToActiveDetails(this, activityData.get(activityId), "activity", "", false, 40);
                }
            }
        }else{
            // Rolls back a failed load-more: if page 3 failed, pN returns to 2 so the next scroll
            // to the bottom asks for page 3 again.
            if(type==0&&pN>1){
                pN--;
            }
            if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)){
                isOnRefresh=true;
            }else{
                isOnRefresh=false;
            }
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }
    }

    /**
     * 点击活动的条目的具体处理函数
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is shifted down by one to index activityData, so position 1 maps to
        // element 0.
        activityId=position-1;
        // An activity with a link is opened outside the app straight away; without a link, its
        // info is requested first with type 1 and the details screen opens when that reply
        // arrives.
        if(!TextUtils.isEmpty(activityData.get(activityId).getLink())){
            IntentToIntent.intentToOutSide(this,activityData.get(activityId).getLink());
        }else{
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, ACTIVITY_INFO_URL, CommunityPostMap.getInfo(activityData.get(activityId).getId() + ""), 1);
        }
    }

    @Override
    public void onHomePressed() {
        // Both a short and a long home press mark the screen so the next onResume runs
        // intentToAdv.
        isHomeToResume=true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume=true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            default:break;
        }
    }
}
