/*
 * Shows a community's memorabilia events in a pull-to-refresh list that loads page by page from a
 * gateway API, and lets managers add or delete entries. Every request goes through one
 * NetWorktUtil, and its replies come back to onItemResultClick with a type code: 0 for a page of
 * the event list, 1 for a delete. Paging state lives in pN and pagerCount, and isOnRefresh decides
 * whether the next list reply replaces totalList or extends it. Delete confirmations come back
 * from the adapter through onTISHIItemClick. A home-button watcher is started on every resume and
 * stopped on every pause.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MemorabiliaAdapter;
import com.dravano.www.communitygeneral.model.Memorabilia;
import com.dravano.www.communitygeneral.model.pic.Pic;
import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.AlertDialogShow;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MemorabiliaActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, NetWorktUtil.OnResultClickListener, AlertDialogShow.OnTISHIItemClickListener,
        MyPullToRefreshView.OnHeaderRefreshListener, MyPullToRefreshView.OnFooterRefreshListener,
        HomeWatcher.OnHomePressedListener {

    private ImageView image_back;
    private TextView text_title;
    private RelativeLayout relative_memorabilia_add;
    private ImageView image_memorabilia_add;
    private MyPullToRefreshView myPullToRefreshView;
    private TextView textView_empty;
    private LinearLayout linear_list_empty;
    private ListView listView;

    private MemorabiliaAdapter memorabiliaAdapter;
    /**
     * Backing list handed to the adapter in initAdapter; after each change the code calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private List<Memorabilia> totalList = new ArrayList<Memorabilia>();
    private NetWorktUtil netWorktUtil;
    private static String EVENT_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnEvent&act=eventList";
    private static String EVENT_DEL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnEvent&act=eventDel";
    /**
     * Current page number, starting at 1 and sent with every list request.
     */
    private int pN = 1;
    /**
     * Total page count from the latest list reply; loadMore reads it to decide whether another
     * page can be requested.
     */
    private int pagerCount = 1;
    /**
     * When true, the next list reply clears totalList before adding, so a pull-down or a reload
     * after adding replaces the list instead of appending to it.
     */
    private boolean isOnRefresh = false;
    /**
     * Index in totalList of the entry whose delete request is pending; set in onTISHIItemClick and
     * read when the type 1 reply arrives.
     */
    private int deletePosition;
    private int chooseId;
    /**
     * Position to scroll to once, taken from the "position" extra; -1 means none.
     */
    private int selectPosition;
    /**
     * Taken from the "id" extra, defaulting to 0, and sent as a string in every list and delete
     * request.
     */
    private int communityId;
    private boolean isManager;
    /**
     * Set by either home-press callback and consumed on the next onResume.
     */
    private boolean isHomeToResume = false;
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memorabilia);
        // Order matters: init must create netWorktUtil before the first request, getData must fill
        // isManager before operateView shows or hides the add button, and initView must find the
        // views before they are configured.
        init();
        getData();
        initView();
        operateView();
        operateListView();
        // Requests page 1 with type 0. isOnRefresh is still false, but totalList is empty, so
        // appending gives the same result as replacing.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, EVENT_URL, CommunityPostMap.eventList("" + communityId, "" + pN), 1);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher is made on each resume because onPause stops and detaches the previous
        // one.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume) {
            // The flag is cleared before the call, so each home press leads to exactly one
            // intentToAdv call on return.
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


    private void getData() {
        selectPosition = getIntent().getIntExtra("position", -1);
        communityId = getIntent().getIntExtra("id", 0);
        isManager = getIntent().getBooleanExtra("manager", false);
    }


    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        relative_memorabilia_add = (RelativeLayout) findViewById(R.id.relative_memorabilia_add);
        image_memorabilia_add = (ImageView) findViewById(R.id.image_memorabilia_add);
        myPullToRefreshView = (MyPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        listView = (ListView) findViewById(R.id.list_view_show);
        textView_empty = (TextView) findViewById(R.id.textView_empty);
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
    }

    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.community_text_memorabilia));
        if (isManager) {
            relative_memorabilia_add.setVisibility(View.VISIBLE);
            image_memorabilia_add.setOnClickListener(this);
        } else {
            relative_memorabilia_add.setVisibility(View.GONE);
        }

    }

    private void operateListView() {
        listView.setOnItemClickListener(this);
        myPullToRefreshView.setOnHeaderRefreshListener(this);
        myPullToRefreshView.setOnFooterRefreshListener(this);
        listView.setDividerHeight(0);
    }

    /**
     * Builds the adapter on the first list reply and only notifies it after that, then shows or
     * hides the empty layout.
     */
    private void initAdapter() {
        if (memorabiliaAdapter == null) {
            textView_empty.setText(getResources().getString(R.string.null_text_memorabilia));
            memorabiliaAdapter = new MemorabiliaAdapter(this, totalList, isManager);
            listView.setDivider(null);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(memorabiliaAdapter);
            //点击删除
            memorabiliaAdapter.setOnTISHIItemInterface(this);
        } else {
            memorabiliaAdapter.notifyDataSetChanged();
        }
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
            // Example: opened with position 5, the first non-empty load scrolls to row 5 and
            // resets selectPosition to -1, so later refreshes leave the scroll position alone.
            if (selectPosition != -1) {
                listView.setSelection(selectPosition);
                selectPosition = -1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finished();
                break;
            case R.id.image_memorabilia_add://添加新纪念事件
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("type", "add");
                bundle.putInt("id", communityId);
                intent.putExtras(bundle);
                intent.setClass(MemorabiliaActivity.this, NewAMemorbiliaActivity.class);
                // Request code 50 is matched in onActivityResult, where result code 1 reloads the
                // list from page 1.
                startActivityForResult(intent, 50);
                overridePendingTransition(R.anim.second_open, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finished();
    }

    private void finished() {
        Intent intent = new Intent();
        // Both the back key and the back image go through here, so every exit returns result code
        // 1 with an empty intent.
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives without an intent is ignored, whatever its codes.
        if ((data != null)) {
            if (requestCode == 50) {
                if (resultCode == 1) {
                    // Resetting to page 1 and setting isOnRefresh makes the reply replace the
                    // whole list, so a newly added event shows up in server order.
                    pN = 1;
                    isOnRefresh = true;
                    ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, EVENT_URL, CommunityPostMap.eventList("" + communityId, "" + pN), 1);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        chooseId = position;
        Bundle bundle = new Bundle();
        List<String> urlList = new ArrayList<String>();
        // The clicked row position indexes totalList directly. The picture viewer opens only when
        // the entry has a non-null picture list, and it receives that list's image URLs.
        List<Pic> picList = totalList.get(chooseId).getImageUrlList();
        if (picList != null) {
            for (int i = 0; i < picList.size(); i++) {
                urlList.add(picList.get(i).getImageUrl());
            }
            bundle.putSerializable("imageListUrl", (Serializable) urlList);
            bundle.putInt("showBigPic", 1);
            intent.putExtras(bundle);
            intent.setClass(MemorabiliaActivity.this, MemorabiliaPictureActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        //0：获取大事记列表 1：删除某个大事记
        if (isSuccess) {
            Log.d("MemorabiliaActivity", response);
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                if (type == 0) {
                    List<Memorabilia> list = null;
                    try {
                        list = JsonSameModel.getEventList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (list != null) {
                        // The page count is read from the first entry of the returned page.
                        pagerCount = list.get(0).getPagerCount();
                        // Example: a pull-down sets isOnRefresh, so page 1 replaces the old rows;
                        // a pull-up leaves it false, so page 2 is appended after page 1.
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        totalList.addAll(list);
                    }
                    initAdapter();
                    // isOnRefresh takes completeNetWork's return value after every list reply, on
                    // success and on failure.
                    isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
                } else if (type == 1) {
                    boolean isS = false;
                    try {
                        // getResult is passed the success message. When it returns true, the entry
                        // is removed locally by index and no reload is requested.
                        isS = JsonSameModel.getResult(response, this, getResources().getString(R.string.delete_memorabilia_success));
                        if (isS) {
                            Memorabilia memorabilia = totalList.get(deletePosition);
                            totalList.remove(deletePosition);
                            memorabiliaAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A failed list request undoes the footer's increment, so the same page is asked for
            // again. Example: a failed load of page 3 sets pN back to 2, and the next pull-up
            // requests 3 again. A failed delete leaves pN unchanged.
            if (type == 0 && pN > 1) {
                pN--;
            }
            isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    @Override
    public void onTISHIItemClick(boolean result, int position) {
        // A false result means the confirmation was declined, and no request is sent.
        if (result) {
            deletePosition = position;
            // Sends a type 1 request with the community id and the id of the entry at this
            // position.
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, EVENT_DEL, CommunityPostMap.eventDel("" + communityId, "" + totalList.get(position).getId()), 1);
        }
    }

    @Override
    public void onHeaderRefresh(MyPullToRefreshView view) {
        pN = 1;
        // Resets to page 1. isOnRefresh takes onRefresh's return value, which decides whether the
        // reply clears the list.
        isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, EVENT_URL, CommunityPostMap.eventList("" + communityId, "" + pN), false, 1);
    }

    @Override
    public void onFooterRefresh(MyPullToRefreshView view) {
        // The page number is raised before calling loadMore, which also receives pagerCount. If
        // loadMore returns false, the increment is undone and the footer spinner is stopped here.
        // Example: with pN at 2, a refused load leaves pN at 2.
        pN++;
        boolean isLoadMore = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil, 0, EVENT_URL, CommunityPostMap.eventList("" + communityId, "" + pN), 1);
        if (!isLoadMore) {
            pN--;
            myPullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onHomePressed() {
        // A short press and a long press set the same flag.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
