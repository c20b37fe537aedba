/*
 * Shows a pull-to-refresh list of posts of the fixed type "1", loaded page by page from the
 * post-list endpoint. The first load is scheduled 800 ms after the view is first built. Later
 * loads come from pull-down and pull-up, routed through ReFreshAndLoadMore and NetWorktUtil. Every
 * response lands in onItemResultClick, which parses it, replaces or appends to totalList and
 * redraws. pN, pagerCount and isOnRefresh hold the paging state between these handlers, and
 * chooseId remembers the opened post so dataChanged can update its counts.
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

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.SocietyTiZieAdapter;
import com.dravano.www.communitygeneral.model.bbs.Bbs;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONException;

/**
 * 功  能     精华记录
 */
public class FragmentOfSocietyEssence extends Fragment implements NetWorktUtil.OnResultClickListener, AdapterView.OnItemClickListener {
    /**
     * Post-list endpoint; each request posts TYPE and the page number built by
     * CommunityPostMap.tieZiList.
     */
    private static String BBS_TIE_ZI_ESSENCE_LIST = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=tieZiList";
    private static String TYPE = "1";//精华类型为1

    private PullToRefreshListView mPullRefreshListView;
    private TextView textView_empty;
    private LinearLayout linear_list_empty;
    private ListView listView;
    private SocietyTiZieAdapter societyTiZieAdapter;

    private List<Bbs> totalList = new ArrayList<>();
    private Context context;
    private View view;
    private NetWorktUtil netWorktUtil;
    /**
     * When true, the next parsed response replaces totalList rather than appending to it.
     */
    private boolean isOnRefresh = false;
    /**
     * Page currently requested, starting at 1; it is raised for a load-more and lowered again if
     * that request does not start or fails.
     */
    private int pN = 1;
    private int pagerCount = 1;
    /**
     * Index into totalList of the post last opened, or -1 before any tap.
     */
    private int chooseId = -1;
    private String error = "";
    private String not_header = "";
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
        // Empty-list text that initAdapter uses the first time it wires the adapter.
        not_header = getResources().getString(R.string.no_tie_zi_jin_hua);
        error = getResources().getString(R.string.service_error);
        super.onStart();
    }

    /**
     * Called when the fragment is created.
     * 创建Fragment调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its setup are built once and reused on later calls; nothing here reloads
        // the list when the view is requested again.
        if (view == null) {
            context = getActivity();
            view = inflater.inflate(R.layout.refresh_my_listview, container, false);
            init();
            initView();
            operateListView();
            // 开启Timer定时器
            Timer timer = new Timer();
            // The task runs once on the Timer's own thread, 800 ms after scheduling, and starts
            // the first load without a progress indicator.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    netWork(false);
                }
            };
            timer.schedule(task, 800L);
        }

        return view;
    }

    /**
     * Marks the load as a refresh so its response replaces the list, but it requests the current
     * pN without resetting it; only setOnRefresh sets the page back to 1.
     */
    public void netWork(boolean show) {
        isOnRefresh = true;
        if (netWorktUtil != null) {
            ReFreshAndLoadMore.netWork(
                    show,
                    netWorktUtil,
                    0,
                    BBS_TIE_ZI_ESSENCE_LIST,
                    CommunityPostMap.tieZiList(TYPE, pN + ""), 1);
        }
    }

    private void init() {
        showToast = false;
        netWorktUtil = new NetWorktUtil(context);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        textView_empty = (TextView) view.findViewById(R.id.textView_empty);
        linear_list_empty = (LinearLayout) view.findViewById(R.id.linear_list_empty);
    }

    private void operateListView() {
        listView.setOnItemClickListener(this);

        // Pull-up stays disabled until a response containing posts switches the mode to BOTH.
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

    private void setOnRefresh() {
        pN = 1;
        // The return value of onRefresh becomes isOnRefresh, which decides whether the response
        // clears totalList.
        isOnRefresh = ReFreshAndLoadMore.onRefresh(
                context,
                netWorktUtil,
                0,
                BBS_TIE_ZI_ESSENCE_LIST,
                CommunityPostMap.tieZiList(TYPE, pN + ""), true, 1);
    }

    private void setLoadMore() {
        //加载更多
        pN++;
        boolean loading = ReFreshAndLoadMore.loadMore(
                context,
                null,
                pN,
                pagerCount,
                netWorktUtil,
                0,
                BBS_TIE_ZI_ESSENCE_LIST,
                CommunityPostMap.tieZiList(TYPE, pN + ""), 1);
        // When no load-more request was started, the page number is given back (3 returns to 2),
        // pull-up is disabled and the spinner is stopped, since no response will come to stop it.
        if (!loading) {
            pN--;
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    private void initAdapter() {
        // The first call wires the divider, empty view and adapter over the shared totalList;
        // later calls only redraw.
        if (societyTiZieAdapter == null) {
            textView_empty.setText(not_header);
            societyTiZieAdapter = new SocietyTiZieAdapter(context, totalList);
            listView.setDivider(null);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(societyTiZieAdapter);
        } else {
            societyTiZieAdapter.notifyDataSetChanged();
        }


        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        // Logs the raw response before the success check, so failed responses are logged as well.
        Log.d("ooooopppp--->",response);
        if (isSuccess) {
            Log.d("TieZiDebug",response);
            if (TextUtils.isEmpty(response)) {
                if (showToast) {
                    ShowToastUtils.showToast(context, error);
                }
                initAdapter();
            } else {
                // Here type is the request code, which every call here passes as 0, not a post
                // type.
                if (type == 0) {
                    List<Bbs> list = null;
                    try {
                        list = JsonSameModel.getTieZiList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Missing or empty data sets pagerCount to 1 and disables pull-up; otherwise
                    // the first post supplies pagerCount and pull-up is enabled.
                    if (list == null) {
                        pagerCount = 1;
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        if (list.size() == 0) {
                            pagerCount = 1;
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pagerCount = list.get(0).getPagerCount();
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }

                    // A refresh clears totalList before adding, while a load-more appends; a null
                    // parse result leaves the list unchanged.
                    if (list != null) {
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        totalList.addAll(list);
                    }

                    initAdapter();

                    // completeNetWork works from pN and pagerCount and decides whether the next
                    // response counts as a refresh.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }
                }
            }
        } else {
            // A failed load-more gives its page back (for example 2 returns to 1), so the next
            // pull-up asks for it again; page 1 is never lowered.
            if (pN > 1) {
                pN--;
            }
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }
            if (showToast) {
                ShowToastUtils.showToast(context, error);
            }
            initAdapter();
        }
    }

    /**
     * Updates the comment and like counts of the last opened post and redraws; it is skipped until
     * a post has been opened, and while the list is empty.
     */
    public void dataChanged(int comments_nums, int zan_nums) {
        if (chooseId >= 0 && societyTiZieAdapter != null && totalList != null && totalList.size() != 0) {
            totalList.get(chooseId).setComment(comments_nums);
            totalList.get(chooseId).setZan(zan_nums);
            societyTiZieAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the clicked position to index totalList, and keeps that index for
        // dataChanged.
        chooseId = position - 1;
        IntentToIntent.intentToTieZiDetails((MainActivity) context, totalList.get(chooseId).getId());
    }
}
