/*
 * Shows one tab of the user's points log as a pull-to-refresh list, with the tab chosen by the
 * "tabIndex" argument. Tab 0 requests log type "1" with request type 0, and any other tab requests
 * type "2" with request type 1. onCreateView builds the network helper, wires the list and asks
 * for page 1. Every reply arrives in onItemResultClick, which parses it through operateJson and
 * getOperateJson into totalList and redraws through initAdapter. The page counter pN, the server's
 * page total pagerCount and the isOnRefresh flag are shared by refresh, loadMore and the reply
 * handler, and together they decide whether a parsed page replaces the list or extends it.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.PointsLogAdapter;
import com.dravano.www.communitygeneral.model.Points;
import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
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
 * 个人积分界面的日志界面
 */

public class FragmentOfPointsLog extends Fragment implements NetWorktUtil.OnResultClickListener,
        AdapterView.OnItemClickListener, MyPullToRefreshView.OnHeaderRefreshListener, MyPullToRefreshView.OnFooterRefreshListener {

    private View view;
    private LinearLayout linear_list_empty;
    private ListView listView;
    private PointsLogAdapter pointsLogAdapter;
    /**
     * Backing list handed to the adapter once; it is cleared and extended in place, so the adapter
     * sees each change after notifyDataSetChanged.
     */
    private List<Points> totalList = new ArrayList<>();
    private Context context;
    private int tabIndex;
    /**
     * When true, the next successfully parsed page clears totalList before being added; refresh
     * sets it, and so does each reply through ReFreshAndLoadMore.completeNetWork.
     */
    private boolean isOnRefresh = false;

    private PullToRefreshListView mPullRefreshListView;

    /**
     * 1-based page number of the latest request; loadMore raises it before asking, and a failed
     * reply lowers it again.
     */
    private int pN = 1;
    /**
     * Total page count from data.result.pageCount, passed to the load-more and completion helpers.
     */
    private int pagerCount = 0;
    private String USER_LOG_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserIntegral&act=useLog";

    private TextView textView_empty;

    public int getTabIndex() {
        return tabIndex;
    }

    NetWorktUtil netWorktUtil;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "tabIndex" key reads as 0, the first tab; with no arguments at all this throws
        // a NullPointerException.
        tabIndex = getArguments().getInt("tabIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.refresh_my_listview, container, false);
        // init must run first so netWorktUtil exists, with this fragment as its listener, before
        // netWork(pN) sends the request for page 1.
        init();
        initView();
        operateListView();
        netWork(pN);
        return view;
    }

    private void init() {
        netWorktUtil = new NetWorktUtil((Activity) context);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();

        linear_list_empty = (LinearLayout) view.findViewById(R.id.linear_list_empty);

        textView_empty = (TextView) view.findViewById(R.id.textView_empty);

        // Tab 0 gets the empty text for points details and every other tab gets the one for use
        // details; the empty block stays hidden until a reply is handled.
        if (tabIndex == 0) {
            textView_empty.setText(getResources().getString(R.string.null_points_details));
        } else {
            textView_empty.setText(getResources().getString(R.string.null_use_details));
        }
        linear_list_empty.setVisibility(View.GONE);
    }

    private void operateListView() {
        // Starts with pull-down only; getOperateJson switches to BOTH once the server reports more
        // than one page.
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

    private void initAdapter() {
        // The adapter is created on the first handled reply only, over the shared totalList, so
        // later replies just notify it.
        if (pointsLogAdapter == null) {
            listView.setEmptyView(linear_list_empty);
            pointsLogAdapter = new PointsLogAdapter(context, totalList);
            listView.setAdapter(pointsLogAdapter);
            listView.setDivider(null);
        } else {
            pointsLogAdapter.notifyDataSetChanged();
        }
        // Set explicitly as well as being the list's empty view, so an empty first page or a null
        // parse still shows the message.
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    private void netWork(int pN) {
        if (tabIndex == 0) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, USER_LOG_URL,
                    CommunityPostMap.useLog("1", "" + pN), 1);
        } else {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, USER_LOG_URL,
                    CommunityPostMap.useLog("2", "" + pN), 1);
        }
    }

    public void operateJson(String response) throws JSONException {
        List<Points> list = getOperateJson(response);
        // A null list (error code or empty page) leaves totalList untouched, even during a
        // refresh, so the old rows remain.
        if (list != null) {
            if (isOnRefresh) {
                totalList.clear();
            }
            totalList.addAll(list);
        }
        initAdapter();

        // The helper's boolean for the current pN and pagerCount becomes isOnRefresh, which
        // decides whether the next reply replaces the list or appends to it.
        if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
            isOnRefresh = true;
        } else {
            isOnRefresh = false;
        }

    }

    private List<Points> getOperateJson(String jsonString) throws JSONException {
        List<Points> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        // Any code other than "0" shows the login error toast and returns null without touching
        // pagerCount or the pull mode.
        if (!jsonObject.getString("code").equals("0")) {
            ShowToastUtils.showToast(context, getResources().getString(R.string.login_error));
            list = null;
        } else {     //能查询到相应的数据
            JSONObject jsonResult = jsonObject.getJSONObject("data").getJSONObject("result");
            pagerCount = jsonResult.getInt("pageCount");
            // A pageCount of 1 or less keeps pull-down only, so load-more cannot be triggered; 2
            // or more enables pulling up as well.
            if (pagerCount > 1) {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            JSONArray jsonArray = jsonResult.getJSONArray("data");
            // An empty data array also returns null rather than an empty list, so callers treat it
            // the same as an error code.
            if (jsonArray.length() == 0) {   //查询到的为空
                list = null;

            } else {    //查询到的不为空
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

    private String getStatus(int status) {
        // 0 maps to the checking text, 1 to the success text, and any other value, negatives
        // included, to the failure text.
        String result = status == 0 ? getResources().getString(R.string.checking) :
                (status == 1 ? getResources().getString(R.string.success_get) : getResources().getString(R.string.defeat_get));
        return result;
    }

    private String getTime(String format) {
        String time = GetTimeUtils.getLocalTimeSecond(format);
        // Keeps characters 0-3, 5-6 and 8-9 of the formatted time and joins them with hyphens,
        // dropping everything after position 9; the string must hold at least 10 characters or
        // substring throws.
        time = time.substring(0, 4) + "-" + time.substring(5, 7) + "-" + time.substring(8, 10);
        return time;
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            Log.d("安静的美男子", response);
            // A successful but empty body only shows the service error toast; the pull animation
            // is not completed on this path.
            if (TextUtils.isEmpty(response)) {

                ShowToastUtils.showToast(context, getResources().getString(R.string.service_error));

            } else {
                try {
                    operateJson(response);
                } catch (JSONException e) {
                    // A parse failure is only printed, so both the list and the pull state stay as
                    // they were.
                    e.printStackTrace();
                }

            }
        } else {
            // Undoes the increment made by loadMore so that a retry asks for the same page; page 1
            // never drops below 1.
            if (pN > 1) {
                pN = pN - 1;
            }
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }
            ShowToastUtils.showToast(context, getResources().getString(R.string.service_error));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onHeaderRefresh(MyPullToRefreshView view) {
        // MyPullToRefreshView callbacks route to the same refresh and loadMore used by the
        // pull-to-refresh list.
        refresh();
    }

    @Override
    public void onFooterRefresh(MyPullToRefreshView view) {
        loadMore();
    }

    private void refresh() {
        // Restarts from page 1; the helper's return value is stored as isOnRefresh so that the
        // reply can replace the list.
        pN = 1;
        if (tabIndex == 0) {
            isOnRefresh = ReFreshAndLoadMore.onRefresh(context, netWorktUtil, 0, USER_LOG_URL,
                    CommunityPostMap.useLog("1", "" + pN), false, 1);
        } else {
            isOnRefresh = ReFreshAndLoadMore.onRefresh(context, netWorktUtil, 1, USER_LOG_URL,
                    CommunityPostMap.useLog("2", "" + pN), false, 1);
        }
    }

    private void loadMore() {
        // pN is raised before the call so the request body and the helper both see the next page
        // number.
        pN = pN + 1;
        if (tabIndex == 0) {
            ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount, netWorktUtil,
                    0, USER_LOG_URL, CommunityPostMap.useLog("1", "" + pN), 1);
        } else {
            ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount, netWorktUtil,
                    1, USER_LOG_URL, CommunityPostMap.useLog("2", "" + pN), 1);
        }
    }
}
