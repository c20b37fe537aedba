/*
 * Shows a pull-to-refresh list of forum posts, loaded page by page from a search endpoint and
 * filtered by the "type" argument the fragment is created with. Requests go through NetWorktUtil,
 * and ReFreshAndLoadMore decides whether a refresh or a load-more is started. Every response comes
 * back to onItemResultClick, which parses it, replaces or appends to totalList and redraws through
 * the adapter. pN, pagerCount and isOnRefresh carry the paging state between the pull handlers and
 * the response handler. The index of a tapped row is kept in chooseId, so dataChanged and
 * deleteDataChanged can later update or remove that same post.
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

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONException;

public class FragmentOfSocietyAll extends Fragment implements NetWorktUtil.OnResultClickListener, AdapterView.OnItemClickListener {
    /**
     * Search-list endpoint; each request posts the post type and page number built by
     * CommunityPostMap.SearchList.
     */
    private static String BBS_TIE_ZI_SEARCH_LIST = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=tieSearchList";

    private PullToRefreshListView mPullRefreshListView;
    private TextView textView_empty;
    private LinearLayout linear_list_empty;
    private ListView listView;
    private SocietyTiZieAdapter societyTiZieAdapter;

    /**
     * The adapter shares this list by reference, so clear and addAll here, followed by
     * notifyDataSetChanged, update the rows on screen.
     */
    private List<Bbs> totalList = new ArrayList<>();
    private Context context;
    private View view;
    private NetWorktUtil netWorktUtil;
    /**
     * When true, the next parsed response replaces totalList instead of appending to it.
     */
    private boolean isOnRefresh = false;
    /**
     * Page currently requested, starting at 1; it is raised before a load-more and lowered again
     * if that request does not start or fails.
     */
    private int pN = 1;
    private int pagerCount = 1;
    /**
     * Index into totalList of the post last opened, or -1 before any tap.
     */
    private int chooseId = -1;
    private String error = "";
    private String not_header = "";
    private int tabIndex;// tab下标
    private int type;// 类型下标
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
        tabIndex = getArguments().getInt("tabIndex");
        type = getArguments().getInt("type");
        // Empty-list text made of two resource strings around the "name" argument; all three reads
        // here need getArguments() to be set.
        not_header = getResources().getString(R.string.zan_wu) + getArguments().getString("name") + getResources().getString(R.string.tie_zi);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the view is requested again the layout,
        // listeners and adapter are reused and only the reload below runs.
        if (view == null) {
            totalList.clear();
            context = getActivity();
            view = inflater.inflate(R.layout.refresh_my_listview, container, false);
            init();
            initView();
            operateListView();
        }
        // Runs on every onCreateView, so each time the fragment's view is requested, page 1 is
        // fetched again.
        netWork(false);
        return view;
    }


    /**
     * Resets paging to page 1 and marks the load as a refresh, so the response replaces the whole
     * list. Does nothing until init has created netWorktUtil.
     */
    public void netWork(boolean show) {
        pN = 1;
        isOnRefresh = true;
        if (netWorktUtil != null) {
            ReFreshAndLoadMore.netWork(
                    show,
                    netWorktUtil,
                    0,
                    BBS_TIE_ZI_SEARCH_LIST,
                    CommunityPostMap.SearchList(type + "", pN + ""), 1);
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
        // Pull-up stays off until a response containing posts switches the mode to BOTH.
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
                BBS_TIE_ZI_SEARCH_LIST,
                CommunityPostMap.SearchList(type + "", pN + ""), true, 1);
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
                BBS_TIE_ZI_SEARCH_LIST,
                CommunityPostMap.SearchList(type + "", pN + ""), 1);
        // When loadMore reports that no request was started, the page number is given back (for
        // example 2 returns to 1), pull-up is turned off and the spinner is stopped, since no
        // response will arrive to do it.
        if (!loading) {
            pN--;
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    private void initAdapter() {
        // The divider, empty view and adapter are wired only on the first call; later calls just
        // redraw rows from the shared totalList.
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


    /**
     * Writes fresh comment and like counts into the last opened post and redraws; it does nothing
     * when no post has been opened or the list is empty.
     */
    public void dataChanged(int comments_nums, int zan_nums) {
        if (chooseId >= 0 && societyTiZieAdapter != null && totalList != null && totalList.size() != 0) {
            totalList.get(chooseId).setComment(comments_nums);
            totalList.get(chooseId).setZan(zan_nums);
            societyTiZieAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the last opened post from the list, behind the same chooseId guard as dataChanged.
     */
    public void deleteDataChanged() {
        if (chooseId >= 0 && societyTiZieAdapter != null && totalList != null && totalList.size() != 0) {
            totalList.remove(chooseId);
            societyTiZieAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {

        if (isSuccess) {
            Log.d("TieZiDebug",response);
            if (TextUtils.isEmpty(response)) {
                if (showToast) {
                    ShowToastUtils.showToast(context, error);
                }
                initAdapter();
            } else {
                // Here type is the request code, which every call in this class passes as 0, not
                // the post-type field it shadows.
                if (type == 0) {
                    List<Bbs> list = null;
                    try {
                        list = JsonSameModel.getTieZiList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A parse failure or an empty page sets pagerCount to 1 and disables pull-up;
                    // a non-empty page takes pagerCount from its first post and enables pull-up.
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

                    // A null list leaves totalList untouched; otherwise a refresh clears it first,
                    // while a load-more appends, so page 2 follows page 1's posts.
                    if (list != null) {
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        totalList.addAll(list);
                    }

                    initAdapter();

                    // completeNetWork works from pN and pagerCount, and its result sets whether
                    // the next response is treated as a refresh.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }

                }
            }
        } else {
            // A failed request still redraws, so the empty view shows when no posts are held.
            initAdapter();
            // A failed load-more gives its page back, so the next pull-up asks for it again.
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
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position minus one indexes totalList here, and later in dataChanged and
        // deleteDataChanged.
        chooseId = position - 1;
        IntentToIntent.intentToTieZiDetails((MainActivity) context, totalList.get(chooseId).getId());
    }
}
