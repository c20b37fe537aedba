/*
 * Shows one event or project: it reads the id and title from the launching Intent, posts one info
 * request from onCreate, and fills the header, counters and two lists from the JSON reply. The
 * reply arrives in onItemResultClick. That method parses it into baoMingTotalList and
 * wangJieTotalList, then calls initAdapter to bind or refresh both MyListViews. Every click
 * listener here is attached only in operateView, so no button works until a reply with code "0" is
 * parsed. Two tabs switch which list is shown. A HomeWatcher, active between onResume and onPause,
 * records Home presses so the next resume opens the ad page once.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customadapter.JinSaiProjectInfoAdapter;
import com.dravano.www.communitygeneral.customview.MyListView;
import com.dravano.www.communitygeneral.model.JinSaiProjectInfo;
import com.dravano.www.communitygeneral.model.customurl.CustomUrl;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.ListViewUtils;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事信息的主页面
 *
 */
public class ProjectInfoActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener, HomeWatcher.OnHomePressedListener {
    /**
     * Endpoint that netWork posts the project-info request to, with the id carried in the post
     * map.
     */
    private static String PROJECT_INFO_URL = "http://api.app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=projectInfo";
    private ImageView image_back;  //返回按钮
    private TextView text_title;  //头部的title
    private ImageView image_show;  //展示赛事的图片
    private TextView text_pic_more;
    private TextView text_theme;  //赛事的主题
    private TextView text_activity_wei_guan_num;  //赛事围观的人数
    private TextView text_activity_wei_guan;  //“围观”
    private TextView text_activity_zi_xun_num; //咨询的人数
    private TextView text_activity_zi_xun;  //“咨询”
    private LinearLayout linear_jie_shao;  //存放赛事介绍按钮的布局
    private LinearLayout linear_sai_zhi;  //赛制
    private LinearLayout linear_shi_ping;  //视频
    private LinearLayout linear_gan_xiang;  //感想
    private LinearLayout linear_ping_lun;  //评论
    private LinearLayout linear_da_yi;  //答疑
    private LinearLayout linear_bao_ming;  //报名
    private LinearLayout linear_liu_yan;  //留言
    private LinearLayout linear_zi_xun;  //咨询
    private TextView text_shi_ping_num;
    private TextView text_gan_xiang_num;
    private TextView text_ping_lun_num;
    private TextView text_da_yi_num;
    private LinearLayout linear_null;  //没有可以显示的列表，提示页面
    private LinearLayout linear_hot_null;
    private MyListView listView_bao_ming_show;     //显示项目或赛事的自定义ListView
    private MyListView listView_wang_jie_show;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private ScrollView scrollView;
    /**
     * Two tabs: index 0 is the signing-up list and index 1 is past editions. Each RelativeLayout
     * must hold a TextView at child 0 (the label) and an indicator view at child 1.
     */
    private RelativeLayout[] relativeLayouts;  //报名和往届  两个按钮导航的集合

    private NetWorktUtil netWorktUtil;  //获取网络数据的统一接口
    /**
     * Stays 0 when the launching Intent carries no "id" extra.
     */
    private int id;  //项目或赛事的id
    private String title;  //项目或赛事的名称
    private DisplayImageOptions options;  //设置加载图片的参数
    /**
     * These three strings stay null until operateView reads them from the reply. They are only
     * used by click handlers that operateView itself attaches.
     */
    private String tel;  //咨询电话
    private String rulesString;  //赛制
    private String infoString;  //介绍

    private JinSaiProjectInfoAdapter baoMingjinSaiProjectInfoAdapter;
    private JinSaiProjectInfoAdapter wangJiejinSaiProjectInfoAdapter;

    /**
     * Filled only by getJinSaiProjectInfoList. The same list objects are handed to the adapters
     * and read by position in the item click listeners, so entries must only be appended, never
     * replaced.
     */
    private List<JinSaiProjectInfo> baoMingTotalList = new ArrayList<>();  //报名中的项目或赛事的总集合
    private List<JinSaiProjectInfo> wangJieTotalList = new ArrayList<>();  //往届的项目或赛事的总集合
    private LinearLayout linear_bottom;

    private HomeWatcher mHomeWatcher;
    /**
     * Set by either Home callback and consumed by the next onResume.
     */
    private boolean isHomeToResume = false;
    private RelativeLayout relative_show;
    private RelativeLayout relate_header_show;
    /**
     * Written by setTabSelection with the scroll offsets taken just before a tab switch.
     */
    private int scrollX = 0;
    private int scrollY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info);

        // Order matters: netWork needs id from getData and the listener from init. The views from
        // initView and initTab must exist before any reply reaches operateView.
        getData();
        init();
        initView();
        initTab();
        netWork();
    }

    /**
     * 获取项目或赛事的id和名称
     */
    private void getData() {
        // A missing extra gives 0, which is still sent as "0" in the request.
        id = getIntent().getIntExtra("id" , 0);
        title = getIntent().getStringExtra("title");
        // These options are applied to the header image load in operateView.
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    /**
     * 初始化数据
     */
    private void init() {
        netWorktUtil = new NetWorktUtil(this);  //获取网络数据的统一接口
        // Registers this activity so the network result comes back through onItemResultClick.
        netWorktUtil.setOnResultClickInterface(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        relative_show = (RelativeLayout) findViewById(R.id.relative_show);
        // Hidden until operateView runs, so a failed or rejected request never reveals this block.
        relative_show.setVisibility(View.GONE);
        relate_header_show = (RelativeLayout) findViewById(R.id.relate_header_show);
        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view_show);  //内部的赛事信息的滚动条
        scrollView = pullToRefreshScrollView.getRefreshableView();
        // Pull-to-refresh is switched off, so the ScrollView only scrolls. The page loads once per
        // onCreate.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        image_back = (ImageView) findViewById(R.id.image_back);  //返回按钮
        text_title = (TextView) findViewById(R.id.text_title);  //头部的title
        image_show = (ImageView) findViewById(R.id.image_show);  //展示赛事的图片
        text_pic_more = (TextView) findViewById(R.id.text_pic_more);
        text_theme = (TextView) findViewById(R.id.text_theme);  //赛事的名称
        text_activity_wei_guan_num = (TextView) findViewById(R.id.text_activity_wei_guan_num);  //显示围观的数量
        text_activity_wei_guan = (TextView) findViewById(R.id.text_activity_wei_guan);
        text_activity_zi_xun_num = (TextView) findViewById(R.id.text_activity_zi_xun_num);  //显示咨询的数量
        text_activity_zi_xun = (TextView) findViewById(R.id.text_activity_zi_xun);
        linear_jie_shao = (LinearLayout) findViewById(R.id.linear_jie_shao);  //赛事介绍按钮
        linear_sai_zhi = (LinearLayout) findViewById(R.id.linear_sai_zhi);  //赛制
        linear_shi_ping = (LinearLayout) findViewById(R.id.linear_shi_ping);  //视频
        linear_gan_xiang = (LinearLayout) findViewById(R.id.linear_gan_xiang);  //感想
        linear_ping_lun = (LinearLayout) findViewById(R.id.linear_ping_lun);  //评论
        linear_da_yi = (LinearLayout) findViewById(R.id.linear_da_yi);  //答疑
        linear_bao_ming = (LinearLayout) findViewById(R.id.linear_bao_ming);  //报名
        linear_liu_yan = (LinearLayout) findViewById(R.id.linear_liu_yan);  //留言
        linear_zi_xun = (LinearLayout) findViewById(R.id.linear_zi_xun);  //咨询

        linear_null = (LinearLayout) findViewById(R.id.linear_null);

        listView_bao_ming_show = (MyListView) findViewById(R.id.listView_bao_ming_show);
        listView_wang_jie_show = (MyListView) findViewById(R.id.listView_wang_jie_show);

        text_shi_ping_num = (TextView) findViewById(R.id.text_shi_ping_num);
        text_gan_xiang_num = (TextView) findViewById(R.id.text_gan_xiang_num);
        text_ping_lun_num = (TextView) findViewById(R.id.text_ping_lun_num);
        text_da_yi_num = (TextView) findViewById(R.id.text_da_yi_num);
    }

    /**
     * 初始化报名和往届的tab
     */
    private void initTab() {
        // Index 0 starts selected: its label is colored, its indicator shown, and it is
        // unclickable, so tapping the active tab does nothing.
        relativeLayouts = new RelativeLayout[2];
        relativeLayouts[0] = (RelativeLayout) findViewById(R.id.relate_bao_ming_zhong);  //报名
        relativeLayouts[1] = (RelativeLayout) findViewById(R.id.relate_wang_jie);  //往届
        //设置默认状态
        relativeLayouts[0].setClickable(false);
        ((TextView) (((TextView) relativeLayouts[0].getChildAt(0)))).setTextColor(this.getResources().getColor(R.color.z0093ff));
        relativeLayouts[0].getChildAt(1).setVisibility(View.VISIBLE);
    }

    /**
     * 网络连接获取赛事或项目的信息
     */
    private void netWork() {
        // The id is turned into a string for the post map. The reply is handled in
        // onItemResultClick.
        ReFreshAndLoadMore.netWork(true , netWorktUtil , 0 , PROJECT_INFO_URL , CommunityPostMap.getInfo(""+id) , 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.linear_bao_ming:
                // The two empty-string or info arguments pick what the web page shows. Signing up
                // passes no text, while jieShao and saiZhi below pass the strings parsed in
                // operateView.
                IntentToIntent.intentToProjectWebInfo(ProjectInfoActivity.this , id , "baoMing" , "");//报名
                break;
            case R.id.image_show:
                IntentToIntent.intentToImageShow(ProjectInfoActivity.this , id);
                break;
            case R.id.linear_liu_yan:
                IntentToIntent.intentToConsultationActive(ProjectInfoActivity.this , id);  //咨询
                break;
            case R.id.linear_zi_xun:
                // tel is non-null here because this listener is only attached after operateView
                // has read "tel".
                IntentToIntent.intentToCall(ProjectInfoActivity.this , tel);   //电话
                break;
            case R.id.linear_jie_shao:
                IntentToIntent.intentToProjectWebInfo(ProjectInfoActivity.this , id , "jieShao" , infoString);  //介绍
                break;
            case R.id.linear_sai_zhi:
                IntentToIntent.intentToProjectWebInfo(ProjectInfoActivity.this , id , "saiZhi" , rulesString);  //赛制
                break;
            case R.id.linear_shi_ping:
                IntentToIntent.intentToVideoInfo(ProjectInfoActivity.this , id);  //视频
                break;
            case R.id.linear_gan_xiang:
                IntentToIntent.intentToPrevious(ProjectInfoActivity.this , id , getResources().getString(R.string.ganXiang) ,-1, -1);  //感想
                break;
            case R.id.linear_ping_lun:
                IntentToIntent.intentToDiscuss(ProjectInfoActivity.this , id , "projectInfo");  //评论
                break;
            case R.id.linear_da_yi:
                IntentToIntent.intentDaYi(ProjectInfoActivity.this , id);  //答疑
                break;
            case R.id.relate_bao_ming_zhong:
                // Both tab cases restyle the tabs first, then switch list visibility for the
                // chosen index.
                setTabSelection(0);  //报名中
                showOrHide(0);
                break;
            case R.id.relate_wang_jie:
                setTabSelection(1);  //往届
                showOrHide(1);
                break;
        }
    }

    /**
     * 有数据就显示数据没数据就显示暂无页面
     * @param position
     */
    private void showOrHide(int position) {
        // Exactly one of the three views ends up visible: the chosen list, or linear_null when
        // that list is empty. For example, choosing tab 1 with an empty wangJieTotalList shows
        // only linear_null.
        if(position==0) {
            if(baoMingTotalList.size()!=0) {
                linear_null.setVisibility(View.GONE);
                listView_bao_ming_show.setVisibility(View.VISIBLE);
                listView_wang_jie_show.setVisibility(View.GONE);
            } else {
                linear_null.setVisibility(View.VISIBLE);
                listView_bao_ming_show.setVisibility(View.GONE);
                listView_wang_jie_show.setVisibility(View.GONE);
            }
        } else {
            if(wangJieTotalList.size()!=0) {
                linear_null.setVisibility(View.GONE);
                listView_bao_ming_show.setVisibility(View.GONE);
                listView_wang_jie_show.setVisibility(View.VISIBLE);
            } else {
                linear_null.setVisibility(View.VISIBLE);
                listView_bao_ming_show.setVisibility(View.GONE);
                listView_wang_jie_show.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks one tab as selected after clearSelection resets both. The selected tab is made
     * unclickable, so only the other tab can fire onClick.
     */
    private void setTabSelection(int index) {
        scrollX = scrollView.getScrollX();  //获取水平滚动条的位置
        scrollY = scrollView.getScrollY();  //获取竖直滚动条的位置
        clearSelection();
        ((TextView) (((TextView) relativeLayouts[index].getChildAt(0)))).setTextColor(this.getResources().getColor(R.color.z0093ff));
        relativeLayouts[index].getChildAt(1).setVisibility(View.VISIBLE);
        relativeLayouts[index].setClickable(false);
    }

    private void clearSelection() {
        // Resets every tab to the unselected state: clickable, label in z989898, indicator
        // INVISIBLE so the layout keeps its space.
        for(int i=0 ; i<relativeLayouts.length ; i++) {
            relativeLayouts[i].setClickable(true);
            ((TextView) (((TextView) relativeLayouts[i].getChildAt(0)))).setTextColor(this.getResources().getColor(R.color.z989898));
            relativeLayouts[i].getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isResult, String itemList) {
        // All three paths end in initAdapter, so the lists are bound even on failure or an empty
        // body. On failure they are bound empty and linear_null is shown.
        if(isResult) {
            if (TextUtils.isEmpty(itemList)) {
                initAdapter();
            } else {
                try {
                    // If a JSONException stops parsing partway, entries added before it stay in
                    // the lists and are still displayed.
                    getJinSaiProjectInfoList(itemList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                initAdapter();
            }
        } else {
            initAdapter();
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The first call creates and binds each adapter. Later calls only notify the adapter that
        // its list changed.
        if (baoMingjinSaiProjectInfoAdapter != null) {
            baoMingjinSaiProjectInfoAdapter.notifyDataSetChanged();
        } else {
            setBaoMingAdapter();
        }
        if(wangJiejinSaiProjectInfoAdapter!=null) {
            wangJiejinSaiProjectInfoAdapter.notifyDataSetChanged();
        } else {
            setWangJieAdapter();
        }

        // Visibility always follows the signing-up list here, matching tab 0 as the default
        // selection, whatever tab is selected.
        if(baoMingTotalList.size()==0) {
            linear_null.setVisibility(View.VISIBLE);
            listView_bao_ming_show.setVisibility(View.GONE);
            listView_wang_jie_show.setVisibility(View.GONE);
        } else {
            linear_null.setVisibility(View.GONE);
            listView_bao_ming_show.setVisibility(View.VISIBLE);
            listView_wang_jie_show.setVisibility(View.GONE);
        }
    }

    /**
     * 设置报名中的适配器
     */
    private void setBaoMingAdapter() {
        baoMingjinSaiProjectInfoAdapter = new JinSaiProjectInfoAdapter(ProjectInfoActivity.this, baoMingTotalList , 1);
        listView_bao_ming_show.setDivider(null);
        listView_bao_ming_show.setAdapter(baoMingjinSaiProjectInfoAdapter);
        // Sizes the list from its children once, at bind time. MyListView sits inside the
        // ScrollView, so its height is set here rather than by scrolling.
        ListViewUtils.setListViewHeightBasedOnChildren(listView_bao_ming_show);
        listView_bao_ming_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyCustomUrl myCustomUrl = new MyCustomUrl();
                // Opens the entry's CustomUrl, built from "name", "login", "link_type" and "url"
                // during parsing.
                myCustomUrl.exchangeUrl(ProjectInfoActivity.this, baoMingTotalList.get(position).getCustomUrl(), baoMingTotalList.get(position).getName());
            }
        });
    }

    /**
     * 设置往届的适配器
     */
    private void setWangJieAdapter() {
        wangJiejinSaiProjectInfoAdapter = new JinSaiProjectInfoAdapter(ProjectInfoActivity.this , wangJieTotalList , 2);
        listView_wang_jie_show.setDivider(null);
        listView_wang_jie_show.setAdapter(wangJiejinSaiProjectInfoAdapter);
        ListViewUtils.setListViewHeightBasedOnChildren(listView_wang_jie_show);
        listView_wang_jie_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History entries carry no CustomUrl, so a click opens the discussion page by
                // entry id with the "wangJie" tag.
                IntentToIntent.intentToDiscuss(ProjectInfoActivity.this , wangJieTotalList.get(position).getId() , "wangJie");
            }
        });
    }

    /**
     * 获取项目或赛事的信息
     * @param jsonString
     * @throws JSONException
     *
     * 通过json解析获取项目或赛事的信息
     */
    private void getJinSaiProjectInfoList(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        // Any other code leaves both lists untouched and skips operateView, so the header stays
        // hidden. getString throws if "code" is missing, and that exception reaches the catch in
        // onItemResultClick.
        if(jsonObject.getString("code").equals("0")) {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            // The header is filled before the lists. A bad header field throws here and stops the
            // list parsing.
            operateView(jsonData);  //处理锚点之上的视图，关于赛事的信息，包括赛事图片等等
            Object object = jsonData.get("jx");
            JSONArray jsonArrayData;
            // The "jx" value is only read when it is a JSON array; any other type adds nothing.
            // Each element must hold every field read below, or getInt/getString throws. For
            // example, two valid elements append two entries in array order.
            if(object instanceof JSONArray) {
                jsonArrayData = (JSONArray) object;
                if(jsonArrayData.length()!=0) {
                    for(int i=0 ; i<jsonArrayData.length() ; i++) {
                        JinSaiProjectInfo jinSaiProjectInfo = new JinSaiProjectInfo();
                        JSONObject jsonEntry = jsonArrayData.getJSONObject(i);
                        jinSaiProjectInfo.setId(jsonEntry.getInt("id"));
                        jinSaiProjectInfo.setName(jsonEntry.getString("name"));
                        jinSaiProjectInfo.setDistrict(jsonEntry.getString("district"));
                        jinSaiProjectInfo.setPrice(jsonEntry.getInt("price"));
                        jinSaiProjectInfo.setTime(jsonEntry.getString("time"));
                        jinSaiProjectInfo.setGz(jsonEntry.getString("gz"));

                        CustomUrl customUrl = new CustomUrl();
                        customUrl.setName(jsonEntry.getString("name"));
                        customUrl.setLogin(jsonEntry.getInt("login"));
                        customUrl.setLink_type(jsonEntry.getInt("link_type"));
                        customUrl.setUrl(jsonEntry.getString("url"));
                        jinSaiProjectInfo.setCustomUrl(customUrl);

                        baoMingTotalList.add(jinSaiProjectInfo);
                    }
                }
            }

            Object object2 = jsonData.get("history");
            // Same rules as "jx", but entries are built without a CustomUrl and go to the
            // past-editions list.
            if(object2 instanceof JSONArray) {
                jsonArrayData = (JSONArray) object2;
                if(jsonArrayData.length()!=0) {
                    for(int i=0 ; i<jsonArrayData.length() ; i++) {
                        JinSaiProjectInfo jinSaiProjectInfo = new JinSaiProjectInfo();
                        JSONObject jsonEntry = jsonArrayData.getJSONObject(i);
                        jinSaiProjectInfo.setId(jsonEntry.getInt("id"));
                        jinSaiProjectInfo.setDistrict(jsonEntry.getString("district"));
                        jinSaiProjectInfo.setName(jsonEntry.getString("name"));
                        jinSaiProjectInfo.setPrice(jsonEntry.getInt("price"));
                        jinSaiProjectInfo.setTime(jsonEntry.getString("time"));
                        jinSaiProjectInfo.setGz(jsonEntry.getString("gz"));

                        wangJieTotalList.add(jinSaiProjectInfo);
                    }
                }
            }
        }
    }

    /**
     * 处理锚点之上的视图，关于赛事的信息，包括赛事图片等等
     * @param jsonData
     * @throws JSONException
     **/
    private void operateView(JSONObject jsonData) throws JSONException {
        relative_show.setVisibility(View.VISIBLE);
        relate_header_show.setVisibility(View.VISIBLE);
        // getJSONObject throws rather than returning null, so from getJinSaiProjectInfoList this
        // null branch is not reached.
        if(jsonData==null) {
            pullToRefreshScrollView.setVisibility(View.GONE);
            linear_bottom.setVisibility(View.GONE);
        } else {
            pullToRefreshScrollView.setVisibility(View.VISIBLE);
            linear_bottom.setVisibility(View.VISIBLE);
            relativeLayouts[0].setOnClickListener(this);
            relativeLayouts[1].setOnClickListener(this);
            text_theme.setText(title);  //设置赛事的名称
            // The image URL is ICON_HEADER_URL with the "info_img" value appended.
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + jsonData.getString("info_img") , image_show , options);
            text_activity_wei_guan_num.setText(jsonData.getInt("browse_num")+"");  //围观的数量
            text_activity_zi_xun_num.setText(jsonData.getInt("consult")+"");  //咨询的数量
            text_shi_ping_num.setText(jsonData.getInt("videoNum")+"");
            text_gan_xiang_num.setText(jsonData.getInt("thoughtsNum")+"");
            text_ping_lun_num.setText(jsonData.getInt("commentNum")+"");
            text_da_yi_num.setText(jsonData.getInt("faqNum")+"");
            // With an "imgNum" of 5, for example, this sets the text to "共5张图".
            text_pic_more.setText("共"+ jsonData.getInt("imgNum") + "张图");
            tel = jsonData.getString("tel");
            rulesString = jsonData.getString("rules");
            infoString = jsonData.getString("info");

            // Makes the entry views clickable and routes them to onClick. Before this point none
            // of them has a listener.
            linear_jie_shao.setClickable(true);
            linear_sai_zhi.setClickable(true);
            linear_shi_ping.setClickable(true);
            linear_gan_xiang.setClickable(true);
            linear_ping_lun.setClickable(true);
            linear_da_yi.setClickable(true);
            linear_bao_ming.setClickable(true);
            linear_liu_yan.setClickable(true);
            linear_zi_xun.setClickable(true);

            linear_jie_shao.setOnClickListener(this);
            linear_sai_zhi.setOnClickListener(this);
            linear_shi_ping.setOnClickListener(this);
            linear_gan_xiang.setOnClickListener(this);
            linear_ping_lun.setOnClickListener(this);
            linear_da_yi.setOnClickListener(this);
            linear_bao_ming.setOnClickListener(this);
            linear_liu_yan.setOnClickListener(this);
            linear_zi_xun.setOnClickListener(this);
            image_show.setOnClickListener(this);
        }

        // Runs in both branches, so the back button and page title are set whenever a reply is
        // parsed with code "0".
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.bottom_activity));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data!=null) {
            if(requestCode==0 && resultCode==0) {
                // Adds the returned "sing" count to the consult number on screen. For example,
                // "12" on screen with "sing" = 1 gives "13". This relies on operateView having
                // already written a number into the view.
                text_activity_zi_xun_num.setText((Integer.parseInt(text_activity_zi_xun_num.getText().toString()) + data.getExtras().getInt("sing"))+"");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Detaches and stops the watcher created in onResume, so Home presses while paused are not
        // recorded.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher is created on every resume and paired with the stop in onPause.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if(isHomeToResume) {
            // The flag is cleared before navigating, so one Home press opens the ad page on only
            // one resume.
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    public void onHomePressed() {
        // Only records the press. The ad page is opened from the next onResume.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        // A long press of Home is treated the same as a short press.
        isHomeToResume = true;
    }
}
