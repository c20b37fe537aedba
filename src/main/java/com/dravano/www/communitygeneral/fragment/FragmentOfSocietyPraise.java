/*
 * Shows a paged, pull-to-refresh list of Bbs posts from the replyZan action, requested with type
 * "3", and opens a post's details when a row is tapped. onCreateView builds the view once, makes
 * this fragment the NetWorktUtil result listener and asks for page 1. Pull-down restarts at page
 * 1, while pull-up asks ReFreshAndLoadMore for the next page. The fields pN, pagerCount and
 * isOnRefresh carry paging state from the request methods into onItemResultClick. chooseId keeps
 * the tapped row so that dataChanged and deleteDataChanged can later update or drop it.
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
import com.dravano.www.communitygeneral.customadapter.SocietyTiZieAdapter;
import com.dravano.www.communitygeneral.model.bbs.Bbs;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.CommunityBbs.MyTieZiActivity;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONException;

/**
 * 我赞过的
 */
public class FragmentOfSocietyPraise extends Fragment implements NetWorktUtil.OnResultClickListener, AdapterView.OnItemClickListener{
    private static String BBS_TIE_ZI_REPLY_LIST = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=replyZan";
    /**
     * Sent with the page number in each request body built by CommunityPostMap.tieZiList.
     */
    private static String TYPE = "3";
    private Context context;

    private View view;
    private PullToRefreshListView mPullRefreshListView;//下拉刷新listview
    private ListView listView;

    private NetWorktUtil netWorktUtil;//用于处理网络请求的类
    private List<Bbs> totalList = new ArrayList<>();//列表数据
    private SocietyTiZieAdapter societyTiZieAdapter;//ListAdapter

    /**
     * When true, the next successful result replaces totalList; when false, its rows are appended.
     */
    private boolean isOnRefresh = false;
    /**
     * 1-based page last requested: set to 1 on refresh, raised on load more, and lowered again if
     * that request is refused or fails.
     */
    private int pN = 1;
    /**
     * Taken from the first item of each non-empty page and passed with pN to ReFreshAndLoadMore to
     * tell whether pages remain.
     */
    private int pagerCount = 1;//总页面数
    /**
     * totalList index of the last tapped row; while it is -1, dataChanged and deleteDataChanged
     * skip their work.
     */
    private int chooseId = -1;

    private String error = "";
    private String not_header = "";

    private LinearLayout linear_list_empty;//ListView的空的时候显示的布局
    private TextView textView_empty;//ListView的空的时候显示的文字内容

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
        // Loaded on every start; not_header is shown as the empty text once the adapter is first
        // built.
        not_header = getResources().getString(R.string.no_tie_zi_zan);
        error = getResources().getString(R.string.service_error);
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused on later onCreateView calls, so setup and the initial request happen
        // once per instance.
        if(view == null) {
            context = getActivity();
            view = inflater.inflate(R.layout.refresh_my_listview, container, false);
            init();
            initView();
            operateListView();
            netWork(false);
        }
        return view;
    }

    /**
     * Before onCreateView runs init, netWorktUtil is null and this call sends nothing.
     */
    public void netWork(boolean showDialog) {
        pN = 1;
        isOnRefresh = true;
        if(netWorktUtil != null) {
            // Request type 0 is echoed back to onItemResultClick, and only that type is parsed
            // there.
            ReFreshAndLoadMore.netWork(showDialog, netWorktUtil, 0, BBS_TIE_ZI_REPLY_LIST, CommunityPostMap.tieZiList(TYPE, "" + pN), 1);
        }
    }

    //初始化数据
    private void init() {
        showToast = false;
        netWorktUtil = new NetWorktUtil(context);
        // Routes every network result to onItemResultClick.
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();

        textView_empty = (TextView) view.findViewById(R.id.textView_empty);
        linear_list_empty = (LinearLayout) view.findViewById(R.id.linear_list_empty);
    }

    //下拉刷新的处理
    private void operateListView() {
        listView.setOnItemClickListener(this);
        //滑动模式从头开始，再滑动到底结束
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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

    //直接设置下拉刷新
    private void setOnRefresh() {
        pN = 1;
        isOnRefresh = ReFreshAndLoadMore.onRefresh(context, netWorktUtil, 0, BBS_TIE_ZI_REPLY_LIST, CommunityPostMap.tieZiList(TYPE, "" + pN), true, 1);
    }

    //直接设置加载更多
    private void setLoadMore() {
        // Raised first so the body names the next page, e.g. from pN 2 the request asks for page
        // 3.
        pN++;
        boolean flag = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount, netWorktUtil, 0, BBS_TIE_ZI_REPLY_LIST, CommunityPostMap.tieZiList(TYPE, "" + pN), 1);
        // If loadMore refuses, pN is restored (3 to 2), pull-up is disabled and the refresh
        // indicator stops.
        if(!flag) {
            pN--;
            //滑动模式从头开始，再滑动到底结束
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    //ListView的Adapter
    private void initAdapter() {
        // Built once over totalList itself, so later changes only need notifyDataSetChanged.
        if(societyTiZieAdapter == null) {
            textView_empty.setText(not_header);
            societyTiZieAdapter = new SocietyTiZieAdapter(context, totalList);
            listView.setDivider(null);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(societyTiZieAdapter);
        } else {
            societyTiZieAdapter.notifyDataSetChanged();
        }

        // Besides being the list's empty view, the empty layout's visibility is set here directly.
        if(totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    //处理网络请求返回数据的方法
    @Override
    public void onItemResultClick(int type, boolean isTrue, String info) {
        if(isTrue) {
            Log.d("SocietyTieZi", info);
            // An empty successful body keeps totalList as it is and only redraws the adapter and
            // empty state.
            if(TextUtils.isEmpty(info)) {
                if(showToast) {
                    ShowToastUtils.showToast(context, error);
                }
                initAdapter();
            } else {
                if(type == 0) {
                    List<Bbs>  list = null;
                    try {
                        list = JsonSameModel.getTieZiList(info);
                    } catch (JSONException e) {
                        // On a parse error list stays null and is handled as a reply with no rows.
                        e.printStackTrace();
                    }

                    //设置列表是否可以滑动
                    if(list == null) {
                        //滑动模式从头开始，再滑动到底结束
                        pagerCount = 1;
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else if(list.size() == 0) {
                        //滑动模式从头开始，再滑动到底结束
                        pagerCount = 1;
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // A non-empty page sets pagerCount from its first item, and mode BOTH
                        // turns pull-up back on.
                        pagerCount = list.get(0).getPagerCount();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    //判断是否为下啦刷新
                    if(list != null) {
                        if(isOnRefresh) {
                            totalList.clear();
                        }
                        totalList.addAll(list);
                    }

                    initAdapter();
                    // completeNetWork's result is stored in isOnRefresh and governs how the next
                    // reply is merged.
                    if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }
                }
            }
        } else {
            // After a failed load more, pN steps back, e.g. from 4 to 3, so the next pull-up
            // retries page 4; a failed refresh keeps pN at 1.
            if(!isOnRefresh && pN > 1) {
                pN--;
            }
            if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }
            if(showToast) {
                ShowToastUtils.showToast(context, error);
            }
            initAdapter();
        }
    }

    /**
     * Writes new counts into the row picked in onItemClick; chooseId must still index an existing
     * row.
     */
    public void dataChanged(int commentNums, int zanNums) {
        if(chooseId >= 0 && societyTiZieAdapter != null && totalList != null && totalList.size() != 0) {
            totalList.get(chooseId).setComment(commentNums);
            totalList.get(chooseId).setZan(zanNums);
            societyTiZieAdapter.notifyDataSetChanged();
        }
    }

    public void deleteDataChanged() {
        if(chooseId >= 0 && societyTiZieAdapter != null && totalList != null && totalList.size() != 0) {
            // Removes by index through remove(int); chooseId is kept, so repeating the call drops
            // the row that moved into that slot.
            totalList.remove(chooseId);
            societyTiZieAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one turns the list position into a totalList index, e.g. position 1 becomes
        // index 0.
        chooseId = position - 1;
        // Casting the context to MyTieZiActivity requires that activity to host this fragment.
        IntentToIntent.intentToTieZiDetails((MyTieZiActivity) context, totalList.get(chooseId).getId());
    }
}
