/*
 * Shows a paged list of posts fetched from one reply endpoint, with pull-down refresh and pull-up
 * load-more. onCreateView inflates the view once, creates a NetWorktUtil whose results come back
 * to onItemResultClick, and asks for the first page. The request methods and the result callback
 * share pN, pagerCount and isOnRefresh: a refresh starts again at page 1 and replaces the list,
 * while load-more raises pN and lowers it again when no request is made or the request fails. A
 * row click stores chooseId, which dataChanged and deleteDataChanged later use to patch that row.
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

public class FragmentOfSocietyReply extends Fragment implements NetWorktUtil.OnResultClickListener, AdapterView.OnItemClickListener {


    private Context context;
    private View view;

    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;

    private SocietyTiZieAdapter societyTiZieAdapter;
    /**
     * Backing list shared with the adapter; each page is appended to it, and it is cleared only
     * when a result arrives while isOnRefresh is true.
     */
    private List<Bbs> totalList = new ArrayList<>();

    /**
     * When true, the next parsed page replaces totalList instead of being appended; netWork,
     * setOnRefresh and completeNetWork's result set it.
     */
    private boolean isOnRefresh = false;
    /**
     * Current page number, starting at 1.
     */
    private int pN = 1;
    /**
     * Total page count, read from the first item of the last non-empty page; it falls back to 1
     * when a page is empty or fails to parse.
     */
    private int pagerCount = 1;
    /**
     * Index into totalList of the last clicked row, or -1 until a row is clicked.
     */
    private int chooseId = -1;
    private LinearLayout linear_list_empty;
    private TextView textView_empty;

    private NetWorktUtil netWorktUtil;

    private static String BBS_TIE_ZI_REPLY_LIST = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=replyZan";

    private String error = "";
    private String not_header = "";
    /**
     * Sent with the page number in every request map built by CommunityPostMap.tieZiList.
     */
    private static String TYPE = "1";
    /**
     * Error toasts appear only when this is true; init sets it to false.
     */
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
        // Loaded here, not as field initialisers, because getResources needs the fragment to be
        // attached; onItemResultClick and initAdapter read these strings.
        not_header = getResources().getString(R.string.no_tie_zi_reply);
        error = getResources().getString(R.string.service_error);
        super.onStart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so setup and the first
        // request run only once for each fragment instance.
        if (view == null) {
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
     * Reloads from page 1 so that the result replaces the list. It sends nothing if called before
     * onCreateView has created netWorktUtil.
     */
    public void netWork(boolean show) {
        pN = 1;
        isOnRefresh = true;
        if (netWorktUtil != null) {
            // Request type 0 matches the only type that onItemResultClick parses.
            ReFreshAndLoadMore.netWork(show, netWorktUtil, 0, BBS_TIE_ZI_REPLY_LIST, CommunityPostMap.tieZiList(TYPE, pN + ""), 1);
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
        // Starts with pull-down only; the callback switches to BOTH once a non-empty page arrives.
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
        // isOnRefresh takes the helper's return value, so whether the next result clears the list
        // depends on that call.
        isOnRefresh = ReFreshAndLoadMore.onRefresh(context, netWorktUtil, 0, BBS_TIE_ZI_REPLY_LIST, CommunityPostMap.tieZiList(TYPE, pN + ""), true, 1);
    }

    /**
     * For example, pN goes from 2 to 3; if loadMore returns false, pN goes back to 2, pull-up is
     * turned off and the spinner stops.
     */
    private void setLoadMore() {
        pN++;
        boolean loading = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount, netWorktUtil, 0, BBS_TIE_ZI_REPLY_LIST, CommunityPostMap.tieZiList(TYPE, pN + ""), 1);
        if (!loading) {
            pN--;
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.onRefreshComplete();
        }
    }


    /**
     * On the first call this creates the adapter and binds the empty view; later calls only notify
     * it. The empty view's visibility is then set directly from the list size.
     */
    private void initAdapter() {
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
        if (isSuccess) {
            List<Bbs> list = null;
            Log.d("安静的美男子", response);

            // A successful but empty body is handled like an error: the list stays as it is and
            // only the empty state is refreshed.
            if (TextUtils.isEmpty(response)) {
                if (showToast) {
                    ShowToastUtils.showToast(context, error);
                }
                initAdapter();
            } else {
                // Results of any other request type are ignored.
                if (type == 0) {
                    try {
                        list = JsonSameModel.getTieZiList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A parse failure (null) and an empty page both leave pull-down only and reset
                    // pagerCount to 1.
                    if (list == null) {
                        pagerCount = 1;
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else if (list.size() == 0) {
                        pagerCount = 1;
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Example: if the first item reports 3 pages, pagerCount becomes 3 and
                        // pull-up is turned on.
                        pagerCount = list.get(0).getPagerCount();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }


                    // A null list leaves totalList untouched even on a refresh, while an empty
                    // list on a refresh clears it.
                    if (list != null) {
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        totalList.addAll(list);
                    }


                    initAdapter();

                    // completeNetWork's return decides whether the next result replaces the list.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }
                }
            }
        } else {
            // On failure the refresh spinner still has to be stopped and the empty state updated.
            // A failed load-more gives back the page it raised, so the same page is asked for again.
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
     * Writes new comment and like counts into the last clicked row; for example, with chooseId 2
     * the third post is updated and redrawn.
     */
    public void dataChanged(int comments_nums,int zan_nums){
        if(chooseId >= 0){
            if(societyTiZieAdapter != null && totalList != null && totalList.size() != 0){
                totalList.get(chooseId).setComment(comments_nums);
                totalList.get(chooseId).setZan(zan_nums);
                societyTiZieAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Removes the last clicked row from the shared list and redraws; nothing happens before any
     * click or when the list is empty.
     */
    public void deleteDataChanged(){
        if(chooseId >= 0){
            if(societyTiZieAdapter != null && totalList != null && totalList.size() != 0){
                totalList.remove(chooseId);
                societyTiZieAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // list positions are shifted by one for the pull-to-refresh header
        chooseId = position - 1;
        // The host activity must be a MyTieZiActivity, or this cast throws ClassCastException.
        IntentToIntent.intentToTieZiDetails((MyTieZiActivity) context, totalList.get(chooseId).getId());
    }
}
