/*
 * Shows another user's profile: it reads the user id from the launching intent, asks the server
 * for that user's info, and fills the header, growth icons, school, latest post, community card
 * and medal grid from the JSON reply. onCreate runs a fixed order: helpers are built, the id is
 * read, views are bound and wired, and only then is the request sent. NetWorktUtil hands the reply
 * back to onItemResultClick, which passes request type 1 to setUserInfo. setUserInfo also stores
 * uid-related state (tieZiId, friends, community) that the click handlers read later. A home-key
 * watcher sets a flag that redirects the user once on the next resume.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.choosearea.ChooseSchoolInfo;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customadapter.MedalAdapter;
import com.dravano.www.communitygeneral.customview.MyGridView;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.model.medal.Medal;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.CommunityVip;
import com.dravano.www.communitygeneral.utils.ShowGrowUp;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CommunityMessageActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonalDataActivity extends BaseActivity implements HomeWatcher.OnHomePressedListener, NetWorktUtil.OnResultClickListener, View.OnClickListener {

    private ScrollView scroll_view_show;
    private ImageView image_back, image_community_join;
    private TextView text_title;

    private RoundImageView image_header_photo;

    private TextView text_name;

    private ImageView image_level_one;
    private ImageView image_level_two;
    private ImageView image_level_three;
    private ImageView image_level_four;

    private TextView text_school_name;
    private TextView text_school_instance_time;

    private LinearLayout linear_his_tiezi;
    private LinearLayout linear_tiezi_number;
    private TextView his_tiezi_number;
    private LinearLayout linear_tiezi_null;
    private LinearLayout linear_tiezi_un_null;
    private TextView text_post_title;
    private TextView text_post_content;
    private TextView text_post_time;
    private ImageView image_post_pic;

    private LinearLayout linear_his_society;
    private LinearLayout linear_society_number;
    private TextView his_society_number;
    private View community_line;
    private LinearLayout linear_society_null;
    private LinearLayout linear_community_header;
    private RoundImageView image_community_photo;
    private ImageView image_vip;
    private TextView text_community_name;
    private TextView text_community_type;
    private TextView text_community_people;
    private TextView text_community_people_number;
    private TextView text_community_active;
    private TextView text_community_active_number;
    private LinearLayout linear_medal_null;
    private MyGridView myGridView_show;

    private LinearLayout linear_bao_ming;
    private Button button_add_friends_or_send_message;
    /**
     * Request address passed to ReFreshAndLoadMore.netWork for the user-info call; it is static
     * and not final, so one value is shared by every instance of this screen.
     */
    private static String FRIENDS_INFO = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=User&act=info";

    /**
     * Used for the user's avatar and the community icon, with default_header as the placeholder
     * image.
     */
    private DisplayImageOptions options;// 设置图片显示方式
    /**
     * Built with resource 0, so no placeholder resource is given for the four growth-level icons.
     */
    private DisplayImageOptions optionsGrowth;
    /**
     * Used for the latest post's picture, with memorbilia_default as its placeholder.
     */
    private DisplayImageOptions optionsImg;

    /**
     * Id of the user's latest post, taken from tieZi.id in setUserInfo and opened when the post
     * card is clicked; it stays 0 until a reply with a nonzero post count arrives.
     */
    private int tieZiId = 0;

    /**
     * Filled in setUserInfo and read later by the add-friends and send-message click handlers, so
     * those handlers see the values from the last parsed reply.
     */
    private Friends friends;
    /**
     * Read from the "id" extra in getData; it is sent in the request and passed to the post-list,
     * society and message screens.
     */
    private int uid;

    private MedalAdapter medalAdapter;
    /**
     * Shared with medalAdapter, which was built on this same list, so setUserInfo refills it in
     * place and then calls notifyDataSetChanged instead of creating a new adapter.
     */
    private List<Medal> totalList = new ArrayList<>();
    /**
     * Stays null until a reply has a community with a nonzero count; the community header is only
     * made clickable in that same branch, so the click that sends it never fires before it is set.
     */
    private Community community;

    private HomeWatcher mHomeWatcher;
    /**
     * Set by either home-key callback and consumed on the next onResume.
     */
    private boolean isHomeToResume = false;
    private NetWorktUtil netWorktUtil;
    private String whereFrom;

    /**
     * The order matters: getData must run before netWork because the request uses uid, and
     * initView must run before operateView because operateView uses the bound views and the
     * adapter made in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        init();
        getData();
        initView();
        operateView();
        netWork();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);// 友盟统计代码
        // A new watcher is created on each resume and stopped in onPause, so there is only one
        // active watcher while the screen is in the foreground.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

        // The flag is cleared before the redirect, so one home press leads to one call of
        // intentToAdv, not one on every later resume.
        if (isHomeToResume) {
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Detaches this listener and stops the watcher started in onResume, so home presses while
        // paused are not recorded.
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void init() {
        friends = new Friends();
        netWorktUtil = new NetWorktUtil(this);
        // Registers this activity so that network replies arrive in onItemResultClick.
        netWorktUtil.setOnResultClickInterface(this);
        medalAdapter = new MedalAdapter(this, totalList);

        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
        optionsGrowth = SetDisplayImageOptions.getDisplayImageOptions(0);
        optionsImg = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
    }

    private void netWork() {
        // Passes request type 1, which onItemResultClick checks before parsing; uid is turned into
        // a string for CommunityPostMap.userInfo.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, FRIENDS_INFO, CommunityPostMap.userInfo(uid + ""), 1);
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the "id" extra is absent, so the request would then be made
        // for user 0.
        uid = bundle.getInt("id");
        whereFrom = bundle.getString("whereFrom");
    }

    private void initView() {
        scroll_view_show = (ScrollView) findViewById(R.id.scroll_view_show);
        image_back = (ImageView) findViewById(R.id.image_back);//返回
        text_title = (TextView) findViewById(R.id.text_title);

        image_header_photo = (RoundImageView) findViewById(R.id.image_header_photo);

        text_name = (TextView) findViewById(R.id.text_name);

        image_level_one = (ImageView) findViewById(R.id.image_level_one);
        image_level_two = (ImageView) findViewById(R.id.image_level_two);
        image_level_three = (ImageView) findViewById(R.id.image_level_three);
        image_level_four = (ImageView) findViewById(R.id.image_level_four);

        text_school_name = (TextView) findViewById(R.id.text_school_name);
        text_school_instance_time = (TextView) findViewById(R.id.text_school_instance_time);

        linear_his_tiezi = (LinearLayout) findViewById(R.id.linear_his_tiezi);
        linear_tiezi_number = (LinearLayout) findViewById(R.id.linear_tiezi_number);
        his_tiezi_number = (TextView) findViewById(R.id.his_tiezi_number);
        linear_tiezi_null = (LinearLayout) findViewById(R.id.linear_tiezi_null);
        linear_tiezi_un_null = (LinearLayout) findViewById(R.id.linear_tiezi_un_null);
        text_post_title = (TextView) findViewById(R.id.text_post_title);
        text_post_content = (TextView) findViewById(R.id.text_post_content);
        text_post_time = (TextView) findViewById(R.id.text_post_time);
        image_post_pic = (ImageView) findViewById(R.id.image_post_pic);


        linear_his_society = (LinearLayout) findViewById(R.id.linear_his_society);
        linear_society_number = (LinearLayout) findViewById(R.id.linear_society_number);
        his_society_number = (TextView) findViewById(R.id.his_society_number);
        image_community_join = (ImageView) findViewById(R.id.image_community_join);
        community_line = findViewById(R.id.community_line);
        linear_society_null = (LinearLayout) findViewById(R.id.linear_society_null);

        linear_community_header = (LinearLayout) findViewById(R.id.linear_community_header);
        image_community_photo = (RoundImageView) findViewById(R.id.image_community_photo);
        image_vip = (ImageView) findViewById(R.id.image_vip);
        text_community_name = (TextView) findViewById(R.id.text_community_name);
        text_community_type = (TextView) findViewById(R.id.text_community_type);
        text_community_people = (TextView) findViewById(R.id.text_community_people);
        text_community_people_number = (TextView) findViewById(R.id.text_community_people_number);
        text_community_active = (TextView) findViewById(R.id.text_community_active);
        text_community_active_number = (TextView) findViewById(R.id.text_community_active_number);

        linear_medal_null = (LinearLayout) findViewById(R.id.linear_medal_null);

        myGridView_show = (MyGridView) findViewById(R.id.myGridView_show);

        linear_bao_ming = (LinearLayout) findViewById(R.id.linear_bao_ming);
        button_add_friends_or_send_message = (Button) findViewById(R.id.button_add_friends_or_send_message);
    }

    private void operateView() {
        myGridView_show.setAdapter(medalAdapter);
        // ColorDrawable(0) is fully transparent, so pressing a medal cell shows no highlight.
        myGridView_show.setSelector(new ColorDrawable(0));

        text_title.setText(getResources().getString(R.string.others_info));
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setOnClickListener(this);

        // The join icon is hidden on this screen; only the back button is set up here, and it
        // routes to onClick.
        image_community_join.setVisibility(View.GONE);
    }

    @Override
    public void onHomePressed() {
        // Only records the press; the redirect itself happens in onResume, when the user comes
        // back.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        // A failed request and a successful one with an empty body both show the same
        // service-error toast.
        if (isSuccess) {
            Log.d("PersonalData", response);
            if (TextUtils.isEmpty(response)) {
                //接口错误
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                // Only request type 1 is handled. A JSONException thrown partway through
                // setUserInfo is only printed, so the views already updated keep their new values
                // and the rest keep their old ones.
                if (type == 1) {
                    try {
                        setUserInfo(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            //网络请求错误
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    /**
     * Parses the reply only when "code" is "0", otherwise it shows an error toast. Required keys
     * are read with get/getInt/getString, which throw when a key is missing, so one absent field
     * stops every section after it. The instanceof checks cover keys that exist but hold a
     * non-object value, such as an empty array or a string.
     */
    private void setUserInfo(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.getString("code").equals("0")) { //获取信息成功
            JSONObject jsonData = jsonObject.getJSONObject("data");
            JSONObject jsonResult = jsonData.getJSONObject("result");

            text_name.setText(jsonResult.getString("name"));
            // A school_id of 0 or below shows the unknown-school text; any positive id is looked
            // up by ChooseSchoolInfo, passed as a string, e.g. 105 becomes "105".
            if (jsonResult.getInt("school_id") <= 0) {
                text_school_name.setText(getResources().getString(R.string.un_know_school));
            } else {
                ChooseSchoolInfo chooseSchoolInfo = new ChooseSchoolInfo();
                String schoolName = chooseSchoolInfo.getSchoolName(this, jsonResult.getInt("school_id") + "");
                text_school_name.setText(schoolName);
            }

            // The Friends object is filled before the button listeners are set, and those
            // listeners read it only when clicked.
            friends.setId(uid);
            friends.setName(jsonResult.getString("name"));
            friends.setSchoolId(jsonResult.getInt("school_id"));
            friends.setSchoolTime(jsonResult.getString("school_time"));
            friends.setImageUrl(jsonResult.getString("icon"));

            // A friendStatus of exactly 1 shows send-message; any other value (0, 2, -1) shows
            // add-friends. The listener set here replaces the one from any earlier reply.
            if (jsonResult.getInt("friendStatus") == 1) {//当前是好友，则显示发私信
                button_add_friends_or_send_message.setText(getResources().getString(R.string.send_message));
                button_add_friends_or_send_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentToIntent.intentToInternalLetter(PersonalDataActivity.this, uid, friends.getName());
                    }
                });
            } else {
                button_add_friends_or_send_message.setText(getResources().getString(R.string.add_friends));
                button_add_friends_or_send_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentToIntent.intentToAddFreinds(PersonalDataActivity.this, friends);
                    }
                });
            }

            // The action bar is made visible only after a reply with code "0" has been parsed this
            // far.
            linear_bao_ming.setVisibility(View.VISIBLE);
            // The server gives a relative icon path, which is appended to ICON_HEADER_URL.
            ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + jsonResult.getString("icon"), image_header_photo, options);

            Object objectGrowth = jsonResult.get("growth");
            if (objectGrowth instanceof JSONObject) {
                JSONObject jsonGrowth = (JSONObject) objectGrowth;
                String img_crown = jsonGrowth.getString("crown");
                String img_sun = jsonGrowth.getString("sun");
                String img_moon = jsonGrowth.getString("moon");
                String img_star = jsonGrowth.getString("star");
                // The ShowGrowUp instance is given the four image views first, then showGrowth is
                // called on that same instance, so the views must be set before the images are
                // shown.
                ShowGrowUp.getInstance().setShowGrowUp(optionsGrowth, image_level_one, image_level_two, image_level_three, image_level_four);
                ShowGrowUp.getInstance().showGrowth(img_crown, img_sun, img_moon, img_star);
            }

            // school_time is converted by GetTimeUtils.getOriginalTime before display; the raw
            // value was already stored on friends.
            String time = GetTimeUtils.getOriginalTime(jsonResult.getString("school_time"));
            text_school_instance_time.setText(time);

            Object objectTieZi = jsonResult.get("tieZi");
            if (objectTieZi instanceof JSONObject) {
                JSONObject jsonTieZi = (JSONObject) objectTieZi;
                // optInt returns 0 when "nums" is absent, so a missing count is treated like an
                // empty one. For example, {"nums":0} hides the count and the post card, shows the
                // empty placeholder, and makes the row not clickable.
                if (jsonTieZi.optInt("nums") == 0) {
                    linear_his_tiezi.setClickable(false);
                    hide(linear_tiezi_number, linear_tiezi_un_null, linear_tiezi_null);
                } else {
                    linear_his_tiezi.setClickable(true);
                    linear_his_tiezi.setOnClickListener(this);
                    linear_tiezi_un_null.setClickable(true);
                    linear_tiezi_un_null.setOnClickListener(this);
                    show(linear_tiezi_number, linear_tiezi_un_null, linear_tiezi_null);
                    // optInt gives 0 if "id" is absent, so the post-detail click would then use id
                    // 0. The other post fields use getString and throw if missing.
                    tieZiId = jsonTieZi.optInt("id");
                    his_tiezi_number.setText(jsonTieZi.getInt("nums") + "");
                    his_tiezi_number.setTextColor(getResources().getColor(R.color.z0093ff));
                    text_post_title.setText(jsonTieZi.getString("name"));
                    text_post_content.setText(jsonTieZi.getString("infor"));
                    text_post_time.setText(GetTimeUtils.getOriginalTime(jsonTieZi.getString("addtime")));
                    String img = jsonTieZi.getString("img");
                    // An empty img string hides the picture view; otherwise the path is appended
                    // to ICON_HEADER_URL as with the avatar.
                    if (TextUtils.isEmpty(img)) {
                        image_post_pic.setVisibility(View.GONE);
                    } else {
                        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + img, image_post_pic, optionsImg);
                    }
                }
            } else {
                linear_his_tiezi.setClickable(false);
                hide(linear_tiezi_number, linear_tiezi_un_null, linear_tiezi_null);
            }

            Object objectAssn = jsonResult.get("assn");
            if (objectAssn instanceof JSONObject) {
                JSONObject jsonAssn = (JSONObject) objectAssn;
                // With a zero or missing count, the divider line is hidden as well as the count
                // and card. The else branch reads every community field with getInt/getString, so
                // one missing field throws and skips the medal section below.
                if (jsonAssn.optInt("nums") == 0) {
                    community_line.setVisibility(View.GONE);
                    linear_his_society.setClickable(false);
                    hide(linear_society_number, linear_community_header, linear_society_null);
                } else {
                    community = new Community();
                    community.setId(jsonAssn.getInt("id"));
                    community.setType(jsonAssn.getString("type"));
                    community.setName(jsonAssn.getString("name"));
                    community.setIcon(jsonAssn.getString("icon"));
                    community.setIntegral(jsonAssn.getInt("integral"));
                    community.setMember_num(jsonAssn.getInt("member_num"));
                    community.setLiveness(jsonAssn.getInt("liveness"));
                    community.setInfor(jsonAssn.getString("infor"));
                    community.setLevel(jsonAssn.getInt("level"));
                    community.setChkMember(jsonAssn.getInt("chkMember"));
                    community.setAddTime(jsonAssn.getString("addtime"));

                    community_line.setVisibility(View.VISIBLE);
                    linear_his_society.setClickable(true);
                    linear_his_society.setOnClickListener(this);
                    linear_community_header.setClickable(true);
                    linear_community_header.setOnClickListener(this);
                    show(linear_society_number, linear_community_header, linear_society_null);
                    his_society_number.setText(jsonAssn.getInt("nums") + "");
                    his_society_number.setTextColor(getResources().getColor(R.color.z0093ff));

                    ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + community.getIcon(), image_community_photo, options);
                    // The VIP badge is chosen by CommunityVip from the community level.
                    CommunityVip.showVip(image_vip, community.getLevel());
                    text_community_name.setText(community.getName());

                    String type = community.getType();
                    // An empty or null type hides the type tag; a non-empty one shows it on the
                    // community_title_bg background.
                    if (!TextUtils.isEmpty(type)) {
                        text_community_type.setText(type);
                        text_community_type.setBackgroundResource(R.drawable.community_title_bg);
                    } else {
                        text_community_type.setVisibility(View.GONE);
                    }

                    text_community_people.setText(getResources().getString(R.string.text_people_number));
                    // The member count is joined with the text_person string, e.g. 12 becomes "12"
                    // followed by that suffix.
                    text_community_people_number.setText(community.getMember_num() + getResources().getString(R.string.text_person));

                    text_community_active.setText(getResources().getString(R.string.text_active_number));
                    text_community_active_number.setText(community.getLiveness() + "");
                    text_community_active_number.setTextColor(getResources().getColor(R.color.z76D358));
                }
            } else {
                community_line.setVisibility(View.GONE);
                linear_his_society.setClickable(false);
                hide(linear_society_number, linear_community_header, linear_society_null);
            }

            Object objectMedalList = jsonResult.get("medal_list");
            if (objectMedalList instanceof JSONArray) {
                JSONArray jsonMedal = (JSONArray) objectMedalList;
                // The list is cleared before refilling, so a second reply replaces the medals
                // instead of adding duplicates to them.
                totalList.clear();
                // An empty array shows the no-medal placeholder and hides the grid, with the list
                // left empty.
                if (jsonMedal.length() == 0) { //无勋章显示
                    linear_medal_null.setVisibility(View.VISIBLE);
                    myGridView_show.setVisibility(View.GONE);
                } else { //有勋章
                    for (int i = 0; i < jsonMedal.length(); i++) {
                        JSONObject jsonMedalEntry = jsonMedal.getJSONObject(i);
                        Medal medal = new Medal();
                        medal.setId(jsonMedalEntry.getInt("id"));
                        medal.setImg(jsonMedalEntry.getString("img"));
                        totalList.add(medal);
                    }
                    // The scroll view is reset to its top before the grid with the new medals is
                    // shown and the adapter is notified.
                    scroll_view_show.scrollTo(0, 0);
                    linear_medal_null.setVisibility(View.GONE);
                    myGridView_show.setVisibility(View.VISIBLE);
                    medalAdapter.notifyDataSetChanged();
                }
            } else {
                myGridView_show.setVisibility(View.GONE);
                linear_medal_null.setVisibility(View.VISIBLE);
            }
        } else { //接口失败
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    /**
     * Empty-state helper for the post and community sections: the count and content views are
     * hidden and the placeholder is shown; show() does the reverse with the same three views.
     */
    private void hide(LinearLayout linear_num, LinearLayout linear_un_null, LinearLayout linear_null) {
        linear_num.setVisibility(View.GONE);
        linear_un_null.setVisibility(View.GONE);
        linear_null.setVisibility(View.VISIBLE);
    }

    private void show(LinearLayout linear_num, LinearLayout linear_un_null, LinearLayout linear_null) {
        linear_num.setVisibility(View.VISIBLE);
        linear_un_null.setVisibility(View.VISIBLE);
        linear_null.setVisibility(View.GONE);
    }

    /**
     * Handles the back button, plus the post and community rows that setUserInfo registered; the
     * friend button has its own listeners and does not arrive here.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.linear_his_tiezi:
                // Opens the post list for this uid, with null as the third argument.
                IntentToIntent.intentToOtherPersonTieZi(this, uid, null);
                break;
            case R.id.linear_tiezi_un_null:
                // Uses tieZiId from the last reply; this row is only clickable when the post count
                // was nonzero.
                IntentToIntent.intentToTieZiDetails(this, tieZiId);
                break;
            case R.id.linear_his_society:
                intent = new Intent();
                // HisSocietyActivity receives the id under the key "uid", not "id".
                intent.putExtra("uid", uid);
                intent.setClass(this, HisSocietyActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_community_header:
                intent = new Intent();
                Bundle bundle = new Bundle();
                // The Community built in setUserInfo is passed as a Serializable under
                // "community", and the screen is started for a result with request code 30.
                bundle.putSerializable("community", community);
                intent.putExtras(bundle);
                intent.setClass(this, CommunityMessageActivity.class);
                startActivityForResult(intent, 30);
                break;
        }
    }
}
