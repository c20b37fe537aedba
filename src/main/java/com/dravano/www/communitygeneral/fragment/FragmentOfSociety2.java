/*
 * Builds the forum screen: a row of category tabs in a horizontal scroll view above a ViewPager
 * holding one FragmentOfSocietyAll page per category. onCreateView registers this fragment as the
 * listener for network results and MainActivity forum events, then requests the full category
 * list. Its reply, handled in onItemResultClick as clickType 1, builds the tabs (showChoice) and
 * the pages (initFragment) and then requests the postable categories, whose reply (clickType 0)
 * stores the raw JSON and shows the add-post button. Tabs and pager stay in step through selection
 * and onPageSelected, and the chooseId they maintain lets the MainActivity callbacks and
 * getNewData reach the current page.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyAdapterFragment;
import com.dravano.www.communitygeneral.model.bbs.TieType;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集市2
 *
 */
public class FragmentOfSociety2 extends Fragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        MainActivity.OnBbsHandleResultClickListener,
        NetWorktUtil.OnResultClickListener {

    private View view;
    private ImageView image_back, image_add_tie_zi;
    private TextView text_title, text_my_tie_zi;
    private MainActivity context;

    HorizontalScrollView horizontalScrollView;
    private LinearLayout layout_main_show;
    private LinearLayout layout_item;
    /**
     * Page i is built from allTieTypeList entry i, so both lists must keep the same size and
     * order; show and deleteDataChanged check the sizes before casting.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
    private ViewPager viewPager;
    private MyAdapterFragment myAdapterFragment;
    /**
     * Index of the page on screen, updated in onPageSelected and used to route refresh and delete
     * callbacks.
     */
    private int chooseId = 0;
    private List<TieType> tieTypeList = new ArrayList<TieType>();
    private List<TieType> allTieTypeList = new ArrayList<TieType>();
    /**
     * Raw JSON of the postable categories; it stays null until that request returns a non-empty
     * list, and its emptiness is what reLoadDataFromNet checks.
     */
    private String jsonTieType;
    /**
     * Null until showChoice runs; selection and onPageSelected index into it, so they must not be
     * called before the categories arrive.
     */
    private TextView[] viewTab = null;
    /**
     * Colour for unselected tabs (textPreColor) and for the selected tab (textAftColor).
     */
    private int textPreColor, textAftColor;
    private NetWorktUtil netWorktUtil;
    private static String BBS_TIE_ZI_TYPE = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=tieType";
    private static String BBS_TIE_ZI_ALL_TYPE = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=tieAllType";

    // 隐藏fragment
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    // 在fragment和activity建立起关联时调用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    // 当Fragment被创建时会回调这个方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 当Fragment创建它自己的视图层次结构时，会回调这个方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be MainActivity: the cast and the setOnBbsHandleInterface call in init
        // both depend on it.
        context = (MainActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_fragment_of_society,
                container, false);
        init();
        initView();
        initTab();
        operateView();
        // Starts the request chain; tabs and pages appear only after its reply is handled.
        netWorkAllType();
        return view;
    }

    // 初始化网络工具和颜色
    private void init() {
        netWorktUtil = new NetWorktUtil(context);
        netWorktUtil.setOnResultClickInterface(this);
        // Registers with MainActivity so that returning from a post reaches onBbsClick.
        context.setOnBbsHandleInterface(this);
        textPreColor = context.getResources().getColor(R.color.z999999);
        textAftColor = context.getResources().getColor(R.color.z0093ff);
    }

    // 网络刷新几个类型
    public void netWorkAllType() {
        if (netWorktUtil != null) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil,
                    1, BBS_TIE_ZI_ALL_TYPE, null, 1);
        }
    }

    public void reLoadDataFromNet() {
        // Because jsonTieType is set only after the second request succeeds, a failure at either
        // step makes this restart the whole chain from the full category list.
        if (TextUtils.isEmpty(jsonTieType)) {
            netWorkAllType();
        }
    }

    // 初始化View控件
    private void initView() {
        image_back = (ImageView) view.findViewById(R.id.image_back);
        text_title = (TextView) view.findViewById(R.id.text_title);

        horizontalScrollView = (HorizontalScrollView) view
                .findViewById(R.id.scrollView_main_show);
        image_add_tie_zi = (ImageView) view
                .findViewById(R.id.image_more_or_cancle);
        text_my_tie_zi = (TextView) view.findViewById(R.id.text_my_tie_zi);
        layout_main_show = (LinearLayout) view
                .findViewById(R.id.linearLayout_main_show);
        layout_item = (LinearLayout) view
                .findViewById(R.id.linearLayout_main_scrollshow);
    }

    // fragment
    private void initTab() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager_main);
    }

    private void initFragment() {
        // Cleared first so that a repeated category reply rebuilds the pages instead of adding
        // duplicates.
        fragmentArrayList.clear();
        for (int i = 0; i < allTieTypeList.size(); i++) {
            FragmentOfSocietyAll fragmentOfSocietyAll = new FragmentOfSocietyAll();
            Bundle bundle = new Bundle();
            bundle.putInt("tabIndex", i);
            bundle.putInt("type", allTieTypeList.get(i).getType());
            bundle.putString("name", allTieTypeList.get(i).getAll_type());
            fragmentOfSocietyAll.setArguments(bundle);
            fragmentArrayList.add(fragmentOfSocietyAll);
        }
        viewPager.setOnPageChangeListener(this);
        myAdapterFragment = new MyAdapterFragment(getChildFragmentManager(),
                fragmentArrayList);
        viewPager.setAdapter(myAdapterFragment);
        // selection(0) uses viewTab, which showChoice fills before calling this method.
        viewPager.setCurrentItem(0);
        selection(0);
        // The add-post and my-posts listeners are attached only once the pages exist.
        image_add_tie_zi.setOnClickListener(this);
        text_my_tie_zi.setOnClickListener(this);
    }

    private void operateView() {
        text_title.setText(getResources().getString(R.string.bottom_society));
        image_back.setImageResource(R.drawable.btn_community_check);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
    }

    // fragment
    // 当从一个页面滑向另一个页面的时候，回调这个方法，参数含义如下：
    // 参数position: 当前处于显示状态的页卡的index
    // 参数positionOffset: 当前页面，在滑动的过程中，偏移的百分比
    // 参数positionOffsetPixels: 访问偏移量的像素值
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    // 当滑动点最终落在某个页面的时候，触发这个方法，参数含义如下：
    // 参数位置: 当前触发滑动的页面
    @Override
    public void onPageSelected(int position) {
        // Records the new page and highlights its tab; tab clicks also arrive here, because they
        // go through viewPager.setCurrentItem.
        chooseId = position;
        selection(position);
        viewPager.setCurrentItem(position);
        viewTab[position].setEnabled(false);
    }

    // 当前页面的滑动状态有变化的时候，回调这个方法，参数含义如下：
    // 3.1、state ==1的时表示正在滑动
    // 3.2、state ==2的时表示滑动完毕了
    // 3.3、state==0的时表示什么都没做，就是停在那
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In this fragment the title-bar left icon is a search button, not a back button.
            case R.id.image_back:
                IntentToIntent.intentToSearchTieZi(context);
                break;
            case R.id.image_more_or_cancle:
                // Passes the stored postable-category JSON to the publish screen.
                IntentToIntent.intentToPublishTieZi(context, jsonTieType);
                break;
            case R.id.text_my_tie_zi:
                IntentToIntent.intentToMyTieZi(context);
                break;
            default:
                break;
        }

    }

    /**
     * 从发布帖子中,返回
     */
    // 接口回调
    public void show(int currentFragmentIndex, Bundle bundle) {
        // Runs only when the pages exist and match the category count. With a bundle, the current
        // page updates the comment and like counts of the post; without one, the first page
        // reloads from the network, whatever chooseId is.
        if (fragmentArrayList != null && allTieTypeList != null
                && !fragmentArrayList.isEmpty()
                && fragmentArrayList.size() == allTieTypeList.size()) {
            if (bundle != null) {
                ((FragmentOfSocietyAll) fragmentArrayList.get(currentFragmentIndex)).dataChanged(
                        bundle.getInt("comment_nums"), bundle.getInt("zan_nums"));
            } else {
                ((FragmentOfSocietyAll) fragmentArrayList.get(0)).netWork(false);
            }
        }
    }

    // 接口回调
    public void deleteDataChanged() {
        // Same guard as show; the current page removes its deleted item.
        if (fragmentArrayList != null && allTieTypeList != null
                && !fragmentArrayList.isEmpty()
                && fragmentArrayList.size() == allTieTypeList.size()) {
            ((FragmentOfSocietyAll) fragmentArrayList.get(chooseId)).deleteDataChanged();
        }
    }

    // 如果allTieTypeList添加数据了 重新加载内容 特别是数据改变了 然后默认第一个位置
    private void showChoice(List<TieType> listName) {
        // Callers pass a non-empty list: viewTab[0] is used at the end, so an empty list would
        // throw.
        viewTab = new TextView[listName.size()];
        layout_main_show.setVisibility(View.VISIBLE);
        // Each tab gets 15dp left padding and 12dp top and bottom; only the last also gets 15dp
        // right padding. With three tabs, the first two get (15, 12, 0, 12) and the last (15, 12,
        // 15, 12), so gaps between tabs are 15dp.
        int left = UnitTransformUtil.dip2px(context, 15);
        int right = UnitTransformUtil.dip2px(context, 15);
        int top = UnitTransformUtil.dip2px(context, 12);
        int bottom = UnitTransformUtil.dip2px(context, 12);
        layout_item.removeAllViews();
        layout_item.setVisibility(View.VISIBLE);
        int listSize = listName.size();
        for (int i = 0; i < listSize; i++) {
            TextView textView = new TextView(context);
            viewTab[i] = textView;
            viewTab[i].setText(listName.get(i).getAll_type());
            viewTab[i].setTextSize(16);
            // The tag holds the tab index, which the click listener in selection reads to pick the
            // page.
            viewTab[i].setTag(i);
            viewTab[i].setTextColor(textPreColor);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            viewTab[i].setLayoutParams(layoutParams);
            if (i != (listSize - 1)) {
                viewTab[i].setPadding(left, top, 0, bottom);
            } else {
                viewTab[i].setPadding(left, top, right, bottom);
            }
            viewTab[i].setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);
            layout_item.addView(textView);
            viewTab[i].setEnabled(true);
        }
        viewTab[0].setTextColor(textAftColor);
        viewTab[0].setClickable(false);
        initFragment();
    }

    // 切换items 然后显示效果
    public void selection(int id) {
        // On each call every tab is re-enabled and given a fresh click listener, then the chosen
        // tab is disabled and coloured. For an index above 2 the strip scrolls to that tab's width
        // times its index minus 180 pixels, e.g. 200px wide at index 4 gives 800 - 180 = 620;
        // indexes 0 to 2 scroll back to the start.
        for (int i = 0; i < viewTab.length; i++) {
            viewTab[i].setEnabled(true);
            viewTab[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = (Integer) v.getTag();
                    viewPager.setCurrentItem(num);
                }
            });
            if (id == i) {
                viewTab[i].setEnabled(false);
                viewTab[id].setTextColor(textAftColor);
                if (i > 2) {
                    horizontalScrollView.smoothScrollTo(
                            (viewTab[i].getWidth() * i) - 180, 0);
                } else {
                    horizontalScrollView.smoothScrollTo(0, 0);
                }
                viewPager.setCurrentItem(i);
            } else {
                viewTab[i].setTextColor(textPreColor);
            }
        }

    }

    @Override
    public void onBbsClick(int clickType, Bundle bundle) {
        // 从发布帖子后返回需要对列表刷新处理
        if (clickType == 1) {
            show(chooseId, bundle);
        }
    }

    /**
     * 获取最新数据
     */
    public void getNewData() {
        show(chooseId, null);
    }

    /*****************************************************************/
    /********************************
     * getTieType netWork
     *********************************/
    @Override
    public void onItemResultClick(int clickType, boolean netResult,
                                  String netResultStr) {
        if (netResult) {
            Log.d("SocietyBbs", netResultStr);
            // A successful call with an empty body counts as a server error and hides the add
            // button.
            if (TextUtils.isEmpty(netResultStr)) {
                image_add_tie_zi.setVisibility(View.GONE);
                ShowToastUtils.showToast(context, getResources().getString(R.string.service_error));
            } else {
                if (clickType == 1) {
                    try {
                        JSONObject obj = new JSONObject(netResultStr);
                        // The list is replaced only when the reply code is "0"; on another code or
                        // a JSONException the earlier list is kept.
                        if (obj.getString("code").equals("0")) {
                            allTieTypeList = JsonSameModel.getTieTypeList(netResultStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Tabs and pages are rebuilt only for a non-empty list, but the
                    // postable-category request below is sent either way.
                    if (allTieTypeList.size() > 0) {
                        showChoice(allTieTypeList);
                    }
                    // 查询发布帖子类型
                    ReFreshAndLoadMore.netWork(true, netWorktUtil,
                            0, BBS_TIE_ZI_TYPE, null,
                            1);
                } else if (clickType == 0) {
                    try {
                        JSONObject obj = new JSONObject(netResultStr);
                        if (obj.getString("code").equals("0")) {
                            tieTypeList = JsonSameModel.getTieTypeList(netResultStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 显示发布帖子按钮
                    if (tieTypeList.size() > 0) {
                        jsonTieType = netResultStr;
                        image_add_tie_zi.setVisibility(View.VISIBLE);
                        image_add_tie_zi
                                .setImageResource(R.drawable.btn_add_new_event);
                    }
                }
            }
        } else {
            // On a failed request the add button is hidden and an error toast is shown, whichever
            // request failed.
            image_add_tie_zi.setVisibility(View.GONE);
            ShowToastUtils.showToast(context, getResources().getString(R.string.service_error));
        }
    }

}
