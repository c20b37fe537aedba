/*
 * Shows one of two activity lists in a pull-to-refresh list, chosen by the "tabIndex" argument:
 * tab 0 loads the project list and tab 1 the user's own activities, both paged with the same
 * parameter builder. The view is built and page 1 requested only on the first onCreateView; later
 * calls return the cached view. Every reply reaches onItemResultClick, which parses it through
 * JsonSameModel and merges it into wonderfulActiveList or myActiveList according to pN,
 * isOnRefresh and pressId. It then redraws through initAdapter and lets ReFreshAndLoadMore settle
 * the pull state. netNewWork runs a background reload at most once per ten minutes, and the reply
 * to that reload is merged more cautiously than a normal page.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyHolderActiveAdapter;
import com.dravano.www.communitygeneral.customadapter.WonderfulActiveAdapter;
import com.dravano.www.communitygeneral.model.WonderfulActive;
import com.dravano.www.communitygeneral.model.activity.MyActive;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONException;

public class FragmentOfProjectList extends Fragment implements AdapterView.OnItemClickListener, NetWorktUtil.OnResultClickListener {

    private static String WONDERFUL_PROJECT_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=projectList";
    private static String MY_ACTIVITY_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=myActivity";

    private View myView;
    private PullToRefreshListView mPullRefreshListView;
    private ImageView image_null;
    private LinearLayout linear_list_empty;

    private WonderfulActiveAdapter wonderfulActiveAdapter;
    private MyHolderActiveAdapter myHolderActiveAdapter;

    private List<WonderfulActive> wonderfulActiveList = new ArrayList<>();
    private List<MyActive> myActiveList = new ArrayList<>();

    private Activity context;
    /**
     * 1-based page of the latest request, shared by refresh, load-more and the reply handler.
     */
    private int pN = 1;
    /**
     * Total pages; starts at 1 and is taken from the first parsed item of each non-empty page.
     */
    private int pagerCount = 1;
    private int tabIndex;
    /**
     * True while a pull-down refresh is pending; a reply then replaces the rows, and initAdapter
     * rebuilds the adapter.
     */
    private boolean isOnRefresh = false;
    /**
     * Milliseconds of the last full request, which netNewWork uses to space out background
     * reloads.
     */
    private long preTime = 0;

    private TextView textView_empty;
    private ListView listView;
    private int chooseId;

    public ListView getListView() {
        return listView;
    }

    public void notifyMyActiveDataChanged() {
        if (tabIndex == 2 && myHolderActiveAdapter != null) {
            myHolderActiveAdapter.notifyDataSetChanged();
        }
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
        // The empty and error texts are reloaded on every start, before super.onStart; before the
        // first start they hold the empty strings the fields begin with.
        not_wonderful = getResources().getString(R.string.null_wonderful_activity_msg);
        not_my = getResources().getString(R.string.null_my_hold_activity_msg);
        error = getResources().getString(R.string.service_error);
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getArguments().getInt("tabIndex");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // myView is kept across view recreation, so inflation, listener setup and the first
        // request happen once per fragment instance.
        if (myView == null) {
            preTime = System.currentTimeMillis();
            context = getActivity();
            myView = inflater.inflate(R.layout.refresh_my_listview, container, false);
            myView.setTag(tabIndex);
            init();
            initView();
            operateListView();
            netWork(tabIndex);
        }
        return myView;
    }

    @Override
    public void onResume() {
        if (wonderfulActiveAdapter != null) {
            wonderfulActiveAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    private void init() {
        // While showToast is false, error replies update the list silently, without a toast.
        isOnRefresh = false;
        showToast = false;
        netWorktUtil = new NetWorktUtil(context);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) myView.findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();

        image_null = (ImageView) myView.findViewById(R.id.image_null);

        linear_list_empty = (LinearLayout) myView.findViewById(R.id.linear_list_empty);

        textView_empty = (TextView) myView.findViewById(R.id.textView_empty);
    }

    private void operateListView() {
        listView.setOnItemClickListener(this);
        // Pulling works in both directions from the start; replies narrow it to pull-down only
        // when a page comes back empty or null.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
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

    /**
     * 请求网络数据并解析
     */
    public void netWork(int tabIndex) {
        // The parameter shadows the field, and values other than 0 and 1 send nothing;
        // onItemResultClick only parses replies whose request type matches the fragment's own tab.
        if (tabIndex == 0) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, WONDERFUL_PROJECT_URL,
                    CommunityPostMap.assnList("" + pN), 1);
        } else if (tabIndex == 1) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, MY_ACTIVITY_URL,
                    CommunityPostMap.assnList("" + pN), 1);
        }
    }

    // 距上次请求超过十分钟才重新请求
    public void netNewWork(int tabIndex) {
        // 600000 ms is ten minutes: a call five minutes after the last request does nothing, while
        // one eleven minutes later reloads. pressId 1 marks the reply as a background reload.
        if (System.currentTimeMillis() - preTime > 600000) {
            preTime = System.currentTimeMillis();
            pressId = 1;
            if (tabIndex == 0) {
                ReFreshAndLoadMore.netWork(false, netWorktUtil, 0, WONDERFUL_PROJECT_URL,
                        CommunityPostMap.assnList("" + pN), 1);
            } else if (tabIndex == 1) {
                ReFreshAndLoadMore.netWork(false, netWorktUtil, 1, MY_ACTIVITY_URL,
                        CommunityPostMap.assnList("" + pN), 1);
            }
        }
    }

    /**
     * 初始化Adapter，对有无网络和数据的情况做不用的处理
     */
    private void initAdapter() {
        // Both tabs follow one pattern: on a pending refresh the adapter is rebuilt over the
        // shared list; otherwise the existing adapter is notified or, on the first reply, created.
        if (tabIndex == 0) {       //精彩活动界面
            textView_empty.setText(not_wonderful);
            if (!isOnRefresh) {   //加载更多或者点击刷新
                if (wonderfulActiveAdapter != null) {   //如果不是第一次进入该界面，即Adapter不为空,直接通知Adapter更新
                    wonderfulActiveAdapter.notifyDataSetChanged();
                } else {     //是第一次进入
                    setLineActivityAdapter();   //设置第一次进入
                }
            } else {   //下拉刷新，直接设置Adapter
                setLineActivityAdapter();
            }
            // Zero rows covers an empty reply, a failed request and a parse failure alike.
            if (wonderfulActiveList.size() == 0) {    //如果查询到的数据为0(包括网络没有连接和数据为空的情况)
                linear_list_empty.setVisibility(View.VISIBLE);
            } else {    //不为0，linear_list_empty直接隐藏State_GONE
                linear_list_empty.setVisibility(View.GONE);
            }
        } else if (tabIndex == 1) {      //我的活动界面
            textView_empty.setText(not_my);
            if (!isOnRefresh) {
                if (myHolderActiveAdapter != null) {
                    myHolderActiveAdapter.notifyDataSetChanged();
                } else {
                    setMyActiveAdapter();
                }
            } else {
                setMyActiveAdapter();
            }
            if (myActiveList.size() == 0) {
                linear_list_empty.setVisibility(View.VISIBLE);
            } else {
                linear_list_empty.setVisibility(View.GONE);
            }
        }
    }

    private void setImageNull() {
        // The cast requires image_null to sit directly inside a LinearLayout; any other parent
        // layout makes it throw ClassCastException.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image_null.getLayoutParams();
        params1.setMargins(0, 0, 0, 0);
        image_null.setLayoutParams(params1);
    }

    /**
     * 设置MyActiveAdapter
     */
    private void setMyActiveAdapter() {
        // A fresh adapter over the same list each time; setEmptyView lets the list show
        // linear_list_empty whenever the adapter is empty.
        myHolderActiveAdapter = new MyHolderActiveAdapter(context, myActiveList);
        listView.setDivider(null);
        listView.setEmptyView(linear_list_empty);
        listView.setAdapter(myHolderActiveAdapter);
    }

    /**
     * 精彩活动的Adapter
     */
    private void setLineActivityAdapter() {
        wonderfulActiveAdapter = new WonderfulActiveAdapter(context, wonderfulActiveList);
        listView.setDivider(null);
        listView.setEmptyView(linear_list_empty);
        listView.setAdapter(wonderfulActiveAdapter);

    }

    /**
     * ListView的ItemOnclick
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (tabIndex == 0) {     //跳转到“项目信息”模块（精彩模块）
            // Rows are read at position - 1, so list position 1 maps to element 0 of the data
            // list.
            IntentToIntent.intentToProjectInfo(context, wonderfulActiveList.get(position - 1).getId(),
                    wonderfulActiveList.get(position - 1).getName());
        } else if (tabIndex == 1) {      //按自定义链接跳转（我的模块）
            MyCustomUrl myCustomUrl = new MyCustomUrl();
            // The item's remind flag is cleared to 0 before its custom url is followed, so the
            // change is in myActiveList when the list next redraws.
            myActiveList.get(position - 1).setRemind(0);
            myCustomUrl.exchangeUrl(context, myActiveList.get(position - 1).getCustomUrl(),
                    myActiveList.get(position - 1).getTitle());

        }
    }

    /**
     * 0 for normal replies and 1 while a background reload from netNewWork is pending; a
     * successful matching reply resets it to 0.
     */
    private int pressId = 0;
    private String not_wonderful = "";
    private String not_my = "";
    private String error = "";
    private boolean showToast = false;

    private void setOnRefresh() {
        pN = 1;
        // Page 1 together with isOnRefresh makes the reply replace the rows and rebuild the
        // adapter.
        isOnRefresh = true;
        if (tabIndex == 0) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, WONDERFUL_PROJECT_URL,
                    CommunityPostMap.assnList("" + pN), 1);
        } else if (tabIndex == 1) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, MY_ACTIVITY_URL,
                    CommunityPostMap.assnList("" + pN), 1);
        }
    }

    private NetWorktUtil netWorktUtil;

    private void setLoadMore() {
        pN = pN + 1;
        // Defaults to true, so a tabIndex other than 0 or 1 keeps the raised page number.
        boolean loading = true;
        if (tabIndex == 0) {
            loading = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount, netWorktUtil, 0,
                    WONDERFUL_PROJECT_URL, CommunityPostMap.assnList("" + pN), 1);
        } else if (tabIndex == 1) {
            loading = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount, netWorktUtil, 1,
                    MY_ACTIVITY_URL, CommunityPostMap.assnList("" + pN), 1);
        }
        // When the helper reports that no request was sent, the page number is restored, pulling
        // up is disabled and the pull animation is closed, since no reply will arrive to do it.
        if (!loading) {
            pN = pN - 1;
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            Log.d("安静的美男子", tabIndex + "\n" + response);
            // An empty body leaves the data as it is and only redraws; the pull state is not
            // completed on this path.
            if (TextUtils.isEmpty(response)) {
                if (showToast) {
                    ShowToastUtils.showToast(context, error);
                }
                initAdapter();
            } else {      //该用户能访问服务器，能查询到数据
                // A reply whose type does not match the fragment's tab skips parsing but still
                // redraws and completes the pull state below.
                if (tabIndex == 0 && type == 0) {   //精彩活动界面
                    List<WonderfulActive> list = new ArrayList<>();
                    try {
                        // If parsing throws, list keeps the empty ArrayList created above, so the
                        // reply counts as an empty page rather than a null one.
                        list = JsonSameModel.getWonderfulActivetList(response);   //覆盖数据源
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (pressId == 0) {
                        if (list != null) {
                            if (list.size() > 0) {
                                // Each parsed item carries the total page count, so reading the
                                // first one is enough.
                                pagerCount = list.get(0).getPagerCount();   //获取总页数
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                pagerCount = 1;
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // A pending refresh or page 1 replaces the rows, and a later page is
                            // appended: pN 2 after a pull-up appends, while pN 1 from the first
                            // request replaces.
                            if ((isOnRefresh || pN == 1)) {
                                wonderfulActiveList.clear();
                                wonderfulActiveList.addAll(list);
                            } else {   //加载更多
                                wonderfulActiveList.addAll(list);
                            }
                        } else {
                            // A null result empties the list; the following addAll of an empty
                            // list adds nothing.
                            wonderfulActiveList.clear();
                            wonderfulActiveList.addAll(new ArrayList<WonderfulActive>());
                        }

                    } else {
                        // During a background reload, rows are only filled in if the list is
                        // empty; existing rows are kept unless the parse returned null, which
                        // clears them.
                        if (wonderfulActiveList.size() == 0) {   //本地为空数据
                            if (list != null) {
                                if (list.size() > 0) {
                                    pagerCount = list.get(0).getPagerCount();   //获取总页数
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    pagerCount = 1;
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }

                                wonderfulActiveList.addAll(list);
                            }
                        } else {
                            if (list == null) {
                                wonderfulActiveList.clear();
                            }
                        }
                        pressId = 0;
                    }
                } else if (tabIndex == 1 && type == 1) {
                    List<MyActive> list = new ArrayList<>();
                    try {
                        list = JsonSameModel.getMyActivetList(response);    //覆盖数据源
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Here pagerCount and the pull mode are set before the pressId check, so a
                    // background reload also resets them, and a null result sets pagerCount to 1.
                    if (list != null) {
                        if (list.size() > 0) {
                            pagerCount = list.get(0).getPagerCount();   //获取总页数
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            pagerCount = 1;
                        }
                    } else {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        pagerCount = 1;
                    }
                    if (pressId == 0) {
                        if (list != null) {
                            if (isOnRefresh || pN == 1) {
                                myActiveList.clear();
                                myActiveList.addAll(list);
                            } else {
                                myActiveList.addAll(list);
                            }
                        } else {

                            myActiveList.clear();
                            myActiveList.addAll(new ArrayList<MyActive>());
                        }
                    } else {
                        if (myActiveList.size() == 0) {
                            if (list != null) {
                                myActiveList.addAll(list);
                            }

                        } else {
                            if (list == null) {
                                myActiveList.clear();
                            }
                        }
                        pressId = 0;
                    }
                }
                initAdapter();
                // The helper's result for the current pN and pagerCount becomes isOnRefresh for
                // the next reply.
                if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                    isOnRefresh = true;
                } else {
                    isOnRefresh = false;
                }
            }
        } else {
            // A failed normal load-more gives its page number back; a failed background reload
            // leaves pN alone, and pressId stays 1 until a successful matching reply resets it.
            if (pressId == 0 && pN > 1) {
                pN = pN - 1;
            }
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }
            if (showToast) {
                ShowToastUtils.showToast(context, error);
            }
            // Redraws with whatever data is held, so the empty message appears if nothing has
            // loaded yet.
            initAdapter();
        }
    }
}
