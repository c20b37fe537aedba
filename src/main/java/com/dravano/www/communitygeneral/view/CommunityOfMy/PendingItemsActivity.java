/*
 * Shows incoming friend applications as a paged, pull-to-refresh list and lets the user agree to
 * or decline each one. Every request goes through one NetWorktUtil, and its reply arrives in
 * onItemResultClick(int, boolean, String), which tells requests apart by a type code: 0 for a list
 * page, 1 for agree, 2 for decline. List pages are appended to totalList, or replace it after a
 * header refresh, and the adapter is built once over that same list. A successful agree or decline
 * removes the row at delPosition and is counted, and back() returns that count to the caller.
 * Home-key presses are watched only between onResume and onPause.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.PendingItemAdapter;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.model.PendingItems;
import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：好友申请列表页
 * 功能说明：查看好友申请
 */
public class PendingItemsActivity extends BaseActivity implements View.OnClickListener,
        NetWorktUtil.OnResultClickListener, PendingItemAdapter.OnResultClickListener,
        MyPullToRefreshView.OnHeaderRefreshListener, MyPullToRefreshView.OnFooterRefreshListener,
        HomeWatcher.OnHomePressedListener {

    //查看好友申请列表
    private static String APPLY_NOTICE = "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Friend&act=applyNotice";
    //同意好友申请
    private static String AGREE_APPLY = "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Friend&act=agreeApply";
    //不同意好友申请
    private static String DIS_AGREE_APPLY = "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Friend&act=disagreeApply";

    private ImageView
            image_back;

    private TextView
            text_title
            , textView_empty
    ;

    private ListView
            listView
            ;

    private PendingItemAdapter pendingItemAdapter;
    private MyPullToRefreshView myPullToRefreshView;
    private LinearLayout linear_list_empty;
    /**
     * Shared with the adapter, which is built over this same list, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<PendingItems> totalList = new ArrayList<>();
    /**
     * Page number of the latest list request: starts at 1, is reset on a header pull and raised on
     * a footer pull, and is lowered again when that load fails or is not started.
     */
    private int pN = 1;
    /**
     * Total page count from the last parsed list reply; it is passed to loadMore together with pN
     * when the footer is pulled.
     */
    private int pagerCount = 1;

    /**
     * Taken from the refresh helpers' return value; while true, the next parsed list page clears
     * totalList before adding, so a refresh replaces the rows instead of appending.
     */
    private boolean isOnRefresh = false;

    private NetWorktUtil netWorktUtil;

    /**
     * Row index of the latest agree or decline request; remove() deletes this row when that reply
     * succeeds.
     */
    private int delPosition = 0;
    /**
     * Set by a Home press; the next onResume clears it and calls IntentToIntent.intentToAdv once.
     */
    private boolean isHomeToResume = false;

    /**
     * Becomes true after the first successful agree and is never reset; back() returns it as
     * "handle".
     */
    private boolean handle;
    /**
     * Counts successful agrees and declines together; back() returns it as "number".
     */
    private int number;
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_items);

        // init must run first so netWorktUtil exists with this activity as its listener before
        // netWork(pN) sends the request for page 1.
        init();
        initView();
        operateView();
        operateListView();
        netWork(pN);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A fresh watcher is made on every resume and detached and stopped in onPause, so Home
        // presses are seen only while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume) {
            // The flag is cleared before the call, so one Home press leads to a single intentToAdv
            // on the following resume.
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);

        image_back = (ImageView) findViewById(R.id.image_back);

        myPullToRefreshView = (MyPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        listView = (ListView) findViewById(R.id.list_view_show);
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
        // Stays hidden until the first list reply; initAdapter then decides whether it shows.
        linear_list_empty.setVisibility(View.GONE);
        textView_empty = (TextView) findViewById(R.id.textView_empty);
    }

    //make view operations
    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);

        text_title.setText(getResources().getString(R.string.pending_items));

        image_back.setOnClickListener(this);
    }

    private void operateListView() {
        myPullToRefreshView.setOnHeaderRefreshListener(this);
        myPullToRefreshView.setOnFooterRefreshListener(this);
    }

    private void netWork(int pN) {
        // Type 0 routes the reply to the list branch of onItemResultClick; the page number is sent
        // as a string.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0,
                APPLY_NOTICE, CommunityPostMap.shopList(pN + ""), 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                back();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through back() as well, so the result is always set before
        // finishing.
        back();
    }

    /**
     * The caller gets result code 1 with "number", the count of applications handled here, and
     * "handle", which is true if any of them was agreed.
     */
    private void back() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("handle", handle);
        bundle.putInt("number", number);
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            Log.d("安静的美男子", response);
            // An empty body on success is treated as a server error; nothing is parsed, and this
            // branch does not complete the pull view.
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else if (type == 0) {
                try {
                    List<PendingItems> list = getList(response);
                    // getList returns null when the page has no rows or the code is not "0";
                    // totalList is then left as it was, even during a refresh, but the adapter and
                    // empty view are still updated.
                    if (list != null) {
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        totalList.addAll(list);
                    }
                    initAdapter();
                    isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type == 1) {
                try {
                    agreeApply(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type == 2) {
                try {
                    disagreeApply(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A failed page request undoes the pN++ from onFooterRefresh: with pN at 3 it falls
            // back to 2, so the next pull asks for page 3 again. Page 1 is never lowered.
            if (type == 0 && pN > 1) {
                pN--;
            }
            isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    //init main adapter
    private void initAdapter() {
        // The adapter is built on the first list reply; later replies only notify it, because it
        // holds totalList itself.
        if (pendingItemAdapter == null) {
            textView_empty.setText(getResources().getString(R.string.nothing_to_do));
            pendingItemAdapter = new PendingItemAdapter(this, totalList);
            listView.setDivider(null);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(pendingItemAdapter);
        } else {
            pendingItemAdapter.notifyDataSetChanged();
        }

        // Visibility is also set directly, in addition to setEmptyView, so the empty panel follows
        // the list size after every reply.
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    private List<PendingItems> getList(String response) throws JSONException {
        List<PendingItems> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(response);
        // Only code "0" is parsed and anything else yields null; a missing key throws
        // JSONException, which onItemResultClick catches.
        if (jsonObject.getString("code").equals("0")) {
            JSONObject jsonList = jsonObject.getJSONObject("data").getJSONObject("list");
            JSONArray jsonArray = jsonList.getJSONArray("data");

            // pageCount is stored even when the page holds no rows, so loadMore always sees the
            // latest total.
            pagerCount = jsonList.getInt("pageCount");

            if (jsonArray.length() == 0) {
                list = null;
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    PendingItems pendingItems = new PendingItems();
                    pendingItems.setId(jsonObject1.getInt("id"));
                    pendingItems.setMsg(jsonObject1.getString("msg"));
                    pendingItems.setTime(jsonObject1.getString("addtime"));

                    // "user" may not be a JSON object; in that case a blank Friends is still
                    // attached, because setFriends is called again below whatever the type.
                    Object object = jsonObject1.get("user");
                    Friends friends = new Friends();

                    if (object instanceof JSONObject) {
                        JSONObject jsonUser = (JSONObject) object;
                        friends.setImageUrl(jsonUser.getString("icon"));
                        friends.setId(jsonUser.getInt("id"));
                        friends.setSchoolId(jsonUser.getInt("school_id"));
                        friends.setName(jsonUser.getString("name"));

                        pendingItems.setFriends(friends);
                    }
                    pendingItems.setFriends(friends);
                    list.add(pendingItems);
                }
            }
        } else {
            list = null;
        }
        return list;
    }

    private void agreeApply(String response) throws JSONException {
        // Only code "0" shows the toast, counts the item and removes the row; any other code
        // changes nothing and shows no message.
        if (new JSONObject(response).getString("code").equals("0")) {
            ShowToastUtils.showToast(this, getResources().getString(R.string.agree_apply));
            number++;
            // Only an agree sets handle; a decline raises number but leaves handle unchanged.
            handle = true;
            remove();
        }
    }

    private void disagreeApply(String response) throws JSONException {
        if (new JSONObject(response).getString("code").equals("0")) {
            ShowToastUtils.showToast(this, getResources().getString(R.string.disagree_apply));
            number++;
            remove();
        }
    }

    private void remove() {
        // The row is removed by index, so delPosition has to still point at the row the request
        // was sent for.
        totalList.remove(delPosition);
        pendingItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemResultClick(int position, boolean agree) {
        // The index is kept for remove(); the application's id is posted, with type 1 for agree
        // and type 2 for decline, so the reply reaches the matching branch.
        delPosition = position;
        if (agree) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1,
                    AGREE_APPLY, CommunityPostMap.agreeApply(totalList.get(position).getId() + ""), 1);
        } else {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 2,
                    DIS_AGREE_APPLY, CommunityPostMap.disagreeApply(totalList.get(position).getId() + ""), 1);
        }
    }


    @Override
    public void onHeaderRefresh(MyPullToRefreshView view) {
        // A header pull restarts at page 1, and the helper's return value goes into isOnRefresh so
        // the next type-0 reply replaces the list.
        pN = 1;
        isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0,
                APPLY_NOTICE, CommunityPostMap.shopList(pN + ""), false, 1);
    }

    @Override
    public void onFooterRefresh(MyPullToRefreshView view) {
        // pN is raised before loadMore so the request asks for the next page; if loadMore returns
        // false, pN is put back and the footer is closed here directly.
        pN++;
        boolean loading = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount,
                netWorktUtil, 0, APPLY_NOTICE, CommunityPostMap.shopList(pN + ""), 1);
        if (!loading) {
            pN--;
            myPullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onHomePressed() {
        // A short press and a long press both mark the flag, so either one leads to intentToAdv on
        // the next resume.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }

}
