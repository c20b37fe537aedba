/*
 * Builds the community screen: a three-tab ViewPager of child fragments, with a header carousel of
 * ads fetched from the server above it. onCreateView wires it in a fixed order: it registers with
 * the host MainActivity so results reach onCommunityClick, routes NetWorktUtil results to
 * onItemResultClick, fills fragmentArrayList, attaches the adapter, and sends the ad request last.
 * Tab clicks only move the pager, and the pager's onPageSelected stores chooseId and restyles the
 * tab row. The public refresh, scroll and result methods use chooseId to pick a tab fragment, and
 * act only when exactly three tab fragments exist.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyCustomPagerAdapterOfViewpager;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.model.activity.ads.Ads;
import com.dravano.www.communitygeneral.model.customurl.CustomUrl;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.BuildCommunityNameActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CheckCommunityActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区
 */
public class FragmentOfCommunity extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, MainActivity.OnCommunityHandleResultClickListener, NetWorktUtil.OnResultClickListener {

    /**
     * Ad list endpoint requested by getAdvList; the parsed reply fills adsList and drives the
     * header carousel.
     */
    private static String COMMUNITY_ADV_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=advList";
    /**
     * Replaced by a new list on each successful parse; initDots and pagerChanged read it to size
     * the dots and header pages.
     */
    private List<Ads> adsList = new ArrayList<Ads>();//广告列表
    /**
     * Header pages, one per shown ad, rebuilt each time pagerChanged runs.
     */
    private List<Fragment> advFragmentList;
    /**
     * Sized to the number of indicator views in the dot container; only the first adsLength slots
     * are filled.
     */
    private ImageView[] dots;
    /**
     * Gates the error toasts in onItemResultClick; init sets it to false.
     */
    private boolean showToast;
    private NetWorktUtil netWorktUtil;
    /**
     * The three tab headers in pager order; in each, child 0 is the label TextView and child 1 the
     * selection marker.
     */
    private RelativeLayout[] relativeLayouts;
    /**
     * Index 0 holds a FragmentOfCountry and indexes 1 and 2 hold FragmentOfCommunityList; every
     * cast in this class depends on that order.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();//tab页
    private View view;
    private ImageView image_search;
    private ImageView image_build;
    private TextView text_title;
    private RelativeLayout relative_bg;
    private ViewPager viewPager;
    private ViewPager viewPager_header;
    /**
     * The host is cast to MainActivity, so this fragment can only be shown inside that activity.
     */
    private MainActivity context;
    /**
     * Its children are the dot ImageViews for the ad carousel.
     */
    private LinearLayout fargment_of_my_viewpager_container;
    private MyCustomPagerAdapterOfViewpager myCustomPagerAdapterOfViewpager;//viewPager适配器
    /**
     * Index 0 to 2 of the tab last selected in the pager; it starts at 0 to match the first tab
     * shown.
     */
    private int chooseId = 0;
    /**
     * Toast text for failed or empty replies, filled in onStart.
     */
    private String error = "";
    /**
     * Number of dots currently in use; initDots hides that many before it counts again.
     */
    private int adsLength = 0;

    /**
     * Returns the live list itself, so callers see and can change the same fragments the pager
     * shows.
     */
    public ArrayList<Fragment> getFragmentArrayList() {
        return fragmentArrayList;
    }

    /**
     * Fragment显示隐藏监听
     *
     * @param hidden
     */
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
        // getResources needs the fragment to be attached, so the text is read here and not in a
        // field initializer.
        error = getResources().getString(R.string.service_error);
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = ((MainActivity) getActivity());
        view = inflater.inflate(R.layout.fragment_fragment_of_community, container, false);
        // Order matters: init needs context; initTab must run before initFragment, which counts
        // the tab views; initView makes the adapter over the still-empty list, and initAdapter
        // attaches it only after initFragment has filled it.
        init();
        initView();
        initTab();
        initFragment();
        initPopMenu();
        operateView();
        initAdapter();
        getAdvList();//广告数据
        return view;
    }

    /**
     * 初始化变量
     */
    private void init() {
        showToast = false;
        // MainActivity forwards result codes and bundles to onCommunityClick through this
        // registration.
        context.setOnCommunityHandleInterface(this);//设置接口
        netWorktUtil = new NetWorktUtil(context);
        // Replies to every request made through netWorktUtil arrive in onItemResultClick.
        netWorktUtil.setOnResultClickInterface(this);//传递接口
    }

    /**
     * 初始化界面
     */
    private void initView() {
        image_search = ((ImageView) view.findViewById(R.id.image_back));
        relative_bg = ((RelativeLayout) view.findViewById(R.id.relative_bg));
        viewPager_header = ((ViewPager) view.findViewById(R.id.viewPager_header));
        fargment_of_my_viewpager_container = ((LinearLayout) view.findViewById(R.id.fargment_of_my_viewpager_container));
        LinearLayout linearLayout = ((LinearLayout) view.findViewById(R.id.include_header));
        text_title = ((TextView) linearLayout.findViewById(R.id.text_title));
        image_build = ((ImageView) linearLayout.findViewById(R.id.image_more_or_cancle));
        viewPager = ((ViewPager) view.findViewById(R.id.viewPager_main));
        // The adapter keeps a reference to fragmentArrayList and does not copy it, so initFragment
        // can fill the list later.
        myCustomPagerAdapterOfViewpager = new MyCustomPagerAdapterOfViewpager(getChildFragmentManager(), fragmentArrayList);//fragmentArrayList是Fragment的集合
        // A limit of 3 is more than the three tabs need, so no tab page is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);//tab页数
    }

    /**
     * 头部tab
     */
    private void initTab() {
        // Array order matches pager positions 0, 1 and 2 and the cases in onClick.
        relativeLayouts = new RelativeLayout[3];
        relativeLayouts[0] = ((RelativeLayout) view.findViewById(R.id.relate_country_friends));
        relativeLayouts[1] = ((RelativeLayout) view.findViewById(R.id.relate_my_join));
        relativeLayouts[2] = ((RelativeLayout) view.findViewById(R.id.relate_society_dynamics));
        // Sets the first tab's selected look by hand, the same way setTabSelection(0) would: not
        // clickable, blue label, marker shown.
        relativeLayouts[0].setClickable(false);
        ((TextView) ((RelativeLayout) relativeLayouts[0]).getChildAt(0)).setTextColor(getResources().getColor(R.color.z0093ff));
        ((RelativeLayout) relativeLayouts[0]).getChildAt(1).setVisibility(View.VISIBLE);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // One fragment per tab header, so count is 3.
        int count = relativeLayouts.length;
        // Cleared first so a rebuilt view does not push the list past three items, which would
        // make every size() == 3 check fail.
        fragmentArrayList.clear();
        for (int i = 0; i < count; i++) {
            // Position 0 gets the FragmentOfCountry; the tabIndex argument tells each fragment
            // which tab it fills.
            if (i == 0) {
                FragmentOfCountry fragmentOfCountry = new FragmentOfCountry();
                Bundle bundle = new Bundle();
                bundle.putInt("tabIndex", i);
                fragmentOfCountry.setArguments(bundle);
                fragmentArrayList.add(fragmentOfCountry);
            } else {
                FragmentOfCommunityList fragmentOfCommunityList = new FragmentOfCommunityList();
                Bundle bundle = new Bundle();
                bundle.putInt("tabIndex", i);
                fragmentOfCommunityList.setArguments(bundle);
                fragmentArrayList.add(fragmentOfCommunityList);
            }
        }
    }

    /**
     * 菜单
     */
    private void initPopMenu() {
    }

    /**
     * 操作布局
     */
    private void operateView() {
        // The header pager and its background are set to 100dp in pixels here, then hidden further
        // down until ads arrive.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager_header.getLayoutParams();
        layoutParams.height = UnitTransformUtil.dip2px(context, 100);
        viewPager_header.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) relative_bg.getLayoutParams();
        layoutParams2.height = UnitTransformUtil.dip2px(context, 100);
        relative_bg.setLayoutParams(layoutParams2);
        text_title.setText(getResources().getString(R.string.bottom_community));
        image_build.setImageResource(R.drawable.btn_add_new_event);
        relativeLayouts[0].setOnClickListener(this);
        relativeLayouts[1].setOnClickListener(this);
        relativeLayouts[2].setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        image_build.setOnClickListener(this);
        image_build.setClickable(true);
        image_build.setOnClickListener(this);
        // Shown again only when onItemResultClick parses at least one ad.
        relative_bg.setVisibility(View.GONE);
        viewPager_header.setVisibility(View.GONE);
        // The header's back-button view is reused as the search-community button.
        image_search.setImageResource(R.drawable.btn_community_check);
        image_search.setVisibility(View.VISIBLE);
        image_search.setOnClickListener(this);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        //适配器
        viewPager.setAdapter(myCustomPagerAdapterOfViewpager);
    }

    private void getAdvList() {
        // The request runs asynchronously; its reply comes back through onItemResultClick.
        netWorktUtil.getHttpsCookie(false, 0, COMMUNITY_ADV_URL, null, 1);
    }

    /*---------------------以下是viewpager-------------------*/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and tab clicks both end here, so chooseId always follows the page shown.
        chooseId = position;
        setTabSelection(position);

    }

    /**
     * index must be 0 to 2.
     */
    private void setTabSelection(int index) {
        // Resets all three tabs first so that only one tab ever looks selected.
        clearSelection();
        ((TextView) relativeLayouts[index].getChildAt(0)).setTextColor(getResources().getColor(R.color.z0093ff));
        relativeLayouts[index].getChildAt(1).setVisibility(View.VISIBLE);
        // The current tab cannot be clicked again; clearSelection makes it clickable when another
        // tab is chosen.
        relativeLayouts[index].setClickable(false);
    }

    /**
     * 清除所有tab的选中状态
     */
    private void clearSelection() {
        for (int i = 0; i < relativeLayouts.length; i++) {
            relativeLayouts[i].setClickable(true);
            ((TextView) relativeLayouts[i].getChildAt(0)).setTextColor(getResources().getColor(R.color.z989898));
            relativeLayouts[i].getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /*---------------------以下是textVIew监听事件-------------------*/
    @Override
    public void onClick(View v) {
        // Tab clicks only move the pager, and onPageSelected then restyles the tabs.
        switch (v.getId()) {
            case R.id.image_back://查找社区
                Intent intent2 = new Intent();
                // The "type" extra is set to "community" before the search screen is opened.
                intent2.putExtra("type", "community");
                intent2.setClass(context, CheckCommunityActivity.class);
                startActivity(intent2);
                break;
            case R.id.image_more_or_cancle://创建社区
                Intent intent = new Intent();
                intent.setClass(context, BuildCommunityNameActivity.class);
                startActivity(intent);
                break;
            case R.id.relate_country_friends: //同城热搜
                viewPager.setCurrentItem(0);
                break;
            case R.id.relate_my_join://我的参加
                viewPager.setCurrentItem(1);
                break;
            case R.id.relate_society_dynamics://社区动态
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * 保存滑动的坐标
     */
    public void saveScrollViewXYPosition() {
        // Saves the first tab's scroll position only while another tab is current;
        // saveOScrollViewXYPosition saves it in every case.
        if (chooseId != 0) {
            if (fragmentArrayList != null && fragmentArrayList.size() == 3) {
                FragmentOfCountry fragmentCommunity1 = (FragmentOfCountry) fragmentArrayList.get(0);
                fragmentCommunity1.saveScrollViewPosition();
            }
        }
    }

    /**
     * 保存滑动的坐标
     */
    public void saveOScrollViewXYPosition() {
            // Saves without looking at chooseId.
            if (fragmentArrayList != null && fragmentArrayList.size() == 3) {
                FragmentOfCountry fragmentCommunity1 = (FragmentOfCountry) fragmentArrayList.get(0);
                fragmentCommunity1.saveScrollViewPosition();
            }
    }

    /**
     * 恢复滑动的的Y轴坐标
     */
    public void setScrollViewXYPosition() {
        // Restores the first tab's scroll position only when that tab is current.
        if (chooseId == 0) {
            if (fragmentArrayList != null && fragmentArrayList.size() == 3) {
                FragmentOfCountry fragmentCommunity1 = (FragmentOfCountry) fragmentArrayList.get(0);
                fragmentCommunity1.setScrollViewPosition();
            }
        }
    }

    /**
     * 重新更新数据
     *
     * @param resultCode
     * @param bundle
     */
    @Override
    public void onCommunityClick(int resultCode, Bundle bundle) {
        // Result code 3 leaves every tab as it is; code 7 (a new leader) reloads my clubs through
        // netWork(1); any other code edits the row in the current tab.
        if (resultCode != 3 && resultCode != 3) {//为3时不做任何操作
            if (resultCode == 7) {
                if (fragmentArrayList != null && fragmentArrayList.size() == 3) {
                    FragmentOfCommunityList fragmentOfCommunityList = ((FragmentOfCommunityList) fragmentArrayList.get(1));
                    fragmentOfCommunityList.netWork(1);
                }
            } else {//更新数据
                if (fragmentArrayList != null && fragmentArrayList.size() == 3) {
                    // The first tab keeps its rows in getList; the other tabs keep theirs in
                    // getTotalList, and each branch edits its own list.
                    if (chooseId == 0) {//留在同城-只修改数据，不要网络请求
                        FragmentOfCountry fragmentOfCountry = (FragmentOfCountry) fragmentArrayList.get(chooseId);
                        if (fragmentOfCountry.getList() != null) {
                            int size = fragmentOfCountry.getList().size();
                            if (size > 0) {
                                // position is the row to change and is 0 if missing. Example:
                                // {position: 4, dissolve: true} removes row 4 and later rows move
                                // up.
                                int position = bundle.getInt("position", 0);
                                if (bundle.getBoolean("dissolve")) {//点击解散，删掉
                                    fragmentOfCountry.getList().remove(position);
                                } else {//更改数据
                                    int member_num = bundle.getInt("member_num", 0);
                                    int sign = bundle.getInt("sign", 0);
                                    int liveness = bundle.getInt("liveness", 0);
                                    String con = bundle.getString("con");
                                    int chkMember = bundle.getInt("chkMember", 0);
                                    int unShowId = bundle.getInt("unShowId");
                                    // Code 0 (join) copies only chkMember. Any other code copies
                                    // member count, info text, sign, liveness, members list and
                                    // chkMember; missing ints become 0, and a non-zero unShowId
                                    // clears the heart flag.
                                    if (resultCode == 0) {//点击我要加入
                                        ((Community) fragmentOfCountry.getList().get(position)).setChkMember(chkMember);
                                    } else {
                                        ((Community) fragmentOfCountry.getList().get(position)).setMember_num(member_num);
                                        ((Community) fragmentOfCountry.getList().get(position)).setInfor(con);
                                        if (unShowId != 0) {//取消关注
                                            ((Community) fragmentOfCountry.getList().get(position)).setShowHeartBeat(false);
                                        }
                                        ((Community) fragmentOfCountry.getList().get(position)).setChkMember(chkMember);
                                        ((Community) fragmentOfCountry.getList().get(position)).setSign(sign);
                                        ((Community) fragmentOfCountry.getList().get(position)).setLiveness(liveness);
                                        ((Community) fragmentOfCountry.getList().get(position)).setMembersList((List) bundle.getSerializable("members"));
                                    }
                                }
                                // Redraws the list from the edited data without a new network
                                // request.
                                fragmentOfCountry.getCommunityAdapter().notifyDataSetChanged();
                            }
                        }
                    } else {//【-点进了其他页面，更新数据即可，不需重新服务器请求-】
                        // chooseId is 1 or 2 here, so the cast to FragmentOfCommunityList matches
                        // initFragment's order.
                        FragmentOfCommunityList fragmentOfCommunityList = (FragmentOfCommunityList) fragmentArrayList.get(chooseId);
                        int size = fragmentOfCommunityList.getTotalList().size();
                        if (size > 0) {
                            int position = bundle.getInt("position", 0);
                            if (bundle.getBoolean("dissolve")) {//点击解散，删掉
                                fragmentOfCommunityList.getTotalList().remove(position);
                            } else {//更改数据
                                int member_num = bundle.getInt("member_num", 0);
                                int sign = bundle.getInt("sign", 0);
                                int liveness = bundle.getInt("liveness", 0);
                                String con = bundle.getString("con");
                                int chkMember = bundle.getInt("chkMember", 0);
                                int unShowId = bundle.getInt("unShowId");
                                if (resultCode == 0) {//点击我要加入
                                    ((Community) fragmentOfCommunityList.getTotalList().get(position)).setChkMember(chkMember);
                                } else {
                                    ((Community) fragmentOfCommunityList.getTotalList().get(position)).setMember_num(member_num);
                                    ((Community) fragmentOfCommunityList.getTotalList().get(position)).setInfor(con);
                                    if (unShowId != 0) {//取消关注
                                        ((Community) fragmentOfCommunityList.getTotalList().get(position)).setShowHeartBeat(false);
                                    }
                                    ((Community) fragmentOfCommunityList.getTotalList().get(position)).setChkMember(chkMember);
                                    ((Community) fragmentOfCommunityList.getTotalList().get(position)).setSign(sign);
                                    ((Community) fragmentOfCommunityList.getTotalList().get(position)).setLiveness(liveness);
                                    ((Community) fragmentOfCommunityList.getTotalList().get(position)).setMembersList((List) bundle.getSerializable("members"));
                                }
                            }
                            // As on the first tab, the change is shown without going back to the
                            // server.
                            fragmentOfCommunityList.getCommunityAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新当前tab的数据
     */
    public void upLoadNew() {
        // The current tab reloads from the network; the first tab has its own request method, and
        // the list tabs are told which tab index they are reloading; the ads only once the tab has its view.
        if (fragmentArrayList != null && fragmentArrayList.size() == 3) {
            // The ads are requested again on every refresh, whichever tab is current.
            getAdvList();
            if (chooseId == 0) {
                FragmentOfCountry fragmentCommunity1 = (FragmentOfCountry) fragmentArrayList.get(0);
                fragmentCommunity1.myNetWork();
            } else {
                FragmentOfCommunityList fragmentOfCommunityList = (FragmentOfCommunityList) fragmentArrayList.get(chooseId);
                // Passes chooseId (1 or 2) so the list fragment knows which tab it reloads.
                fragmentOfCommunityList.netNewWork(chooseId);
            }
        }
    }

    /**
     * 刷新我参加的
     */
    public void upLoadNewBuildCommunity() {
        // Always reloads tab 1 from the network, even when another tab is current.
        if (fragmentArrayList != null && fragmentArrayList.size() == 3) {
            FragmentOfCommunityList fragmentOfCommunityList = (FragmentOfCommunityList) fragmentArrayList.get(1);
            fragmentOfCommunityList.netNewWork(1);
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        // Success with an empty body shows the error toast if enabled; success with type 0 is
        // parsed as ads; other types are ignored; a failure shows the toast.
        if (isSuccess) {
            if (TextUtils.isEmpty(response)) {
                if (showToast) {
                    ShowToastUtils.showToast(context, error);
                }
            } else if (type == 0) {//广告
                try {
                    // If parsing throws, the assignment is skipped and the previous adsList stays.
                    adsList = getAdvListJson(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no ads only the background is hidden; the header pager keeps its old
                // visibility and pages.
                if (adsList.size() == 0) {
                    relative_bg.setVisibility(View.GONE);
                } else {
                    relative_bg.setVisibility(View.VISIBLE);
                    viewPager_header.setVisibility(View.VISIBLE);
                    // initDots must run first because pagerChanged builds adsLength pages and its
                    // listener reads dots.
                    initDots();
                    pagerChanged();
                }
            }
        } else {
            if (showToast) {
                ShowToastUtils.showToast(context, error);
            }
        }

    }

    /**
     * Returns an empty list unless "code" is "0". "data" must be an object even when the code is
     * not "0", or getJSONObject throws. A missing field in any ad throws, so the whole result is
     * lost.
     */
    private List<Ads> getAdvListJson(String response) throws JSONException {
        List<Ads> adsList = new ArrayList<Ads>();
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        JSONObject jsonData = jsonObject.getJSONObject("data");
        if (code.equals("0")) {
            // optJSONArray gives null when "result" is missing or not an array, and the method
            // then returns an empty list.
            JSONArray jsonAds = jsonData.optJSONArray("result");
            if (jsonAds != null && jsonAds.length() != 0) {
                for (int i = 0; i < jsonAds.length(); i++) {
                    //json->Ads
                    JSONObject jsonAdv = jsonAds.getJSONObject(i);
                    Ads ads = new Ads();
                    CustomUrl customUrl = new CustomUrl();
                    // link_type, url and login are grouped into the ad's CustomUrl.
                    customUrl.setLink_type(jsonAdv.getInt("link_type"));
                    customUrl.setUrl(jsonAdv.getString("url"));
                    customUrl.setLogin(jsonAdv.getInt("login"));
                    ads.setImg(jsonAdv.getString("img"));
                    ads.setCustomUrl(customUrl);//链接
                    ads.setTitle(jsonAdv.getString("title"));
                    adsList.add(ads);
                }
            }
        }
        return adsList;
    }

    public void initDots() {
        // The layout's dot views set the most ads the carousel can show.
        dots = new ImageView[fargment_of_my_viewpager_container.getChildCount()];
        //隐藏上次显示的点
        for (int k = 0; k < adsLength; k++) {
            ((ImageView) fargment_of_my_viewpager_container.getChildAt(k)).setVisibility(View.GONE);
        }
        // adsLength is the smaller of the dot count and the ad count. Example: 5 dots and 3 ads
        // give 3; 5 dots and 8 ads give 5.
        if (dots.length >= adsList.size()) {
            adsLength = adsList.size();
        } else {
            adsLength = dots.length;
        }
        for (int i = 0; i < adsLength; i++) {
            dots[i] = (ImageView) fargment_of_my_viewpager_container.getChildAt(i);
            // Dots become visible only when two or more ads are shown, so a single ad shows no
            // indicator.
            if (adsLength >= 2) {
                dots[i].setVisibility(View.VISIBLE);
            }
            dots[i].setEnabled(true);
            // The tag holds the dot's index so that its click listener can move the header pager
            // to that page.
            dots[i].setTag(i);
            dots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager_header.setCurrentItem((int) v.getTag());
                }
            });
        }
        if (dots != null) {
            // The disabled state marks the current page, which starts at the first.
            dots[0].setEnabled(false);
        }
    }

    /**
     * 设置viewpager的滑动事件
     */
    public void pagerChanged() {
        // On each page change, the listener enables every dot in use and then disables the
        // selected page's dot.
        viewPager_header.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < adsLength; i++) {
                    dots[i].setEnabled(true);
                }
                dots[position].setEnabled(false);
                viewPager_header.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        advFragmentList = new ArrayList<Fragment>();
        // One header fragment per shown ad, each given its ad under "adv" and its index under
        // "tabIndex".
        for (int i = 0; i < adsLength; i++) {
            FragmentOfActivityHeader fragmentOfActivityHeader = new FragmentOfActivityHeader();
            Bundle bundle = new Bundle();
            if (adsList != null && adsList.size() > 0) {
                if (adsList.size() > i) {
                    bundle.putSerializable("adv", adsList.get(i));
                }
            } else {
                bundle.putSerializable("adv", null);
            }
            bundle.putInt("tabIndex", i);
            fragmentOfActivityHeader.setArguments(bundle);
            advFragmentList.add(fragmentOfActivityHeader);
        }
        if (viewPager_header != null && advFragmentList != null) {
            // A new adapter is set each time, so the new ad pages replace the old ones.
            viewPager_header.setAdapter(new MyCustomPagerAdapterOfViewpager(getChildFragmentManager(), advFragmentList));
        }
    }
}
