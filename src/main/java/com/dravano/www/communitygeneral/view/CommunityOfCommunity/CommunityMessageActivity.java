/*
 * Shows one community's home page and lets the user act on it. The Community object passed in the
 * launching Intent fills the header right away. netWork then fetches assn_info, which loads the
 * next activity, member avatars and chat id, and a paged event list feeds the memorabilia list.
 * Every HTTP reply comes back through onItemResultClick, which picks a branch by a type number: 0
 * sign, 1 info, 2 event list, 3 event delete. chkMember and isManager decide which controls are
 * shown and which taps do anything. Child screens report back through onActivityResult, and
 * finished hands the changed state to the caller as this activity's result.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customadapter.MemorabiliaAdapter;
import com.dravano.www.communitygeneral.customview.MyListView;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.model.Members;
import com.dravano.www.communitygeneral.model.Memorabilia;
import com.dravano.www.communitygeneral.model.activity.Activity;
import com.dravano.www.communitygeneral.model.heartbeat.HeartBeat;
import com.dravano.www.communitygeneral.openim.LoginHelper;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.CommunityVip;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.ListViewUtils;
import com.dravano.www.communitygeneral.utils.MyCustomString;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.md5.Md5;
import com.dravano.www.communitygeneral.utils.saveheartbeat.SaveHeartBeat;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.AlertDialogShow;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团体主页消息界面
 */
public class CommunityMessageActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener, HttpUrlConnectionUpLoad.OnResponsedListener, UpLoadPhoto.OnSingleCropPictureBitmapListener, HomeWatcher.OnHomePressedListener, AlertDialogShow.OnTISHIItemClickListener{
    /**
     * Pull-to-refresh wrapper around the page. Only pulling up from the end is enabled, and that
     * loads the next page of memorabilia.
     */
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Inner ScrollView of mPullRefreshScrollView. showDatas makes it visible once the info reply
     * arrives, and initAdapter nudges it on the first load.
     */
    private ScrollView scroll_view_show;
    private ImageView image_return, image_public_toast, image_community_message, image_qian_dao,
            image_community_join, image_chat_room, image_community_top_delete, image_community_news_delete,
            image_vip, image_photo, image_btn_time_green, image_btn_time_blue;
    private RoundImageView image_community_photo, image_community_members_one,
            image_community_members_two, image_community_members_three, image_community_members_four,
            image_community_members_five;
    private LinearLayout linear_activity, linear_memorabilia, linear_community_join, linear_community_active,
            community_active, linear_community_members, linear_community_memorabilia,
            linear_community_header,
            linear_community_new, linear_community_top, linear_bao_ming, linear_qian_dao, linear_chat_room,
            linear_qian_dao_and_chat_room, linear_join_level;
    private View border_top_line, border_news_line, memorabilia_line;
    private TextView text_title, text_text_pre, text_community_name, text_community_type,
            text_community_people, text_community_people_number, text_community_active,
            text_community_active_number, text_community_top_news, text_community_news_news,
            text_community_instruction, text_update, text_community_members, text_community_activity_name,
            text_community_activity_begin_time, text_community_activity_end_time,
            text_community_activity_address, text_community_activity_details, text_memorabilia_time_one,
            text_memorabilia_title_one, text_memorabilia_time_two, text_memorabilia_title_two,
            text_memorabilia_time_three, text_memorabilia_title_three, text_memorabilia_time_one_year,
            text_memorabilia_time_three_year, text_memorabilia_time_two_year, message_view, message_notice,
            text_qian_dao, text_chat_room, text_time_line_zero, text_time_line_one;
    private Button button_add_community;
    private RelativeLayout relative_bg, relative_memorabilia_show;
    private MyListView listView_show;
    private NetWorktUtil netWorktUtil;
    private LinearLayout linear_more, linear_memorabilia_title_three, linear_memorabilia_title_two;
    /**
     * screenWidth and surplusWidth come from getPx and size the avatar row in setParams. position
     * and tabIndex are echoed back unchanged in finished. chkMember is the membership state and
     * gates most taps. deletePosition holds the list index whose delete request is in flight.
     */
    private int screenWidth, surplusWidth, tabIndex, chkMember, position, currentLinvess, deletePosition;
    private DisplayImageOptions optionsCommunity, optionsIcon;   //communityPhoto的显示配置
    /**
     * isManager is set once in getData. onRefresh tells the next event-list reply to replace
     * totalList instead of appending to it. isFirstEnter limits the small auto-scroll in
     * initAdapter to the first fill.
     */
    private boolean isManager, onRefresh, isFirstEnter;// 第一次时，让listView自动滚动一下
    private MemorabiliaAdapter memorabiliaAdapter;
    /**
     * The same list instance is handed to MemorabiliaAdapter, so clearing, adding or removing here
     * and then calling notifyDataSetChanged is how the visible list changes.
     */
    private List<Memorabilia> totalList;
    private Community community;
    private MyDialog progressDialog;
    /**
     * Texts read once in init. The sign views and the join button swap between them. con is the
     * current introduction text returned in finished.
     */
    private String textQianDao, textAlreadyQianDao, textBaoMing, textChecking, con, textChat;
    /**
     * resultCode becomes the activity result passed to setResult in finished. It starts at 1,
     * becomes 2 after an apply or an introduction edit, and 7 when a child returns 7. sign is 1
     * once signed, and id is the community id sent with every request.
     */
    private int member_Num, resultCode, sign, z0093ff, z999999, id;
    /**
     * Endpoints used in this class. EVENT_URL is always sent with type 2, SIGN_URL with type 0,
     * COMMUNITY_ASSN_INFO_URL with type 1 and EVENT_DEL with type 3. COMMUNITY_HEADER_PHOTO goes
     * through the separate multipart upload path.
     */
    private static String EVENT_URL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnEvent&act=eventList";
    private static String SIGN_URL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=sign";
    private static String COMMUNITY_ASSN_INFO_URL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=assn_info";
    private static String COMMUNITY_HEADER_PHOTO = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=icon";
    private static String EVENT_DEL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnEvent&act=eventDel";
    /**
     * Holds only the most recently cropped icon. onResponsedListener reads index 0 from it to show
     * the new icon after the server accepts it.
     */
    private List<Bitmap> bitmapList;
    /**
     * pN is the memorabilia page last requested, and pagerCount is the total page count taken from
     * the latest reply. Both start at 1.
     */
    private int pN, pagerCount;
    private YWIMKit mIMKit;
    /**
     * unShowId comes from the notice screen's result and is passed back to the caller.
     * member_tishi and active_tishi count toasts so the members-only toast appears at most once
     * per button for each instance of this screen.
     */
    private int unShowId, member_tishi, active_tishi;
    /**
     * isDissolve is set when the members screen reports the community as dissolved. isHomeToResume
     * records a Home press so the next onResume can show the advert screen.
     */
    private boolean isDissolve, isHomeToResume;
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. init resets fields, including community, before
        // getData fills them from the Intent. initView must run before any view is touched, and
        // getPx before setParams, which needs screenWidth. The info request goes last, and its
        // reply arrives later in onItemResultClick with type 1.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_message);
        progressDialog = new MyDialog();
        init();
        getData();
        initView();
        getPx();
        setParams();
        operateView();
        netWork(false);
    }

    @Override
    protected void onPause() {
        // The listener is cleared before the watcher stops, so a late Home event after pausing
        // cannot set isHomeToResume. onResume builds a fresh watcher each time.
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        /*有本团体的消息推送时，显示消息提示*/
        for (int i = 0; i < SaveHeartBeat.getInstance().getHeartBeatList().size(); i++) {
            if (("" + id).equals(((HeartBeat) SaveHeartBeat.getInstance().getHeartBeatList().get(i)).getData())) {
                if (((HeartBeat) SaveHeartBeat.getInstance().getHeartBeatList().get(i)).getTag().equals("100300")
                        || ((HeartBeat) SaveHeartBeat.getInstance().getHeartBeatList().get(i)).getTag()
                        .equals("100400")) {
                    message_view.setVisibility(View.VISIBLE);
                    message_notice.setVisibility(View.VISIBLE);
                }
            }

        }
        // Created again on every resume, to pair with the stopWatch call in onPause.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // A Home press while this screen was in front sets the flag. Returning then clears it and
        // opens the advert screen once.
        if (isHomeToResume) {
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finished, so the caller gets the result bundle and not a plain cancel.
        finished();
    }

    private void init() {
        // This activity is the result listener for every NetWorktUtil request it sends.
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
        optionsCommunity = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.community_logo);
        optionsIcon = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
        // Registers this activity as the receiver of cropped pictures. onBitmapResult then starts
        // the icon upload.
        UpLoadPhoto.setOnSingleCropPictureBitmapInterface(this);
        totalList = new ArrayList<>();
        pN = 1;
        pagerCount = 1;
        onRefresh = false;
        isFirstEnter = true;
        isManager = false;
        community = null;
        member_Num = 0;
        resultCode = 1;
        sign = 0;
        // Stays empty unless the community has an introduction or one is edited later, so finished
        // returns an empty con in that case.
        con = "";
        bitmapList = new ArrayList<>();
        textQianDao = getResources().getString(R.string.qian_do);
        textAlreadyQianDao = getResources().getString(R.string.already_qian_dao);
        textBaoMing = getResources().getString(R.string.shen_qing_join);
        textChecking = getResources().getString(R.string.checking);
        textChat = getResources().getString(R.string.chat_room);
        z0093ff = getResources().getColor(R.color.z0093ff);
        z999999 = getResources().getColor(R.color.z999999);
        member_tishi = 0;
        active_tishi = 0;
        isDissolve = false;
        isHomeToResume = false;
    }

    private void getData() {
        // The launching Intent must carry the community Serializable. Without it,
        // community.getChkMember throws right away.
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("position");
        community = (Community) bundle.getSerializable("community");
        chkMember = community.getChkMember();
        currentLinvess = community.getLiveness();
        tabIndex = bundle.getInt("tabIndex");
        member_Num = community.getMember_num();
        // chkMember -2, -1 and 0 make a non-manager. Any other value, such as 1 or 2, makes
        // isManager true. Later checks call showManager separately for 0, 1 and 2.
        if (chkMember == -2 || chkMember == -1 || chkMember == 0) {
            isManager = false;
        } else {
            isManager = true;
        }
        id = community.getId();
        // An id of 0 means the id came in the I_id field instead, so that value is used for all
        // requests.
        if (id == 0) {
            id = community.getI_id();
        }
    }

    private void netWork(boolean show) {
        // Requests assn_info with type 1. The show flag is passed through as ReFreshAndLoadMore's
        // first argument. Callers pass false for the first load and for refreshes after child
        // screens return.
        ReFreshAndLoadMore.netWork(show, netWorktUtil, 1,
                COMMUNITY_ASSN_INFO_URL, CommunityPostMap.assn_info("" + id),
                1);

    }

    private void initView() {
        relative_bg = (RelativeLayout) findViewById(R.id.relative_bg);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view_show);
        // The page content lives in this inner ScrollView, not in the pull wrapper.
        scroll_view_show = mPullRefreshScrollView.getRefreshableView();
        image_return = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        image_public_toast = (ImageView) findViewById(R.id.image_public_toast);
        image_community_message = (ImageView) findViewById(R.id.image_more_or_cancle);
        image_community_join = (ImageView) findViewById(R.id.image_community_join);
        linear_qian_dao_and_chat_room = (LinearLayout) findViewById(R.id.linear_qian_dao_and_chat_room);
        linear_qian_dao = (LinearLayout) findViewById(R.id.linear_qian_dao);
        linear_chat_room = (LinearLayout) findViewById(R.id.linear_chat_room);
        image_qian_dao = (ImageView) findViewById(R.id.image_qian_dao);
        text_qian_dao = (TextView) findViewById(R.id.text_qian_dao);
        image_chat_room = (ImageView) findViewById(R.id.image_chat_room);
        text_chat_room = (TextView) findViewById(R.id.text_chat_room);
        image_community_top_delete = (ImageView) findViewById(R.id.image_community_top_delete);
        image_community_news_delete = (ImageView) findViewById(R.id.image_community_news_delete);
        image_vip = (ImageView) findViewById(R.id.image_vip);
        image_photo = (ImageView) findViewById(R.id.image_photo);
        image_community_photo = (RoundImageView) findViewById(R.id.image_community_photo);
        image_community_members_one = (RoundImageView) findViewById(R.id.image_community_members_one);
        image_community_members_two = (RoundImageView) findViewById(R.id.image_community_members_two);
        image_community_members_three = (RoundImageView) findViewById(R.id.image_community_members_three);
        image_community_members_four = (RoundImageView) findViewById(R.id.image_community_members_four);
        image_community_members_five = (RoundImageView) findViewById(R.id.image_community_members_five);
        linear_community_header = (LinearLayout) findViewById(R.id.linear_community_header);
        linear_join_level = (LinearLayout) findViewById(R.id.linear_join_level);
        linear_community_top = (LinearLayout) findViewById(R.id.linear_community_top);
        linear_community_new = (LinearLayout) findViewById(R.id.linear_community_new);
        linear_memorabilia = (LinearLayout) findViewById(R.id.linear_memorabilia);
        linear_activity = (LinearLayout) findViewById(R.id.linear_activity);
        linear_community_members = (LinearLayout) findViewById(R.id.linear_community_members);
        community_active = (LinearLayout) findViewById(R.id.community_active);
        linear_community_join = (LinearLayout) findViewById(R.id.linear_community_join);
        linear_community_memorabilia = (LinearLayout) findViewById(R.id.linear_community_memorabilia);
        linear_community_active = (LinearLayout) findViewById(R.id.linear_community_active);
        text_text_pre = (TextView) findViewById(R.id.text_text_pre);
        text_community_name = (TextView) findViewById(R.id.text_community_name);
        text_community_type = (TextView) findViewById(R.id.text_community_type);
        text_community_people = (TextView) findViewById(R.id.text_community_people);
        text_community_people_number = (TextView) findViewById(R.id.text_community_people_number);
        text_community_active = (TextView) findViewById(R.id.text_community_active);
        text_community_active_number = (TextView) findViewById(R.id.text_community_active_number);
        text_community_top_news = (TextView) findViewById(R.id.text_community_top_news);
        text_community_news_news = (TextView) findViewById(R.id.text_community_news_news);
        text_community_instruction = (TextView) findViewById(R.id.text_community_instruction);
        text_update = (TextView) findViewById(R.id.text_update);
        text_community_members = (TextView) findViewById(R.id.text_community_members);
        text_community_activity_name = (TextView) findViewById(R.id.text_community_activity_name);
        text_community_activity_begin_time = (TextView) findViewById(R.id.text_community_activity_begin_time);
        text_community_activity_end_time = (TextView) findViewById(R.id.text_community_activity_end_time);
        text_community_activity_address = (TextView) findViewById(R.id.text_community_activity_address);
        text_community_activity_details = (TextView) findViewById(R.id.text_community_activity_details);
        message_view = (TextView) findViewById(R.id.message_view);
        message_notice = (TextView) findViewById(R.id.message_notice);
        border_top_line = findViewById(R.id.border_top_line);
        border_news_line = findViewById(R.id.border_news_line);
        memorabilia_line = findViewById(R.id.memorabilia_line);
        linear_bao_ming = (LinearLayout) findViewById(R.id.linear_bao_ming);
        button_add_community = (Button) findViewById(R.id.button_add_community);
        listView_show = (MyListView) findViewById(R.id.listView_show);
    }

    private void getPx() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;//获取屏幕的px
        // Gap between avatars, fixed at 20dp and converted to pixels for this screen.
        surplusWidth = UnitTransformUtil.dip2px(this, 20);//20dp的宽度
    }

    private void setParams() {
        /*头像一*/
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image_community_members_one.getLayoutParams();
        // Five avatars share the row with six gaps. Avatar one has a left and a right margin, and
        // the other four have only a right margin. On a 1080 px screen with 60 px gaps, the width
        // is (1080 - 6 * 60) / 5 = 144 px, and height equals width so the avatars are square.
        int imageWidth = (screenWidth - surplusWidth * 6) / 5;//每个头像的宽度
        lp.width = imageWidth;
        lp.height = imageWidth;
        lp.setMargins(surplusWidth, surplusWidth, surplusWidth, surplusWidth);
        image_community_members_one.setLayoutParams(lp);
        /*头像二*/
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) image_community_members_two.getLayoutParams();
        lp2.setMargins(0, surplusWidth, surplusWidth, surplusWidth);
        lp2.width = imageWidth;
        lp2.height = imageWidth;
        image_community_members_two.setLayoutParams(lp2);
        image_community_members_three.setLayoutParams(lp2);
        image_community_members_four.setLayoutParams(lp2);
        image_community_members_five.setLayoutParams(lp2);
        /*团体头像*/
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) image_community_photo.getLayoutParams();
        // The community icon is fixed at 60dp square, inside a 90dp-high header.
        int photoWidth = UnitTransformUtil.dip2px(this, 60);
        lp3.width = photoWidth;
        lp3.height = photoWidth;
        image_community_photo.setLayoutParams(lp3);

        /*团体头像包裹*/
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) linear_community_header.getLayoutParams();
        int linearHeight = UnitTransformUtil.dip2px(this, 90);
        lp4.height = linearHeight;
        linear_community_header.setLayoutParams(lp4);

        /*上传图片按钮*/
        RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) image_photo.getLayoutParams();
        // Sizes the camera badge on the icon at 18dp square and pushes it 32dp down from the top
        // of its parent.
        int marginTop = UnitTransformUtil.dip2px(this, 32);
        int height = UnitTransformUtil.dip2px(this, 18);
        lp5.width = height;
        lp5.height = height;
        lp5.setMargins(0, marginTop, 0, 0);
        image_photo.setLayoutParams(lp5);
    }

    private void operateView() {
        // Only managers see the camera badge and the add-memorabilia entry. For others the entry
        // is hidden, made unclickable and gets no listener.
        if (isManager) {
            image_photo.setVisibility(View.VISIBLE);
            linear_memorabilia.setVisibility(View.VISIBLE);
            linear_memorabilia.setClickable(true);
            linear_memorabilia.setOnClickListener(this);
        } else {
            image_photo.setVisibility(View.GONE);
            linear_memorabilia.setVisibility(View.GONE);
            linear_memorabilia.setClickable(false);
        }
        image_photo.setImageResource(R.drawable.btn_camera);
        image_return.setVisibility(View.VISIBLE);
        linear_join_level.setVisibility(View.VISIBLE);
        text_title.setText(getResources().getString(R.string.community_message));
        // The header shows the integral value passed in, and the icon is loaded from
        // ICON_HEADER_URL plus the icon name, with community_logo as the placeholder.
        text_text_pre.setText(community.getIntegral() + "");
        relative_bg.setClickable(true);
        relative_bg.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL
                + community.getIcon(), image_community_photo, optionsCommunity);//头像显示
        image_vip.setVisibility(View.VISIBLE);
        CommunityVip.showVip(image_vip, community.getLevel());
        text_community_name.setText(community.getName());
        // The type label keeps its background only when a type exists. Otherwise the whole view is
        // removed from layout.
        if (!TextUtils.isEmpty(community.getType())) {
            text_community_type.setText(community.getType());
            text_community_type.setBackgroundResource(R.drawable.community_title_bg);
        } else {
            text_community_type.setVisibility(View.GONE);
        }
        //活跃度
        text_community_people.setText(getResources().getString(R.string.community_liveness));
        text_community_people_number.setText(currentLinvess + "");
        //创建成立时间（必须）
        text_community_active.setText(getResources().getString(R.string.community_build));
        // The creation time is formatted by GetTimeUtils, and any dashes in the result are shown
        // as slashes.
        text_community_active_number.setText(GetTimeUtils.getOriginalTime(community.getAddTime()).replaceAll("-", "/"));
        text_community_top_news.setText(getResources().getString(R.string.new_notice) + " ");
        text_community_news_news.setText(getResources().getString(R.string.check_msg) + " ");
        //团体介绍（需要判断）
        if (TextUtils.isEmpty(community.getInfor())) {
            text_community_instruction.setText(getResources().getString(R.string.no_introduction));
        } else {
            con = community.getInfor();

            text_community_instruction.setText(con);
            instructionCommunity();
        }
        linear_activity.setClickable(true);
        linear_activity.setOnClickListener(this);
        image_return.setOnClickListener(this);
        image_public_toast.setOnClickListener(this);
        // The notice and message icons start hidden. showManager reveals them after the info reply
        // for chkMember 0, 1 or 2.
        image_public_toast.setVisibility(View.GONE);
        image_community_message.setOnClickListener(this);
        image_community_message.setVisibility(View.GONE);
        image_community_join.setVisibility(View.GONE);
        //判断是否是团组成员，需要判断签到状态
        if (chkMember == 0 || chkMember == 1 || chkMember == 2) {
            linear_qian_dao_and_chat_room.setVisibility(View.VISIBLE);
        } else {  //未加入团体
            linear_bao_ming.setVisibility(View.VISIBLE);
            if (chkMember == -2) {
                showJoinCommunityState();
            } else {
                showCheckCommunityState();
            }
        }
        linear_community_top.setClickable(true);
        linear_community_new.setClickable(true);
        linear_community_top.setOnClickListener(this);
        linear_community_new.setOnClickListener(this);
        image_community_top_delete.setOnClickListener(this);
        image_community_news_delete.setOnClickListener(this);
        text_update.setClickable(true);
        text_update.setOnClickListener(this);
        linear_community_members.setClickable(true);
        linear_community_members.setOnClickListener(this);
        linear_community_join.setClickable(true);
        linear_community_join.setOnClickListener(this);
        linear_community_memorabilia.setOnClickListener(this);
        // Pull-down is not enabled, so onPullDownToRefresh is left empty. Pulling up loads the
        // next memorabilia page.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadMore();
            }
        });

    }

    private void setLoadMore() {
        // Asks for page pN+1 with type 2. When loadMore returns false, no request goes out, so the
        // page number is rolled back and pulling is turned off. onRefreshComplete also has to be
        // called here to close the footer. For example, pN 2 becomes 3, and on false goes back to
        // 2.
        pN++;
        boolean loading = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil, 2, EVENT_URL, CommunityPostMap.eventList("" + id, "" + pN), 1);
        if (!loading) {
            pN--;
            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            mPullRefreshScrollView.onRefreshComplete();
        }
    }

    private void showMemorabila(int len, List<Memorabilia> list) {
        // Fills up to three timeline rows from list. len 1 hides rows two and three and their
        // connectors, len 2 hides row three, and any other len fills rows one to three from
        // indices 0, 1 and 2. Each time view gets substring(5, 10) of the formatted time with
        // dashes changed to slashes, and each year view gets substring(0, 4). Titles are passed
        // through MyCustomString.getTitle with 30.
        if (len == 1) {
            text_memorabilia_time_one.setText(GetTimeUtils.getOriginalTime(list.get(0).getShowTime()).substring(5, 10).replaceAll("-", "/"));
            text_memorabilia_title_one.setText(MyCustomString.getTitle(list.get(0).getTitle(), 30));
            text_memorabilia_time_one_year.setText(GetTimeUtils.getOriginalTime(list.get(0).getShowTime()).substring(0, 4));
            //隐藏其余条目
            text_time_line_zero.setVisibility(View.GONE);
            image_btn_time_green.setVisibility(View.GONE);
            text_time_line_one.setVisibility(View.GONE);
            image_btn_time_blue.setVisibility(View.GONE);
            linear_more.setVisibility(View.GONE);
            linear_memorabilia_title_two.setVisibility(View.GONE);
            linear_memorabilia_title_three.setVisibility(View.GONE);
            text_memorabilia_time_two.setVisibility(View.GONE);
            text_memorabilia_title_two.setVisibility(View.GONE);
            text_memorabilia_time_two_year.setVisibility(View.GONE);
            text_memorabilia_time_three.setVisibility(View.GONE);
            text_memorabilia_title_three.setVisibility(View.GONE);
            text_memorabilia_time_three_year.setVisibility(View.GONE);
            relative_memorabilia_show.setPadding(0, UnitTransformUtil.dip2px(this, 0), 0, 0);
        } else if (len == 2) {
            text_memorabilia_time_one.setText(GetTimeUtils.getOriginalTime(list.get(0).getShowTime()).substring(5, 10).replaceAll("-", "/"));
            text_memorabilia_title_one.setText(MyCustomString.getTitle(list.get(0).getTitle(), 30));
            text_memorabilia_time_one_year.setText(GetTimeUtils.getOriginalTime(list.get(0).getShowTime()).substring(0, 4));
            text_memorabilia_time_two.setText(GetTimeUtils.getOriginalTime(list.get(1).getShowTime()).substring(5, 10).replaceAll("-", "/"));
            text_memorabilia_title_two.setText(MyCustomString.getTitle(list.get(1).getTitle(), 30));
            text_memorabilia_time_two_year.setText(GetTimeUtils.getOriginalTime(list.get(1).getShowTime()).substring(0, 4));
            //隐藏其余条目
            text_time_line_one.setVisibility(View.GONE);
            image_btn_time_blue.setVisibility(View.GONE);
            linear_more.setVisibility(View.GONE);
            linear_memorabilia_title_three.setVisibility(View.GONE);
            text_memorabilia_time_three.setVisibility(View.GONE);
            text_memorabilia_title_three.setVisibility(View.GONE);
            text_memorabilia_time_three_year.setVisibility(View.GONE);
        } else {
            text_memorabilia_time_one.setText(GetTimeUtils.getOriginalTime(list.get(0).getShowTime()).substring(5, 10).replaceAll("-", "/"));
            text_memorabilia_title_one.setText(MyCustomString.getTitle(list.get(0).getTitle(), 30));
            text_memorabilia_time_one_year.setText(GetTimeUtils.getOriginalTime(list.get(0).getShowTime()).substring(0, 4));
            text_memorabilia_time_two.setText(GetTimeUtils.getOriginalTime(list.get(1).getShowTime()).substring(5, 10).replaceAll("-", "/"));
            text_memorabilia_title_two.setText(MyCustomString.getTitle(list.get(1).getTitle(), 30));
            text_memorabilia_time_two_year.setText(GetTimeUtils.getOriginalTime(list.get(1).getShowTime()).substring(0, 4));
            text_memorabilia_time_three.setText(GetTimeUtils.getOriginalTime(list.get(2).getShowTime()).substring(5, 10).replaceAll("-", "/"));
            text_memorabilia_title_three.setText(MyCustomString.getTitle(list.get(2).getTitle(), 30));
            text_memorabilia_time_three_year.setText(GetTimeUtils.getOriginalTime(list.get(2).getShowTime()).substring(0, 4));
        }

    }

    private void showUnMembers() {
        // Non-members see no notice or review entries and no header action icons.
        linear_community_top.setVisibility(View.GONE);
        linear_community_new.setVisibility(View.GONE);
        image_public_toast.setVisibility(View.GONE);
        image_community_message.setVisibility(View.GONE);
    }

    private void showMembers() {
        // Used for chkMember 0 right after showManager. It hides the review entry, the notice icon
        // and the edit-introduction link that showManager has just shown. Calling it first would
        // have no lasting effect.
        linear_community_new.setVisibility(View.GONE);
        image_public_toast.setVisibility(View.GONE);
        text_update.setVisibility(View.GONE);
    }

    private void showManager() {
        linear_community_top.setVisibility(View.VISIBLE);
        linear_community_new.setVisibility(View.VISIBLE);
        image_public_toast.setVisibility(View.VISIBLE);
        image_community_message.setVisibility(View.VISIBLE);
        text_update.setVisibility(View.VISIBLE);
        image_public_toast.setImageResource(R.drawable.btn_public_toast);
        image_community_message.setImageResource(R.drawable.btn_club_message);
        // Copies the server's sign state so finished can return it. Only the unsigned state (0)
        // makes the sign button clickable. An already-signed state only changes the icon, text and
        // colour.
        sign = community.getSign();
        if (community.getSign() == 0) {
            linear_qian_dao.setClickable(true);
            linear_qian_dao.setOnClickListener(this);
            image_qian_dao.setImageResource(R.drawable.btn_club_normal);
            text_qian_dao.setText(textQianDao);
            text_qian_dao.setTextColor(z0093ff);
        } else {
            image_qian_dao.setImageResource(R.drawable.btn_club_checkin);
            text_qian_dao.setText(textAlreadyQianDao);
            text_qian_dao.setTextColor(z999999);
        }

    }

    /**
     * 完成
     */
    private void finished() {
        // Packs the changed state for the caller. tabIndex goes directly on the Intent and the
        // rest in a Bundle, and both end up as extras. resultCode is 1 unless an apply, an edit or
        // a child result changed it.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("dissolve", isDissolve);
        bundle.putInt("liveness", currentLinvess);
        bundle.putInt("member_num", member_Num);
        bundle.putInt("unShowId", unShowId);
        bundle.putInt("position", position);
        bundle.putInt("sign", sign);
        bundle.putString("con", con);
        bundle.putInt("chkMember", chkMember);
        intent.putExtra("tabIndex", tabIndex);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finished();
                break;
            // Three views open the notice screen with request code 32. tab is 1 only for
            // linear_community_new and 0 for the other two. The badge is hidden because the user
            // is now viewing notices.
            case R.id.linear_community_top:  //团体－最新通知：通知页的通知
            case R.id.linear_community_new:  //审核：通知页的审核
            case R.id.image_more_or_cancle:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putString("name", community.getName());
                bundle.putBoolean("manager", isManager);
                // Example: tapping linear_community_new sends tab 1, and tapping
                // image_more_or_cancle sends tab 0.
                bundle.putInt("tab", v.getId() == R.id.linear_community_new ? 1 : 0);
                intent.putExtras(bundle);
                intent.setClass(this, CommunityNoticeActivity.class);
                startActivityForResult(intent, 32);
                if (message_notice != null && message_view != null) {
                    message_view.setVisibility(View.INVISIBLE);
                    message_notice.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.button_add_community:
                Intent intent3 = new Intent();
                intent3.putExtra("position", position);
                intent3.putExtra("tabIndex", tabIndex);
                intent3.putExtra("id", id);
                intent3.setClass(this, ApplicationForJoiningActivity.class);
                // Request code 2 is shared with the introduction editor. onActivityResult tells
                // them apart by result code: 0 with apply=true for joining, 2 for the edited text.
                startActivityForResult(intent3, 2);
                break;
            case R.id.linear_qian_dao:
                // Sends the sign request with type 0. signCommunity updates the button if the
                // reply code is "0".
                ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, SIGN_URL, CommunityPostMap.signCommunity("" + id), 1);
                break;
            case R.id.linear_chat_room:  //聊天室

                openIM();

                break;
            // The two delete icons only hide their entry and its divider on this screen. No
            // request is sent.
            case R.id.image_community_top_delete:
                linear_community_top.setVisibility(View.GONE);
                border_top_line.setVisibility(View.GONE);
                break;
            case R.id.image_community_news_delete:
                border_news_line.setVisibility(View.GONE);
                linear_community_new.setVisibility(View.GONE);
                break;
            case R.id.text_update:  //更改团体介绍
                Intent intent4 = new Intent();
                Bundle bundle2 = new Bundle();
                // Passes the current text, trimmed, which may be the no_introduction placeholder.
                // onActivityResult checks for the placeholder before storing the returned text
                // into con.
                bundle2.putString("community_instruction", text_community_instruction.getText().toString().trim());
                bundle2.putString("updateInstruction", getResources().getString(R.string.update_instruction));
                bundle2.putInt("id", id);
                intent4.putExtras(bundle2);
                intent4.setClass(this, BuildCommunityInstructionActivity.class);
                startActivityForResult(intent4, 2);
                break;
            case R.id.linear_activity:  //团体活动
                goCommunityActive();
                break;
            case R.id.linear_community_active:
                goCommunityActive();
                break;
            case R.id.community_active:
                goCommunityActive();
                break;
            case R.id.linear_community_members:
                intentToCommunityMem();
                break;
            case R.id.linear_community_join:
                intentToCommunityMem();
                break;
            case R.id.linear_memorabilia: //新增团体回忆录
                IntentToIntent.intentToNewAMemorbilia(this, id);
                break;
            case R.id.linear_community_memorabilia:  //团体回忆录
                // Passes -1 as the position when opening the memorabilia screen from the empty
                // placeholder.
                operateMemorabilia(-1);
                break;
            case R.id.relative_bg:
                // Only managers get the photo picker. A chosen and cropped picture comes back
                // through onActivityResult and UpLoadPhoto, then onBitmapResult.
                if (isManager) {
                    UpLoadPhoto.showBottomView(this);
                }
                break;
            case R.id.image_public_toast://团体-进入发公告界面
                Intent intent6 = new Intent();
                intent6.putExtra("id", id);
                // Started without a request code, so publishing a notice never triggers a refresh
                // here.
                intent6.setClass(this, PublishNoticeActivity.class);
                startActivity(intent6);
                break;
        }
    }

    /**
     * 用户打开聊天界面
     */
    private void openIM() {
        Md5 md5 = new Md5();

        // Sets up the IM kit with the stored user name, then logs in with the MD5 of that same
        // name as the password. The chat opens only in the success callback. Progress and error
        // callbacks do nothing, so a failed login shows no message.
        String userName = SharedPreferenceUtils.getUseName(this);
        LoginHelper.getInstance().initIMKit(userName, "YOUR_APP_KEY");
        mIMKit = LoginHelper.getInstance().getmIMKit();
        LoginHelper.getInstance().login_Sample(userName, md5.getMD5Str(userName), "YOUR_APP_KEY", new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                //此处为操作成功要处理的代码
                Intent intent = mIMKit.getTribeChattingActivityIntent(Long.valueOf(community.getChat_id()));
                startActivity(intent);
            }

            @Override
            public void onProgress(int arg0) {
                //此处为操作进度要处理的代码，一般会忽略
            }

            @Override
            public void onError(int errorCode, String description) {
                //此处为操作失败要处理的代码
            }
        });
    }

    /**
     * 进入团体的活动中心
     */
    private void goCommunityActive() {
        // Users who have not joined or are still applying get the members-only toast, and only on
        // their first tap. Later taps do nothing. Members open the activity centre with request
        // code 52, and result 1 from it refreshes the info.
        if (chkMember == -1 || chkMember == -2) { //没有申请加入团体，或者未加入团体
            if(active_tishi==0){
                ShowToastUtils.showToast(this, getResources().getString(R.string.only_mem_can_look));
                active_tishi++;
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("id", id);
            intent.putExtra("chkMember", chkMember);
            intent.setClass(this, CommunityActiveActivity.class);
            startActivityForResult(intent,52);
        }
    }

    /**
     * 团体回忆录的操作
     */
    private void operateMemorabilia(int position) {
        // The position, id and manager flag are passed through IntentToIntent to the memorabilia
        // screen.
        IntentToIntent.intentToMemorabilia(this, position, id, isManager);
    }

    /**
     * 跳转至团体MemberList
     */
    private void intentToCommunityMem() {
        // Same gate as goCommunityActive, with its own counter. Members open the member list with
        // request code 0. Its result codes 3, 4 and 7 are handled in onActivityResult.
        if (chkMember == -1 || chkMember == -2) { //没有申请加入团体，或者未加入团体
            if(member_tishi==0){
                ShowToastUtils.showToast(this, getResources().getString(R.string.only_mem_can_look));
                member_tishi++;
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, CommunityMembersActivity.class);
            intent.putExtra("member_num", member_Num);
            intent.putExtra("chkMember", chkMember);
            intent.putExtra("manager", isManager);
            intent.putExtra("id", id);
            startActivityForResult(intent,0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any RESULT_OK is treated as a photo pick or crop step and handed to UpLoadPhoto,
        // whatever the request code. All other results are read only when data is not null.
        if (RESULT_OK == resultCode) {
            UpLoadPhoto.upLoadCropPicture(requestCode, data, this);
        } else {
            if (null != data) {
                // After a successful apply, the screen switches to the checking state, and the
                // caller gets result code 2.
                if (0 == resultCode && 2 == requestCode) {//申请加入团体
                    boolean apply = data.getExtras().getBoolean("apply");
                    if (apply) {
                        this.resultCode = 2;
                        chkMember = -1;
                        showCheckCommunityState();//显示申请加入
                    }
                } else if (2 == resultCode && 2 == requestCode) {//修改团体介绍
                    String str = data.getStringExtra("community_instruction");
                    text_community_instruction.setText(str);
                    // The placeholder text is shown but not kept in con, so the caller never
                    // receives it as the introduction.
                    if (!str.equals(getResources().getString(R.string.no_introduction))) {
                        con = str;
                    }
                    this.resultCode = 2;
                    instructionCommunity();
                }else if (3 == resultCode && 0 == requestCode) {
                    // Result 3 from the member list is passed straight up to the caller, and this
                    // screen closes.
                    setResult(3, data);
                    finish();
                }else if(4 == resultCode && 0 == requestCode){         //成员信息
                    // Result 4 from the member list means either the community was dissolved,
                    // which finishes at once with dissolve=true, or member_num members were
                    // removed. Example: 20 members minus 3 shows 17, then the info is reloaded.
                    if (data.getExtras().getBoolean("dissolve")){
                        isDissolve = true;
                        finished();
                    }else{
                        member_Num -= data.getExtras().getInt("member_num");
                        text_community_members.setText(getResources().getString(R.string.total_people_num)
                                + member_Num + getResources().getString(R.string.text_person));
                        netWork(false);
                    }
                } else if (1 == resultCode && 52 == requestCode) {//从活动中心返回后刷新
                    netWork(false);
                } else if (1 == resultCode && 32 == requestCode) {
                    unShowId = data.getExtras().getInt("id");
                    member_Num +=  data.getExtras().getInt("member_num");
                    text_community_members.setText(getResources().getString(R.string.total_people_num)
                            + member_Num + getResources().getString(R.string.text_person));
                    netWork(false);
                } else if (7 == resultCode && 0 == requestCode) {
                    // Result 7 from the member list closes this screen and reports 7 to the
                    // caller.
                    this.resultCode = 7;
                    finished();
                }

                // Outside the if/else chain, so it runs for any matching pair: result 1 for
                // request 50 or 51 reloads memorabilia from page one.
                if ((50 == requestCode || 51 == requestCode) && 1 == resultCode) {
                    getMemorabilia();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传团体头像
     */
    private void upLoadImage(Bitmap bitmap) {
        // Only one bitmap is kept. Clearing first means index 0 is always the picture being
        // uploaded.
        bitmapList.clear();
        bitmapList.add(bitmap);
        final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
        if (!isFinishing()) {
            // The progress dialog is skipped when the activity is already finishing.
            // onResponsedListener makes the same check before dismissing it.
            progressDialog.showDialog(CommunityMessageActivity.this, getResources().getString(R.string.loding_), false);
        }
        httpUrlConnectionUpLoad.setOnResponsedInterface(this);
        // The multipart upload runs on a new thread. The reply arrives through
        // onResponsedListener, registered just above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpUrlConnectionUpLoad.upLoad(CommunityMessageActivity.this, COMMUNITY_HEADER_PHOTO, CommunityPostMap.communityID("" + id), bitmapList);
            }
        }).start();

    }

    /**
     * 团体介绍描述
     */
    private void instructionCommunity() {
        // A real introduction is shown left-aligned and vertically centred.
        text_community_instruction.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            Log.d("CommunityMessage", response);
            // A successful call with an empty body counts as a server error, and no branch runs.
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(CommunityMessageActivity.this, getResources().getString(R.string.service_error));
            } else {
                if (type == 0) {   //签到
                    try {
                        signCommunity(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (type == 1) {
                    getMemorabilia();
                    try {
                        getAssnInfo(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showDatas();
                } else if (type == 2) {
                    List<Memorabilia> list = null;
                    try {
                        list = JsonSameModel.getEventList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null) {
                        // The page count comes from the first item of each page. onRefresh, set by
                        // getMemorabilia, makes the page-one reply replace totalList instead of
                        // appending to it.
                        pagerCount = list.get(0).getPagerCount();
                        if (onRefresh) {
                            totalList.clear();
                            onRefresh = false;
                        }
                        totalList.addAll(list);
                    } else {
                        // A page that fails to parse turns pulling off. The footer is closed
                        // either way before the adapter is updated.
                        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    mPullRefreshScrollView.onRefreshComplete();
                    initAdapter();
                }else if (type == 3){
                    try {
                        // getResult reads the delete reply and takes the success message text.
                        // Only on success is the item at deletePosition, saved by
                        // onTISHIItemClick, removed and the list redrawn.
                        boolean ok = JsonSameModel.getResult(response,CommunityMessageActivity.this,getResources().getString(R.string.delete_memorabilia_success));
                        if (ok){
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
            // A failed event-list call undoes the page increment from setLoadMore, so the next
            // pull asks for the same page again. Page 1 is never decremented.
            if (type == 2 && pN > 1) {
                pN--;
            }
            ShowToastUtils.showToast(CommunityMessageActivity.this, getResources().getString(R.string.service_error));
        }
    }

    private void getMemorabilia() {
        // Restarts paging at page one. onRefresh makes the reply clear totalList before adding the
        // new items.
        pN = 1;
        onRefresh = true;
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 2,EVENT_URL, CommunityPostMap.eventList("" + id,"" + pN),1);
    }

    /**
     * 创建adapter
     */
    private void initAdapter() {
        // The adapter and its click and delete listeners are created once. The list height is
        // measured once here, inside the ScrollView. Later replies only notify the adapter about
        // the changed totalList.
        if (memorabiliaAdapter == null) {
            memorabiliaAdapter = new MemorabiliaAdapter(this, totalList,isManager);
            listView_show.setDivider(null);
            listView_show.setAdapter(memorabiliaAdapter);
            listView_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping row n opens the details for totalList item n with the manager flag.
                    IntentToIntent.intentToMemorabiliaDetails(CommunityMessageActivity.this, totalList.get(position),isManager);
                }
            });
            ListViewUtils.setListViewHeightBasedOnChildren(listView_show);
            memorabiliaAdapter.setOnTISHIItemInterface(this);
        } else {
            memorabiliaAdapter.notifyDataSetChanged();
        }
        // An empty list shows the placeholder entry instead, and tapping it goes to
        // operateMemorabilia(-1).
        if (totalList.size() == 0) {
            linear_community_memorabilia.setVisibility(View.VISIBLE);
            listView_show.setVisibility(View.GONE);
        } else {
            linear_community_memorabilia.setVisibility(View.GONE);
            listView_show.setVisibility(View.VISIBLE);
        }

        // Only the first fill scrolls 10 px smoothly. Later page loads keep the user's position.
        if (isFirstEnter) {
            scroll_view_show.smoothScrollTo(0, 10);
        }
        isFirstEnter = false;
    }

    /**
     * 获取团体信息
     */
    private void getAssnInfo(String response) throws JSONException {
        // Only a reply with code "0" updates community. Any other code leaves the previous data in
        // place. A missing key throws JSONException, which the caller catches.
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        if (code.equals("0")) {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            /*团体回忆*/
            JSONArray jsonEvent = jsonData.getJSONArray("event");
            // An empty event array clears the list. Otherwise each event's id, title, con and
            // showtime become a Memorabilia stored on community.
            if (jsonEvent.length() == 0) {
                community.setMemorabiliaList(null);
            } else {
                for (int i = 0; i < jsonEvent.length(); i++) {  //添加回忆录
                    List<Memorabilia> memorabiliaList = new ArrayList<>();
                    for (int j = 0; j < jsonEvent.length(); j++) {
                        Memorabilia memorabilia = new Memorabilia();
                        JSONObject jsonMemorabilia = jsonEvent.getJSONObject(j);
                        memorabilia.setId(jsonMemorabilia.getInt("id"));
                        memorabilia.setTitle(jsonMemorabilia.getString("title"));
                        memorabilia.setCon(jsonMemorabilia.getString("con"));
                        memorabilia.setShowTime(jsonMemorabilia.getString("showtime"));
                        memorabiliaList.add(memorabilia);
                    }
                    community.setMemorabiliaList(memorabiliaList);
                }
            }

            /*获得聊天组id*/
            community.setChat_id(jsonData.getString("chat_id"));
            if (TextUtils.isEmpty(jsonData.getString("chat_id"))){
                linear_chat_room.setClickable(false);
                linear_chat_room.setVisibility(View.GONE);
            } else {
                linear_chat_room.setVisibility(View.VISIBLE);
                linear_chat_room.setClickable(true);
                linear_chat_room.setOnClickListener(this);
                image_chat_room.setImageResource(R.drawable.btn_club_chart);
                text_chat_room.setText(textChat);
            }
            /*团体成员*/
            JSONArray jsonMembers = jsonData.getJSONArray("members");
            // An empty members array stores null, which makes showJoinMemorabilia leave the avatar
            // row as it was. Each member gives an id and an icon name.
            if (jsonMembers.length() == 0) {
                community.setMembersList(null);
            } else {
                List<Members> membersList = new ArrayList<>();
                for (int j = 0; j < jsonMembers.length(); j++) {
                    Members members = new Members();
                    JSONObject jsonMember = jsonMembers.getJSONObject(j);
                    members.setMemberId(jsonMember.getInt("id"));
                    members.setImageUrl(jsonMember.getString("icon"));
                    membersList.add(members);
                }
                community.setMembersList(membersList);
            }
            /*活动*/
            Object obj = jsonData.get("assn_activity");

            // assn_activity comes as an array when there is no activity, which is stored as null.
            // When it is an object, it becomes a single-item list.
            if (obj instanceof JSONArray) {
                community.setActiveList(null);
            } else if (obj instanceof JSONObject) {
                JSONObject jsonActivity = (JSONObject) obj;
                List<Activity> activityList = new ArrayList<>();
                Activity activity = new Activity();
                activity.setId(jsonActivity.getInt("id"));
                activity.setTitle(jsonActivity.getString("title"));
                activity.setStart_time(jsonActivity.getString("start_time"));
                activity.setEnd_time(jsonActivity.getString("end_time"));
                activity.setAddr(jsonActivity.getString("addr"));
                activity.setInfor(jsonActivity.getString("infor"));
                activityList.add(activity);
                community.setActiveList(activityList);
            }
        }
    }

    /**
     * 显示团体信息
     */
    private void showDatas() {
        // The common parts are drawn first, then the controls for the role. chkMember 0 gets
        // showManager followed by showMembers, and 1 or 2 get showManager only.
        showJoinMemorabilia();
        scroll_view_show.setVisibility(View.VISIBLE);
        if (chkMember == -2) { //是否申请加入团体 -2 未加入 -1申请中 0组长 1管理员 2成员
            showUnMembers();
            showJoinCommunityState();
        } else if (chkMember == -1) {  //检查中
            showUnMembers();
            showCheckCommunityState();
        } else if (chkMember == 0) {  // 组长 ，即管理员
            showManager();
            showMembers();
        } else if (chkMember == 1 || chkMember == 2) { //管理员或成员
            showManager();
        }
    }

    /**
     * 展示加入团体\报名
     */
    private void showJoinCommunityState() {
        // Only the join state gets the click listener. It opens the application screen with
        // request code 2.
        button_add_community.setOnClickListener(this);
        button_add_community.setText(textBaoMing);
        button_add_community.setBackgroundResource(R.drawable.rectangle_blue_bg);
    }

    /**
     * 展示检查状态
     */
    private void showCheckCommunityState() {
        // Only the text and background change. No click listener is set here.
        button_add_community.setText(textChecking);
        button_add_community.setBackgroundResource(R.drawable.rectangle_gray_bg);
    }

    /**
     * 签到处理
     */
    private void signCommunity(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        // Only code "0" marks the community signed. The liveness is raised locally by one, for
        // example from 12 to 13, and returned to the caller in finished without fetching it again.
        if (code.equals("0")) {
            sign = 1;
            image_qian_dao.setImageResource(R.drawable.btn_club_checkin);
            text_qian_dao.setText(textAlreadyQianDao);
            text_qian_dao.setTextColor(z999999);
            currentLinvess++;
            text_community_people_number.setText(currentLinvess + "");
        }
    }

    /**
     * 显示团体活动和成员头像
     */
    private void showJoinMemorabilia() {
        List<Activity> activeList = community.getActiveList();
        // No upcoming activity shows the placeholder row. Otherwise the first activity fills the
        // detail rows, and both rows lead to goCommunityActive.
        if (activeList == null) {
            community_active.setVisibility(View.GONE);
            linear_community_active.setClickable(true);
            linear_community_active.setOnClickListener(this);
            linear_community_active.setVisibility(View.VISIBLE);
        } else {
            linear_community_active.setVisibility(View.GONE);
            community_active.setVisibility(View.VISIBLE);
            community_active.setClickable(true);
            community_active.setOnClickListener(this);
            Activity activity = activeList.get(0);
            text_community_activity_name.setText(activity.getTitle());
            text_community_activity_begin_time.setText(GetTimeUtils.getOriginalTime(activity.getStart_time()) + " ");
            text_community_activity_end_time.setText(" " + GetTimeUtils.getOriginalTime(activity.getEnd_time()));
            text_community_activity_address.setText(activity.getAddr());
            text_community_activity_details.setText(activity.getInfor());
        }

        // The total shown is member_Num from the launching Community, adjusted later by the member
        // and notice screens.
        text_community_members.setText(getResources().getString(R.string.total_people_num)
                + member_Num + getResources().getString(R.string.text_person));
        //成员头像
        List<Members> membersList = community.getMembersList();
        if (membersList != null) {
            // All five avatar slots are hidden first. Then child i of linear_community_join is
            // shown with member i's icon, so three members show slots 0 to 2 and hide slots 3 and
            // 4.
            for (int i = 0; i < 5; i++) {
                RoundImageView roundImageView = (RoundImageView) linear_community_join.getChildAt(i);
                roundImageView.setVisibility(View.GONE);
            }

            for (int i = 0; i < membersList.size(); i++) {
                RoundImageView roundImageView = (RoundImageView) linear_community_join.getChildAt(i);
                ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL +
                        membersList.get(i).getImageUrl(), roundImageView, optionsIcon);
                roundImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResponsedListener(String response) {
        // The dialog from upLoadImage is dismissed first, whatever the outcome.
        if (!isFinishing()) {
            progressDialog.dissMissDialog();
        }
        if (TextUtils.isEmpty(response)) {
            ShowToastUtils.showToast(CommunityMessageActivity.this, getResources().getString(R.string.service_error));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                // On code "0" the header icon is swapped for the uploaded bitmap without reloading
                // it from the server. Any other code shows the icon failure toast.
                if (code.equals("0")) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    bitmapList.get(0).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    if (image_community_photo != null)
                        image_community_photo.setImageBitmap(bitmapList.get(0));
                    ShowToastUtils.showToast(CommunityMessageActivity.this, getResources().getString(R.string.community_icon_success));
                } else {
                    ShowToastUtils.showToast(CommunityMessageActivity.this, getResources().getString(R.string.icon_defeat));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBitmapResult(Bitmap bitmap) {
        // Called with each cropped picture. It uploads the picture as the new community icon.
        upLoadImage(bitmap);
    }

    @Override
    public void onHomePressed() {
        // A short or a long Home press both mark the screen so the next onResume opens the advert
        // screen.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }

    @Override
    public void onTISHIItemClick(boolean result, int position) {
        // The adapter reports a confirmed delete with the row index. The index is saved for the
        // type 3 reply, and that row's event id is sent to EVENT_DEL.
        if (result){
            deletePosition = position;
            ReFreshAndLoadMore.netWork(true,netWorktUtil,3,EVENT_DEL,
                    CommunityPostMap.eventDel(""+id,""+totalList.get(position).getId()),1);
        }
    }
}
