/*
 * Shows a paged, pull-to-refresh list of one community's activities and opens each entry either as
 * an external link or as a detail screen. onCreate reads the community id and member level from
 * the launching intent, wires the views and listeners, then requests page 1. Every network reply
 * comes back through onItemResultClick: type 0 carries a list page and type 1 carries a detail
 * check. The page number, page count and refresh flag are shared by the refresh, load-more and
 * result callbacks, and a failed load-more rolls the page back. Members with level 1 or 2 also get
 * a button to create an activity.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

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
import com.dravano.www.communitygeneral.customadapter.CommunityActiveAdapter;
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
import com.dravano.www.communitygeneral.view.CommunityOfActivity.BuildAnActiveActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 小区的活动
 */


public class CommunityActiveActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener ,NetWorktUtil.OnResultClickListener,
        MyPullToRefreshView.OnHeaderRefreshListener,MyPullToRefreshView.OnFooterRefreshListener,
        HomeWatcher.OnHomePressedListener{


    private ImageView image_back;  //返回
    private ImageView image_more;  //更多
    private TextView text_title;  //标题

    private MyPullToRefreshView myPullToRefreshView;  //刷新
    private ListView listView;  //活动列表
    private CommunityActiveAdapter communityActiveAdapter;   //适配器
    /**
     * Backing list handed to the adapter; it is cleared and appended in place rather than
     * replaced, so notifyDataSetChanged is enough to show new rows.
     */
    private List<Activity> totalList = new ArrayList<>(); //活动列表数据
    private int id;     //小区id
    /**
     * Values 1 and 2 are treated as manager rights; any other value, including the default 0, is
     * an ordinary member.
     */
    private int chkMember;   //检查是否有权限
    private NetWorktUtil netWorktUtil;   //网络请求工具类

    private static String ACTIVITY_ST_URL = "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Activity&act=stList";   //获得此小区社区内的活动列表URL
    private static String ACTIVITY_INFO_URL = "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Activity&act=info"; //获取活动详细信息URL


    /**
     * Raised before a load-more request and lowered again when that request is declined or fails,
     * so it tracks the last page actually requested.
     */
    private int pN = 1;  // 页码
    /**
     * Taken from the first item of the list after each successful page load.
     */
    private int pagerCount = 1;  //总页数
    /**
     * When true, the next list reply replaces totalList instead of appending to it.
     */
    private boolean isOnRefresh = false;   //是否刷新

    private LinearLayout linear_list_empty; //空布局
    private TextView textView_empty;   //空布局显示的提示字符
    /**
     * Holds a list position, not an activity id; it is read again when the detail-check reply
     * arrives.
     */
    private int activityId;    //记录点击的位置

    /**
     * Set by either Home callback and consumed once in onResume.
     */
    private boolean isHomeToResume = false;
    //home键监听
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_active);

        // getData must run first because operateView and netWork read id and chkMember, and
        // initView must precede the view setup that uses its fields.
        getData();
        init();
        initView();
        operateView();
        operateListView();
        netWork(pN);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A fresh watcher is created on each resume and stopped in onPause, so Home presses are
        // only caught while this screen is visible.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

        if (isHomeToResume){
            // The flag is cleared before navigating, so the ad screen opens once per Home press.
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



    private void getData(){
        // Missing extras fall back to 0, so the list is requested for community 0 and the create
        // button stays hidden.
        id = getIntent().getIntExtra("id", 0);
        chkMember = getIntent().getIntExtra("chkMember", 0);
    }


    private void init(){
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView(){

        text_title = (TextView)findViewById(R.id.text_title);
        image_back = (ImageView)findViewById(R.id.image_back);
        image_more = (ImageView)findViewById(R.id.image_more_or_cancle);

        myPullToRefreshView = (MyPullToRefreshView)findViewById(R.id.main_pull_refresh_view);
        listView = (ListView)findViewById(R.id.list_view_show);
        linear_list_empty = (LinearLayout)findViewById(R.id.linear_list_empty);
        textView_empty = (TextView)findViewById(R.id.textView_empty);

    }


    private void initAdapter(){
        // The first call builds the adapter and empty view; later calls only refresh the existing
        // adapter.
        if (communityActiveAdapter == null){
            textView_empty.setText(getResources().getString(R.string.null_community_activity_msg));
            communityActiveAdapter = new CommunityActiveAdapter(this, totalList);
            listView.setDivider(null);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(communityActiveAdapter);
        }else {
            communityActiveAdapter.notifyDataSetChanged();
        }
        //设置空布局是否显示
        if (totalList.size() == 0){
            linear_list_empty.setVisibility(View.VISIBLE);
        }else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }


    private void operateView(){
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.active_list));

        image_back.setOnClickListener(this);

        //如果是管理者，有新建活动的权利
        if (chkMember == 1 || chkMember == 2){
            image_more.setVisibility(View.VISIBLE);
            image_more.setImageResource(R.drawable.btn_public_toast);
            image_more.setOnClickListener(this);
        }
    }

    private void operateListView(){
        listView.setOnItemClickListener(this);
        myPullToRefreshView.setOnHeaderRefreshListener(this);
        myPullToRefreshView.setOnFooterRefreshListener(this);
    }

    private void netWork(int pN){
        // Type 0 routes the reply into the list branch of onItemResultClick; the community id and
        // page are sent as strings.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, ACTIVITY_ST_URL,
                CommunityPostMap.sTCommunity(id+"", pN+""), 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finished();
                break;
            case R.id.image_more_or_cancle:  //新建活动界面
                Intent intent = new Intent();
                intent.putExtra("activity", "community");
                intent.putExtra("id", id);
                intent.setClass(this, BuildAnActiveActivity.class);
                // Request code 40 is also used when opening the detail screen, so onActivityResult
                // reloads after either screen returns.
                startActivityForResult(intent, 40);
                break;
            default:
                break;
        }
    }



    @Override
    public void onBackPressed() {
        finished();
    }

    /**
     * 点击返回执行的动作
     */
    private void finished(){
        Intent intent = new Intent();
        // Result code 1 with an empty but non-null intent lets the caller's result handler see
        // data.
        setResult(1, intent);
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored so the detail reply can look up the same row later.
        activityId = position;
        // An entry with a link opens outside the app; otherwise a type 1 request checks for
        // details by the activity's own id.
        if (!TextUtils.isEmpty(totalList.get(activityId).getLink())){//有链接详情内容
            IntentToIntent.intentToOutSide(this, totalList.get(activityId).getLink());
        }else {
            //跳到详情，先判断是否有详情内容，用id获取详情信息内容
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, ACTIVITY_INFO_URL,
                    CommunityPostMap.getInfo(totalList.get(activityId).getId() + ""), 1);
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess){
            Log.d("CommunityActiveLog", response);
            if (TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            }else {
                if (type == 0){ //进行数据加载
                    // list stays null if parsing fails, leaving totalList unchanged while the
                    // adapter and refresh indicators still finish.
                    List<Activity> list = null;
                    try {
                        ActivityAndAds activityAndAds = JsonSameModel.getActivityAndAds(response);
                        list = activityAndAds.getActivityList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (list != null){
                        if (isOnRefresh){
                            // On a refresh, old rows are dropped so page 1 replaces the content
                            // rather than duplicating it.
                            totalList.clear();
                        }
                        totalList.addAll(list);
                        if (totalList.size() > 0){
                            pagerCount = totalList.get(0).getPagerCount();
                        }
                    }
                    initAdapter();
                    // Whatever completeNetWork returns becomes the new refresh flag.
                    isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
                }else if (type == 1){ //加载信息是否有详情
                    boolean isInfo = false;
                    try { //是否有详情的判断
                        isInfo = JsonSameModel.IntentToDetails(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only a successful detail check opens the detail screen, passing manager
                    // rights for levels 1 and 2.
                    if (isInfo){//有详情就是跳转到活动详情
                        boolean isManager = false;
                        if (chkMember== 1 || chkMember ==2){
                            isManager = true;
                        }
                        // The row is read by the stored position at reply time, not at click time.
                        IntentToIntent.intentToActiveDetails(this, totalList.get(activityId),
                                "communityActivity", "", isManager, 40);
                    }else { //没有详情就提示
                        ShowToastUtils.showToast(this, getResources().getString(R.string.error_net));
                    }
                }
            }
        }else {
            // Only a failed load-more is rolled back: for example, loading page 3 from page 2
            // fails, pN returns to 2, and the next pull asks for page 3 again.
            if (type == 0 && !isOnRefresh && pN > 1){
                pN = pN - 1;
            }
            isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null){
            // Result codes 0 and 1 both reload from page 1 as a refresh; results with no data
            // intent are ignored.
            if (requestCode == 40 && resultCode == 0){
                pN = 1;
                isOnRefresh = true;
                netWork(pN);
            }else if (requestCode == 40 && resultCode == 1){
                pN = 1;
                isOnRefresh = true;
                netWork(pN);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHeaderRefresh(MyPullToRefreshView view) { //头部刷新
        // Resets to page 1, and the flag returned by onRefresh decides whether the reply clears
        // the list.
        pN = 1;
      isOnRefresh =   ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, ACTIVITY_ST_URL,
                CommunityPostMap.sTCommunity(id+"", pN+""), false, 1);
    }

    @Override
    public void onFooterRefresh(MyPullToRefreshView view) { //加载更多
        // Example: with pN 3 and pagerCount 3, pN becomes 4; if loadMore returns false it drops
        // back to 3 and the footer spinner is closed by hand.
        pN = pN+1;
      boolean loading =  ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil, 0,
                ACTIVITY_ST_URL, CommunityPostMap.sTCommunity(id+"",pN+""), 1);
        if (!loading){
            pN = pN - 1;
            myPullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onHomePressed() {
        // Both short and long Home presses mark the next resume to open the ad screen.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
