/*
 * Lists the user's tickets for one tab chosen by the "tabIndex" argument, with pull-down refresh
 * and pull-up paging. Requests go through ReFreshAndLoadMore using netWorktUtil, and every answer
 * returns to onItemResultClick. That method parses type-0 responses into Tickets, merges them into
 * totalList and rebuilds the adapter. The shared isOnRefresh flag decides the merge: it is set
 * true before the first load and before upDateData, so the next response replaces the list rather
 * than appending to it. pN tracks the page requested by pull-up loading.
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
import com.dravano.www.communitygeneral.customadapter.MyTicketsAdapter;
import com.dravano.www.communitygeneral.model.Tickets;
import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * description:我的卷
 *
 */
public class FragmentOfMyTickets extends Fragment implements NetWorktUtil.OnResultClickListener, AdapterView.OnItemClickListener, MyPullToRefreshView.OnHeaderRefreshListener, MyPullToRefreshView.OnFooterRefreshListener {

    private Context context;
    private View view;
    private NetWorktUtil netWorktUtil;
    /**
     * True means the next list response replaces totalList; false means it is appended.
     */
    private boolean isOnRefresh = false;
    private static String USER_TICKET_LIST_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserTicket&act=getList";
    private MyPullToRefreshView myPullToRefreshView;
    private ListView listView;
    /**
     * Holds every ticket shown; the adapter is always built over this same list.
     */
    private List<Tickets> totalList = new ArrayList<>();
    private MyTicketsAdapter myTicketsAdapter;
    private int pN = 1;
    /**
     * Passed to loadMore together with pN; nothing here changes it from 1.
     */
    private int pagerCount = 1;
    private LinearLayout linear_list_empty;
    private TextView textView_empty;
    private int qianDaoId;
    private int tabIndex;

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
        tabIndex = getArguments().getInt("tabIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.refresh_mylistview, container, false);
        // Order matters: init creates netWorktUtil before netWork uses it, and initView finds the
        // views before listeners are attached and before any response reaches initAdapter.
        init();
        initView();
        operateListView();
        netWork(tabIndex);
        return view;
    }

    private void init() {
        netWorktUtil = new NetWorktUtil((Activity) context);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        myPullToRefreshView = (MyPullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        listView = (ListView) view.findViewById(R.id.list_view_show);
        linear_list_empty = (LinearLayout) view.findViewById(R.id.linear_list_empty);
        textView_empty = (TextView) view.findViewById(R.id.textView_empty);
    }

    private void operateListView() {
        listView.setOnItemClickListener(this);
        myPullToRefreshView.setOnHeaderRefreshListener(this);
        myPullToRefreshView.setOnFooterRefreshListener(this);
    }

    private void netWork(int tabIndex) {
        isOnRefresh = true;
        // The tab number is sent as a string, e.g. tab 2 becomes "2".
        ReFreshAndLoadMore.netWork(false, netWorktUtil, 0, USER_TICKET_LIST_URL, CommunityPostMap.getUserTicketsList(tabIndex + ""), 1);
    }

    public void upDateData(){
        isOnRefresh = true;
        // Always requests tab "0", while the adapter and the empty-list text still follow this
        // fragment's tabIndex.
        ReFreshAndLoadMore.netWork(false, netWorktUtil, 0, USER_TICKET_LIST_URL, CommunityPostMap.getUserTicketsList("0"), 1);
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            Log.d("安静的美男子",response);
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(context, getResources().getString(R.string.service_error));
            } else if (type == 0) {
                List<Tickets> list = null;
                try {
                    // A malformed response leaves list null, so it is handled like an empty page.
                    list = getEarnMoneyList(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (list != null) {
                    // Example: with 10 tickets shown and 5 received, a refresh leaves 5 and a
                    // load-more leaves 15.
                    if (isOnRefresh) {
                        totalList.clear();
                        totalList.addAll(list);
                    } else {
                        totalList.addAll(list);
                    }
                } else {
                    // An empty or failed page clears the list on refresh; on load-more the
                    // existing tickets stay.
                    if (isOnRefresh) {
                        totalList.clear();
                    }
                }
                initAdapter();
                // The return value of completeNetWork becomes the new isOnRefresh, so it sets the
                // merge mode for the next response.
                isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
            }
        } else {
            isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
            ShowToastUtils.showToast(context, getResources().getString(R.string.service_error));
        }
    }

    private void initAdapter() {
        //代使用	use
        //已使用	already_use
        //已逾期	failed_use
        if (tabIndex == 0) {
            textView_empty.setText(getResources().getString(R.string.null_tickets_to_use));
        } else if (tabIndex == 1) {
            textView_empty.setText(getResources().getString(R.string.null_tickets_already_use));
        } else {
            textView_empty.setText(getResources().getString(R.string.null_tickets_failed_use));
        }
        // The empty view is registered and its visibility is also set directly below, so both stay
        // consistent with totalList.
        listView.setEmptyView(linear_list_empty);
        listView.setDivider(null);
        // A new adapter is created on every type-0 response rather than notifying the existing
        // one.
        myTicketsAdapter = new MyTicketsAdapter(context, tabIndex, totalList);
        listView.setAdapter(myTicketsAdapter);
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when "code" is not "0" or the inner array is empty; for example
     * {"code":"0","data":{"data":[]}} gives null. The outer "data" object is read before the code
     * is checked, so a response without it throws JSONException. A missing field in any entry also
     * throws, and nothing from that page is kept.
     */
    private List<Tickets> getEarnMoneyList(String response) throws JSONException {
        List<Tickets> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        JSONObject jsonData = jsonObject.getJSONObject("data");
        if (code.equals("0")) {
            JSONArray jsonArray = jsonData.getJSONArray("data");
            if (jsonArray.length() == 0) {
                list = null;
            } else {
                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    Tickets tickets = new Tickets();
                    JSONObject jsonEntry = jsonArray.getJSONObject(ii);
                    tickets.setId(jsonEntry.getInt("id"));
                    tickets.setI_id(jsonEntry.getInt("i_id"));
                    tickets.setU_id(jsonEntry.getInt("u_id"));
                    tickets.setUseTime(jsonEntry.getString("usetime"));
                    tickets.setAddTime(jsonEntry.getString("addtime"));
                    tickets.setTitle(jsonEntry.getString("title"));
                    tickets.setStartTime(jsonEntry.getString("start_time"));
                    tickets.setEndTime(jsonEntry.getString("end_time"));
                    tickets.setAddr(jsonEntry.getString("addr"));
                    tickets.setC_username(jsonEntry.getString("c_username"));
                    list.add(tickets);
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onHeaderRefresh(MyPullToRefreshView view) {
        // Pull-down refresh restarts paging from page 1.
        pN = 1;
        isOnRefresh = ReFreshAndLoadMore.onRefresh(context, netWorktUtil, 0, USER_TICKET_LIST_URL, CommunityPostMap.getUserTicketsList(tabIndex + ""), true, 1);
    }

    @Override
    public void onFooterRefresh(MyPullToRefreshView view) {
        // The page is advanced first; if loadMore returns false it is rolled back and the footer
        // spinner is stopped, e.g. pN 3 → 4 → back to 3.
        pN = pN + 1;
        boolean flag = ReFreshAndLoadMore.loadMore(context, null, pN, pagerCount, netWorktUtil, 0, USER_TICKET_LIST_URL, CommunityPostMap.getUserTicketsList(tabIndex + ""), 1);
        if (!flag) {
            pN = pN - 1;
            myPullToRefreshView.onFooterRefreshComplete();
        }
    }
}
