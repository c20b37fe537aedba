/*
 * Shows one forum post, fetched by the "id" extra of the launching intent, and lets the user like
 * it, reply to it or to its comments, like a comment, collect, delete or share it. onCreate builds
 * the helpers, views and popup, then sends the detail request. Every network reply comes back
 * through onItemResultClick, keyed by an integer type: 0 details, 1 post like, 2 comment like, 3
 * comment reply, 4 reply to the author, 5 delete, 6 collect. Comment clicks store handleT,
 * commentP, followP and replyType, and the send button and the reply handlers later read them.
 * Leaving returns the like and comment counts, parsed back out of their text views.
 */
package com.dravano.www.communitygeneral.view.CommunityBbs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customadapter.PicAdapter;
import com.dravano.www.communitygeneral.customadapter.TieZiDetailsCommentAdapter;
import com.dravano.www.communitygeneral.customview.MyListView;
import com.dravano.www.communitygeneral.customview.MyTagTextView;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.model.bbs.Bbs;
import com.dravano.www.communitygeneral.model.bbs.Comment;
import com.dravano.www.communitygeneral.model.bbs.Follow;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.ListViewUtils;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.ShowGrowUp;
import com.dravano.www.communitygeneral.utils.edittextutils.FocusEditText;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.share.ShareGoodThing;
import com.dravano.www.communitygeneral.utils.share.SharePopUpWindow;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 帖子详情界面
 */

public class TieZiDetailsActivity extends BaseActivity implements HomeWatcher.OnHomePressedListener,
        NetWorktUtil.OnResultClickListener, View.OnClickListener, TieZiDetailsCommentAdapter.OnBbsCommentClickListener, PicAdapter.OnBbsPicClickListener, SharePopUpWindow.OnShareContent {

    /**
     * Detail request, sent once from netWork() with type 0; setAndOperateView runs only after this
     * succeeds.
     */
    private static String BBS_TIE_ZI_DETAILS = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=details";

    /**
     * Post like endpoint, sent by tieZiZan with type 1.
     */
    private static String BBS_TIE_ZI_ZAN = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=tieZan";

    /**
     * Reply-to-author endpoint, sent by tieZiCommentLouZhuDiscuss with type 4.
     */
    private static String BBS_ADD_TIE_ZI_REPLY = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=addTieReply";
    /**
     * One endpoint serves both reply kinds in tieZiCommentDiscuss; both come back as type 3.
     */
    private static String BBS_ADD_TIE_ZI_FOLLOW_REPLY = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=addFollowReply";
    /**
     * Comment like endpoint, sent by tieZiCommentFollowZan with type 2.
     */
    private static String BBS_TIE_ZI_FOLLOW_ZAN = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=followZan";

    /**
     * Delete endpoint, sent with type 5 only from the confirm button of the delete dialog.
     */
    private static String BBS_TIE_ZI_DELETE = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=delTie";

    /**
     * Collect endpoint, sent with type 6 from the popup's collect row.
     */
    private static String BBS_TIE_ZI_COLLECT = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=tieCollect";

    private RelativeLayout relativeLayout_show;
    private ScrollView scroll_view_show;
    private ImageView image_back;
    private TextView text_title;
    private ImageView image_more_or_cancle;

    private ImageView image_share;
    private RoundImageView image_user_photo;
    private TextView text_name;
    private TextView text_lou;

    /**
     * The four level icons are handed to ShowGrowUp, which fills them from the crown, sun, moon
     * and star counts of the post's growth level.
     */
    private ImageView image_level_one;
    private ImageView image_level_two;
    private ImageView image_level_three;
    private ImageView image_level_four;
    private DisplayImageOptions optionsGrowth; //用户等级

    private TextView text_school_name;
    private ImageView image_top;
    private MyTagTextView text_type;

    private TextView text_tie_zi_title;
    private TextView text_tie_zi_content;
    private MyListView listView_show;

    private TextView text_time;
    private TextView text_wei_guan;
    private TextView text_discuss;

    private LinearLayout linear_zan;
    private ImageView image_zan;
    private TextView text_zan_num;

    /**
     * Five like avatar slots, filled in index order by showZanPerson (0 is image_zan_one … 4 is
     * image_zan_five); onClick maps each slot back to the same index of bbs.getIconList().
     */
    private RoundImageView image_zan_one;
    private RoundImageView image_zan_two;
    private RoundImageView image_zan_three;
    private RoundImageView image_zan_four;
    private RoundImageView image_zan_five;

    private ImageView image_line;

    /**
     * text_show is a tappable placeholder shown at first; showInputText swaps it for edit_input,
     * so typing only becomes possible after a tap.
     */
    private LinearLayout linear_input;
    private EditText edit_input;
    private TextView text_show;
    private Button button_send;
    private MyListView myListView_show;

    /**
     * Wraps morePopView (inflated in initPopUp), which holds the collect and delete rows.
     */
    private PopupWindow morePop;                    //更多pop
    private LinearLayout linear_thing_collect;           //收藏
    private LinearLayout linear_thing_delete;            //删除

    private HomeWatcher mHomeWatcher;
    /**
     * Set by either home callback; the next onResume clears it and calls
     * IntentToIntent.intentToAdv once.
     */
    private boolean isHomeToResume = false;

    private MyDialog progressDialog; //加载框

    private DisplayImageOptions options;      //图片
    private DisplayImageOptions optionsHeader; //图片

    private WebView[] webTab = null;            //webView
    private NetWorktUtil netWorktUtil;

    /**
     * Trimmed input captured when send is tapped; the reply request builders read this field
     * rather than the edit text.
     */
    private String message;

    private int screenWidth;
    /**
     * 10dp converted to px; used as the outer padding and as the right margin between like avatars
     * in the radius formula.
     */
    private int surplusWidth; //间距

    /**
     * Side length in px given to every like avatar, computed once in setAndOperateView before any
     * slot is filled.
     */
    private int radius; //点赞头像的尺寸
    /**
     * Comment action mode: 0 reply to a comment, 1 like a comment, 2 reply to a reply, 3 reply to
     * the author. It starts at 3 and returns to 3 after every type 3 or type 4 response, whatever
     * its outcome.
     */
    private int handleT; //对评论操作的标志

    /**
     * Index into commentList stored at click time; the request builders and the type 2 and type 3
     * handlers both use it, so it must still name the same comment when the response arrives.
     */
    private int commentP; //评论位置
    private int followP;  //评论回复的位置

    /**
     * Hint text for the input; begins as the reply-to-author string and is rewritten by comment
     * clicks.
     */
    private String replyType; //回复状态

    /**
     * Defaults to 0 when the intent carries no "id" extra.
     */
    private int tieZiId; //帖子的id

    private Bbs bbs;
    /**
     * Assigned the very list object returned by bbs.getCommentList(), so the builders indexing
     * bbs.getCommentList() and the handlers adding to commentList see the same entries.
     */
    private List<Comment> commentList; //评论
    private TieZiDetailsCommentAdapter tieZiDetailsCommentAdapter;

    private PicAdapter picAdapter;

    private SharePopUpWindow sharePopUpWindow;

    private ShareGoodThing shareGoodThing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getPx must run before setAndOperateView uses screenWidth, and initPopUp must come before
        // initPopMenu, which wraps morePopView; the detail request is sent last, once views and
        // popup rows exist for its handler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tie_zi_details);
        getData();
        init();
        getPx();//获取屏幕宽度
        initView();
        initPopUp();
        initPopMenu();
        netWork();
    }

    @Override
    protected void onResume() {
        // A new HomeWatcher is made on each resume and stopped in onPause, so home presses are
        // only watched while this screen is in front.
        MobclickAgent.onResume(this);
        //获取home键
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if(isHomeToResume){
            // Flipping the flag back to false makes the jump happen once per home press.
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();

    }


    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // The listener is detached before stopping, so no callback reaches a paused activity.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void getData(){
        // A missing extra yields 0, which is then sent as the post id.
        tieZiId = getIntent().getIntExtra("id",0);
        //初始化分享数据
        shareGoodThing = new ShareGoodThing();
        // Must be ready before onShare or onActivityResult, both of which pass work to it.
        shareGoodThing.initConfig(this);
    }
    /**
     * 2.2
     * 初始化一些工具
     */
    private void init() {

        netWorktUtil = new NetWorktUtil(this);
        // Results from every request made through this util arrive in onItemResultClick.
        netWorktUtil.setOnResultClickInterface(this);

        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
        optionsHeader = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
        optionsGrowth = SetDisplayImageOptions.getDisplayImageOptions(0);

        // Matches the initial handleT of 3, so the first send without a comment click replies to
        // the author.
        replyType = getResources().getString(R.string.reply_lou_zhu);
        handleT = 3;
        progressDialog = new MyDialog();
        // The loading dialog stays up until the type 0 handler either renders the post or
        // dismisses it on a bad code or parse error.
        progressDialog.showDialog(this, getResources().getString(R.string.loding_), false);
    }

    /**
     * 2.3
     * 获取屏幕宽度
     */
    private void getPx() {
        screenWidth = UnitTransformUtil.screenWidth(this);
        surplusWidth = UnitTransformUtil.dip2px(this, 10);
    }


    /**
     * 2.4
     * 初始化控件
     */
    private void initView() {
        //显示
        relativeLayout_show = (RelativeLayout) findViewById(R.id.relativeLayout_show);
        scroll_view_show = (ScrollView) findViewById(R.id.scroll_view_show);
        //公共
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        image_share = (ImageView) findViewById(R.id.image_public_toast);
        image_more_or_cancle = (ImageView) findViewById(R.id.image_more_or_cancle);
        //帖子名
        image_user_photo = (RoundImageView) findViewById(R.id.image_user_photo);
        text_name = (TextView) findViewById(R.id.text_name);
        text_lou = (TextView) findViewById(R.id.text_lou);
        image_level_one = (ImageView) findViewById(R.id.image_level_one);
        image_level_two = (ImageView) findViewById(R.id.image_level_two);
        image_level_three = (ImageView) findViewById(R.id.image_level_three);
        image_level_four = (ImageView) findViewById(R.id.image_level_four);
        //置顶
        text_school_name = (TextView) findViewById(R.id.text_school_name);
        image_top = (ImageView) findViewById(R.id.image_top);
        //类别
        text_type = (MyTagTextView) findViewById(R.id.text_type);
        //帖子内容
        text_tie_zi_title = (TextView) findViewById(R.id.text_tie_zi_title);
        text_tie_zi_content = (TextView) findViewById(R.id.text_tie_zi_content);
        listView_show = (MyListView) findViewById(R.id.listView_show);

        //帖子发表时间
        text_time = (TextView) findViewById(R.id.text_time);
        text_wei_guan = (TextView) findViewById(R.id.text_wei_guan);
        text_discuss = (TextView) findViewById(R.id.text_discuss);

        //帖子点赞
        linear_zan = (LinearLayout) findViewById(R.id.linear_zan);
        image_line = (ImageView) findViewById(R.id.image_line);
        image_zan = (ImageView) findViewById(R.id.image_zan);

        text_zan_num = (TextView) findViewById(R.id.text_zan_num);
        image_zan_one = (RoundImageView) findViewById(R.id.image_zan_one);
        image_zan_two = (RoundImageView) findViewById(R.id.image_zan_two);
        image_zan_three = (RoundImageView) findViewById(R.id.image_zan_three);
        image_zan_four = (RoundImageView) findViewById(R.id.image_zan_four);
        image_zan_five = (RoundImageView) findViewById(R.id.image_zan_five);
        //输入框控件
        linear_input = (LinearLayout) findViewById(R.id.linear_input);
        edit_input = (EditText) findViewById(R.id.edit_input);
        text_show = (TextView) findViewById(R.id.text_show);
        // Placeholder visible, edit hidden; showInputText reverses this on demand.
        text_show.setVisibility(View.VISIBLE);
        edit_input.setVisibility(View.GONE);
        button_send = (Button) findViewById(R.id.button_send);
        myListView_show = (MyListView) findViewById(R.id.myListView_show);
    }

    /**
     * 2.5
     * 初始化popUpWindow
     */
    private void initPopUp() {
        //popUp中的控件
        morePopView = getLayoutInflater().inflate(
                R.layout.community_popup_window_tie_zi_more, null);
        // The rows are looked up in the popup's own view, which is not part of the activity layout
        // that findViewById searches.
        linear_thing_collect = (LinearLayout) morePopView.findViewById(R.id.linear_thing_collect);
        linear_thing_delete = (LinearLayout) morePopView.findViewById(R.id.linear_thing_delete);
    }

    /**
     * 2.6
     * 初始化popMenu
     */
    private void initPopMenu() {
        // The guard keeps this method from building a second PopupWindow if it is called again.
        if (morePop == null) {
            morePop = new PopupWindow(morePopView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * 2.8
     * 网络数据处理方法
     */
    private void netWork() {
        // Type 0 matches the detail branch of onItemResultClick; this call passes false as the
        // first flag, while the user actions pass true.
        ReFreshAndLoadMore.netWork(false, netWorktUtil, 0,
                BBS_TIE_ZI_DETAILS, CommunityPostMap.tieZiDetails(tieZiId+""), 1);
    }

    /**
     * 3.1
     * 处理点击home键
     */
    @Override
    public void onHomePressed() {
        isHomeToResume = true;
    }

    /**
     * 3.2
     * 处理点击长按home键
     */
    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }

    /**
     * 3.3
     *
     * @param type      对数据请求指定的标志
     * @param isSuccess 请求的状态
     * @param response  服务器返回的数据
     */
    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        // A failed request only shows a service error toast; no branch runs.
        if (isSuccess) {
            Log.d("安静的美男子",response);
            if(TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            }else {
                // On code "0" the body is parsed into bbs and the whole page is rendered; any
                // other code or a parse error dismisses the loading dialog and toasts.
                if (type == 0) {
                    try {//获取帖子
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("code").equals("0")) {
                            bbs = JsonSameModel.getBbsDetails(response);
                            setAndOperateView();
                        } else {
                            progressDialog.dissMissDialog();
                            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dissMissDialog();
                        ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
                    }
                } else if (type == 1) {//帖子点赞
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            // The like row stops taking clicks and the count becomes the old count
                            // plus one without refetching, e.g. 7 shows 8; bbs.getZan_nums() is
                            // not changed, so finished() reads the new count from the text.
                            linear_zan.setClickable(false);
                            image_zan.setImageResource(R.drawable.zan_aft);
                            text_zan_num.setText("" + (bbs.getZan_nums() + 1));
                            // The user's own avatar goes into the next free slot, indexed by the
                            // current avatar count: with 3 avatars it goes to index 3
                            // (image_zan_four); with 5 or more nothing is added.
                            int zanPostion = bbs.getIconList().size();
                            if (zanPostion < 5) {
                                showZanPerson(zanPostion, SharedPreferenceUtils
                                        .getUseIcon(TieZiDetailsActivity.this));
                                // The own avatar has no entry in the icon list, so it takes no clicks.
                                View[] zanSlots = {image_zan_one, image_zan_two, image_zan_three, image_zan_four, image_zan_five};
                                // setParams has just attached this activity as the slot's
                                // listener; clearing it stops onClick from calling
                                // bbs.getIconList().get(zanPostion), an index equal to the list
                                // size.
                                zanSlots[zanPostion].setOnClickListener(null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    try {//点赞帖子评论
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            // The comment at commentP is marked liked and its like count goes up
                            // by one locally, then the list is redrawn.
                            commentList.get(commentP).setIs_zan_son(1);
                            commentList.get(commentP).setSon_zan(commentList.get(commentP).getSon_zan() + 1);
                            tieZiDetailsCommentAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type == 3) {
                    try {//回复帖子评论
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // "data" is read before code is checked, so a body without it throws and
                        // neither branch runs; the mode reset below still happens.
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if (code.equals("0")) {
                            Follow follow = JsonSameModel.getFollow(response);
                            // The new reply parsed from the body is appended to the follow list of
                            // the comment at commentP.
                            commentList.get(commentP).getFollowList().add(follow);
                            tieZiDetailsCommentAdapter.notifyDataSetChanged();
                            tieZiDetailsCommentAdapter.setNotify();
                        } else {
                            ShowToastUtils.showToast(TieZiDetailsActivity.this, jsonData.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so reply-to-author mode is restored after success, server
                    // error or parse failure alike.
                    handleT = 3;
                    replyType = "回复楼主";
                    edit_input.setHint(replyType);
                } else if (type == 4) {
                    try {//回复楼主
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if (code.equals("0")) {
                            // The count is bumped locally and rewritten as "N评论", the form
                            // finished() parses back into a number.
                            bbs.setComment_nums(bbs.getComment_nums() + 1);
                            text_discuss.setText(bbs.getComment_nums() + "评论");
                            // The new comment is appended at the end of the shared list, then the
                            // adapter is told to redraw.
                            Comment comment = JsonSameModel.getComment(response);
                            commentList.add(comment);
                            tieZiDetailsCommentAdapter.notifyDataSetChanged();
                            handleT = 3;
                        } else {
                            ShowToastUtils.showToast(TieZiDetailsActivity.this, jsonData.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Repeated outside the try so a parse failure also returns the mode to 3.
                    handleT = 3;
                } else if (type == 5) {
                    try {//删除帖子
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if (code.equals("0")) {
                            // Only result "1" counts as deleted; the activity then ends with
                            // result code 71.
                            if (jsonData.getString("result").equals("1")) {
                                ShowToastUtils.showToast(this, "删除帖子成功");
                                deleteTieZiFinished();
                            } else {
                                ShowToastUtils.showToast(this, "删除帖子失败");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type == 6) {//收藏帖子
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            // The toast shows the server's result string as it came.
                            ShowToastUtils.showToast(this, jsonData.getString("result"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ShowToastUtils.showToast(TieZiDetailsActivity.this, getResources().getString(R.string.service_error));
        }
    }

    /**
     * 3.4
     * 设置和加载控件，及对控件添加监听器
     */
    private void setAndOperateView() {
        //对公共标题栏进行设置
        image_back.setImageResource(R.drawable.btn_return);
        // All click listeners are attached here, only after bbs has loaded, so onClick cases that
        // read bbs cannot run while it is still null.
        image_back.setVisibility(View.VISIBLE);
        image_back.setClickable(true);
        image_back.setOnClickListener(this);

        text_title.setText(getResources().getString(R.string.tie_zi_details));
        //图片分享
        image_share.setVisibility(View.VISIBLE);
        image_share.setImageResource(R.drawable.btn_share);
        image_share.setOnClickListener(this);

        image_more_or_cancle.setImageResource(R.drawable.btn_more);
        image_more_or_cancle.setOnClickListener(this);
        //帖子名称
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + bbs.getBbsUserName().getIcon(), image_user_photo, optionsHeader);
        image_user_photo.setOnClickListener(this);
        text_name.setText(bbs.getBbsUserName().getUsername());
        text_lou.setText(getResources().getString(R.string.lou_zhu));
        text_lou.setTextColor(getResources().getColor(R.color.white));
        text_lou.setBackgroundResource(R.drawable.tag_normal);
        text_lou.setVisibility(View.VISIBLE);
        //显示用户等级
        ShowGrowUp.getInstance().setShowGrowUp(optionsGrowth, image_level_one, image_level_two, image_level_three, image_level_four);
        ShowGrowUp.getInstance().showGrowth(bbs.getGrowthLevel().getCrown(), bbs.getGrowthLevel().getSun(), bbs.getGrowthLevel().getMoon(), bbs.getGrowthLevel().getStar());
        //显示学校和置顶
        if (bbs.getTop() == 1) {
            image_top.setVisibility(View.VISIBLE);
        } else {
            image_top.setVisibility(View.GONE);
        }

        text_school_name.setText(bbs.getBbsUserName().getSchool());

        //帖子内容
        String color = "#" + bbs.getBackgroundColor();
        // The tag view takes its text size in px, so 12dp is converted first.
        text_type.setTextSize(UnitTransformUtil.dip2px(this, 12));
        text_type.setInsideColor(getResources().getColor(R.color.white));
        text_type.setCornerRadius(6);
        text_type.setMyText(bbs.getAll_type());
        text_type.setBoardColor(Color.parseColor(color));
        text_type.setMarginOutSideX(UnitTransformUtil.dip2px(this, 0));
        text_type.setMarginOutSideY(UnitTransformUtil.dip2px(this, 0));
        text_type.setMarginInsideX(UnitTransformUtil.dip2px(this, 1));
        text_type.setMarginInsideY(UnitTransformUtil.dip2px(this, 1));
        text_type.setTextColor(Color.parseColor(color));
        text_type.setMargin(UnitTransformUtil.dip2px(this, 1.5f),
                UnitTransformUtil.dip2px(this, 0.8f),
                UnitTransformUtil.dip2px(this, 1.5f),
                UnitTransformUtil.dip2px(this, 0.8f));
        text_type.setSize();

        text_tie_zi_title.setText(bbs.getTitle());
        text_tie_zi_content.setText(bbs.getContent());

        picAdapter = new PicAdapter(this, bbs.getPicList());
        picAdapter.setonBbsPicCommentClickInterface(this);
        listView_show.setAdapter(picAdapter);
        // Runs after setAdapter so the helper sizes the list from the picture rows it now holds,
        // inside the scroll view.
        ListViewUtils.setListViewHeightBasedOnChildren(listView_show);
        if(bbs.getPicList().size()>0){
            listView_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }

        text_time.setText(bbs.getAddTime());
        // Shows the view count followed by the "围观" suffix.
        text_wei_guan.setText(bbs.getLook_nums() + "围观");

        // finished() removes the last two characters of this text and parses the rest, so the
        // suffix must stay two characters long.
        text_discuss.setText(bbs.getComment_nums() + "评论");

        // Only a post not yet liked gets a click listener on the like row; a liked post shows the
        // filled icon and takes no clicks.
        if (bbs.getIs_zan() == 1) {
            image_zan.setImageResource(R.drawable.zan_aft);
        } else {
            image_zan.setImageResource(R.drawable.zan_pre);
            linear_zan.setClickable(true);
            linear_zan.setOnClickListener(this);
        }

        //点赞
        text_zan_num.setText("" + bbs.getZan_nums());
        //获取点赞控件的高度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        linear_zan.measure(w, h);
        int width = linear_zan.getMeasuredHeight();
        //获取分隔线的高度
        image_line.measure(w, h);
        int line_width = image_line.getMeasuredHeight();
        radius = (screenWidth - surplusWidth * 2 - width * 4 / 5 - line_width - surplusWidth * 5) / 5;
        // Every icon entry is passed on, but showZanPerson ignores indexes above 4, so at most
        // five avatars appear.
        if (bbs.getIconList().size() != 0) {
            for (int j = 0; j < bbs.getIconList().size(); j++) {
                showZanPerson(j, bbs.getIconList().get(j).getImg());
            }
        }

        //评论列表
        commentList = bbs.getCommentList();
        tieZiDetailsCommentAdapter = new TieZiDetailsCommentAdapter(this, commentList);
        myListView_show.setDivider(null);
        myListView_show.setAdapter(tieZiDetailsCommentAdapter);
        tieZiDetailsCommentAdapter.setonBbsCommentClickInterface(this);
        //滚动到顶部
        scroll_view_show.smoothScrollTo(0, 10);


        //设置发送按钮的高度
        int w1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        edit_input.measure(w1, h2);
        // The send button is given the edit text's measured height so the two line up.
        int height = edit_input.getMeasuredHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button_send.getLayoutParams();
        params.height = height;
        button_send.setLayoutParams(params);
        button_send.setOnClickListener(this);

        text_show.setOnClickListener(this);
        // The placeholder shows the current reply mode, initially reply to the author.
        text_show.setHint(replyType);

        //对popUpWindow的控件操作
        linear_thing_collect.setClickable(true);
        linear_thing_collect.setOnClickListener(this);
        linear_thing_delete.setClickable(true);
        linear_thing_delete.setOnClickListener(this);
        // The delete row is only shown when own is nonzero; collect is always available.
        if (bbs.getOwn() == 0) {
            linear_thing_delete.setVisibility(View.GONE);
        } else {
            linear_thing_delete.setVisibility(View.VISIBLE);
        }

        //显示布局
        relativeLayout_show.setVisibility(View.VISIBLE);
        // The dialog opened in init is closed only after the layout is made visible.
        progressDialog.dissMissDialog();
    }

    /**
     * 3.5
     * 赞点动态添加
     *
     * @param j   赞的位置
     * @param img 赞人的图片
     */
    private void showZanPerson(int j, String img) {
        // Index 0 to 4 picks a slot; any other index is ignored.
        if (j == 0) {
            setParams(image_zan_one, radius, img);
        } else if (j == 1) {
            setParams(image_zan_two, radius, img);
        } else if (j == 2) {
            setParams(image_zan_three, radius, img);
        } else if (j == 3) {
            setParams(image_zan_four, radius, img);
        } else if (j == 4) {
            setParams(image_zan_five, radius, img);
        }
    }

    /**
     * 3.5
     * 设置点赞头像的尺寸和图片
     */
    private void setParams(RoundImageView roundImageView, int radius, String img) {
        // The cast needs each avatar view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roundImageView.getLayoutParams();
        params.width = radius;
        params.height = radius;
        // The right margin of surplusWidth is the gap that the radius formula reserves five times.
        params.setMargins(0, 0, surplusWidth, 0);
        roundImageView.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + img, roundImageView, optionsHeader);
        // onClick turns the slot id back into an icon list index, so a slot only takes clicks once
        // it has an entry.
        roundImageView.setOnClickListener(this);
    }

    /**
     * 3.6
     * 控件的具体操作
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        // Views reach here only after setAndOperateView (or setParams, or the share branch)
        // registered this activity as their listener.
        switch (v.getId()) {
            case R.id.image_back://回退
                finished();
                break;
            case R.id.image_more_or_cancle:
                // The popup is set up on every open; a background drawable together with outside
                // touch lets a tap outside close it.
                morePop.setFocusable(true);
                morePop.setBackgroundDrawable(new BitmapDrawable());
                morePop.setOutsideTouchable(true);
                morePop.showAsDropDown(image_more_or_cancle);
                break;
            case R.id.text_show:
                showInputText(replyType);
                break;
            case R.id.button_send://发送
                FocusEditText.cancleKeyCode(TieZiDetailsActivity.this, edit_input);
                message = edit_input.getText().toString().trim();
                // Empty or blank input only toasts; either way the field is cleared at the end of
                // this case.
                if (TextUtils.isEmpty(message)) {
                    ShowToastUtils.showToast(TieZiDetailsActivity.this, getResources().getString(R.string.null_send));
                } else {
                    // Mode 0 sends reply type 2 and mode 2 sends type 1; mode 1 (like) never sends
                    // text.
                    if (handleT == 0) {//回复某楼
                        tieZiCommentDiscuss(2);

                    } else if (handleT == 2) {//回复楼中的回复
                        tieZiCommentDiscuss(1);

                    } else if (handleT == 3) {//回复楼主
                        tieZiCommentLouZhuDiscuss();
                    }
                }
                edit_input.setText("");
                break;
            case R.id.linear_zan:
                tieZiZan();
                break;
            case R.id.relativeLayout_show:
                reSetImage();
                break;
            case R.id.image_zan_one:
                // Slot index matches icon list index; setParams only gives a slot a listener when
                // it has an entry.
                IntentToIntent.intentToPersonalData(TieZiDetailsActivity.this, bbs.getIconList().get(0).getUid());
                break;
            case R.id.image_zan_two:
                IntentToIntent.intentToPersonalData(TieZiDetailsActivity.this, bbs.getIconList().get(1).getUid());
                break;
            case R.id.image_zan_three:
                IntentToIntent.intentToPersonalData(TieZiDetailsActivity.this, bbs.getIconList().get(2).getUid());
                break;
            case R.id.image_zan_four:
                IntentToIntent.intentToPersonalData(TieZiDetailsActivity.this, bbs.getIconList().get(3).getUid());
                break;
            case R.id.image_zan_five:
                IntentToIntent.intentToPersonalData(TieZiDetailsActivity.this, bbs.getIconList().get(4).getUid());
                break;
            case R.id.image_user_photo://点击帖子显示个人信息
                IntentToIntent.intentToPersonalData(TieZiDetailsActivity.this, bbs.getUid());
                break;
            case R.id.linear_thing_collect:
                // Collect sends type 6; its handler just toasts the server's result.
                ReFreshAndLoadMore.netWork(true, netWorktUtil, 6,
                        BBS_TIE_ZI_COLLECT, CommunityPostMap.collectTieZi(tieZiId + ""), 1);
                break;
            case R.id.linear_thing_delete://删除帖子
                // Deletion is only requested from the confirm button; the cancel handler does
                // nothing.
                new AlertDialog(this).builder().setTitle(getResources().getString(R.string.delete_community_tie_zi))
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReFreshAndLoadMore.netWork(true, netWorktUtil, 5,
                                        BBS_TIE_ZI_DELETE, CommunityPostMap.delTieZi(tieZiId + ""), 1);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.image_public_toast:
                // A new share window is created on each tap; making the root clickable lets a tap
                // on it close the window through reSetImage, and the more popup is dismissed.
                sharePopUpWindow = new SharePopUpWindow(TieZiDetailsActivity.this, true, true, null, false);
                sharePopUpWindow.showAtLocation(image_more_or_cancle, Gravity.BOTTOM, 0, 0);
                sharePopUpWindow.setOnShareContentInterface(this);
                relativeLayout_show.setClickable(true);
                relativeLayout_show.setOnClickListener(this);
                morePop.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 3.6.1.0
     * 设置editText
     * @param replyType
     */
    private void showInputText(String replyType){
        // Swaps the placeholder for the edit text, sets the hint for the current mode and focuses
        // the edit.
        edit_input.setVisibility(View.VISIBLE);
        edit_input.setHint(replyType);
        FocusEditText.focausEditWidthInputMethodManager(edit_input);
        text_show.setVisibility(View.GONE);
    }
    /**
     * 3.6
     * 评论的点击
     *
     * @param handleType      点击的类型
     * @param commentPosition 评论的位置
     * @param followPosition  评论回复的位置
     */
    @Override
    public void onBbsCommentClick(int handleType, int commentPosition, int followPosition) {
        // The mode and both positions are stored before acting, because the send button and the
        // later response handlers read these fields.
        handleT = handleType;
        commentP = commentPosition;
        followP = followPosition;
        if (handleType == 1) {//点赞评论
            tieZiCommentFollowZan();
        } else if (handleType == 0) {//回复某楼
            // Floor numbers are 1-based: a click on commentPosition 2 gives the hint "回复3楼".
            replyType = "回复" + (commentPosition+1) + "楼";
            showInputText(replyType);
        } else if (handleType == 2) {//回复楼中的回复
            // The hint names the author of the reply at followPosition inside the comment at
            // commentPosition.
            replyType = "回复" + bbs.getCommentList().get(commentPosition).getFollowList().get(followPosition).getUid_name();
            showInputText(replyType);
        }
    }
    //帖子点赞
    private void tieZiZan() {
        // The response comes back as type 1, which updates the like row and adds the user's
        // avatar.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, BBS_TIE_ZI_ZAN,
                CommunityPostMap.tieZiZan(tieZiId + ""), 1);
    }

    //帖子评论点赞
    private void tieZiCommentFollowZan() {
        // Sends the id of the comment at commentP; the response, type 2, updates that same entry.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 2, BBS_TIE_ZI_FOLLOW_ZAN,
                CommunityPostMap.tieZiCommentFollowZan(bbs.getCommentList().get(commentP).getId() + ""), 1);
    }

    //回复帖子的评论 type 1表示回复楼中的回复，type 2 表示对每楼的回复
    private void tieZiCommentDiscuss(int type) {
        // Type 1 addresses the reply's author uid and type 2 the comment author's uid; both post
        // to one endpoint, send the type as a string and come back as response type 3.
        if (type == 1) {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 3, BBS_ADD_TIE_ZI_FOLLOW_REPLY,
                    CommunityPostMap.addDFollowReply(bbs.getId() + "", bbs.getCommentList().get(commentP).getId() + "",
                            bbs.getCommentList().get(commentP).getFollowList().get(followP).getUid() + "", message, type + ""), 1);
        } else {
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 3, BBS_ADD_TIE_ZI_FOLLOW_REPLY,
                    CommunityPostMap.addDFollowReply(bbs.getId() + "", bbs.getCommentList().get(commentP).getId() + "",
                            bbs.getCommentList().get(commentP).getUid() + "", message, type + ""), 1);
        }
    }

    //回复楼主
    private void tieZiCommentLouZhuDiscuss() {
        // Sends the post id and the captured message; the response, type 4, appends a new comment.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 4, BBS_ADD_TIE_ZI_REPLY,
                CommunityPostMap.addTieReply(bbs.getId() + "", message), 1);
    }

    /**
     * 3.7
     * 响应物理键返回键
     */
    @Override
    public void onBackPressed() {
        // The back key goes through finished(), so the caller always receives the current counts.
        finished();
    }

    /**
     * 3.8
     * 点击屏幕中的返回按钮
     */
    private void finished() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Reads the like count from its text, which after a like already includes the +1.
        bundle.putInt("zan_nums", Integer.parseInt(text_zan_num.getText().toString()));
        // Removes the two-character suffix before parsing, e.g. "12评论" becomes 12; the caller gets
        // both counts as intent extras with result code 1.
        intent.putExtra("comment_nums", Integer.parseInt(text_discuss.getText().toString().substring(0, text_discuss.getText().toString().length() - 2)));
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
    }

    /**
     * 3.9
     * 删除帖子成功后退出
     */
    private void deleteTieZiFinished() {
        Intent intent = new Intent();
        // Result code 71 tells the caller the post was deleted; no counts are sent.
        setResult(71, intent);
        finish();
    }

    /**
     * 3.6
     * 帖子图片的点击事件
     *
     * @param position 点击的哪个条目
     */
    @Override
    public void onBbsCommentPicClick(int position) {
        // Pictures shorter than 2000 open the viewer with every picture URL, starting at the
        // tapped position; taller ones only toast.
        if(bbs.getPicList().size()>0) {
            if (bbs.getPicList().get(position).getHeight() < 2000) {
                List<String> singleList = new ArrayList<>();
                for(int i = 0;i<bbs.getPicList().size();i++){
                    singleList.add(CommunityApi.ICON_HEADER_URL+bbs.getPicList().get(i).getFileName());
                }
                IntentToIntent.intentToMemorabiliaPicture(this, singleList, position);
            } else {
                ShowToastUtils.showToast(this, "长图无法查看");
            }
        }
    }
    //收藏和删除的布局
    private View morePopView;
    /**
     * While the share window is showing, events are never passed on: a down above the window
     * closes it and returns true, and every other event returns false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean isConsume = false;
        if (sharePopUpWindow != null && sharePopUpWindow.isShowing()) {
            boolean isOut = isOutOfBounds(event);
            Log.d("sdsdssdsddsd", "isOut:" + isOut + " event.getAction():"
                    + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN && isOut) {
                reSetImage();
                isConsume = true;
            }
        } else {
            isConsume = super.dispatchTouchEvent(event);
        }
        return isConsume;
    }

    /**
     * Uses the measured content height of the share window: with screen height 1920 and content
     * 600, any y below 1320 counts as outside. Only y is compared.
     */
    private boolean isOutOfBounds(MotionEvent event) {
        boolean isOut = false;
        if (sharePopUpWindow != null && sharePopUpWindow.isShowing()) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            sharePopUpWindow.getContentView().measure(w, h);
            int height = UnitTransformUtil.screenHeight(this)
                    - sharePopUpWindow.getContentView().getMeasuredHeight();
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (y < height) {
                isOut = true;
            }
        }
        return isOut;
    }

    /**
     * 将值重新置为默认的状态
     */
    private void reSetImage() {
        // Reached only after the share window exists; once closed, the root stops taking clicks
        // and the more button is re-armed.
        if (sharePopUpWindow.isShowing()) {
            sharePopUpWindow.closePopupWindow();
            relativeLayout_show.setClickable(false);
            reset();
        }
    }

    public void reset() {
        image_more_or_cancle.setClickable(true);
        image_more_or_cancle.setOnClickListener(this);
    }

    @Override
    public void onShare(int type) {
        // The share image is the first post picture if there is one, otherwise the app icon; with
        // no post loaded only a toast appears.
        if (bbs != null) {
            String title = bbs.getTitle();
            String content = bbs.getContent();
            String url = bbs.getShare();
            UMImage urlImage = null;
            if (bbs.getPicList().size() > 0) {
                String path = CommunityApi.ICON_HEADER_URL + bbs.getPicList().get(0).getFileName();
                urlImage = new UMImage(this, path);
            } else {
                urlImage = new UMImage(this, R.drawable.app_icon);
            }
            if (shareGoodThing != null) {
                shareGoodThing.shareType(type, title, content, url, urlImage);
            }
        } else {
            ShowToastUtils.showToast(this, "不能分享空内容");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share helper gets every activity result so it can finish a share flow that ran in
        // another activity.
        super.onActivityResult(requestCode, resultCode, data);
        if (shareGoodThing != null) {
            shareGoodThing.handleShareResult(requestCode,resultCode,data);
        }
    }

}
