/*
 * Shows one event passed in through the intent (title, author, text, a month-and-day date and its
 * first picture), then loads its comments page by page from the server and lets the user post a
 * new comment. onCreate runs setup, reading the intent, view lookup, view filling, pull setup and
 * the first request in that order. Each server reply comes back through onItemResultClick with
 * type 0 for a comment page or 1 for a posted comment. pN, pagerCount, totalList and isOnRefresh
 * are shared across these calls to decide which page comes next and whether a reply replaces or
 * extends the list. While the share popup is open, dispatchTouchEvent takes over touch handling.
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
import com.dravano.www.communitygeneral.model.Memorabilia;
import com.dravano.www.communitygeneral.model.header.ContentDisscuss;
import com.dravano.www.communitygeneral.model.pic.Pic;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.ListViewUtils;
import com.dravano.www.communitygeneral.utils.edittextutils.FocusEditText;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.share.ShareGoodThing;
import com.dravano.www.communitygeneral.utils.share.SharePopUpWindow;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大事件详情显示页面
 */
public class MemorabiliaDetailsActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener, SharePopUpWindow.OnShareContent {

    //主题
    private TextView text_title;
    private TextView text_theme;
    private TextView text_user;
    private TextView text_details;
    private TextView text_time;

    //回退键
    private ImageView image_back;

    //图片显示
    private RelativeLayout linear_image_show;  //控制图片是否显示
    private ImageView image_show;
    private TextView text_pic_more;

    //评论显示
    private MyListView listView_show;

    //评论发送
    private EditText edit_input;
    private Button button_send;

    //评论输入控制
    private TextView text_show;
    private LinearLayout linear_input;

    //内容ScrollView
    private ScrollView scroll_view_show;

    //分享
    private ImageView image_share;
    private SharePopUpWindow sharePopUpWindow;
    private RelativeLayout relativeLayout_show;
    private ShareGoodThing shareGoodThing;

    //网络工具类
    private NetWorktUtil netWorktUtil;

    //大事件评论列表显示URL、大事件发布URL
    private static String BIG_EVENT_COMMENT_URL = "http://campus.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=comment";
    private static String BIG_EVENT_ADD_COMMENT_URL = "http://campus.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=addComment";

    //加载更多数据
    private DiscussAdapter discussAdapter;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private List<ContentDisscuss> totalList = new ArrayList<>();
    /**
     * 1-based number of the comment page last requested; setLoadMore raises it before asking, and
     * it is lowered again when the request is refused or fails.
     */
    private int pN = 1;
    /**
     * Page total taken from "pageCount" in the last parsed comment reply; it starts at 1 and is
     * passed with pN to ReFreshAndLoadMore when loading more.
     */
    private int pagerCount = 1;
    private String message = "";                //输入的评论文字
    /**
     * When true, the next usable comment-page reply clears totalList before adding, so the list is
     * replaced instead of extended.
     */
    private boolean isOnRefresh = false;                    //判断加载和刷新
    /**
     * Lets only the first adapter fill scroll the page near its top.
     */
    private boolean isFirstEnter = true;

    //数据模型
    private Memorabilia memorabilia;        //大事件数据模型
    private boolean isManager;              //是否管理员

    //图片的路径
    List<String> urlList = new ArrayList<>();    //图片的路径

    //显示网络图片
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memorabilia_details);
        // getData must run before operateView and netWork, because both read memorabilia, and
        // initView must run before operateView fills the views.
        init();
        getData();
        initView();
        operateView();
        operateListView();
        netWork();
    }

    //初始化数据
    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        // Registering this activity routes every reply from netWorktUtil to onItemResultClick.
        netWorktUtil.setOnResultClickInterface(this);

        shareGoodThing = new ShareGoodThing();
        // The same shareGoodThing later receives activity results in onActivityResult.
        shareGoodThing.initConfig(this);
    }

    //获取上一个界面传递过来的数据
    private void getData() {
        // The launching intent must carry extras with a Memorabilia under "memorabilia";
        // operateView reads it straight away.
        memorabilia = (Memorabilia) getIntent().getExtras().getSerializable("memorabilia");

        // Bundle.getBoolean gives false when "manager" is absent.
        isManager = getIntent().getExtras().getBoolean("manager");

        //显示网络图片
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    //初始加载View组件
    private void initView() {

        relativeLayout_show = (RelativeLayout) findViewById(R.id.relative_show);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view_show);

        // The inner ScrollView is what initAdapter scrolls.
        scroll_view_show = mPullRefreshScrollView.getRefreshableView();

        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);

        image_share = (ImageView) findViewById(R.id.image_more_or_cancle);

        linear_image_show = (RelativeLayout) findViewById(R.id.linear_image_show);

        image_show = (ImageView) findViewById(R.id.image_show);
        text_pic_more = (TextView) findViewById(R.id.text_pic_more);

        text_theme = (TextView) findViewById(R.id.text_theme);
        text_user = (TextView) findViewById(R.id.text_user);
        text_details = (TextView) findViewById(R.id.text_details);
        text_time = (TextView) findViewById(R.id.text_time);

        listView_show = (MyListView) findViewById(R.id.listView_show);

        edit_input = (EditText) findViewById(R.id.edit_input);
        button_send = (Button) findViewById(R.id.button_send);

        text_show = (TextView) findViewById(R.id.text_show);
        linear_input = (LinearLayout) findViewById(R.id.linear_input);
    }

    //操作View组件
    private void operateView() {

        //设置图片
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);

        //设置标题
        text_title.setText(getResources().getString(R.string.text_details));

        //设置更多按钮
        image_share.setImageResource(R.drawable.btn_share);
        image_share.setVisibility(View.VISIBLE);
        image_share.setOnClickListener(this);

        //判断是否传递过来了图片url
        List<Pic> list = memorabilia.getImageUrlList();
        // A null or empty picture list hides both the picture area and the picture; otherwise
        // every URL goes into urlList but only the first is shown.
        if (list != null) {
            if (list.size() == 0) {
                linear_image_show.setVisibility(View.GONE);
                image_show.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    urlList.add(list.get(i).getImageUrl());
                }
                linear_image_show.setVisibility(View.VISIBLE);
                image_show.setVisibility(View.VISIBLE);
                image_show.setOnClickListener(this);
                // The label shows the picture count, e.g. 3 pictures give "3张>".
                text_pic_more.setText(memorabilia.getImageUrlList().size() + "张>");
                String image_url = list.get(0).getImageUrl();
                if (image_url.startsWith("http://")) {
                    ImageLoader.getInstance().displayImage(image_url, image_show, options);
                } else {
                    com.dravano.www.communitygeneral.imageselector.ImageLoader.getInstance(1, com.dravano.www.communitygeneral.imageselector.ImageLoader.Type.LIFO).setCache(false);
                    com.dravano.www.communitygeneral.imageselector.ImageLoader.getInstance(1, com.dravano.www.communitygeneral.imageselector.ImageLoader.Type.LIFO).loadImage(this, image_url, 0, image_show, R.drawable.memorbilia_default, null);
                }
            }
        } else {
            image_show.setVisibility(View.GONE);
            linear_image_show.setVisibility(View.GONE);
        }

        //设置标题
        text_theme.setText(memorabilia.getTitle());
        //设置用户
        text_user.setText("By：" + memorabilia.getName());
        //设置内容
        text_details.setText(memorabilia.getCon());
        //设置时间
        String time = GetTimeUtils.getLocalTimeSecond(memorabilia.getShowTime());
        String dayOfMonth = time.substring(5, 7) + "月" + time.substring(8, 10) + "日";
        text_time.setText(dayOfMonth);

        // The tappable prompt text_show starts visible and the edit box hidden; the text_show
        // click swaps them.
        text_show.setVisibility(View.VISIBLE);
        edit_input.setVisibility(View.GONE);

        //获取输入框的高度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        edit_input.measure(w, h);
        int height = edit_input.getMeasuredHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button_send.getLayoutParams();
        params.height = height;
        button_send.setLayoutParams(params);

        button_send.setOnClickListener(this);
        text_show.setOnClickListener(this);

        linear_input.setVisibility(View.VISIBLE);
    }

    //操作ListView
    private void operateListView() {

        //使能上拉刷新，下拉不使能
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        //设置刷新和加载更多的监听器
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉无刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadMore();
            }
        });
    }

    //加载更多
    private void setLoadMore() {
        // The page number is raised first so the request asks for the next page. If loadMore
        // returns false, the raise is undone, pulling is turned off for good and the indicator is
        // stopped. For example, pN 2 becomes 3 and goes back to 2.
        pN++;
        boolean loading = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil, 0, BIG_EVENT_COMMENT_URL, CommunityPostMap.comment(memorabilia.getId() + "", pN + ""), 1);
        if (!loading) {
            pN--;
            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            mPullRefreshScrollView.onRefreshComplete();
        }
    }

    //网络连接获取数据
    private void netWork() {
        // Asks for page pN (1 here) with type 0, so the reply is handled as a comment page.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, BIG_EVENT_COMMENT_URL, CommunityPostMap.comment(memorabilia.getId() + "", pN + ""), 1);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:   //点击了返回键
                finish();
                break;
            case R.id.image_more_or_cancle: //点击了分享
                // A new popup is built on every share tap and shown at the bottom of the screen.
                sharePopUpWindow = new SharePopUpWindow(this, true, true, null,false);
                sharePopUpWindow.showAtLocation(image_share, Gravity.BOTTOM, 0, 0);

                //注册分享点击事件
                sharePopUpWindow.setOnShareContentInterface(this);

                //注册监听
                relativeLayout_show.setClickable(true);
                relativeLayout_show.setOnClickListener(this);
                break;
            case R.id.text_show:    //点击了给我写内容
                // Shows the input and gives it focus with the keyboard up, then hides the prompt.
                edit_input.setVisibility(View.VISIBLE);
                //设置输入框获取焦点，并弹出输入法
                FocusEditText.focausEditWidthInputMethodManager(edit_input);
                text_show.setVisibility(View.GONE);
                break;
            case R.id.button_send:      //点击了发送留言
                //发送留言
                FocusEditText.cancleKeyCode(this, edit_input);
                message = edit_input.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.null_send));
                } else {
                    //先重新刷新数据,然后给我写内容
                    isOnRefresh = true;
                    //先将数据发送
                    sendMessage();
                }
                edit_input.setText("");
                edit_input.setHint(getResources().getString(R.string.text_input_text));
                break;
            case R.id.image_show:
                // Opens the picture viewer with all URLs, starting at index 0.
                IntentToIntent.intentToMemorabiliaPicture(this, urlList, 0);
                break;
            case R.id.relative_show:  //点击了出现的上方的view回退到之前的界面
                reSetImage();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isEvent = false;
        if ((sharePopUpWindow != null) && sharePopUpWindow.isShowing()) {
            boolean isOutOfBounds = isOutOfBounds(ev);

            if (ev.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds) {
                reSetImage();
                isEvent = true;
            } else {
                isEvent = false;
            }
        } else {
            isEvent = super.dispatchTouchEvent(ev);
        }
        return isEvent;
    }

    //判断是否出界了
    private boolean isOutOfBounds(MotionEvent event) {
        boolean isOut = false;    //如果没有出现PopUpWindow，肯定没有出界
        if ((sharePopUpWindow != null) && sharePopUpWindow.isShowing()) {
            //获取PopUpWindow的边界值
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            sharePopUpWindow.getContentView().measure(w, h);
            //屏幕的高度
            int screenHeight = UnitTransformUtil.screenHeight(this);
            //popupWindow的高度
            int popupWindowHeight = sharePopUpWindow.getContentView().getMeasuredHeight();

            //popupWindow左上角的纵坐标
            int leftUpperY = screenHeight - popupWindowHeight;


            //获取相关的点
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();

            if (touchY < leftUpperY) {
                isOut = true;
            }
        }
        return isOut;
    }

    //重置Image
    private void reSetImage() {
        // Only called after a share tap has created the popup: from the top layout's click, whose
        // listener is set in that tap, or from dispatchTouchEvent, which checks for null.
        if (sharePopUpWindow.isShowing()) {
            sharePopUpWindow.closePopupWindow();
            //取消为PopWindow注册监听
            relativeLayout_show.setClickable(false);
            reset();
        }
    }

    //恢复分享按钮的点击
    public void reset() {
        image_share.setClickable(true);
        image_share.setOnClickListener(this);
    }

    //网络连接结果返回结果
    @Override
    public void onItemResultClick(int type, boolean isSuccess, String result) {
        if (isSuccess) { //网络连接成功
            if (TextUtils.isEmpty(result)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                if (type == 0) {    //加载数据成功
                    // A local variable shadowing the field. It stays null when the code is not
                    // "0", the page is empty or parsing throws; the shown list is then unchanged
                    // but the adapter is still refreshed.
                    List<ContentDisscuss> totalList = null;
                    try {
                        totalList = getContentList(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (totalList != null) {
                        // After a post, isOnRefresh is true, so the fresh page 1 replaces the old
                        // comments instead of being appended to them.
                        if (isOnRefresh) {
                            this.totalList.clear();
                        }
                        this.totalList.addAll(totalList);
                    }
                    //加载数据
                    initAdapter();
                    //判断是否需要刷新
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshScrollView, pN, pagerCount)) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }
                } else {
                    //查看是否添加评论成功
                    try {
                        // If JsonSameModel.getResult reports success, paging restarts at 1 and the
                        // first page is fetched again with replacing turned on. Any type other
                        // than 0 or 1 does nothing here.
                        if (type == 1 && JsonSameModel.getResult(result, MemorabiliaDetailsActivity.this, getResources().getString(R.string.success_add_comment))) {
                            isOnRefresh = true;
                            pN = 1;
                            //重新获取所有评论内容
                            ReFreshAndLoadMore.netWork(false, netWorktUtil, 0, BIG_EVENT_COMMENT_URL, CommunityPostMap.comment(memorabilia.getId() + "", pN + ""), 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else { //服务器异常
            // On failure, a comment-page request undoes the load-more increment (never going below
            // 1) and stops the pull indicator; a failed post only shows the toast.
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            if (type == 0) {
                if (pN > 1) {
                    pN--;
                }
                mPullRefreshScrollView.onRefreshComplete();
            }
        }
    }

    //获取列表内容
    private List<ContentDisscuss> getContentList(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);

        List<ContentDisscuss> totalList = null;

        if (jsonObject.getString("code").equals("0")) {
            totalList = new ArrayList<>();
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray jsonArray = dataObject.getJSONArray("data");
            // pagerCount is updated even when the page comes back empty.
            pagerCount = dataObject.getInt("pageCount");

            if (jsonArray.length() == 0) {
                totalList = null;
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ContentDisscuss contentDisscuss = new ContentDisscuss();

                    JSONObject dataObject1 = jsonArray.getJSONObject(i);
                    contentDisscuss.setAddTime(dataObject1.getString("addtime"));
                    contentDisscuss.setId(dataObject1.getInt("id"));
                    contentDisscuss.setCom_user(dataObject1.getString("com_user"));

                    contentDisscuss.setComment_num(dataObject1.getInt("comment_num"));
                    contentDisscuss.setCon(dataObject1.getString("con"));
                    contentDisscuss.setI_id(dataObject1.getInt("i_id"));
                    contentDisscuss.setIcon(dataObject1.getString("icon"));
                    contentDisscuss.setSchool_id(dataObject1.getInt("school_id"));
                    contentDisscuss.setSchool_time(dataObject1.getString("school_time"));
                    contentDisscuss.setPraise_count(dataObject1.getInt("praise_count"));
                    contentDisscuss.setPraise_status(dataObject1.getInt("praise_status"));


                    totalList.add(contentDisscuss);
                }
            }
        }
        return totalList;
    }

    //发送评论
    private void sendMessage() {
        // Posts the trimmed message for this event with type 1, so the reply goes to the
        // add-comment branch.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, BIG_EVENT_ADD_COMMENT_URL, CommunityPostMap.addComment(memorabilia.getId() + "", message), 1);
    }

    //加载数据
    private void initAdapter() {
        // The adapter is bound to the totalList field itself, so later clear and addAll calls show
        // up through notifyDataSetChanged. The list height is recomputed only when the adapter is
        // first created.
        if (discussAdapter == null) {
            discussAdapter = new DiscussAdapter(this, totalList, "event");
            listView_show.setAdapter(discussAdapter);
            listView_show.setDivider(null);
            //重新设置ListView的高度
            ListViewUtils.setListViewHeightBasedOnChildren(listView_show);
        } else {
            discussAdapter.notifyDataSetChanged();
        }
        //首次进入时滑到顶部附近
        if (isFirstEnter) {
            // Scrolls to y = 10 on the first fill only.
            scroll_view_show.smoothScrollTo(0, 10);
        }
        isFirstEnter = false;
    }

    @Override
    public void onShare(int type) {
        if (null != memorabilia) {
            String title = memorabilia.getTitle();
            String content = memorabilia.getCon();
            String url = memorabilia.getShare();
            UMImage image = null;
            //设置分享图片
            if (urlList.size() > 0) {
                String imgUrl = CommunityApi.ICON_HEADER_URL + urlList.get(0);
                image = new UMImage(this, imgUrl);
            } else {
                image = new UMImage(this, R.drawable.app_icon);
            }

            if (null != shareGoodThing) {
                shareGoodThing.shareType(type, title, content, url, image);
            }
        } else {
            ShowToastUtils.showToast(this, "不能分享空内容");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to shareGoodThing, which initConfig set up with this activity.
        if (null != shareGoodThing)
            shareGoodThing.handleShareResult(requestCode, resultCode, data);
    }

}
