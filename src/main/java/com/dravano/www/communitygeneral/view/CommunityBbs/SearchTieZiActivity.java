/*
 * Searches forum posts by keyword and shows the hits in a pull-to-refresh list with paging. A
 * search starts from the Enter key or from a pull at the top, and both ask for page 1; reaching
 * the last row asks for the next page. Each request goes through ReFreshAndLoadMore and
 * NetWorktUtil, and the reply comes back to onItemResultClick. pN, pagerCount and isOnRefresh are
 * shared by these paths: isOnRefresh decides whether a reply replaces or extends totalList, and pN
 * is rolled back when a page request fails or is refused. Opening a row records its index, so
 * counts or a deletion returned from the detail screen land on the same row.
 */
package com.dravano.www.communitygeneral.view.CommunityBbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.SocietyTiZieAdapter;
import com.dravano.www.communitygeneral.model.bbs.Bbs;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.edittextutils.FocusEditText;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONException;

/**
 * 搜索帖子界面
 */
public class SearchTieZiActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,NetWorktUtil.OnResultClickListener,HomeWatcher.OnHomePressedListener {

    private EditText search_edit_text;
    private ImageView image_delete_all;//清空搜索键
    private TextView text_return;
    private TextView textView_empty;
    /**
     * 下拉刷新
     */
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private LinearLayout linear_list_empty;
    /**
     * 网络请求参数
     */
    private static String OP = "0";
    /**
     * Page number being requested, starting at 1.
     */
    private int pN = 1;
    /**
     * Total number of pages, taken from the first post of the latest non-empty reply; set to 1
     * when a reply has no posts.
     */
    private int pagerCount = 1;
    /**
     * 网络请求数据
     */
    private NetWorktUtil netWorktUtil;
    private List<Bbs> totalList = new ArrayList<>();
    private SocietyTiZieAdapter societyTiZieAdapter;
    /**
     * Index into totalList of the row last opened, reused by onActivityResult.
     */
    private int chooseId;
    /**
     * 下拉操作
     */
    private boolean isOnRefresh = false;
    /**
     * Gates the error toasts; nothing shown here changes it.
     */
    private boolean showToast = true;
    /**
     * 接口文档地址
     */
    private static String BBS_TIE_ZI_SEARCH_LIST = "http://bbs.example/api/"  + "gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=tieSearchList";
    private HomeWatcher mHomeWatcher;
    private boolean isHomeToResume = false;//保存点击home键回到这个页面之前页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_community);
        init();
        initView();
        operateView();
    }

    @Override
    protected void onResume() {
        // //****************友盟统计***************//
        MobclickAgent.onResume(this);

        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

        if (isHomeToResume) {
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);// 去广告页
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // //****************友盟统计***************//
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    //**********************//////init Data///*********************//
    private void init() {
        // Registers this activity for replies before any search can be sent.
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }
    //**********************//////inflate Data///*********************//
    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Rows and clicks are handled on the inner ListView held by the refresh wrapper.
        listView = mPullRefreshListView.getRefreshableView();
        search_edit_text = (EditText) findViewById(R.id.edit_check_community);
        image_delete_all = (ImageView) findViewById(R.id.image_delete_all);
        text_return = (TextView) findViewById(R.id.text_return);
        textView_empty = (TextView) findViewById(R.id.textView_empty);
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
        // Hidden until a reply arrives; initAdapter then shows it when the list is empty.
        linear_list_empty.setVisibility(View.GONE);
    }
    //**********************//////operate Data///*********************//
    private void operateView() {
        image_delete_all.setOnClickListener(this);
        text_return.setClickable(true);
        text_return.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        search_edit_text.setHint(getResources().getString(R.string.bbs_keyword_to_find));

        operateListView();
    }

    /**
     * operate listView-data
     */
    private void operateListView() {
        // Starts with pull-down only; pulling from the end is turned on once a reply contains
        // posts.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnItemClickListener(this);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        loadMore();
                    }
                });
    }

    /**
     * 清空视图数据
     */
    private void clearList() {
        // Before the first reply there is no adapter and nothing to clear, but the empty view is
        // hidden either way.
        if (societyTiZieAdapter != null) {
            totalList.clear();
            societyTiZieAdapter.notifyDataSetChanged();
        }
        linear_list_empty.setVisibility(View.GONE);
    }
    /**************************点击事件*******************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_delete_all:
                search_edit_text.setText("");
                FocusEditText.focausEditWidthInputMethodManager(search_edit_text);
                clearList();
                break;
            case R.id.text_return:
                finish();
                break;
        }
    }

    /*********软键盘回来******************/
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing to hide when no view has focus.
        View focus = getCurrentFocus();
        if (focus == null) {
            return super.onTouchEvent(event);
        }
        // Returns whether the keyboard was hidden, and the touch is not passed to super.
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);

    }

    /**
     * 点击回车键盘后，搜索查询结果
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release starts a search, so one press sends one request; the event still
        // goes on to super.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            isOnRefresh = true;
            // A new search always starts at page 1 and replaces the list.
            pN = 1;
            FocusEditText.cancleKeyCode(this,search_edit_text);
            netWork();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 搜索帖子网络请求参数
     */
    private void netWork() {
        // A blank keyword is refused with a toast, and no request is sent.
        if(TextUtils.isEmpty(search_edit_text.getText().toString().trim())) {
            ShowToastUtils.showToast(this,"无关键字不能查询");
        } else {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, BBS_TIE_ZI_SEARCH_LIST, CommunityPostMap.SearchBlurList(OP, search_edit_text.getText().toString().trim(), "" + pN), 1);
        }
    }

    /*******************////数据去处///**************************//
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is reduced by 1 to index totalList and kept for onActivityResult.
        chooseId = position - 1;
        IntentToIntent.intentToTieZiDetails(this,totalList.get(chooseId).getId());
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        Log.d("ooooopppp--->",response);
        if (isSuccess) {
            Log.d("安静的美男子",response);
            // An empty body counts as a server error even when the request itself succeeded.
            if (TextUtils.isEmpty(response)) {
                if(showToast)
                    ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                if (type == 0) {
                    List<Bbs> list = null;
                    try {
                        list = JsonSameModel.getTieZiList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A reply that fails to parse, or has no posts, sets one page and turns off
                    // pull-up. A parse failure leaves totalList untouched, while an empty page
                    // still clears it when isOnRefresh is set.
                    if (list == null) {
                        pagerCount = 1;
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else if (list.size() == 0) {

                        pagerCount = 1;
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Each post carries the total page count; the value from the first one is
                        // used.
                        pagerCount = list.get(0).getPagerCount();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    if (list != null) {
                        if (isOnRefresh)
                            totalList.clear();
                        totalList.addAll(list);
                    }
                    initAdapter();
                    // Whatever completeNetWork returns for this page and total becomes
                    // isOnRefresh, so a true result makes the next reply replace the list.
                    boolean isLastPage = ReFreshAndLoadMore.completeNetWork(mPullRefreshListView,pN,pagerCount);
                    if(isLastPage) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }
                }
            }
        } else {
            // A failed load-more steps pN back so the same page is asked for next time. Example:
            // page 3 fails, so pN becomes 2, and the next load-more asks for page 3 again. A
            // failed refresh leaves pN at 1.
            if (!isOnRefresh && pN > 1) {
                pN--;
            }
            boolean isLastPage = ReFreshAndLoadMore.completeNetWork(mPullRefreshListView,pN,pagerCount);
            if(isLastPage) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }
            if(showToast)
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    /**
     *  初始化adapter
     */
    private void initAdapter() {
        // The first reply builds and binds the adapter; later replies only notify it, since
        // totalList stays the same list object.
        if (societyTiZieAdapter == null) {
            textView_empty.setText(getResources().getString(R.string.no_tie_zi_your_find));
            societyTiZieAdapter = new SocietyTiZieAdapter(this, totalList);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(societyTiZieAdapter);
        } else {
            societyTiZieAdapter.notifyDataSetChanged();
        }
        // Set directly so the empty message shows right after a reply with no posts.
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    /**
     *
     * refresh
     */
    private void refresh() {
        if(TextUtils.isEmpty(search_edit_text.getText().toString().trim())) {
            ShowToastUtils.showToast(this,"无关键字不能查询");
        } else {
            pN = 1;
            isOnRefresh = true;
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, BBS_TIE_ZI_SEARCH_LIST, CommunityPostMap.SearchBlurList(OP, search_edit_text.getText().toString().trim(), "" + pN), 1);
        }
        // Called at once, so the pull indicator closes without waiting for the reply, and also
        // closes when no keyword was given.
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     *
     * loadMore
     */
    private void loadMore() {
        if(TextUtils.isEmpty(search_edit_text.getText().toString().trim())) {
            ShowToastUtils.showToast(this,"无关键字不能加载更多");
        } else {
            // The page number is raised first so the request names the next page. If
            // ReFreshAndLoadMore.loadMore returns false, pN is put back and pull-up is turned off.
            // Example: pN goes from 2 to 3, and a false result returns it to 2.
            pN++;
            boolean isLoadMore = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil, 0, BBS_TIE_ZI_SEARCH_LIST, CommunityPostMap.SearchBlurList(OP, search_edit_text.getText().toString().trim(), "" + pN), 1);
            if (!isLoadMore) {
                pN--;
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * 回调点赞 评论数
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 90 is the detail screen's request code; the returned counts update the row that was
        // opened. Result 71 means the post was deleted and carries no counts.
        if(requestCode == 90 && resultCode == 71){
            // chooseId was set in onItemClick; the row is removed locally without a new request.
            totalList.remove(chooseId);
            societyTiZieAdapter.notifyDataSetChanged();
        }else if(requestCode == 90 && data != null){
            Bundle bundle = data.getExtras();
            // Bundle.getInt gives 0 for a missing key, so a result without these extras sets both
            // counts to 0.
            totalList.get(chooseId).setComment(bundle.getInt("comment_nums"));
            totalList.get(chooseId).setZan(bundle.getInt("zan_nums"));
            societyTiZieAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHomePressed() {
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
