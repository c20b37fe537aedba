/*
 * Shows a points shop screen: a banner pager of ads above a pull-to-refresh grid of exchangeable
 * items, plus the user's point balance. On create it requests the ads first (replies tagged type
 * 1), and once that reply arrives, whether or not it succeeded, it requests a page of the item
 * list (replies tagged type 0). Both replies arrive in onItemResultClick, which branches on the
 * type. Pull gestures change the page number pN, and isOnRefresh decides whether the next list
 * reply replaces totalList or extends it. Tapping an item opens a detail screen for a result, and
 * what comes back is merged into the chosen entry, while a HomeWatcher running between onResume
 * and onPause opens the ad screen after a Home press.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyCustomPagerAdapterOfViewpager;
import com.dravano.www.communitygeneral.customadapter.PointsShopAdapter;
import com.dravano.www.communitygeneral.fragment.FragmentOfActivityHeader;
import com.dravano.www.communitygeneral.model.PointsStore;
import com.dravano.www.communitygeneral.model.activity.ads.Ads;
import com.dravano.www.communitygeneral.model.customurl.CustomUrl;
import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城
 */

public class PointsShopActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NetWorktUtil.OnResultClickListener, MyPullToRefreshView.OnHeaderRefreshListener, MyPullToRefreshView.OnFooterRefreshListener, HomeWatcher.OnHomePressedListener {

    private PullToRefreshGridView mPullRefreshGridView;
    private GridView grid_view_show;
    private NetWorktUtil netWorktUtil;
    /**
     * Item list endpoint; every request to it is tagged type 0, so its replies take the list
     * branch of onItemResultClick.
     */
    private static String SHOP_LIST = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserShop&act=getList";
    /**
     * Banner ad endpoint; requests are tagged type 1, and each reply to it is followed by a list
     * request.
     */
    private static String SHOP_ADV = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserShop&act=adv";
    private PointsShopAdapter pointsShopAdapter;
    /**
     * Items gathered across every loaded page, which the grid adapter is built from; it is emptied
     * only when a successful list reply arrives while isOnRefresh is true.
     */
    private List<PointsStore> totalList = new ArrayList<>();
    /**
     * Page number of the last requested list page. It starts at 1, is reset to 1 by a pull-down,
     * is raised by a pull-up, and is lowered again when a later page fails.
     */
    private int pN = 1;
    /**
     * Total page count from the last parsed list reply; it stays 0 until the first one, and it
     * controls whether pull-up is offered.
     */
    private int pagerCount = 0;
    /**
     * When true, the next successful list reply clears totalList before adding its items. It is
     * set from the refresh helper's return and from completeNetWork.
     */
    private boolean isOnRefresh = false;
    private TextView text_title;
    private ImageView image_back;
    private LinearLayout linear_list_empty;
    private TextView textView_empty;
    private LinearLayout linear_earn_integrate;
    private TextView text_exchange_record;
    /**
     * Grid position of the last tapped item; onActivityResult and onResume both write back into
     * the entry at this index.
     */
    private int chooseId;
    private TextView text_points;
    /**
     * Set by any Home press and consumed by the next onResume, so the ad screen opens once per
     * press.
     */
    private boolean isHomeToResume = false;
    //LinearLayout的itemView
    private LinearLayout fargment_of_my_viewpager_container;
    //原点集合
    private ImageView[] dots;
    //滑动页面的数据
    private ViewPager viewPager_header;
    //设置监听HOME键执行的操作
    private HomeWatcher mHomeWatcher;
    private RelativeLayout relative_bg;
    private List<Ads> adsList = new ArrayList<>();
    /**
     * Number of banner pages and dots in use, kept as the smaller of the ad count and the dot
     * views in the container; 0 before any ads load.
     */
    private int adsLength = 0;
    private List<Fragment> advFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_shop);

        // The order is required: the network helper must exist before any request, the views must
        // be bound before operateView and operateListView use them, and shopAdv is last because
        // its reply triggers the first list load.
        init();
        initView();
        operateView();
        // 下拉刷新，上拉刷新
        operateListView();
        shopAdv();
    }

    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        // All requests on this screen go through this single helper, so every reply comes back to
        // onItemResultClick and is told apart only by its type.
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        initHeaderView();

        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        grid_view_show = mPullRefreshGridView.getRefreshableView();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.include_header);
        text_title = (TextView) linearLayout.findViewById(R.id.text_title);
        image_back = (ImageView) linearLayout.findViewById(R.id.image_back);
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
        // Kept hidden until a list reply is handled, so the empty message does not flash while the
        // first page loads.
        linear_list_empty.setVisibility(View.GONE);
        textView_empty = (TextView) findViewById(R.id.textView_empty);
        text_points = (TextView) findViewById(R.id.text_points);
        linear_earn_integrate = (LinearLayout) findViewById(R.id.linear_earn_integrate);
        text_exchange_record = (TextView) findViewById(R.id.text_exchange_record);
    }

    private void initHeaderView() {
        relative_bg = (RelativeLayout) findViewById(R.id.relative_bg);
        // 初始化Viewpager控件
        viewPager_header = (ViewPager) findViewById(R.id.viewPager_header);
        // 初始化原点容器
        fargment_of_my_viewpager_container = (LinearLayout) findViewById(R.id.fargment_of_my_viewpager_container);
    }

    /**
     * Called after each non-empty ad reply. It first hides the dots shown for the previous reply,
     * using the old adsLength, then caps adsLength to the dots in the layout. For example, 5 dot
     * views and 3 ads give 3, and 7 ads give 5, so only 5 of the ads get pages.
     */
    public void initDots() {
        //获取ViewPager下面原点的数量（LinearLayout的item数量）
        dots = new ImageView[fargment_of_my_viewpager_container.getChildCount()];
        //首先让之前显示的原点隐藏
        for (int k = 0; k < adsLength; k++) {
            ((ImageView) fargment_of_my_viewpager_container.getChildAt(k)).setVisibility(View.GONE);
        }
        if (dots.length >= adsList.size()) {
            adsLength = adsList.size();
        } else {
            adsLength = dots.length;
        }
        //让监听的原点显示
        for (int i = 0; i < adsLength; i++) {
            dots[i] = (ImageView) fargment_of_my_viewpager_container.getChildAt(i);
            //原点数量大于等于2个时才显示
            if (adsLength >= 2) {
                dots[i].setVisibility(View.VISIBLE);
            }
            dots[i].setEnabled(true);//都设为未选中
            dots[i].setTag(i);//设置位置tag，方便取出与当前位置对应
            dots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set above holds the dot's index, so a tap jumps the pager to the
                    // matching page.
                    int position = (Integer) v.getTag();
                    viewPager_header.setCurrentItem(position);
                }
            });
        }
        if (dots != null) {
            dots[0].setEnabled(false);//第一个原点设为选中
        }
    }

    /**
     * Must run after initDots, because the page listener and the fragment loop both read dots and
     * adsLength. It builds one FragmentOfActivityHeader per page, giving it the ad at that index
     * under "adv" and the index under "tabIndex", then installs a new adapter.
     */
    public void pagerChanged() {

        viewPager_header.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * 当滑动状态改变时调用
             */
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // arg0 ==1的时候表示正在滑动
                // arg0==2的时候表示滑动完毕
                // arg0==0的时候表示什么都没做，就是停在那
            }

            /**
             * 当当前页面被滑动时调用
             */
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            /**
             * 当新的页面被选中时调用
             */
            @Override
            public void onPageSelected(int arg0) {
                // 设置底部小点选中状态
                for (int i = 0; i < adsLength; i++) {
                    // All active dots are enabled and then the selected one is disabled, so
                    // exactly one dot looks selected after each page change.
                    dots[i].setEnabled(true);
                }
                dots[arg0].setEnabled(false);
                viewPager_header.setCurrentItem(arg0);
            }
        });
        advFragmentList = new ArrayList<>();
        //初始化viewpager中的每个fragment及其参数
        for (int i = 0; i < adsLength; i++) {
            FragmentOfActivityHeader fragmentOfActivityHeader = new FragmentOfActivityHeader();
            Bundle bundle = new Bundle();
            if (adsList != null && adsList.size() > 0) {
                // Because adsLength never exceeds adsList.size(), this check holds for every i in
                // the loop, and each page receives its own ad.
                if(adsList.size() > i ){
                    bundle.putSerializable("adv", adsList.get(i));
                }
            } else {
                //如果列表对象为空，那么也把空对象传进去
                bundle.putSerializable("adv", null);
            }
            bundle.putInt("tabIndex", i);
            //调用Fragment中的传递参数的方法传递参数
            fragmentOfActivityHeader.setArguments(bundle);
            //将各fragment加入要加载到FragmentManager的List集合中
            advFragmentList.add(fragmentOfActivityHeader);
        }
        viewPager_header.setAdapter(new MyCustomPagerAdapterOfViewpager(getSupportFragmentManager(), advFragmentList));
    }

    /**
     * Creates the adapter on the first list reply and only notifies it on later replies.
     * ColorDrawable(0) is a fully transparent selector, so tapped cells show no highlight. The
     * empty layout is also set by hand from totalList's size after each reply.
     */
    private void initAdapter() {
        if (pointsShopAdapter == null) {
            textView_empty.setText(getResources().getString(R.string.points_shop_null));
            pointsShopAdapter = new PointsShopAdapter(this, totalList);
            grid_view_show.setSelector(new ColorDrawable(0));
            grid_view_show.setEmptyView(linear_list_empty);
            grid_view_show.setAdapter(pointsShopAdapter);
        } else {
            pointsShopAdapter.notifyDataSetChanged();
        }
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.points_shop));

        image_back.setOnClickListener(this);
        linear_earn_integrate.setClickable(true);
        linear_earn_integrate.setOnClickListener(this);
        text_exchange_record.setClickable(true);
        text_exchange_record.setOnClickListener(this);

        // Fixes the banner pager and its background to a 100dp height. These casts assume the
        // parents are a RelativeLayout and a LinearLayout; otherwise a ClassCastException is
        // thrown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager_header.getLayoutParams();
        layoutParams.height = UnitTransformUtil.dip2px(this, 100);
        viewPager_header.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) relative_bg.getLayoutParams();
        layoutParams2.height = UnitTransformUtil.dip2px(this, 100);
        relative_bg.setLayoutParams(layoutParams2);
    }

    /**
     * 下拉刷新，上拉刷新
     */
    private void operateListView() {
        grid_view_show.setOnItemClickListener(this);
        // 为GridView设置刷新监听器
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull-down goes back to page 1, and the helper's return value is stored in
                // isOnRefresh, which decides whether the reply clears totalList first.
                pN = 1;
                isOnRefresh = ReFreshAndLoadMore.onRefresh(PointsShopActivity.this, netWorktUtil, 0, SHOP_LIST, CommunityPostMap.shopList(pN + ""), true, 1);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page is advanced before it is requested, and pagerCount is passed along. For
                // example, from page 2 of 3 this asks for page 3, and if that request fails
                // onItemResultClick moves pN back to 2.
                pN += 1;
                ReFreshAndLoadMore.loadMore(PointsShopActivity.this, null, pN, pagerCount, netWorktUtil, 0, SHOP_LIST, CommunityPostMap.shopList(pN + ""), 1);
            }
        });
    }


    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Adds a stored points count to the last tapped item's surplus and then resets the stored
        // count to 0, so it is applied only once. For example, a surplus of 5 and a stored 2 give
        // 7. The size check skips this until items exist. On return from the detail screen,
        // onActivityResult runs before this, so the replaced entry is the one adjusted and
        // notified here.
        if (totalList.size() > chooseId) {
            int surPlus = totalList.get(chooseId).getSurplus();
            totalList.get(chooseId).setSurplus(SharedPreferenceUtils.getPointsNum(this) + surPlus);
            pointsShopAdapter.notifyDataSetChanged();

            SharedPreferenceUtils.savePointsNum(this, 0);
        }

        // A fresh watcher is started on every resume and stopped in onPause, so Home presses are
        // caught only while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

        if (isHomeToResume) {
            // The flag is cleared before the ad screen is opened, so a later resume without a new
            // Home press does nothing.
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        // The balance is reread on every resume, which also picks up changes made on other
        // screens.
        text_points.setText(SharedPreferenceUtils.getUserIntegral(this));
        super.onResume();
    }

    private void shopAdv() {
        // Sends the ad request with no parameters, tagged type 1; its reply is what starts the
        // first item list load.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, SHOP_ADV, null, 1);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);

        // The listener is removed as well as the watcher stopped, so no Home press after pausing
        // can set isHomeToResume.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.linear_earn_integrate:
                // 赚取积分
                IntentToIntent.intentToEarnIntegrate(this);
                break;
            case R.id.text_exchange_record:
                // 兑换记录
                IntentToIntent.intentToIntegrateRecord(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored so the result and the resume logic know which entry to update.
        chooseId = position;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", totalList.get(chooseId));
        intent.putExtras(bundle);
        intent.setClass(this, ExchangeforDetailsActivity.class);
        // Request code 0 is the code onActivityResult checks for.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == 0) {
                // Only result code 1 with data replaces the entry; any other code or null data
                // leaves the list as it was. No notify is done here, because onResume does it
                // next.
                if (resultCode == 1) {
                    totalList.set(chooseId, (PointsStore) data.getExtras().getSerializable("model"));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            // Every successful raw reply is logged under a fixed tag.
            Log.d("安静的美男子", response);
            if (!TextUtils.isEmpty(response)) {
                if (type == 0) {
                    List<PointsStore> list = getList(response);
                    if (list != null) {
                        // A refresh reply replaces the list; otherwise the new page is appended. A
                        // null list never reaches this, because getList always returns a list.
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        if (totalList != null) {
                            totalList.addAll(list);
                        }
                    }
                    initAdapter();
                    // completeNetWork's result becomes isOnRefresh and so decides whether the
                    // following list reply replaces or appends.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshGridView, pN, pagerCount)) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }
                } else if (type == 1) {
                    try {
                        // If parsing throws, adsList keeps its previous value, which is empty on
                        // first load, and the banner is then hidden or redrawn from that value.
                        adsList = getAdvListJson(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (adsList.size() == 0) {
                        relative_bg.setVisibility(View.GONE);
                    } else {
                        relative_bg.setVisibility(View.VISIBLE);
                        initDots();
                        pagerChanged();
                    }
                }
            } else {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            }
        } else {
            // Undoes a failed load-more so the same page is asked for again. For example, pN 3
            // becomes 2, and the next pull-up requests 3. Page 1 is never lowered, and an ad
            // failure leaves pN unchanged.
            if (type == 0 && pN > 1) {
                pN--;
            }
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshGridView, pN, pagerCount)) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
        // The shop list is always requested after an ad reply, whether or not any ads came back,
        // and also when the ad request failed.
        if (type == 1) {
            netWork(pN);
        }
    }

    /**
     * 广告列表解析
     *
     * @param response json字符串
     * @return Ads集合
     * @throws JSONException
     */
    private List<Ads> getAdvListJson(String response) throws JSONException {
        // This local list shadows the field, so the field changes only when the caller assigns the
        // returned list.
        List<Ads> adsList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        JSONObject jsonData = jsonObject.getJSONObject("data");
        // The "data" object is read before the code check, so a reply without it throws even when
        // the code is not "0". Any code other than "0" gives an empty list, which hides the
        // banner.
        if (code.equals("0")) {
            JSONArray jsonAds = jsonData.optJSONArray("result");
            if (!(jsonAds.length() == 0)) {
                for (int i = 0; i < jsonAds.length(); i++) {
                    JSONObject jsonAdv = jsonAds.getJSONObject(i);
                    Ads ads = new Ads();
                    CustomUrl customUrl = new CustomUrl();
                    customUrl.setLink_type(jsonAdv.getInt("link_type"));
                    customUrl.setUrl(jsonAdv.getString("url"));
                    customUrl.setLogin(jsonAdv.getInt("login"));
                    ads.setImg(jsonAdv.getString("img"));
                    ads.setCustomUrl(customUrl);
                    ads.setTitle(jsonAdv.getString("title"));
                    adsList.add(ads);
                }
            }
        }
        return adsList;
    }

    /**
     * Never returns null. A non-zero code shows a toast and returns an empty list, and a parse
     * error returns whatever items were read before it.
     */
    private List<PointsStore> getList(String response) {
        List<PointsStore> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                JSONObject jsonResult = jsonObject.getJSONObject("data").getJSONObject("result");
                pagerCount = jsonResult.getInt("pageCount");
                // A single page allows only pull-down; with more pages, or a count of 0, pulling
                // in both directions is allowed.
                if (pagerCount == 1) {
                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                JSONArray jsonArray = jsonResult.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    PointsStore pointsStore = new PointsStore();
                    pointsStore.setId(jsonItem.getInt("id"));
                    pointsStore.setType(jsonItem.getInt("type"));
                    pointsStore.setImageUrl(jsonItem.getString("img"));
                    pointsStore.setName(jsonItem.getString("name"));
                    pointsStore.setIntegral(jsonItem.getInt("integral"));
                    pointsStore.setSum(jsonItem.getInt("sum"));
                    pointsStore.setSurplus(jsonItem.getInt("surplus"));
                    pointsStore.setLimits(jsonItem.getInt("limits"));
                    pointsStore.setDetailed(jsonItem.getString("detailed"));
                    pointsStore.setExchangeStatus(jsonItem.getInt("exchangeStatus"));
                    pointsStore.setTag(jsonItem.getString("tag"));
                    list.add(pointsStore);
                }
            } else {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void netWork(int pN) {
        // Sends the same request as a pull-down but leaves isOnRefresh untouched; it is used for
        // the list load that follows each ad reply.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, SHOP_LIST, CommunityPostMap.shopList(pN + ""), 1);
    }

    @Override
    public void onHeaderRefresh(MyPullToRefreshView view) {
        // Does the same as the grid's pull-down, for refreshes started through the
        // MyPullToRefreshView listener.
        pN = 1;
        isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, SHOP_LIST, CommunityPostMap.shopList(pN + ""), true, 1);

    }

    @Override
    public void onFooterRefresh(MyPullToRefreshView view) {


    }

    /**
     * Home keydown
     */
    @Override
    public void onHomePressed() {
        // A short press and a long press both mark the screen, so either one opens the ad screen
        // on the next resume.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
