/*
 * Shows a paged, pull-to-refresh list of communities from one endpoint, sending the page number pN
 * through CommunityPostMap.cityAssnList. Every reply arrives in onItemResultClick as request type
 * 0. JsonSameModel parses it into Community items, which are added to totalList, and the
 * CommunityAdapter created on the first reply shows that list. refresh and loadMore move pN and
 * feed isOnRefresh, and the reply handler uses that flag to decide whether to clear the list
 * first. A tapped row is passed to IntentToIntent.intentToCommunityMessage, and what comes back in
 * onActivityResult is written into the matching totalList entry.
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
import com.dravano.www.communitygeneral.customadapter.CommunityAdapter;
import com.dravano.www.communitygeneral.model.Community;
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

public class SameCityCommunityActivity extends BaseActivity implements NetWorktUtil.OnResultClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener, HomeWatcher.OnHomePressedListener {

    private ImageView image_back;

    private TextView text_title, textView_empty;

    private PullToRefreshListView mPullRefreshListView;

    private ListView listView;

    private CommunityAdapter communityAdapter;

    private LinearLayout linear_list_empty;

    private List<Community> totalList = new ArrayList<>();

    /**
     * pN is the page last requested and starts at 1. pagerCount is the page total read from the
     * first item of each non-empty reply. chooseId is the list index of the tapped row.
     */
    private int pN = 1, pagerCount = 1, chooseId;

    /**
     * When true, the next successful reply replaces totalList instead of adding to it.
     */
    private boolean isOnRefresh = false;

    private NetWorktUtil netWorktUtil;

    private static final String SAME_CITY_COMMUNITY = "http://app-server.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnSearch&act=CityAssn";
    private HomeWatcher mHomeWatcher;
    private boolean isHomeToResume=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_city_community);


        // netWorktUtil must be set up before netWork sends the first page request.
        init();
        initView();
        operateView();
        operateListView();
        netWork();
    }

    @Override
    protected void onResume() {
        // A fresh watcher is started on each resume. The first resume after a home press clears
        // the flag and calls intentToAdv once.
        MobclickAgent.onResume(this);
        mHomeWatcher= new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if(isHomeToResume){
            isHomeToResume=!isHomeToResume;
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

    private void init(){
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        textView_empty = (TextView) findViewById(R.id.textView_empty);
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
        linear_list_empty.setVisibility(View.GONE);
    }

    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.text_same_city_community));
    }

    private void operateListView() {

        // Starts with pull-down only. Pull-up is turned on once a non-empty page has arrived.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

    }

    private void netWork() {
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, SAME_CITY_COMMUNITY,
                CommunityPostMap.cityAssnList("" + pN), 1);
    }

    /**
     * The adapter, empty view and empty text are set up only on the first reply, so the list has
     * no adapter until then. Later replies only notify the adapter.
     */
    private void initCommunityAdapter() {
        if (communityAdapter == null) {
            textView_empty.setText(getResources().getString(R.string.not_same_city_community));
            communityAdapter = new CommunityAdapter(SameCityCommunityActivity.this, totalList, 0);
            communityAdapter.setonResultClickListenerInterface(new CommunityAdapter.onResultClickListener() {
                @Override
                public void onResultClickListener(boolean result, int type, int position) {

                    // The adapter callback only records the position; result and type are ignored.
                    chooseId = position;
                }
            });

            listView.setDivider(null);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(communityAdapter);
        } else {
            communityAdapter.notifyDataSetChanged();
        }

        linear_list_empty.setVisibility(View.VISIBLE);
        // After this check, the empty layout is visible exactly when totalList has no items.
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {

        if (isSuccess) {
            Log.d("DevLog", response);

            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                List<Community> list = null;
                if (type == 0) {
                    try {
                        // If parsing fails, list stays null and totalList is left as it was. The
                        // adapter is still refreshed and the pull state is still completed.
                        list = JsonSameModel.getCommunityList(type, response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (list != null) {
                        // For example, after a refresh has set isOnRefresh, the items of page 1
                        // replace the old rows, while a load-more reply is appended.
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        if (list.size() != 0) {
                            if (list.size() > 0) {
                                // The first item of each page carries the page total, which is
                                // passed with pN to loadMore and completeNetWork.
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                pagerCount = list.get(0).getPagerNum();
                            } else {
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                        totalList.addAll(list);
                    }
                    initCommunityAdapter();

                    // The result of completeNetWork is stored as isOnRefresh and decides whether
                    // the next reply clears the list.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }
                }
            }
        } else {
            // A failed request moves pN back one page, but never below 1. For example, if loading
            // page 3 fails, pN drops to 2, and the next pull-up asks for page 3 again.
            if (pN > 1) {
                pN -= 1;
            }
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }
            ShowToastUtils.showToast(SameCityCommunityActivity.this,
                    getResources().getString(R.string.service_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is applied only when data is present, the request code is 30 and the result
        // code is not 3. It goes to the row at the returned position, which is 0 when absent.
        if (data != null) {

            Bundle bundle = data.getExtras();
            if (requestCode == 30 && resultCode != 3) {
                int position = bundle.getInt("position", 0);
                // A dissolve flag removes the row. Otherwise result code 0 updates only chkMember,
                // and any other code copies the member count, info text, chkMember, sign, liveness
                // and members list.
                if (bundle.getBoolean("dissolve")) {

                    totalList.remove(position);
                    communityAdapter.notifyDataSetChanged();
                } else {

                    // Missing int extras read as 0, and a missing con is read as null.
                    int member_num = bundle.getInt("member_num", 0);
                    int sign = bundle.getInt("sign", 0);
                    String con = bundle.getString("con");
                    int chkMember = bundle.getInt("chkMember", 0);
                    int liveness = bundle.getInt("liveness", 0);

                    if (resultCode == 0) {
                        totalList.get(position).setChkMember(chkMember);
                    } else {
                        totalList.get(position).setMember_num(member_num);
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
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is reduced by one before totalList is indexed, so a tap at position
        // 1 opens totalList.get(0).
        chooseId = position - 1;
        IntentToIntent.intentToCommunityMessage(SameCityCommunityActivity.this,
                chooseId, totalList.get(chooseId));
    }

    private void refresh() {
        // A refresh always goes back to page 1. The value returned by ReFreshAndLoadMore.onRefresh
        // becomes isOnRefresh, so the reply replaces the list.
        pN = 1;
        isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, SAME_CITY_COMMUNITY,
                CommunityPostMap.cityAssnList("" + pN),  false, 1);
    }

    private void loadMore() {
        // pN moves forward before the call, and ReFreshAndLoadMore.loadMore gets both the new page
        // and pagerCount.
        pN += 1;
        ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil, 0,
                SAME_CITY_COMMUNITY, CommunityPostMap.cityAssnList("" + pN),  1);
    }

    @Override
    public void onHomePressed() {
        isHomeToResume=true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume=true;
    }
}
