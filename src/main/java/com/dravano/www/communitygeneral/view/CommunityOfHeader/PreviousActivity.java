/*
 * Shows a paged list of either thoughts or articles for one item, chosen by the intent's "type"
 * extra: a negative type selects the thoughts endpoint and its empty text, and any other value
 * selects the article endpoint. onCreate reads the extras, wires the network helper and the
 * pull-to-refresh list, then requests page 1. Every response arrives in onItemResultClick, which
 * parses it with getList, merges it into totalList and refreshes the adapter. pN holds the current
 * page, pagerCount the server's page count, and isOnRefresh decides whether the next parsed page
 * replaces or extends totalList. Tapping a row opens its url in WebViewOfHeader.
 */
package com.dravano.www.communitygeneral.view.CommunityOfHeader;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.HeaderAdapter;
import com.dravano.www.communitygeneral.model.header.Header;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往期感想和往期文章
 *
 */
public class PreviousActivity extends BaseActivity implements NetWorktUtil.OnResultClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener, HomeWatcher.OnHomePressedListener {
    /**
     * id is the item whose entries are listed and is sent as the second value of every request
     * map; the sign of type picks thoughts (negative) or articles (zero or positive).
     */
    private int id, type;
    private ImageView image_back;
    private TextView text_title;
    /**
     * Text for the empty view, chosen in getData and set on textView_empty when the adapter is
     * first built.
     */
    private String empty;
    private ListView actualListView;
    private String name;
    private NetWorktUtil netWorktUtil;
    private HeaderAdapter headerAdapter;
    /**
     * Backing list handed to HeaderAdapter; it is only cleared or appended in place, so the
     * adapter keeps seeing the same list.
     */
    private List<Header> totalList = new ArrayList<>();
    private static String ARTICLE_URL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Article&act=article";
    private static String GAN_XIANG_URL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=thoughtsInfo";
    /**
     * Endpoint chosen once in getData and reused by the first load, by pull-down refresh and by
     * load more.
     */
    private String url;
    private int chooseId;
    private LinearLayout linear_list_empty;
    private TextView textView_empty;
    /**
     * Page number sent with the next request, starting at 1; load more increments it and a failed
     * request steps it back.
     */
    private int pN=1;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Page count last reported by the server, 1 until a response says otherwise; compared with pN
     * when loading more.
     */
    private int pagerCount = 1;
    /**
     * When true, the next parsed page replaces totalList instead of being appended to it.
     */
    private boolean isOnRefresh = false;
    private HomeWatcher mHomeWatcher;//用于判断是不是按了home键
    private boolean isHomeToResume = false;//按了home键后回到页面时为true

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous);
        // getData must run first because url, empty, name and type feed every later step; initView
        // must precede operateView and operateListView, which use the views it finds.
        getData();
        init();
        initView();
        operateView();
        operateListView();
        // Same sign rule as getData; page 1 is requested with request code 0, the only code
        // onItemResultClick parses.
        if (type < 0) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, url, CommunityPostMap.ganXiangList("" + pN, "" + id), 1);
        } else {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, url, CommunityPostMap.articleList("" + pN, "" + id), 1);
        }
    }
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher is created on every resume and stopped in onPause, so home presses are
        // only observed while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // After a home press, the flag is flipped back to false so intentToAdv runs once per
        // return.
        if(isHomeToResume)
        {
            isHomeToResume=!isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Detaches this screen from the watcher made in onResume before stopping it.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void getData() {
        // Assumes the intent carries extras; a missing "id" or "type" reads as 0, so a missing
        // type lists articles.
        id = getIntent().getExtras().getInt("id");
        name = getIntent().getExtras().getString("name");
        type = getIntent().getExtras().getInt("type");
        if (type < 0) {
            url = GAN_XIANG_URL;
            empty = getResources().getString(R.string.zan_wu_gan_xiang);
        } else {
            empty = getResources().getString(R.string.no_yi_pian);
            url = ARTICLE_URL;
        }
    }

    private void init() {
        // Results of every request made through netWorktUtil come back to onItemResultClick.
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        textView_empty = (TextView) findViewById(R.id.textView_empty);
        linear_list_empty=(LinearLayout)findViewById(R.id.linear_list_empty);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Row clicks and the adapter go on this inner ListView, not on the pull-to-refresh
        // wrapper.
        actualListView = mPullRefreshListView.getRefreshableView();

    }

    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(name);
        image_back.setOnClickListener(this);
    }

    private void operateListView() {
        // Starts with pull-down only; getList switches to BOTH when the server reports more than
        // one page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        actualListView.setOnItemClickListener(this);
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

    private void initAdapter() {
        // The first call builds the adapter and sets up the list: no divider, a transparent
        // selector and the empty layout. Later calls only notify the adapter of changes.
        if (headerAdapter == null) {
            textView_empty.setText(empty);
            headerAdapter = new HeaderAdapter(this, totalList);
            actualListView.setDivider(null);
            actualListView.setDividerHeight(0);
            actualListView.setSelector(new ColorDrawable(0));
            actualListView.setEmptyView(linear_list_empty);
            actualListView.setAdapter(headerAdapter);
        } else {
            headerAdapter.notifyDataSetChanged();
        }
        // Empty layout visibility is also set here, so it shows or hides on every response.
        if(totalList.size()==0)
        {
            linear_list_empty.setVisibility(View.VISIBLE);
        }else
        {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            Log.d("安静的美男子", response);

            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                if (type == 0) {
                    List<Header> list = null;
                    try {
                        // A JSON error leaves list null, so totalList keeps its rows while the
                        // adapter and pull state are still updated.
                        list = getList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null) {
                        // After a refresh the old rows are dropped first; pulling down on 20 rows
                        // and receiving 10 leaves 10.
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        totalList.addAll(list);
                    }
                    initAdapter();
                    // The return of completeNetWork, given the current page and page count,
                    // decides whether the next page replaces or appends.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }

                }
            }
        } else {
            if (pN > 1) {
                pN--;
            }
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }

            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    /**
     * Returns null unless code is "0"; otherwise it reads result.data as the rows and
     * result.pageCount from the "data" object. An empty rows array also gives null, so the caller
     * leaves totalList untouched. A missing key throws JSONException.
     */
    private List<Header> getList(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        List<Header> items = new ArrayList<>();
        if (code.equals("0")) {
            JSONObject data = jsonObject.getJSONObject("data");
            if (((Object) data) instanceof JSONArray) {

            } else if (data instanceof JSONObject) {
                JSONObject jsonObject1 = data.getJSONObject("result");
                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                // Side effect on the list: pageCount 3 enables pull-up loading, while 1 leaves
                // pull-down only.
                pagerCount = jsonObject1.getInt("pageCount");
                if (pagerCount > 1) {
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                if (jsonArray.length() == 0) {
                    items = null;
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Header header = new Header();
                        JSONObject jsonEnrty = jsonArray.getJSONObject(i);
                        header.setTitle(jsonEnrty.getString("title"));
                        header.setId(jsonEnrty.getInt("id"));
                        header.setAbstr(jsonEnrty.getString("abstract"));
                        header.setAddTime(jsonEnrty.getString("addtime"));
                        header.setImg(jsonEnrty.getString("img"));
                        header.setDisplay(jsonEnrty.getInt("display"));
                        header.setUrl(jsonEnrty.getString("url"));
                        items.add(header);
                    }
                }
                return items;
            }

        }
        return null;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted from the clicked position to index totalList, so position 1 opens the
        // first entry.
        chooseId = position - 1;
        // Sends the details title, the row's url and the whole Header with code 20;
        // WebViewOfHeader shows its share button only for that title.
        IntentToIntent.intentToWebView(this, getResources().getString(R.string.text_details), totalList.get(chooseId).getUrl(), totalList.get(chooseId), 20);

    }

    @Override
    public void onHomePressed() {
        isHomeToResume=true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume=true;
    }

    private void setOnRefresh() {
        // Pull-down resets to page 1 and sends the same request as onCreate; onRefresh's return
        // becomes isOnRefresh, which decides whether the reply replaces totalList.
        pN = 1;
        if (type < 0) {
            isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, url,
                    CommunityPostMap.ganXiangList("" + pN, "" + id), false, 1);
        } else {
            isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, url,
                    CommunityPostMap.articleList("" + pN, "" + id), false, 1);
        }
    }
    private void setLoadMore() {
        boolean isSuccess=false;
        // pN is advanced before loadMore, which also gets pagerCount. When loadMore returns false
        // the step is undone, for example pN 3 back to 2, pull-up is turned off and the refresh
        // indicator is closed.
        pN++;
        if (type < 0) {
            isSuccess = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount,
                    netWorktUtil, 0, url,
                    CommunityPostMap.ganXiangList("" + pN, "" + id), 1);
        } else {
            isSuccess = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount,
                    netWorktUtil, 0, url,
                    CommunityPostMap.articleList("" + pN, "" + id), 1);
        }
        if (!isSuccess) {
            pN--;
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.onRefreshComplete();
        }

    }
}
