/*
 * Shows a paged, pull-to-refresh list of the communities of the user whose id arrives in the
 * launching intent under "uid". onCreate wires the views and requests page one. Every response
 * comes back through onItemResultClick, which parses type-0 responses into Community objects and
 * appends them to totalList. It first clears totalList when isOnRefresh is set, then rebinds the
 * adapter. Pulling down calls refresh, which resets pN to 1; reaching the last row calls loadMore,
 * which increments pN, and a failed request rolls it back. Tapping a row opens
 * CommunityMessageActivity with request code 30, and its result edits or removes that entry in
 * totalList.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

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
import com.dravano.www.communitygeneral.customadapter.CommunityAdapter;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CommunityMessageActivity;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONException;

/**
 * 用处：他的社团
 */

public class HisSocietyActivity extends BaseActivity implements NetWorktUtil.OnResultClickListener,View.OnClickListener,AdapterView.OnItemClickListener, HomeWatcher.OnHomePressedListener {

    /**
     * Endpoint for the community list; the user id and page number travel as parameters built by
     * CommunityPostMap.userAssn, not in this URL.
     */
    private static final String USER_ASSN = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=User&act=userAssn";

    private ImageView image_back;//返回

    private TextView text_title;//标题

    private NetWorktUtil netWorktUtil;//发送请求

    private ListView listView;//社团列表

    private PullToRefreshListView mPullRefreshListView;//刷新列表

    private List<Community> totalList = new ArrayList<>();//社团列表数据

    private LinearLayout linear_list_empty;//暂无数据布局

    private TextView textView_empty;//暂无数据展示

    private CommunityAdapter communityAdapter;//社团列表适配器

    /**
     * One-based page last requested: loadMore raises it before sending, refresh resets it to 1,
     * and a failed response lowers it again, but never below 1.
     */
    private int pN = 1;//页数

    /**
     * Total page count, read from the first item of any non-empty page; until then it stays 1, and
     * it is handed to completeNetWork and loadMore.
     */
    private int pagerCount = 1;//总页数

    /**
     * When true, the next successfully parsed page replaces totalList instead of being appended,
     * so a pull-down refresh does not duplicate rows; set from refresh's return value and from
     * completeNetWork after each response.
     */
    private boolean isOnRefresh = false;//下次结果是否清空原列表

    private int uid;//用户唯一标识

    private int chooseId;//选择标识

    private HomeWatcher mHomeWatcher;//home键监听

    /**
     * Set by either home-key callback and consumed once by the next onResume.
     */
    private boolean isHomeToResume = false;//home键回来重启启动页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_city_community);
        // Order matters: uid must be read and netWorktUtil created before netWork sends the first
        // request, and views must be found before operateView and operateListView touch them.
        getData();
        init();
        initView();
        operateView();
        operateListView();
        netWork();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        //home键监听
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if(isHomeToResume){
            // Clearing the flag first makes each home press trigger intentToAdv only once.
            isHomeToResume = !isHomeToResume;
            //从home键返回时跳转广告页
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        //home键监听
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    //获取数据
    private void getData(){
        // Missing extra gives 0, which is then sent as the user id.
        uid = getIntent().getIntExtra("uid",0);
    }

    //初始化
    private void init() {
        //初始化发送类
        netWorktUtil = new NetWorktUtil(this);
        //接口回调
        netWorktUtil.setOnResultClickInterface(this);
    }

    //初始化控件
    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();

        //设置空白界面
        textView_empty = (TextView) findViewById(R.id.textView_empty);
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
        // Kept hidden until the first response reaches initCommunityAdapter, so the empty message
        // does not show while page one is loading.
        linear_list_empty.setVisibility(View.GONE);
    }
    //初始化数据
    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.text_his_community));
    }

    private void operateListView(){
        //下拉刷新
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        //设置刷新事件
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新时调用传递方式refresh
                refresh();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                //加载更多
                loadMore();
            }
        });
    }

    //发送请求
    private void netWork(){
        // Type 0 here is the same type onItemResultClick checks before parsing, and refresh and
        // loadMore pass it too.
        ReFreshAndLoadMore.netWork(true,netWorktUtil,0, USER_ASSN,
                CommunityPostMap.userAssn(""+uid,""+pN),1);
    }

    //初始化社团列表
    private void initCommunityAdapter() {
        // The adapter is created on the first response only, with the empty-text set and the empty
        // view attached; later responses have already changed totalList, so they only notify.
        if(communityAdapter == null){
            //设置空白界面
            textView_empty.setText(getResources().getString(R.string.he_has_null_community));
            communityAdapter = new CommunityAdapter(this, totalList,1);
            listView.setDivider(null);
            //设置当没有数据的时候显示默认界面
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(communityAdapter);
        }else{
            communityAdapter.notifyDataSetChanged();
        }
        // The if below decides the final state: the empty layout stays visible only when totalList
        // has no items.
        linear_list_empty.setVisibility(View.VISIBLE);
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }
    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if(isSuccess) {
            Log.d("安静的美男子",response);
            // An empty body is reported as a server error and leaves the list and the refresh
            // state untouched.
            if(TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(HisSocietyActivity.this,
                        getResources().getString(R.string.service_error));
            }else{
                List<Community> list = null;
                if(type == 0){
                    try {
                        // A JSONException leaves list null, so totalList is unchanged, yet the
                        // adapter is still refreshed and completeNetWork still ends the loading
                        // state.
                        list = JsonSameModel.getCommunityList(type,response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null) {
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        // An empty page changes neither the pull mode nor pagerCount; a non-empty
                        // one enables pull-up and takes the page total from its first item, e.g.
                        // getPagerNum of 3 lets loadMore go up to page 3.
                        if(list.size() != 0){
                            if(list.size() > 0){
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                pagerCount = list.get(0).getPagerNum();
                            }else{
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                        totalList.addAll(list);
                    }
                    initCommunityAdapter();
                    if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView,pN,pagerCount)){
                        isOnRefresh = true;
                    }else{
                        isOnRefresh = false;
                    }
                }
            }
        }else{
            // Undoes loadMore's increment so a retry asks for the same page, e.g. a failed page 3
            // leaves pN at 2; page 1 stays 1.
            if(pN > 1){
                pN --;
            }
            if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView,pN,pagerCount)){
                isOnRefresh = true;
            }else{
                isOnRefresh = false;
            }
            ShowToastUtils.showToast(HisSocietyActivity.this,
                    getResources().getString(R.string.service_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null){
            Bundle bundle = data.getExtras();
            // Only results of the detail screen opened with code 30 are handled, result code 3 is
            // ignored, and a null intent skips everything.
            if(requestCode == 30 && resultCode != 3){
                int position = bundle.getInt("position",0);
                // "position" is the totalList index onItemClick sent out; a dissolved community is
                // removed from the list at that index.
                if(bundle.getBoolean("dissolve")){
                    totalList.remove(position);
                }else{
                    int member_num = bundle.getInt("member_num",0);
                    int sign = bundle.getInt("sign",0);
                    String con = bundle.getString("con");
                    int chkMember = bundle.getInt("chkMember",0);
                    int liveness = bundle.getInt("liveness",0);
                    // Result code 0 updates only chkMember; any other code also copies member
                    // count, info text, sign, liveness and the serialized members list into the
                    // same entry.
                    if(resultCode == 0){
                        totalList.get(position).setChkMember(chkMember);//赋值
                    }else{
                        totalList.get(position).setMember_num(member_num);//赋值
                        totalList.get(position).setInfor(con);
                        totalList.get(position).setChkMember(chkMember);
                        totalList.get(position).setSign(sign);
                        totalList.get(position).setLiveness(liveness);
                        totalList.get(position).setMembersList((List) bundle.getSerializable("members"));
                    }
                    communityAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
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
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The clicked position is shifted down by one before indexing totalList, e.g. a tap
        // reported at position 3 opens totalList.get(2).
        chooseId = position - 1;
        bundle.putInt("position",chooseId);
        bundle.putSerializable("community",totalList.get(chooseId));
        intent.putExtras(bundle);
        intent.setClass(HisSocietyActivity.this,CommunityMessageActivity.class);
        // Code 30 is the one onActivityResult checks before applying changes.
        startActivityForResult(intent,30);
    }

    //刷新时调用此方法
    private void refresh(){
        // Resets to page 1 before the parameters are built; ReFreshAndLoadMore.onRefresh's return
        // value becomes isOnRefresh.
        pN = 1;
        isOnRefresh = ReFreshAndLoadMore.onRefresh(this,netWorktUtil,0, USER_ASSN,
                CommunityPostMap.userAssn(""+uid,""+pN),false,1);
    }
    //加载更多调用此方法
    private void loadMore(){
        // Incremented before the parameters are built, so with pN at 1 the request asks for page
        // 2; pagerCount goes along so ReFreshAndLoadMore.loadMore can compare against it.
        pN ++;
        ReFreshAndLoadMore.loadMore(this,null,pN,
                pagerCount,netWorktUtil,0, USER_ASSN,
                CommunityPostMap.userAssn(""+uid,""+pN),1);
    }

    @Override
    public void onHomePressed() {
        // Both short and long home presses set the same flag.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
