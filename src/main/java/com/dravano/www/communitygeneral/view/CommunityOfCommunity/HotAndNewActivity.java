/*
 * Shows a paged pull-to-refresh list of communities of one type, fetched from one of two endpoints
 * chosen by the title passed in the intent. onCreate reads "type" and "title", registers this
 * activity as the network helper's listener, sets up the views and list listeners, then requests
 * page 1. Responses arrive in onItemResultClick, which parses them into totalList, builds or
 * refreshes the adapter and lets ReFreshAndLoadMore finish the pull. pN is the current page,
 * pagerCount the page total from the server, and isOnRefresh decides whether the next result
 * replaces the list or is appended. Tapping a row opens CommunityMessageActivity with request code
 * 30, and its result updates or removes that row.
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

public class HotAndNewActivity extends BaseActivity implements NetWorktUtil.OnResultClickListener, View.OnClickListener, AdapterView.OnItemClickListener, HomeWatcher.OnHomePressedListener {
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;

    private ImageView image_back;

    private TextView text_title;

    private TextView textView_empty;
    private LinearLayout linear_list_empty;

    /**
     * Backing list shared with the adapter; it is cleared only when isOnRefresh is set, otherwise
     * each page is appended.
     */
    private List<Community> totalList = new ArrayList<Community>();
    private CommunityAdapter communityAdapter;
    /**
     * Written both by the adapter callback and by row clicks; in onItemClick it is the index into
     * totalList.
     */
    private int chooseId;//选择的Id

    private String url;
    private static final String COUNTRY_COMMUNITY = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=schoolAssn";
    private static final String HOT_NEW_COMMUNITY = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=moreList";

    private NetWorktUtil netWorktUtil;
    /**
     * Page number sent with each request, starting at 1; loadMore raises it and a failed request
     * lowers it again.
     */
    private int pN = 1;
    private int type;
    private String title;
    /**
     * Page total read from the first item of the latest non-empty page and passed to
     * ReFreshAndLoadMore with pN.
     */
    private int pagerCount = 1;
    /**
     * When true, the next successful response clears totalList before adding; refresh() and the
     * completeNetWork results set it.
     */
    private boolean isOnRefresh = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_city_community);
        getData();
        init();
        initView();
        operateView();
        operateListView();
        // Issued after init so netWorktUtil already reports to this activity; the 0 passed here
        // comes back as the type in onItemResultClick, which handles only type 0.
        netWork();
    }

    /**
     * Umeng
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher is created on each resume and stopped in onPause, so the listener is
        // active only while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // Set by onHomePressed or onHomeLongPressed; flipping it back means the advert opens once
        // per return.
        if (isHomeToResume) {
            isHomeToResume = !isHomeToResume;
            //开机广告
            IntentToIntent.intentToAdv(HotAndNewActivity.this);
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

    private void getData() {
        // 取出Bundle中的数据
        type = getIntent().getExtras().getInt("type");
        title = getIntent().getExtras().getString("title");
        // The news and hots titles use HOT_NEW_COMMUNITY; any other title uses COUNTRY_COMMUNITY.
        if (title.equals(getResources().getString(R.string.text_news)) || title.equals(getResources().getString(R.string.text_hots))) {
            url = HOT_NEW_COMMUNITY;
        } else {    //同城社团
            url = COUNTRY_COMMUNITY;
        }
    }

    private void init() {
        netWorktUtil = new NetWorktUtil(HotAndNewActivity.this);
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
        text_title.setText(title);
    }

    private void operateListView() {
        // Starts with pull-down only; pull-up for more pages is switched on once a non-empty page
        // arrives.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView.setOnItemClickListener(HotAndNewActivity.this);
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
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, url, CommunityPostMap
                .moreList(type + "", pN + ""), 1);
    }

    /**
     * The first call sets the empty-view text around the title, creates the adapter with mode -1
     * for the news title and 1 otherwise, and attaches it; later calls only notify it. The empty
     * layout is then shown only when totalList is empty.
     */
    private void initCommunityAdapter() {
        if (communityAdapter == null) {
            textView_empty.setText(getResources().getString(R.string.not_connect_community) + title + getResources().getString(R.string.not_connect__community));
            if (title.equals(getResources().getString(R.string.text_news))) {
                communityAdapter = new CommunityAdapter(this, totalList, -1);
            } else {
                communityAdapter = new CommunityAdapter(this, totalList, 1);
            }
            // The adapter callback only stores the position it reports in chooseId.
            communityAdapter.setonResultClickListenerInterface(new CommunityAdapter.onResultClickListener() {
                @Override
                public void onResultClickListener(boolean result, int type, int position) {
                    chooseId = position;
                }
            });
            listView.setDivider(null);
            // setEmptyView also lets the ListView switch the empty layout on and off by itself.
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(communityAdapter);
        } else {
            communityAdapter.notifyDataSetChanged();
        }
        linear_list_empty.setVisibility(View.VISIBLE);
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {//网络请求成功
            Log.d("安静的美男子", response);
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                List<Community> list = null;
                // Only responses for request type 0 are handled; any other type is ignored.
                if (type == 0) {
                    try {
                        list = JsonSameModel.getCommunityList(type, response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null) {
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        if (list.size() != 0) {
                            if (list.size() > 0) {
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                // The page total comes from the first community of the page: a
                                // page whose first item reports 5 gives pagerCount 5.
                                pagerCount = list.get(0).getPagerNum();
                            } else {
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                        totalList.addAll(list);
                    }
                    initCommunityAdapter();
                    // The boolean from completeNetWork becomes isOnRefresh, which decides whether
                    // the next result replaces or extends the list.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }
                }
            }
        } else {
            // A failed load-more undoes the page increment, so the next pull-up asks for the same
            // page; pN never drops below 1.
            if (pN > 1) {
                pN -= 1;
            }
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }
            ShowToastUtils.showToast(HotAndNewActivity.this, getResources().getString(R.string.service_error));
        }
    }

    /**
     * 返回时运行此命令
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 30:
                    // Result code 3 leaves the list untouched; code 0 updates only the membership
                    // flag, and other codes copy all returned details.
                    if (resultCode != 3) {
                        // "position" is the chooseId sent in onItemClick, so it indexes the same
                        // entry in totalList.
                        int tem = bundle.getInt("position", 0);
                        // When the detail screen reports "dissolve", its entry is removed from the
                        // list.
                        if (bundle.getBoolean("dissolve")) {
                            totalList.remove(tem);
                            communityAdapter.notifyDataSetChanged();
                        } else {
                            int member_num = bundle.getInt("member_num", 0);//人数
                            int sign = bundle.getInt("sign", 0);//有无签到
                            String con = bundle.getString("con");
                            int chkMember = bundle.getInt("chkMember", 0);//详情中是否已经加入
                            int liveness = bundle.getInt("liveness", 0);//活跃度

                            if (resultCode == 0) {//结果为非成员
                                totalList.get(tem).setChkMember(chkMember);
                            } else {
                                totalList.get(tem).setMember_num(member_num);
                                totalList.get(tem).setInfor(con);
                                totalList.get(tem).setChkMember(chkMember);
                                totalList.get(tem).setSign(sign);
                                totalList.get(tem).setLiveness(liveness);
                                totalList.get(tem).setMembersList((List) bundle.getSerializable("members"));

                            }
                            communityAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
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

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // 用Bundle携带数据
        Bundle bundle = new Bundle();
        // Subtracting 1 maps the ListView position to the totalList index: tapping the first
        // community gives position 1 and index 0, which accounts for the list's leading header
        // row.
        chooseId = position - 1;
        bundle.putInt("position", chooseId);
        bundle.putSerializable("community", totalList.get(chooseId));
        intent.putExtras(bundle);
        intent.setClass(this, CommunityMessageActivity.class);
        // Request code 30 is the only one that onActivityResult acts on.
        startActivityForResult(intent, 30);
    }

    //刷新
    private void refresh() {
        // A refresh restarts at page 1, and the helper's return value sets isOnRefresh so that the
        // response replaces totalList.
        pN = 1;
        isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, url,
                CommunityPostMap.moreList(type + "", pN + ""), false, 1);
    }

    //加载更多
    private void loadMore() {
        // The page is advanced before the request is made; the helper also gets pagerCount, and a
        // failed response lowers pN again.
        pN += 1;
        ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil, 0, url,
                CommunityPostMap.moreList(type + "", pN + ""), 1);
    }

    private HomeWatcher mHomeWatcher;
    private boolean isHomeToResume = false;

    @Override
    public void onHomePressed() {
        // Either kind of Home press makes the next onResume open the advert.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
