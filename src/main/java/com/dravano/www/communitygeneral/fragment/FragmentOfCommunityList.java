/*
 * Shows one of three paged lists, picked by the "tabIndex" argument: tabs 0 and 1 fill totalList
 * with Community items shown through CommunityAdapter, and tab 2 fills societyFengCaiList with
 * SocietyFengCai items shown through SocietyFengCaiAdapter. onCreateView builds the view, sets up
 * pull-to-refresh and sends the first request for page 1. netNewWork, setOnRefresh and setLoadMore
 * send later requests through ReFreshAndLoadMore, using the shared NetWorktUtil. Every answer
 * comes back in onItemResultClick, which parses the JSON, merges or replaces the list, updates
 * pagerCount and the pull mode, then calls initAdapter. The fields pN, isLoadingMore, isOnRefresh,
 * showTost and pressId are set when a request is sent and read when its answer arrives.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.CommunityAdapter;
import com.dravano.www.communitygeneral.customadapter.SocietyFengCaiAdapter;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.model.societypinglun.SocietyFengCai;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONException;

/**
 *
 * 类说明：社团邦：【我的社团，学校社团，社团动态】
 */

public class FragmentOfCommunityList extends Fragment implements
        AdapterView.OnItemClickListener, NetWorktUtil.OnResultClickListener{
    /**
     * Host activity, cast to MainActivity in onCreateView, so a host of any other class throws
     * ClassCastException there.
     */
    private MainActivity context;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    // 空列表提示布局
    private LinearLayout linear_list_empty;
    //文字说明
    private TextView textView_empty;
    private ImageView image_null;
    //Url
    private static String SCHOOL_ASSN_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=schoolAssn";
    private static String MY_ASSN_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=myAssn";
    private static String SOCIETY_DYNAMIC = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=assnArticle";
    /**
     * 有无网络
     */
    private NetWorktUtil netWorktUtil;
    /**
     * Whether error toasts are shown. It is false for the automatic first load and set true by
     * pull-down, pull-up and netNewWork.
     */
    private boolean showTost;
    // 当前页码
    private int pN = 1;
    // 总页码
    private int pagerCount = 1;
    /**
     * Both lists are only cleared and refilled, never reassigned, so the objects handed to the
     * adapters stay the ones being changed.
     */
    private List<Community> totalList = new ArrayList<Community>();
    private List<SocietyFengCai> societyFengCaiList = new ArrayList<SocietyFengCai>();
    private CommunityAdapter communityAdapter;
    private SocietyFengCaiAdapter societyFengCaiAdapter;
    /**
     * True after a pull-down refresh or when completeNetWork returns true. While true, the next
     * matching answer replaces the list instead of appending, and initAdapter builds a new adapter
     * instead of notifying the old one.
     */
    private boolean isOnRefresh = false;
    // 是否正在上拉加载更多
    private boolean isLoadingMore = false;
    /**
     * 0 for normal loads. netNewWork sets it to 1 so the next matching answer takes the reload
     * branch, and that branch sets it back to 0.
     */
    private int pressId = 0;
    /**
     * Row index of the last click, written by onItemClick and by the CommunityAdapter callback.
     */
    private int chooseId;
    //返回View
    private View myView;
    //标签页索引
    private int tabIndex;
    // 提示文字
    private String not_join = "";
    private String not_country = "";
    private String not_society = "";
    private String error = "";

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public FragmentOfCommunityList() {
    }

    public List<Community> getTotalList() {
        return totalList;
    }

    public ListView getListView() {
        return listView;
    }

    public CommunityAdapter getCommunityAdapter() {
        return communityAdapter;
    }

    @Override
    public void onStart() {
        // The empty-list texts and the error text are read here; initAdapter and the error toasts
        // in onItemResultClick use them.
        not_join = getResources().getString(R.string.null_my_join_community_msg);
        not_country = getResources().getString(R.string.null_school_community_msg);
        not_society = getResources().getString(R.string.null_society_dynamic_msg);
        error = getResources().getString(R.string.service_error);
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to be present, since getArguments() returning null would throw here. A
        // Bundle without "tabIndex" yields 0, which selects the school tab.
        tabIndex = getArguments().getInt("tabIndex");
        // Only tab 1 starts from an emptied list; the other tabs keep whatever their lists hold.
        if (totalList != null && tabIndex == 1){
            totalList.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = (MainActivity) getActivity();
        myView = inflater.inflate(R.layout.refresh_my_listview, container,
                false);
        myView.setTag(tabIndex);
        init();
        initView();
        // If an adapter survives from an earlier view, a fresh one is built around the same list
        // and bound to the new ListView, so existing rows show before the new request answers.
        if (communityAdapter != null) {
            setCommunityAdapter();
        }
        if (societyFengCaiAdapter != null) {
            setSocietyDynamicAdapter();
        }
        operateListView();
        // The first request runs while the view is created and always starts from page 1.
        pN = 1;
        netWork(tabIndex);
        return myView;
    }

    @Override
    public void onResume() {
        if (communityAdapter != null) {
            communityAdapter.notifyDataSetChanged();
        }
        if (societyFengCaiAdapter != null){
            societyFengCaiAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    private void init() {
        // Runs each time the view is created. It resets the flags and makes a new NetWorktUtil
        // that reports results to this fragment's onItemResultClick.
        showTost = false;
        isOnRefresh = false;
        //判断无没有网络
        netWorktUtil = new NetWorktUtil(context);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) myView
                .findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        // 布局覆盖
        linear_list_empty = (LinearLayout) myView
                .findViewById(R.id.linear_list_empty);
        // 提示文字
        textView_empty = (TextView)myView.findViewById(R.id.textView_empty);
        //提示图片
        image_null = (ImageView) myView.findViewById(R.id.image_null);
    }

    private void operateListView() {
        // Only pull-down is enabled at first. onItemResultClick turns on pull-up (BOTH) once an
        // answer shows more than one page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        setOnRefresh();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        setLoadMore();
                    }
                });
    }

    /**
     * 网络访问
     * @param tabIndex
     */
    public void netWork(int tabIndex){
        // Each tab sends its own URL, with its tab number as the request index. That number comes
        // back as index in onItemResultClick and must equal tabIndex for the data to be used. Any
        // other tabIndex sends nothing.
        if (tabIndex == 0){
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0,
                    SCHOOL_ASSN_URL, CommunityPostMap.assnList(pN + ""), 1);
        }else if (tabIndex == 1){
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1,
                    MY_ASSN_URL, CommunityPostMap.assnList(pN + ""), 1);
        }else if (tabIndex == 2){
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 2,
                    SOCIETY_DYNAMIC, CommunityPostMap
                            .assnList(pN + ""), 1);
        }
    }

    /**
     * 重新请求当前标签页的数据
     * @param tabIndex
     */
    public void netNewWork(int tabIndex) {
        // Reloads the current page, since pN is not reset. pressId = 1 routes the answer into the
        // reload branch of onItemResultClick, and isOnRefresh = false keeps the adapter from being
        // rebuilt. Tabs 0 and 1 pass false as the first argument, while tab 2 passes true.
        pressId = 1;
        isOnRefresh = false;
        showTost = true;
        if (tabIndex == 0){
            // 学校社团
            ReFreshAndLoadMore.netWork(false, netWorktUtil, 0,
                    SCHOOL_ASSN_URL, CommunityPostMap.assnList(pN + ""), 1);
        }else if (tabIndex == 1){
            // 我的社团
            ReFreshAndLoadMore.netWork(false, netWorktUtil, 1,
                    MY_ASSN_URL, CommunityPostMap.assnList(pN + ""), 1);
        }else if (tabIndex == 2){
            // 社团动态
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 2,
                    SOCIETY_DYNAMIC, CommunityPostMap
                            .assnList(pN + ""), 1);
        }
    }

    private void initAdapter() {
        // The empty-view text matches the tab; a tabIndex outside 0–2 leaves the text unchanged.
        if (tabIndex == 0){
            textView_empty.setText(not_country);
        }else if (tabIndex == 1){
            textView_empty.setText(not_join);
        }else if (tabIndex == 2){
            textView_empty.setText(not_society);
        }
        if (tabIndex == 2){
            // Outside a refresh, an existing adapter is only notified, and one is created only if
            // none exists yet. After a refresh, a new adapter is always built.
            if (!isOnRefresh){
                if (societyFengCaiAdapter != null){
                    societyFengCaiAdapter.notifyDataSetChanged();
                }else{
                    setSocietyDynamicAdapter();
                }
            }else{
                setSocietyDynamicAdapter();
            }
            // linear_list_empty is shown or hidden here as well as through setEmptyView, and it
            // gets its top margin each time the list is empty.
            if (societyFengCaiList.size() == 0) {
                linear_list_empty.setVisibility(View.VISIBLE);
                setImageNull();
            } else {
                linear_list_empty.setVisibility(View.GONE);
            }
        }else{
            if (!isOnRefresh) {
                if (communityAdapter != null){
                    communityAdapter.notifyDataSetChanged();
                }else{
                    setCommunityAdapter();
                }
            } else {
                setCommunityAdapter();
            }
            if (totalList.size() == 0) {
                linear_list_empty.setVisibility(View.VISIBLE);
                setImageNull();
            } else {
                linear_list_empty.setVisibility(View.GONE);
            }
        }
    }

    private void setImageNull() {
        // Needs image_null's parent to give LinearLayout.LayoutParams, or the cast throws. It sets
        // a 50dp top margin, converted to pixels for the device.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) image_null
                .getLayoutParams();
        linearParams.setMargins(0,
                UnitTransformUtil.dip2px(context, 50), 0, 0);
        image_null.setLayoutParams(linearParams);
    }

    /**
     * 初始化适配器adapter
     */
    private void setCommunityAdapter() {
        communityAdapter = new CommunityAdapter(context, totalList, tabIndex);
        // Only the reported position is kept, in chooseId; joinState and type are ignored here.
        communityAdapter.setonResultClickListenerInterface(new CommunityAdapter.onResultClickListener() {
            @Override
            public void onResultClickListener(boolean joinState, int type, int position) {
                chooseId = position;
            }
        });
        listView.setDivider(null);
        // 设置显示的view
        listView.setEmptyView(linear_list_empty);
        listView.setAdapter(communityAdapter);
    }

    private void setSocietyDynamicAdapter() {
        societyFengCaiAdapter = new SocietyFengCaiAdapter(context, societyFengCaiList);
        listView.setDivider(null);
        // 设置显示的view
        listView.setEmptyView(linear_list_empty);
        listView.setAdapter(societyFengCaiAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The refreshable ListView counts a header row before the data, so row positions are
        // shifted by one. For example, clicking position 3 opens list item 2.
        chooseId = position - 1;
        // Tabs 0 and 1 pass the index and the Community item to the detail screen. Tab 2 passes
        // only the item's id.
        if (tabIndex != 2){
            // 跳转：详情
            IntentToIntent.intentToCommunityMessage(context, chooseId,
                    totalList.get(chooseId));
        }else{
            IntentToIntent.intentToSocietyFengCai(context,
                    societyFengCaiList.get(chooseId).getId());
        }
    }

    /**
     * 下拉刷新
     */
    private void setOnRefresh() {
        // Pull-down always restarts at page 1 and cancels any pending load-more rollback.
        // isOnRefresh = true makes the answer replace the list and rebuild the adapter.
        pN = 1;
        isLoadingMore = false;
        showTost = true;
        isOnRefresh = true;
        if (tabIndex == 0){
            ReFreshAndLoadMore.onRefresh(context, netWorktUtil, 0,
                    SCHOOL_ASSN_URL, CommunityPostMap.assnList(pN
                            + ""), false, 1);
        }else if (tabIndex == 1){
            ReFreshAndLoadMore.onRefresh(context, netWorktUtil, 1,
                    MY_ASSN_URL, CommunityPostMap.assnList(pN + ""),
                    false, 1);
        }else if (tabIndex == 2){
            ReFreshAndLoadMore.onRefresh(context, netWorktUtil, 2,
                    SOCIETY_DYNAMIC, CommunityPostMap
                            .assnList(pN + ""), false, 1);
        }

    }

    /**
     * 上拉 加载更多
     */
    private void setLoadMore() {
        // pN is increased before the request so the request asks for the next page. For example,
        // with pN 2 and pagerCount 3, page 3 is requested.
        pN += 1;
        showTost = true;
        boolean isTrue = true;
        if (tabIndex == 0){
            isTrue = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount,
                    netWorktUtil, 0, SCHOOL_ASSN_URL, CommunityPostMap.assnList(pN
                            + ""), 1);
        }else if (tabIndex == 1){
            isTrue = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount,
                    netWorktUtil, 1, MY_ASSN_URL, CommunityPostMap.assnList(pN
                            + ""), 1);
        }else if (tabIndex == 2){
            isTrue = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount,
                    netWorktUtil, 2, SOCIETY_DYNAMIC, CommunityPostMap
                            .assnList(pN + ""), 1);
        }
        // isLoadingMore records that a load-more is pending, so a failed answer can undo the page
        // increase in onItemResultClick.
        isLoadingMore = isTrue;
        // When loadMore returns false, pN goes back (3 back to 2 in the example), pull-up is
        // turned off and the pull indicator is stopped, since no answer will arrive to do it.
        if (!isTrue){
            pN -= 1;
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onItemResultClick(int index, boolean isSuccess, String validateJson) {
        // Read before isLoadingMore is cleared, so only a failure that follows a load-more rolls
        // pN back.
        boolean loadMoreFailed = !isSuccess && isLoadingMore;
        isLoadingMore = false;
        if (isSuccess){
            // A success with an empty body counts as an error: a toast if allowed, then a redraw
            // of the unchanged data.
            if (TextUtils.isEmpty(validateJson)){
                if (showTost){
                    ShowToastUtils.showToast(context, error);
                }
                initAdapter();
            }else{
                // An answer is applied only when its index matches this tab. Otherwise the lists
                // stay as they are, but initAdapter and completeNetWork still run below.
                if ((tabIndex == 0 && index == 0) || (tabIndex == 1 && index == 1)
                        || (tabIndex == 2 && index == 2)){
                    if (tabIndex == 0 || tabIndex == 1){
                        List<Community> list = new ArrayList<>();
                        try {
                            // If parsing throws, list stays as the empty ArrayList and is handled
                            // like an empty page. A null result is handled separately below.
                            list = JsonSameModel.getCommunityList(index, validateJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (pressId == 0){
                            if (list != null){
                                if (list.size() > 0){
                                    // The total page count comes from the first item. For example,
                                    // pagerCount 1 keeps pull-down only, while pagerCount 4
                                    // enables BOTH so pull-up can load page 2.
                                    pagerCount = list.get(0).getPagerNum();
                                    if (pagerCount == 1){
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }else{
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                }else{
                                    pagerCount = 1;
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                // For example, pN 2 outside a refresh appends the page to the rows
                                // already there, while pN 1 or a refresh replaces them.
                                if (!isOnRefresh) {
                                    if (pN == 1) {
                                        totalList.clear();
                                        totalList.addAll(list);
                                    } else {
                                        totalList.addAll(list);
                                    }
                                } else {
                                    totalList.clear();
                                    totalList.addAll(list);
                                }
                            }else{
                                // A null parse result empties the list.
                                totalList.clear();
                                totalList.addAll(new ArrayList<Community>());
                            }
                        }else{
                            // For a netNewWork reload, an empty list is filled from the response,
                            // while a non-empty list is replaced only when the stored
                            // build-community flag is set; either way that flag is then cleared so the
                            // replace happens once.
                            if (totalList.size() == 0){
                                if (list != null){
                                    if (list.size() > 0){
                                        // Unlike the normal branch, any non-empty answer here
                                        // enables BOTH, whatever pagerCount is.
                                        pagerCount = list.get(0).getPagerNum();
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }else{
                                        pagerCount = 1;
                                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                    totalList.addAll(list);
                                    SharedPreferenceUtils.saveStateOfBuildCommunity(context, false);
                                }
                            }else{
                                // When the list already has rows, a null result empties it. A
                                // non-null result replaces it only while the stored
                                // build-community flag is true; otherwise the current rows stay.
                                if (list == null){
                                    totalList.clear();
                                }else{
                                    if (SharedPreferenceUtils
                                            .getStateOfBuildCommunity(context)) {
                                        totalList.clear();
                                        totalList.addAll(list);
                                        SharedPreferenceUtils.saveStateOfBuildCommunity(
                                                context, false);
                                    }
                                }
                            }
                            // pressId returns to 0 so later answers use the normal merge rules
                            // again.
                            pressId = 0;
                        }
                    }else {
                        List<SocietyFengCai> list = new ArrayList<>();
                        try {
                            list = JsonSameModel.getSocietyPingLunList(validateJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (list != null) {
                            if (list.size() > 0){
                                // For tab 2, the page count and mode are updated before pressId is
                                // checked, so a reload answer sets them too. A null list resets
                                // pagerCount but leaves the mode unchanged.
                                pagerCount = list.get(0).getPager();
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }else{
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                pagerCount = 1;
                            }
                        }else{
                            pagerCount = 1;
                        }
                        if (pressId == 0){
                            if (list != null) {
                                // The tab 2 list is replaced after a refresh or for page 1, and
                                // appended to for later pages.
                                if (isOnRefresh || pN == 1) {
                                    societyFengCaiList.clear();
                                    societyFengCaiList.addAll(list);
                                } else {
                                    societyFengCaiList.addAll(list);
                                }
                            } else {
                                societyFengCaiList.clear();
                                societyFengCaiList.addAll(new ArrayList<SocietyFengCai>());
                            }
                        }else{
                            // Tab 2 reloads fill only an empty list and clear a non-empty one only
                            // on a null result. There is no build-community flag check here.
                            if (societyFengCaiList.size() == 0){
                                if (list != null) {
                                    societyFengCaiList.addAll(list);
                                }
                            }else{
                                if (list == null){
                                    societyFengCaiList.clear();
                                }
                            }
                            pressId = 0;
                        }
                    }
                }
                initAdapter();
                // The boolean from completeNetWork becomes isOnRefresh. It decides, for the next
                // answer, whether the list is replaced and a new adapter built.
                if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                    isOnRefresh = true;
                } else {
                    isOnRefresh = false;
                }
            }
        }else{
            // A failed load-more undoes the page increase. For example, pN 3 goes back to 2, so
            // the next pull-up asks for page 3 again.
            if (loadMoreFailed) {
                pN -= 1;
            }
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }
            if (showTost){
                ShowToastUtils.showToast(context, error);
            }
            // After a failure, the current lists are redrawn unchanged and the empty view is
            // updated.
            initAdapter();
        }
    }
}
