/*
 * Shows a paged list from the daList endpoint with pull-to-refresh. The first page loads when the
 * view is created. Pulling down resets pN to 1 and reloads, while pulling up increments pN and
 * asks ReFreshAndLoadMore.loadMore to fetch the next page. Replies arrive in onItemResultClick and
 * are parsed by JsonSameModel into OnLineActive items. isOnRefresh decides whether totalList is
 * replaced or appended to, and pagerCount limits further paging. Tapping a row opens its custom
 * URL through MyCustomUrl.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.PKAdapter;
import com.dravano.www.communitygeneral.model.OnLineActive;
import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONException;

/**
 * 大人界面
 */
public class FragmentOfPK extends Fragment implements NetWorktUtil.OnResultClickListener,
        AdapterView.OnItemClickListener,
        MyPullToRefreshView.OnHeaderRefreshListener, MyPullToRefreshView.OnFooterRefreshListener {

    private View view;

    private TextView textView_empty;//空
    private LinearLayout linear_list_empty;

    private TextView text_title;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private Context context;

    private PKAdapter PKAdapter;

    private List<OnLineActive> totalList = new ArrayList<>();


    /**
     * True means the next successful reply replaces totalList instead of appending; it is reset
     * from completeNetWork after every reply.
     */
    private boolean isOnRefresh = false;

    private NetWorktUtil netWorktUtil;
    /**
     * pN is the 1-based page last requested; pagerCount is the page total taken from the latest
     * non-empty reply, and falls back to 1 otherwise.
     */
    private int pN = 1;
    private int pagerCount = 1;
    private String error = "";
    private String not_header = "";
    private static String ON_LINE_TYPE = "-1";
    private static String DA_LIST_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=ActivityConsult&act=daList";

    //上次点击的位置
    private int chooseId;
    private boolean showToast = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        not_header = getResources().getString(R.string.no_yi_pian);
        error = getResources().getString(R.string.service_error);
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken before init because NetWorktUtil is built with it.
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_fragment_of_da_ren, container, false);

        init();
        initView();
        operateView();
        operateListView();
        netWork(true);
        return view;
    }

    /**
     * Public reload. It marks the reply as a replacement but keeps pN, so after paging to page 3
     * this reloads page 3 only and replaces the list with it.
     */
    public void netWork(boolean showDialog){
        isOnRefresh = true;
        if (netWorktUtil != null) {
            ReFreshAndLoadMore.netWork(showDialog, netWorktUtil, 0, DA_LIST_URL, CommunityPostMap.daList(pN + ""), 1);
        }
    }

    private void init() {
        showToast = false;
        netWorktUtil = new NetWorktUtil(context);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        text_title = (TextView) view.findViewById(R.id.text_title);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();

        textView_empty = (TextView) view.findViewById(R.id.textView_empty);
        linear_list_empty = (LinearLayout) view.findViewById(R.id.linear_list_empty);
    }

    private void operateView() {
        text_title.setText(getResources().getString(R.string.bottom_da_ren));
    }

    private void operateListView() {
        listView.setOnItemClickListener(this);
        // Starts with pull-down only; pull-up is enabled once a non-empty page arrives.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                setOnRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新加载更多
                setLoadMore();
            }
        });
    }

    private void setOnRefresh(){
        pN = 1;
        isOnRefresh = true;
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, DA_LIST_URL, CommunityPostMap.daList(pN + ""), 1);
    }

    private void setLoadMore(){
        pN++;
        // When loadMore returns false the increment is undone, pull-up is turned off and the
        // refresh indicator is ended, because no reply will arrive to do it.
        boolean flag = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount, netWorktUtil, 0, DA_LIST_URL, CommunityPostMap.daList(pN + ""), 1);
        if (!flag) {
            pN--;
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * The adapter is created on the first reply, which also sets the empty text and empty view;
     * later calls only notify it.
     */
    private void initAdapter() {
        if (PKAdapter == null) {
            textView_empty.setText(not_header);
            PKAdapter = new PKAdapter(context, totalList);
            listView.setDivider(null);
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置点击按下没有效果
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(PKAdapter);
        } else {
            PKAdapter.notifyDataSetChanged();
        }
        // Visibility is also set here directly, on top of the list's empty view.
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemResultClick(int type, boolean flag, String result) {
        if (flag) {
            Log.d("DebugTag", result);
            if (TextUtils.isEmpty(result)) {
                if (showToast)ShowToastUtils.showToast(context,error);
                initAdapter();
            } else {
                List<OnLineActive> mList=null;
                if (type == 0) {
                    try {
                        mList=JsonSameModel.getOnLineActiveList(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(mList!=null){
                        if(mList.size()>0){
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            // Each item carries the page total, so it is read from the first item.
                            pagerCount=mList.get(0).getPagerCount();
                        }else{
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            pagerCount=1;
                        }
                        // A refresh clears the list before adding. A load-more appends, so page 2
                        // follows page 1's items.
                        if(isOnRefresh){//刷新
                            totalList.clear();
                        }
                        totalList.addAll(mList);
                    }else{
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        pagerCount=1;
                    }
                    initAdapter();
                    // completeNetWork uses pN and pagerCount to set the refresh state for the next
                    // reply.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }
                }
            }
        } else {
            // A failed load-more rolls back its page so the next pull-up retries it; pN never
            // drops below 1.
            if (pN > 1) {
                pN--;
            }
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }
            if (showToast) ShowToastUtils.showToast(context,error);
            initAdapter();
        }
    }

    @Override
    public void onHeaderRefresh(MyPullToRefreshView view) {

    }

    @Override
    public void onFooterRefresh(MyPullToRefreshView view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of list indexes, so position 1 maps to totalList index 0.
        // chooseId keeps this last tapped index.
        chooseId = position - 1;
        MyCustomUrl myCustomUrl = new MyCustomUrl();
        myCustomUrl.exchangeUrl((MainActivity) context, totalList.get(chooseId).getCustomUrl(), totalList.get(chooseId).getName());
    }
}
