/*
 * Shows one of three activity tabs, chosen by the "tabIndex" argument: offline activities in a
 * pull-to-refresh grid (0), online activities (1) and the user's own activities (2) in
 * pull-to-refresh lists. onCreateView inflates the tab's layout, binds its views and refresh
 * listeners, then sends the first request through NetWorktUtil, with this fragment registered as
 * the result listener in init. Responses reach onItemResultClick, which parses the JSON into the
 * tab's list and merges it using pN, isOnRefresh and pressId. It then calls initAdapter to create
 * or notify the adapter and show or hide the empty layout. pN, pagerCount, isOnRefresh and pressId
 * are shared between the refresh handlers, netNewWork and the callback, so requests and results
 * must be read together.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.FragmentOfActivityLineAdapter;
import com.dravano.www.communitygeneral.customadapter.MyActiveAdapter;
import com.dravano.www.communitygeneral.customadapter.OnLineActiveAdapter;
import com.dravano.www.communitygeneral.model.OnLineActive;
import com.dravano.www.communitygeneral.model.activity.LineActivityType;
import com.dravano.www.communitygeneral.model.activity.MyActive;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshGridView;
import library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区的互动Fragment
 */
public class FragmentOfActivityList extends Fragment implements AdapterView.OnItemClickListener
                                                                , NetWorktUtil.OnResultClickListener {
    /**
     * Tab this instance serves: 0 offline grid, 1 online list, 2 my activities list. It is read
     * once in onCreate and almost every method branches on it.
     */
    private int tabIndex;
    private View myView;

    /**
     * Host activity, cast in onCreateView; the cast throws ClassCastException unless the host is a
     * MainActivity.
     */
    private MainActivity context;
    /**
     * Only one of the two pull-to-refresh widgets is set per instance: the grid for tab 0, the
     * list for tabs 1 and 2.
     */
    private PullToRefreshGridView mPullRefreshGridView;
    private PullToRefreshListView mPullRefreshListView;
    private GridView grid_view_show;
    /**
     * Assigned only for tabs 1 and 2, so getListView returns null on the offline tab.
     */
    private ListView listView;
    private ImageView image_null;  //listView 或 gridView  上面的空空！
    private LinearLayout linear_list_empty;  // lv gv 为空时显示的布局
    private TextView textView_empty;   // lv gv 为空时显示的文字
    private NetWorktUtil netWorktUtil;   //网络请求的工具人
    private FragmentOfActivityLineAdapter fragmentOfActivityLineAdapter; //线下活动的适配器对象
    private OnLineActiveAdapter onLineActiveAdapter; // 在线活动的适配器对象
    private MyActiveAdapter myActiveAdapter;  //我的活动适配器对象
    private int chooseId;
    private List<OnLineActive> onLineActivityTypeList = new ArrayList<OnLineActive>();  //在线活动Bean数组集合
    private List<LineActivityType> lineActivityTypeList = new ArrayList<LineActivityType>(); // 线下活动的Bean数组集合
    private List<MyActive> myActiveList = new ArrayList<MyActive>();  //我的活动的Bean数组集合

    /**
     * Incremented before a pull-up request and reset to 1 by setOnRefresh. It is decremented again
     * when loadMore declines or a request fails, and is sent as the page parameter for tabs 1 and
     * 2.
     */
    private int pN = 1;  //现在进行的第几页    刷新首次  pN  置为 1
    /**
     * For tabs 1 and 2 this comes from the first parsed item's getPagerCount; tab 0 always stores
     * 1. It is passed with pN to loadMore and completeNetWork.
     */
    private int pagerCount = 1;  //总共的页数
    /**
     * True means the next result replaces the list and rebuilds the adapter; false with pN other
     * than 1 means the result is appended. It is overwritten with the return value of
     * ReFreshAndLoadMore.onRefresh and completeNetWork.
     */
    private boolean isOnRefresh  = false;
    /**
     * onItemResultClick sets this back to 0 only after it handles a non-empty response whose type
     * matches the tab; the failure and empty-body paths leave it at 1.
     */
    private int pressId = 0;  // 0 普通请求    1 netNewWork 发起的请求

    /**
     * These four stay empty until onStart fills them from resources. initAdapter shows one of the
     * first three as the empty text, and error is the toast text.
     */
    private  String not_line = "";   //  当网络请求返回为空时，显示的提示
    private  String not_online = "";
    private  String not_my = "";
    private  String error = "";  //当网络请求结果返回失败时，提示

    /**
     * Only tab 0's pull handlers set this to true and init resets it, so on tabs 1 and 2 failures
     * show no toast.
     */
    private boolean showToast = false;

//     接口地址
    private static String ACTIVITY_URL= "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=ActivityConsult&act=getListByType";
    private static String ACTIVITY_BANNER_URL = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=ActivityConsult&act=getType";
    private static String MY_ACTIVITY_URL = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=ActivityConsult&act=myActivity";
    private static String LINE_TYPE = "1";    //线下
    /**
     * Sent with every tab 1 request through CommunityPostMap.activeTypeList.
     */
    private static String ON_LINE_TYPE = "-1"; //    在线

    public ListView getListView(){
        return listView ;
    }

    /**
     * Lets the host redraw my activities, for example after onItemClick clears an item's remind
     * flag, because onResume never notifies this adapter. It does nothing on other tabs or before
     * the adapter exists.
     */
    public void notifyMyActiveDataChanged(){
        if(tabIndex == 2)
            if(myActiveAdapter != null) myActiveAdapter.notifyDataSetChanged();
    }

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
        // initAdapter reads these strings when a response arrives, to set the empty-state text.
        not_line = getResources().getString(R.string.null_line_activity_msg);   //当网络请求返回为空时， 提示
        not_online = getResources().getString(R.string.null_on_line_activity_msg);
        not_my = getResources().getString(R.string.null_my_activity_msg);
        error = getResources().getString(R.string.service_error);   //当网络请求结果返回失败时，提示

        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // The fragment must be created with an arguments Bundle; if the key is missing,
         // Bundle.getInt returns 0 and the offline tab is built.
         tabIndex = this.getArguments().getInt("tabIndex");  //获得是哪个 tab
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (MainActivity) getActivity();
        // tabIndex must be 0, 1 or 2; any other value leaves myView null and setTag throws.
        if(tabIndex==0){
             myView = inflater.inflate(R.layout.activity_ptr_grid,container,false);    //线下活动的布局
        }else if(tabIndex==1){
             myView = inflater.inflate(R.layout.refresh_my_listview,container,false);   //在线活动的布局
        }else if(tabIndex==2){
             myView = inflater.inflate(R.layout.refresh_my_listview,container,false);   //我的活动的布局
        }
        myView.setTag(tabIndex);  // 设置tag
        // Order matters: init creates netWorktUtil and registers the callback before netWork uses
        // it. initView finds the widgets that operateListView then configures.
        init();
        initView();
        operateListView();
        netWork(tabIndex);   //进行网络请求
        return myView;
    }

    @Override
    public void onResume() {
        // Redraws the offline and online adapters if they exist; the my activities adapter is only
        // redrawn through notifyMyActiveDataChanged.
        if(fragmentOfActivityLineAdapter != null) fragmentOfActivityLineAdapter.notifyDataSetChanged();
        if(onLineActiveAdapter != null) onLineActiveAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * 初始化
     */
    private void init(){
        // Reset on every view creation so the first response is treated as a normal load with no
        // toast.
        isOnRefresh = false;
        showToast = false;
        netWorktUtil = new NetWorktUtil(context);  //创建网络请求工具人
        netWorktUtil.setOnResultClickInterface(this);  //创建监听对象
    }

    /**
     * 初始化 View
     */
    private void initView(){
        // The grid layout is used for tab 0 and the list layout for the others. image_null, the
        // empty layout and its text are looked up the same way in both layouts.
        if(tabIndex==0){
            mPullRefreshGridView = (PullToRefreshGridView)myView.findViewById(R.id.pull_refresh_grid); //线下活动的 下拉刷新  gridView
            grid_view_show = mPullRefreshGridView.getRefreshableView();

        }else{
            mPullRefreshListView = (PullToRefreshListView) myView.findViewById(R.id.pull_refresh_list); // 在线活动和我的活动的 下拉刷新 listView
            listView = mPullRefreshListView.getRefreshableView();
        }
        image_null = (ImageView)myView.findViewById(R.id.image_null);  //listView 或 gridView  上面的空空！
        linear_list_empty = (LinearLayout)myView.findViewById(R.id.linear_list_empty);  // lv gv 为空时显示的布局
        textView_empty = (TextView)myView.findViewById(R.id.textView_empty);  // lv gv 为空时显示的文字
    }

    /**
     *  设置监听
     */
    private void operateListView(){
        // The offline grid is limited to pull-down, yet a pull-up handler is still registered for
        // it.
        if(tabIndex==0){
            //点击 item 的监听
            grid_view_show.setOnItemClickListener(this);

            //设置模式
            mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);   //线下活动 只能下拉刷新
            //设置刷新监听
            mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {   //下拉刷新   重新网络请求
                     setImageNull();         // image_null 不需要预留空间
                     showToast = true;        // 之后请求失败需要提示
                     // isOnRefresh takes the return value of ReFreshAndLoadMore.onRefresh; unlike
                     // setOnRefresh, this path does not reset pN.
                     isOnRefresh = ReFreshAndLoadMore.onRefresh(context,netWorktUtil, 0,ACTIVITY_BANNER_URL, null, false,1);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {   //上拉加载  pN++
                    // pN is raised first so loadMore gets the page being asked for. If loadMore
                    // returns false the step is undone (2 becomes 3, then 2 again), the grid is
                    // limited to pull-down and the refresh indicator is stopped.
                    pN++;
                    showToast = true;
                    boolean loading = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount, netWorktUtil, 0, ACTIVITY_BANNER_URL, null, 1);
                    if(!loading){
                        pN--;
                        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mPullRefreshGridView.onRefreshComplete();
                    }
                }
            });
        }else{
            listView.setOnItemClickListener(this);
            // Both directions are allowed at first. onItemResultClick narrows the list to
            // pull-down when a page comes back empty or null, and widens it to BOTH when items
            // arrive.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);   //设置上拉加载或下拉刷新均可
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {  //下来或上拉监听
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {  //下拉上拉均为网络
                    setOnRefresh();  // 分析刷新或更多的请求
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    setLoadMore();  //分析刷新或加载更多的请求
                }
            });
        }
    }
    /**
     * First load for the tab. The type argument 0, 1 or 2 matches tabIndex, and onItemResultClick
     * parses a response only when its type equals tabIndex.
     */
    public void netWork(int tabIndex){
       if(tabIndex == 0)
           ReFreshAndLoadMore.netWork(true,netWorktUtil, 0, ACTIVITY_BANNER_URL, null,1);

       else if(tabIndex == 1)
           ReFreshAndLoadMore.netWork(true,netWorktUtil, 1, ACTIVITY_URL, CommunityPostMap.activeTypeList(pN + "", ON_LINE_TYPE), 1);

        else if(tabIndex == 2)
            ReFreshAndLoadMore.netWork(true,netWorktUtil, 2, MY_ACTIVITY_URL, CommunityPostMap.assnList(pN + ""), 1);

    }

    /**
     * @param tabIndex
     * 重新请求当前页数据，pressId 置为 1
     */
   public void netNewWork(int tabIndex){
         // pressId 1 makes onItemResultClick use its reload rules instead of append or replace.
         // The request uses the current pN, so it fetches the page already shown, not page 1; the
         // first argument is false here, unlike netWork.
         pressId = 1;
        if(tabIndex == 0)
            ReFreshAndLoadMore.netWork(false, netWorktUtil, 0, ACTIVITY_BANNER_URL, null,1);

        else if(tabIndex == 1)
            ReFreshAndLoadMore.netWork(false,netWorktUtil, 1, ACTIVITY_URL,CommunityPostMap.activeTypeList(pN + "", ON_LINE_TYPE) , 1);

        else if(tabIndex == 2)
            ReFreshAndLoadMore.netWork(false,netWorktUtil, 2, MY_ACTIVITY_URL, CommunityPostMap.assnList("" + pN), 1);
    }
    /**
     * Runs after every response, success or failure. It sets the tab's empty text first, then
     * updates the adapter and the empty layout.
     */
    private void initAdapter(){
        if(tabIndex==0){
            textView_empty.setText(not_line);
        } else if(tabIndex == 1){
            textView_empty.setText(not_online);
        } else if(tabIndex == 2){
            textView_empty.setText(not_my);
        }

        if(tabIndex == 0){   //线下活动
            // Without a refresh, an existing adapter is only notified, which covers appended
            // pages. A refresh or the first response builds a new adapter instead, and tabs 1 and
            // 2 follow the same rule.
            if (!isOnRefresh) {    //  当前不是刷新进行的网络请求
                if(fragmentOfActivityLineAdapter != null){    //适配器不为空
                    fragmentOfActivityLineAdapter.notifyDataSetChanged();  //通知更新
                } else
                    setLineActivityAdapter();  //创建适配器
            } else
                setLineActivityAdapter(); //创建适配器

            // The empty layout is shown or hidden here as well as being set as the view's empty
            // view in the adapter setters.
            if (lineActivityTypeList.size() == 0)    //当请求数据为空时，显示 空页面
                linear_list_empty.setVisibility(View.VISIBLE);
            else
                linear_list_empty.setVisibility(View.GONE);

        } else if(tabIndex == 1){  //在线
            if (!isOnRefresh) {
                if(onLineActiveAdapter != null){
                    onLineActiveAdapter.notifyDataSetChanged();
                } else
                    setOnLineActivityAdapter();
            } else
                setOnLineActivityAdapter();

            if (onLineActivityTypeList.size() == 0)
                linear_list_empty.setVisibility(View.VISIBLE);
            else
                linear_list_empty.setVisibility(View.GONE);

        } else if(tabIndex == 2){   //我的活动
            if (!isOnRefresh) {
                if(myActiveAdapter != null){
                    myActiveAdapter.notifyDataSetChanged();
                } else
                    setMyActiveAdapter();
            } else
                setMyActiveAdapter();

            if (myActiveList.size() == 0)
                linear_list_empty.setVisibility(View.VISIBLE);
            else
                linear_list_empty.setVisibility(View.GONE);
        }

    }

    /**
     * 去掉 image_null 的边距
     */
    private void setImageNull(){
        // image_null's layout params are cast to LinearLayout.LayoutParams, so its parent must be
        // a LinearLayout. Zero margins remove the space it reserves above the grid.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image_null.getLayoutParams();
        params1.setMargins(0, 0, 0, 0);
        image_null.setLayoutParams(params1);
    }


    private void setMyActiveAdapter(){
        // Each call replaces the previous adapter, drops the row divider and makes
        // linear_list_empty the list's empty view.
        myActiveAdapter = new MyActiveAdapter(context, myActiveList,"my_active");
        listView.setDivider(null);
        listView.setEmptyView(linear_list_empty);
        listView.setAdapter(myActiveAdapter);
    }

    private void setLineActivityAdapter(){
        fragmentOfActivityLineAdapter = new FragmentOfActivityLineAdapter(context,lineActivityTypeList);
        // A transparent selector removes the grid's pressed-item highlight.
        grid_view_show.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid_view_show.setEmptyView(linear_list_empty);
        grid_view_show.setAdapter(fragmentOfActivityLineAdapter);
    }

    private void setOnLineActivityAdapter() {
        onLineActiveAdapter = new OnLineActiveAdapter(context, onLineActivityTypeList);
        listView.setDivider(null);
        listView.setEmptyView(linear_list_empty);
        listView.setAdapter(onLineActiveAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tab 0 indexes the list with position as given. Tabs 1 and 2 subtract 1, treating
        // position 0 as a header row ahead of the data, so tapping the first online item (position
        // 1) opens index 0.
        if(tabIndex == 0){
            IntentToIntent.intentToLineActivity(context, lineActivityTypeList.get(position));
        } else if(tabIndex == 1){
            MyCustomUrl myCustomUrl = new MyCustomUrl();
            myCustomUrl.exchangeUrl(context, onLineActivityTypeList.get(position-1).getCustomUrl(), onLineActivityTypeList.get(position-1).getName());
        } else if(tabIndex == 2){
            MyCustomUrl myCustomUrl = new MyCustomUrl();
            // The remind flag is cleared before opening the item; the row only redraws once
            // notifyMyActiveDataChanged or a new adapter runs.
            myActiveList.get(position-1).setRemind(0);
            myCustomUrl.exchangeUrl(context, myActiveList.get(position-1).getCustomUrl(), myActiveList.get(position-1).getTitle());
        }
    }

    /**
     * Used only by the list tabs. It restarts from page 1 and marks the request as a refresh, so
     * the result replaces the list and rebuilds the adapter.
     */
    private void setOnRefresh(){
        pN = 1;   //第一页置为第一页
        isOnRefresh = true;       //设置刷新标识
        if(tabIndex == 1)
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, ACTIVITY_URL, CommunityPostMap.activeTypeList(pN + "", ON_LINE_TYPE), 1);
        else if(tabIndex == 2)
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 2, MY_ACTIVITY_URL, CommunityPostMap.assnList("" + pN), 1);
    }

    private void setLoadMore(){
        pN++;
        // Starts true, so a tab that makes no loadMore call here never rolls pN back.
        boolean loading = true;
        if(tabIndex == 1){
            loading = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount, netWorktUtil, 1, ACTIVITY_URL, CommunityPostMap.activeTypeList(pN + "", ON_LINE_TYPE), 1);
        } else if(tabIndex == 2){
            loading = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount, netWorktUtil, 2, MY_ACTIVITY_URL, CommunityPostMap.assnList("" + pN), 1);
        }

        //没有更多页时，恢复页码并只允许下拉刷新
        if(!loading){
            pN--;
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.onRefreshComplete();
        }
    }


    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {   //网络请求返回结果
            // With an empty body the lists and pN are left untouched, unlike the failure path,
            // which rolls pN back.
            if (TextUtils.isEmpty(response)) {   //由于服务器出错，返回结果为空
                if(showToast) ShowToastUtils.showToast(context, error);
                this.initAdapter();
                if(tabIndex == 0)
                    isOnRefresh = ReFreshAndLoadMore.completeNetWork(mPullRefreshGridView, pN, pagerCount);
                else
                    isOnRefresh = ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount);

            } else {   //网络请求返回结果不为空，转化为相应的List
                // A body whose type does not match this tab is not parsed; it falls through to
                // initAdapter with the lists unchanged.
                if(tabIndex == 0 && type == 0){
                    List<LineActivityType> list = new ArrayList<LineActivityType>();
                    // If parsing throws, list keeps this empty ArrayList and is treated as an
                    // empty page: a refresh clears the tab and a load-more appends nothing.
                    try {
                        //启动自定义解析函数
                        list = this.getLineActivityTypeList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //用于填充List对象集合
                    if (pressId == 0) {
                        if (list != null) {
                            if (list.size() > 0) {
                                // Tab 0 is always treated as one page; pagerCount is 1 in every
                                // branch here.
                                pagerCount = 1;  //总共的页数
                            }
                            if (!isOnRefresh && pN != 1) {   //上拉加载
                                lineActivityTypeList.addAll(list);
                            } else {  //刷新请求
                                lineActivityTypeList.clear();  //数组集合删除
                                lineActivityTypeList.addAll(list);
                            }
                        } else {  //list == null  网络请求返回为空
                            lineActivityTypeList.clear();
                            // Adding an empty list changes nothing, so this branch simply leaves
                            // the list cleared.
                            lineActivityTypeList.addAll(new ArrayList<LineActivityType>());
                        }
                    } else {   //pressId==1
                        // Reload from netNewWork: an empty list is filled from the result, and a
                        // null result clears a non-empty list.
                        if (lineActivityTypeList.size() == 0) {    //之前数据集合为空
                            if (list != null) {
                                if (list.size() > 0) {
                                    pagerCount = 1;
                                } else { //list.size() == 0
                                    pagerCount = 1;
                                }
                                lineActivityTypeList.addAll(list);  //若 list != null
                            }
                        } else {  //之前数据集合不为空
                            if (list == null) //返回的结果为空，清空数据
                                lineActivityTypeList.clear();
                            else {  //list != null
                                // A non-empty offline list is replaced only while the stored
                                // build-community flag is true. The flag is then reset, so the
                                // next reload keeps the current items.
                                if (SharedPreferenceUtils.getStateOfBuildCommunity(context)) {  //建立小区的状态为 true 时替换数据
                                    lineActivityTypeList.clear();
                                    lineActivityTypeList.addAll(list);
                                    SharedPreferenceUtils.saveStateOfBuildCommunity(context, false);  // 还原状态
                                }
                            }
                        }
                        // Switches back to normal merging for the next response.
                        pressId = 0;
                    }

                } else if(tabIndex == 1 && type == 1){
                    List<OnLineActive> list = new ArrayList<OnLineActive>();
                    try {
                        list = JsonSameModel.getOnLineActiveList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For example, 10 items reporting getPagerCount 4 give mode BOTH and
                    // pagerCount 4; an empty or null result gives pull-down only and pagerCount 1.
                    if(list != null){
                        if (list.size() > 0) {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            pagerCount = list.get(0).getPagerCount();
                        } else {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            pagerCount = 1;
                        }
                    } else{
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        pagerCount = 1;
                    }

                    if (pressId == 0) {
                        if (list != null) {
                            if (!isOnRefresh && pN != 1) {  //判断是上拉更多还是刷新的结果
                                onLineActivityTypeList.addAll(list);
                            } else {
                                onLineActivityTypeList.clear();
                                onLineActivityTypeList.addAll(list);
                            }

                        } else {
                            onLineActivityTypeList.clear();
                            onLineActivityTypeList.addAll(new ArrayList<OnLineActive>());
                        }

                    } else {
                        // Online reload: it fills an empty list or clears on null. A non-null
                        // result is ignored when items are already shown.
                        if (onLineActivityTypeList.size() == 0) {
                            if (list != null) {
                                onLineActivityTypeList.addAll(list);  //若 list != null
                            }

                        } else {
                            if (list == null) //返回的结果为空，清空数据
                                onLineActivityTypeList.clear();
                        }
                        pressId = 0;
                    }

                } else if(tabIndex == 2 && type == 2){
                    List<MyActive> list = new ArrayList<MyActive>();
                    try {
                        list = JsonSameModel.getMyActivetList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Paging and mode follow the same rules as the online tab, using the first
                    // item's getPagerCount.
                    if(list != null){
                        if(list.size() > 0){
                            pagerCount = list.get(0).getPagerCount();
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else
                        {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            pagerCount = 1;
                        }
                    } else
                    {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        pagerCount = 1;
                    }
                    if (pressId == 0) {
                        if (list != null) {
                            if (!isOnRefresh && pN != 1) {
                                myActiveList.addAll(list);
                            } else {
                                myActiveList.clear();
                                myActiveList.addAll(list);
                            }

                        } else {
                            myActiveList.clear();
                            myActiveList.addAll(new ArrayList<MyActive>());
                        }

                    } else {
                        // Same reload rules as the online tab: it fills an empty list, clears on
                        // null, and otherwise keeps the current items.
                        if (myActiveList.size() == 0) {
                            if (list != null) {
                                myActiveList.addAll(list);
                            }
                        } else {
                            if (list == null) //返回的结果为空，清空数据
                                myActiveList.clear();
                        }
                        pressId = 0;
                    }
                }

            // After the merge, isOnRefresh is set to whatever completeNetWork returns for the
            // active widget.
            this.initAdapter();
                if(tabIndex == 0){
                    if(ReFreshAndLoadMore.completeNetWork(mPullRefreshGridView, pN, pagerCount)){
                        isOnRefresh = true;
                    } else
                    {isOnRefresh = false;}
                } else {
                    if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)){
                        isOnRefresh = true;
                    }else
                    {isOnRefresh = false;}
                }
            }
        } else {       //网络请求返回失败的结果, 调用刷新完成方法
            // Undoes the increment made for a failed load-more, so pN 3 drops to 2 and the next
            // pull-up asks for page 3 again. pN never drops below 1, and a netNewWork request
            // (pressId 1) is not rolled back.
            if(pressId == 0 && pN > 1){
                pN--;
            }
            if(tabIndex == 0){
                if(ReFreshAndLoadMore.completeNetWork(mPullRefreshGridView, pN, pagerCount)){
                    isOnRefresh = true;
                } else
                {isOnRefresh = false;}
            } else {
                if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)){
                    isOnRefresh = true;
                }else
                {isOnRefresh = false;}
            }
            // Toast only when showToast is set, then initAdapter refreshes the empty-state view
            // with the unchanged list.
            if(showToast) ShowToastUtils.showToast(context, error);   // showToast 为 true 时 Toast 提示
            this.initAdapter();
        }
    }

    /**
     * 线下活动类型的 json 解析
     * LineActivityTypeList
     */
    private List<LineActivityType> getLineActivityTypeList(String response) throws JSONException {
        // Returns null when code is not "0" or when data.result is empty; otherwise it returns one
        // LineActivityType per entry. A missing key throws JSONException, which the caller
        // catches.
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        List<LineActivityType> list = new ArrayList<LineActivityType>();
        if(code.equals("0")){
            Object objectData = jsonObject.getJSONObject("data");
            if(objectData instanceof JSONArray){  //当返回的结果为空 为空   Json返回结果为空
                list = null;
            } else if(objectData instanceof JSONObject){  // Json 返回有值，不等于null
                JSONArray jsonResult = ((JSONObject) objectData).getJSONArray("result");  // result 返回 ":[]"  为空
                if(jsonResult.length() == 0){
                    list = null;
                }else{
                    for(int i = 0; i < jsonResult.length(); i++){
                        JSONObject jsonEntry = jsonResult.getJSONObject(i);
                        LineActivityType lineActivityType = new LineActivityType();
                        // Maps each entry's "id", "img" and "name" to the item; entries keep the
                        // server's order.
                        lineActivityType.setId(jsonEntry.getInt("id"));
                        lineActivityType.setImageUrl(jsonEntry.getString("img"));
                        lineActivityType.setName(jsonEntry.getString("name"));
                        list.add(lineActivityType);
                    }
                }
            }


        } else { //错误状态码
            // A non-zero code gives null, and the caller treats null as no data: it clears the
            // list on a normal load.
            list = null;
        }
        return list;
    }

}
