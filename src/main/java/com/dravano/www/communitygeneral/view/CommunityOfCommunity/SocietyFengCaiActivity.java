/*
 * Shows one society article with its pictures, like count and paged comment list, loaded from the
 * article-info endpoint identified by the "id" intent extra. Every request goes through
 * netWorktUtil with a type code (0 article page, 1 add comment, 2 like), and every reply comes
 * back to onItemResultClick, which branches on that code. Page 1 fills the header views, the share
 * target and the picture list; every page appends comments to totalList, which DiscussAdapter
 * displays. pN, pagerCount and isOnRefresh are shared between the pull-up handler, the reply
 * handler and the comment sender, and they decide which page is asked for next and whether the
 * list is replaced or extended.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.media.UMImage;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customadapter.DiscussAdapter;
import com.dravano.www.communitygeneral.customview.MyListView;
import com.dravano.www.communitygeneral.model.customurl.CustomUrl;
import com.dravano.www.communitygeneral.model.header.ContentDisscuss;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.ListViewUtils;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.edittextutils.FocusEditText;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.share.ShareGoodThing;
import com.dravano.www.communitygeneral.utils.share.SharePopUpWindow;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocietyFengCaiActivity extends BaseActivity implements NetWorktUtil.OnResultClickListener, View.OnClickListener, SharePopUpWindow.OnShareContent {
    /**
     * Each request to this endpoint is sent with type 0, so its replies reach the type 0 branch of
     * onItemResultClick.
     */
    private static String SOCIETY_FENG_CAI_INFO_URL = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=assnaArticleInfo";
    /**
     * Requests to this endpoint are sent with type 1 by sendMessage.
     */
    private static String ADD_FENG_CAI_COMMENT_URL = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=addAssnComment";
    /**
     * Requests to this endpoint are sent with type 2 by zan.
     */
    private static String ZAN_FENG_CAI_COMMENT_URL = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=assnArticlePraise";

    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView scroll_view_show;
    private ImageView image_back, image_show, image_share, image_zan;
    private TextView text_title, text_pic_more, text_theme, text_message_num, text_details, text_zan_num, text_show;
    private RelativeLayout relativeLayout_show,linear_image_show;
    private MyListView listView_show;
    private EditText edit_input;
    private Button button_send;
    private LinearLayout linear_input,linear_zan,linear_look_more_content;
    private SharePopUpWindow sharePopUpWindow;
    private NetWorktUtil netWorktUtil;//网络访问方法
    private DisplayImageOptions options;
    private DiscussAdapter discussAdapter;
    /**
     * Picture URLs rebuilt from each page-1 reply and handed to the picture viewer when image_show
     * is tapped.
     */
    List<String> urlList = new ArrayList<>();
    private CustomUrl customUrl;
    private ShareGoodThing shareGoodThing;

    /**
     * DiscussAdapter is built on this list, so it is only cleared and extended in place and never
     * reassigned; the adapter then sees changes through notifyDataSetChanged.
     */
    private List<ContentDisscuss> totalList = new ArrayList<>(); //单独请求的模型数组
    /**
     * Keeps relativeLayout_show hidden until the first type 0 reply has been handled.
     */
    private boolean isFirstEnter = true;//控制该页面是否第一次进入
    /**
     * Page that was last requested. setLoadMore raises it before asking, and a refused or failed
     * load lowers it again.
     */
    private int pN = 1; // 当前展示是第几页的数据
    /**
     * Overwritten from "pageCount" in every parsed reply and passed to the paging helpers.
     */
    private int pagerCount = 1;//最大页数
    /**
     * Cover image from page 1, used as the share image.
     */
    private String imgUrl = "";

    /**
     * Falls back to 1 when the intent carries no "id" extra.
     */
    private int id;
    private String message = "";
    /**
     * When true, the next parsed type 0 reply replaces totalList instead of appending to it.
     */
    private boolean isOnRefresh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: netWork needs netWorktUtil from init and id from getData. The parser
        // writes into views, so initView must run before any reply can arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society_wonderful_info);
        init();//初始化数据
        getData();//获取上个页面传来的信息
        initView();//实例化控件
        operateListView();//自定义操作listview
        netWork();
    }

    /**
     * 网络请求
     */
    private void netWork(){
        // Asks for page pN, which is 1 on entry, so the reply fills the header as well as the
        // first comments.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, SOCIETY_FENG_CAI_INFO_URL, CommunityPostMap.assnArticleInfo(id + "", pN + ""), 1);
    }

    /**
     * 网络请求相关实例的初始化
     */
    private void init() {
        netWorktUtil = new NetWorktUtil(this);//请求网络组件初始化
        // Registers this activity as the single receiver of every reply, whatever its type.
        netWorktUtil.setOnResultClickInterface(this);
        shareGoodThing = new ShareGoodThing();
        // Share setup happens here so onActivityResult can pass results on even before anything is
        // shared.
        shareGoodThing.initConfig(this);

    }

    /**
     * 获取相关页面以及其他页面传来的参数和请求网络的对象以及本页面的相关内外的实例初始化
     */
    private void getData(){
        id = getIntent().getIntExtra("id", 1);
        // The default image is used while the cover loads or when it fails.
        options= SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);//加载容错图片
    }

    /**
     * 实例化相关控件
     */
    private void initView(){
        relativeLayout_show = (RelativeLayout) findViewById(R.id.relative_show);
        // Stays hidden until initAdapter reveals it after the first reply.
        relativeLayout_show.setVisibility(View.GONE);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view_show);
        scroll_view_show = mPullRefreshScrollView.getRefreshableView();

        image_back = ((ImageView) findViewById(R.id.image_back));
        text_title = ((TextView) findViewById(R.id.text_title));
        image_share = ((ImageView) findViewById(R.id.image_more_or_cancle));

        linear_image_show = (RelativeLayout) findViewById(R.id.linear_image_show);
        image_show = (ImageView) findViewById(R.id.image_show);
        text_pic_more = (TextView) findViewById(R.id.text_pic_more);

        text_theme = (TextView) findViewById(R.id.text_theme);
        text_message_num = (TextView) findViewById(R.id.text_message_num);
        text_details = (TextView) findViewById(R.id.text_details);

        text_zan_num = (TextView) findViewById(R.id.text_zan_num);
        image_zan = (ImageView) findViewById(R.id.image_zan);
        linear_zan = (LinearLayout) findViewById(R.id.linear_zan);

        listView_show = (MyListView) findViewById(R.id.listView_show);

        edit_input = (EditText) findViewById(R.id.edit_input);
        button_send = (Button) findViewById(R.id.button_send);

        text_show = (TextView) findViewById(R.id.text_show);
        linear_input = (LinearLayout) findViewById(R.id.linear_input);

        linear_look_more_content = (LinearLayout) findViewById(R.id.linear_look_more_content);
    }

    /**
     * 设置上拉加载更多
     */
    private void operateListView(){
        // Only pull-up (load more) is enabled; the pull-down callback below is empty.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //上拉刷新
                setLoadMore();
            }
        });
    }

    /**
     * 上拉刷新加载更多
     */
    private void setLoadMore(){
        // Increments before the call so the request asks for the next page; for example pN 1
        // becomes 2.
        pN++;
        boolean loading = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil,
                0, SOCIETY_FENG_CAI_INFO_URL, CommunityPostMap.assnArticleInfo(id + "", pN + ""), 1);
        // If loadMore returns false, pN goes back to the page already shown and pulling is turned
        // off. It comes back only when a later type 0 reply resets the mode.
        if (!loading){
            pN--;
            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            mPullRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * 网络处理的回掉方法
     */
    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        // Any success with an empty body only shows the error toast, whatever the type.
        if (isSuccess) {
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));//暂无数据
            } else {
                if (type == 0) {
                    List<ContentDisscuss> list = null;
                    try {
                        // On a JSONException list stays null; totalList is left unchanged but the
                        // adapter is still refreshed.
                        list = getContentList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null) {
                        // Set after a sent comment, so the page-1 reply replaces the old comments
                        // rather than duplicating them.
                        if (isOnRefresh){
                            totalList.clear();
                        }
                        totalList.addAll(list);
                    }

                    initAdapter();
                    // The helper's return value decides whether the next type 0 reply replaces or
                    // appends.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshScrollView, pN, pagerCount)){
                        isOnRefresh = true;
                    }else{
                        isOnRefresh = false;
                    }
                    // Turns pull-up back on, which also undoes a DISABLED mode set by setLoadMore.
                    mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }else if (type == 1){
                    try {
                        boolean flag = JsonSameModel.getResult(response, this, getResources().getString(R.string.success_add_comment));
                        if (flag){
                            isOnRefresh = true;
                            // A successful comment reloads from page 1 so the new comment shows up
                            // in a freshly replaced list, and the header counts are parsed again.
                            pN = 1;
                            ReFreshAndLoadMore.netWork(false, netWorktUtil, 0, SOCIETY_FENG_CAI_INFO_URL, CommunityPostMap.assnArticleInfo(id + "", pN + ""), 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (type == 2){//点赞
                    // Starts true, so the icon and count below are updated unless getResult
                    // returns false.
                    boolean flag = true;
                    try {
                        flag = JsonSameModel.getResult(response, this, "点赞成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (flag){
                        image_zan.setImageResource(R.drawable.zan_aft);
                        // Adds one to the shown count instead of reloading; for example "12"
                        // becomes "13".
                        text_zan_num.setText((Integer.valueOf(text_zan_num.getText().toString().trim()) + 1) + "");
                    }
                }
            }
        } else {
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            if (type == 0) {
                // Undoes the page step from setLoadMore; for example, a failed request for page 3
                // leaves pN at 2, while page 1 stays 1.
                if (pN > 1) {
                    pN--;
                }
                mPullRefreshScrollView.onRefreshComplete();
            }
        }
    }

    /**
     * 设置评论适配器
     */
    private void initAdapter(){
        // The adapter is created on the first reply; later replies only notify it, because it
        // already holds totalList.
        if (discussAdapter == null){
            discussAdapter = new DiscussAdapter(this, totalList, "societyWonder");
            listView_show.setAdapter(discussAdapter);
            listView_show.setDivider(null);
            // The list's height is set from its children only here, when the adapter is created.
            ListViewUtils.setListViewHeightBasedOnChildren(listView_show);
        }else{
            discussAdapter.notifyDataSetChanged();
        }
        if (isFirstEnter){
            relativeLayout_show.setVisibility(View.VISIBLE);
            // Runs once, together with revealing the content, on the first reply.
            scroll_view_show.smoothScrollTo(0, 10);
        }
        isFirstEnter = false;
    }

    /**
     * 数据的解析
     */
    private List<ContentDisscuss> getContentList(String response) throws JSONException {
        List<ContentDisscuss> list = null;
        JSONObject jsonObject = new JSONObject(response);
        // Any code other than "0" returns null, so the caller adds no comments.
        if (jsonObject.getString("code").equals("0")) {
            list = new ArrayList<>();
            JSONObject jsonResult = jsonObject.getJSONObject("data").getJSONObject("result");
            // getInt throws if "pageCount" is missing, and the JSONException reaches the caller.
            pagerCount = jsonResult.getInt("pageCount");
            // Header fields, the share target and the picture list are filled only from the first
            // page; later pages carry only comments. urlList is cleared first, so every
            // first-page reply replaces its pictures.
            if (pN == 1){
                customUrl = new CustomUrl();
                customUrl.setLink_type(jsonResult.getInt("link_type"));
                customUrl.setLogin(jsonResult.getInt("login"));
                customUrl.setUrl(jsonResult.getString("url"));
                customUrl.setName(jsonResult.getString("title"));

                text_theme.setText(jsonResult.getString("title"));
                text_details.setText(jsonResult.getString("abstract"));
                ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + jsonResult.getString("img"), image_show, options);
                imgUrl = CommunityApi.ICON_HEADER_URL + jsonResult.getString("img");
                if (jsonResult.getInt("praise_status") == 1){
                    image_zan.setImageResource(R.drawable.zan_aft);
                }else {
                    image_zan.setImageResource(R.drawable.zan_pre);
                }
                text_message_num.setText(jsonResult.getString("commentNum"));
                text_zan_num.setText(jsonResult.getString("praiseNum"));
                urlList.clear();
                // org.json get throws if "imgList" is absent. A value that is not an array falls
                // back to the single cover image.
                Object o = jsonResult.get("imgList");
                if (o instanceof JSONArray){
                    JSONArray jsonImage = (JSONArray) o;
                    // Label built from the array size; for example, three entries give "共3张" and
                    // three URLs.
                    text_pic_more.setText("共" + jsonImage.length() + "张");
                    for (int i = 0; i < jsonImage.length(); i++){
                        JSONObject jsonEntry = jsonImage.getJSONObject(i);
                        urlList.add(CommunityApi.ICON_HEADER_URL + jsonEntry.getString("img_url"));
                    }
                }else{
                    text_pic_more.setText("共1张");
                    urlList.add(CommunityApi.ICON_HEADER_URL + jsonResult.getString("img"));
                }
                // Click listeners are attached only after this parse, so share, like and "look
                // more" clicks can use the customUrl filled in above.
                operateView();
            }
            // If "commenList" is not an array, null is returned even though the header was filled.
            // An empty array returns an empty list.
            Object ob = jsonResult.get("commenList");
            if (ob instanceof JSONArray){
                ContentDisscuss contentDisscuss ;
                JSONArray jsonComment = (JSONArray) ob;
                for (int j = 0; j < jsonComment.length(); j++){
                    contentDisscuss = new ContentDisscuss();
                    JSONObject jsonEntry = jsonComment.getJSONObject(j);
                    contentDisscuss.setAddTime(jsonEntry.getString("addtime"));
                    contentDisscuss.setId(jsonEntry.getInt("id"));
                    contentDisscuss.setCom_user(jsonEntry.getString("com_user"));
                    contentDisscuss.setComment_num(jsonEntry.getInt("comment_num"));
                    contentDisscuss.setCon(jsonEntry.getString("con"));
                    contentDisscuss.setI_id(jsonEntry.getInt("i_id"));
                    contentDisscuss.setIcon(jsonEntry.getString("icon"));
                    list.add(contentDisscuss);
                }
            }else{
                list = null;
            }
        }
        return list;
    }

    /**
     * 设置相关控件
     */
    private void operateView(){
        image_show.setOnClickListener(this);

        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.feng_cai_details));
        image_share.setOnClickListener(this);

        linear_look_more_content.setClickable(true);
        linear_look_more_content.setOnClickListener(this);

        linear_zan.setClickable(true);
        linear_zan.setOnClickListener(this);

        image_share.setImageResource(R.drawable.btn_share);
        image_share.setVisibility(View.VISIBLE);
        image_share.setOnClickListener(this);

        text_show.setClickable(true);
        text_show.setOnClickListener(this);

        //设置输入框和按钮的高度对等
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        edit_input.measure(widthSpec, heightSpec);
        int height = edit_input.getMeasuredHeight();

        // The cast requires button_send to sit in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button_send.getLayoutParams();
        params.height = height;
        button_send.setLayoutParams(params);

        button_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.image_more_or_cancle:
                // A new popup is created on every tap. Making relativeLayout_show clickable lets a
                // tap on it reach the relative_show case and close the popup.
                sharePopUpWindow = new SharePopUpWindow(this, true, true, null, false);
                sharePopUpWindow.showAtLocation(image_share, Gravity.BOTTOM, 0, 0);
                sharePopUpWindow.setOnShareContentInterface(this);
                relativeLayout_show.setClickable(true);
                relativeLayout_show.setOnClickListener(this);
                break;
            case R.id.text_show:
                edit_input.setVisibility(View.VISIBLE);
                // Swaps the placeholder text for the editable box and brings up the keyboard.
                FocusEditText.focausEditWidthInputMethodManager(edit_input);//获取焦点，显示键盘
                text_show.setVisibility(View.GONE);
                break;
            case R.id.button_send:
                FocusEditText.cancleKeyCode(this, edit_input);//收键盘
                message = edit_input.getText().toString().trim();
                // Blank or whitespace-only input only shows a toast and sends nothing.
                if (TextUtils.isEmpty(message)){
                    ShowToastUtils.showToast(this, getResources().getString(R.string.null_send));
                }else {
                    // Set before sending so the page-1 reload after success replaces the list.
                    isOnRefresh = true;
                    sendMessage();
                }
                // The box is cleared whether or not anything was sent.
                edit_input.setText("");
                edit_input.setHint(getResources().getString(R.string.text_input_text));
                break;
            case R.id.image_show:
                IntentToIntent.intentToMemorabiliaPicture(this,urlList,0);
                break;
            case R.id.linear_zan://点赞
                zan();
                break;
            case R.id.linear_look_more_content:
                MyCustomUrl myCustomUrl = new MyCustomUrl();
                // Relies on customUrl from the page-1 parse; this listener is attached only after
                // it.
                myCustomUrl.exchangeUrl(this, customUrl, customUrl.getName());
                break;
            case R.id.relative_show:
                reSetImage();
                break;
        }

    }

    /**
     * Returns result code 82 with an empty intent to the caller, then closes.
     */
    private void finished(){
        Intent intent = new Intent();
        setResult(82, intent);
        finish();
    }

    /**
     * 点赞功能的请求方法
     */
    private void zan(){
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 2, ZAN_FENG_CAI_COMMENT_URL, CommunityPostMap.assnArticleZan(id+""), 1);
    }

    /**
     * 分享弹窗显示时拦截触摸事件，点击弹窗以外区域时关闭弹窗
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        // While the popup is showing, events never reach super, so the activity's own views get
        // none. Only a down-touch above the popup does anything, and it closes the popup.
        if (sharePopUpWindow != null && sharePopUpWindow.isShowing()){
            boolean isOut = isOutOfBounds(ev);
            if (ev.getAction() == MotionEvent.ACTION_DOWN && isOut) {
                reSetImage();
                result = true;
            }
        }else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * 判断当前手指触摸位置是否在弹窗上方
     */
    private boolean isOutOfBounds(MotionEvent event) {
        boolean outOfBounds = false;
        if (sharePopUpWindow != null && sharePopUpWindow.isShowing()) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            sharePopUpWindow.getContentView().measure(widthSpec, heightSpec);
            // Any touch above the popup's measured height from the screen bottom counts as
            // outside. For example, with a 1920 px screen and a 600 px popup, y below 1320 is
            // outside.
            int height = UnitTransformUtil.screenHeight(SocietyFengCaiActivity.this) - sharePopUpWindow.getContentView().getMeasuredHeight();
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (y < height) {
                outOfBounds = true;
            }
        }
        return outOfBounds;
    }

    /**
     * 恢复原先布局状态
     */
    private void reSetImage() {
        // Needs sharePopUpWindow to be non-null. Both callers reach this only after the popup has
        // been created.
        if (sharePopUpWindow.isShowing()) {
            sharePopUpWindow.closePopupWindow();
            relativeLayout_show.setClickable(false);
            reset();
        }
    }

    /**
     * window消失后做的处理
     */
    public void reset() {
        // Re-enables the share icon so another popup can be opened.
        image_share.setClickable(true);
        image_share.setOnClickListener(this);
    }

    /**
     * 添加评论
     */
    private void sendMessage(){
        // Sends the trimmed text that onClick stored in message. The type 1 reply then triggers
        // the reload.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, ADD_FENG_CAI_COMMENT_URL, CommunityPostMap.addComment(id + "", message), 1);
    }

    /**
     * 分享功能具体实现
     *
     * @param type 分享类型
     */
    @Override
    public void onShare(int type) {
        String title = text_theme.getText().toString().trim();
        String content = text_details.getText().toString().trim();
        // customUrl is set by the page-1 parse, which runs before the share icon gets its
        // listener.
        String url = customUrl.getUrl();
        // The title is cut to 14 characters and the content to 30; for example, a 20-character
        // title keeps its first 14.
        if (title.length() > 14){
            title = title.substring(0,14);
        }
        if (content.length() > 30){
            content = content.substring(0,30);
        }
        String path = imgUrl;
        UMImage urlImage = new UMImage(this, path);
        if (shareGoodThing != null)
            shareGoodThing.shareType(type, title, content, url, urlImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share helper so it can finish share flows that left this
        // screen.
        if (shareGoodThing != null)
            shareGoodThing.handleShareResult(requestCode, resultCode, data);
    }
}
