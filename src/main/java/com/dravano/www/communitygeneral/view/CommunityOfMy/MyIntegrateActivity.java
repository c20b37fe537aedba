/*
 * Shows the user's points balance and a paged, pull-to-refresh list of points log entries fetched
 * from USER_LOG_URL. onCreate wires the views and requests page 1. Each response comes back
 * through onItemResultClick, which parses it into Points rows, adds them to totalList and redraws
 * the list through initAdapter. pN, pagerCount and isOnRefresh are shared between the request
 * methods and the response handler: they decide which page is asked for next and whether the next
 * parsed page replaces or extends the list. A HomeWatcher registered per resume redirects to
 * another screen after the Home key was used.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.PointsLogAdapter;
import com.dravano.www.communitygeneral.model.Points;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：我的积分
 */

public class MyIntegrateActivity extends BaseActivity implements NetWorktUtil.OnResultClickListener
        , HomeWatcher.OnHomePressedListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView image_back;
    private TextView text_title;
    private LinearLayout linear_integrate_explain;
    private TextView text_integrate;
    private Button button_points_shop;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private LinearLayout linear_list_empty;
    private TextView textView_empty;
    private NetWorktUtil netWorktUtil;

    private PointsLogAdapter pointsLogAdapter;
    /**
     * Page number of the next or last request; starts at 1, is reset to 1 on pull-down and is
     * incremented on pull-up.
     */
    private int pN = 1;
    /**
     * Total page count last reported by the server in "pageCount"; stays 1 until the first
     * successful parse.
     */
    private int pagerCount = 1;
    /**
     * When true, the next parsed page clears totalList before adding; it is set from
     * ReFreshAndLoadMore's return values after each response and by refresh().
     */
    private boolean isOnRefresh = false;

    /**
     * Set by the Home key callbacks and consumed once in onResume.
     */
    private boolean isHomeToResume = false;
    private HomeWatcher mHomeWatcher;//返回首页
    /**
     * Backing list handed to the adapter; it is only cleared and appended in place, never
     * reassigned, because later redraws just call notifyDataSetChanged.
     */
    private List<Points> totalList = new ArrayList<>();

    private String USER_LOG_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserIntegral&act=useAllLog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integrate);
        init();
        initView();
        operateView();
        // Requests page 1 immediately, so the screen loads without a pull gesture.
        netWork(pN);
        operateListView();
    }

    /**
     * Builds the post parameters from the page number as a string and fires the request; the
     * result arrives in onItemResultClick.
     */
    private void netWork(int pN) {
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, USER_LOG_URL
                , CommunityPostMap.useAllLog("" + pN), 1);
    }

    @Override
    protected void onResume() {
        //集成统计
        MobclickAgent.onResume(this);
        // A new watcher is created on every resume because onPause stops and detaches the previous
        // one.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // The flag is cleared before navigating, so returning from Home triggers intentToAdv only
        // once.
        if (isHomeToResume) {
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        // Re-read on every resume, so the balance shows the stored value each time the screen
        // comes back to the front.
        text_integrate.setText(SharedPreferenceUtils.getUserIntegral(this));
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // mHomeWatcher is non-null here because onResume always runs before onPause.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        linear_integrate_explain = (LinearLayout) findViewById(R.id.linear_integrate_explain);
        text_integrate = (TextView) findViewById(R.id.text_integrate);
        button_points_shop = (Button) findViewById(R.id.button_points_shop);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
        textView_empty = (TextView) findViewById(R.id.textView_empty);
    }

    private void operateView() {
        textView_empty.setText(getResources().getString(R.string.null_integrate_details));
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setOnClickListener(this);
        text_title.setText(getString(R.string.my_points));

        linear_integrate_explain.setClickable(true);
        linear_integrate_explain.setOnClickListener(this);

        button_points_shop.setText(getString(R.string.points_exchange_goods));
        button_points_shop.setOnClickListener(this);
    }

    private void operateListView() {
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

    //显示ListView
    private void initAdapter() {
        if (this.pointsLogAdapter == null) {
            listView.setEmptyView(linear_list_empty);
            this.pointsLogAdapter = new PointsLogAdapter(this, totalList);
            listView.setAdapter(pointsLogAdapter);
            listView.setDivider(null);
        } else {
            pointsLogAdapter.notifyDataSetChanged();
        }
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }


    @Override
    public void onHomePressed() {
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.linear_integrate_explain:
                IntentToIntent.intentToEarnIntegrate(this);
                break;
            case R.id.button_points_shop:
                Intent intent = new Intent();
                intent.setClass(this, PointsShopActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            Log.d("DevUser", response);
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(MyIntegrateActivity.this, getResources().getString(R.string.service_error));
            } else {
                try {
                    operateJson(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //网络请求完成
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                isOnRefresh = true;
            } else
                isOnRefresh = false;
            ShowToastUtils.showToast(MyIntegrateActivity.this, getResources().getString(R.string.service_error));

        }
    }

    public void operateJson(String response) throws JSONException {
        // A null list, from a non-zero code or an empty data array, leaves totalList unchanged,
        // but the adapter is still redrawn.
        List<Points> list = getOperateJson(response);
        if (list != null) {
            if (isOnRefresh) {
                totalList.clear();
            }
            totalList.addAll(list);
        }
        initAdapter();
        //网络请求完成
        if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)){
            isOnRefresh = true;
        }else
            isOnRefresh = false;
    }

    /**
     * Returns null instead of an empty list when the request was rejected or returned no rows, so
     * the caller can skip merging. Missing or mistyped fields make getString or getInt throw
     * JSONException.
     */
    private List<Points> getOperateJson(String jsonString) throws JSONException {
        List<Points> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        // "code" is compared as a string; any value other than "0" shows the login error toast.
        if (!(jsonObject.getString("code")).equals("0")) {
            ShowToastUtils.showToast(this, getResources().getString(R.string.login_error));
            list = null;
        } else {
            JSONObject jsonResult = jsonObject.getJSONObject("data").getJSONObject("result");
            // pagerCount also controls the pull mode: for example, pageCount 3 enables BOTH, so
            // pull-up can load more, while pageCount 1 allows only pull-down.
            pagerCount = jsonResult.getInt("pageCount");
            if (pagerCount > 1){
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }else {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            JSONArray jsonArray = jsonResult.getJSONArray("data");
            if (jsonArray.length() == 0)
                list = null;
            else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject_array = jsonArray.getJSONObject(i);
                    Points points = new Points();
                    points.setId(jsonObject_array.getInt("id"));
                    points.setNumber(jsonObject_array.getString("number"));
                    points.setType(jsonObject_array.getString("type"));
                    String status = getStatus(jsonObject_array.getInt("status"));
                    points.setState(status);
                    String time = getTime(jsonObject_array.getString("addtime"));
                    points.setTime(time);
                    points.setTitle(jsonObject_array.getString("title"));
                    list.add(points);
                }
            }
        }
        return list;
    }

    /**
     * Maps the numeric status to a display label: 0 is pending review, 1 is success, and any other
     * value is failure.
     */
    private String getStatus(int status) {
        String state;
        if (status == 0) {
            state = getResources().getString(R.string.checking);
        } else if (status == 1) {
            state = getResources().getString(R.string.success_get);
        } else {
            state = getResources().getString(R.string.defeat_get);
        }
        return state;
    }

    /**
     * Keeps only the date part of the converted timestamp by taking characters 0–3, 5–6 and 8–9
     * and joining them with "-". This assumes a year-month-day prefix of at least 10 characters; a
     * shorter string throws StringIndexOutOfBoundsException.
     */
    private String getTime(String time) {
        String localTimeSecond = GetTimeUtils.getLocalTimeSecond(time);
        return localTimeSecond.substring(0, 4) + "-" + localTimeSecond.substring(5, 7) + "-" + localTimeSecond.substring(8, 10);
    }

    //刷新
    private void refresh() {
        // The page is reset before the post map is built, so a pull-down always requests page 1.
        // The helper's return value makes the next parsed page replace the list.
        this.pN = 1;
        isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0,
                USER_LOG_URL, CommunityPostMap.useAllLog("" + pN), false, 1);
    }

    //加载更多
    private void loadMore() {
        // pN is incremented before the request is built, so the post map asks for the next page (1
        // becomes 2 after the first load). pagerCount is passed along with it to the helper.
        ++pN;
        ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil
                , 0, USER_LOG_URL, CommunityPostMap.useAllLog("" + pN), 1);
    }

}
