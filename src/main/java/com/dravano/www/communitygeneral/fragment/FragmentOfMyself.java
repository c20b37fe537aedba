/*
 * Shows the signed-in user's profile page and keeps the shared user data up to date. onCreateView
 * looks up the views, sets click handling and starts a user-center request through NetWorktUtil.
 * The reply comes back in onItemResultClick, which sends type 0 results to setUserInfo.
 * setUserInfo parses the JSON into the name, school, enrolment time, points, avatar, growth icons
 * and medal grid. The same parse fills the User singleton and saves the user and student-card
 * fields through SharedPreferenceUtils for other screens to read. netWork() repeats the request,
 * and the click listener sends each row to its screen.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.choosearea.ChooseSchoolInfo;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customadapter.MedalAdapter;
import com.dravano.www.communitygeneral.customview.MyGridView;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.StudentStatus;
import com.dravano.www.communitygeneral.model.User;
import com.dravano.www.communitygeneral.model.medal.Medal;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.ShowGrowUp;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.CommunityOfMy.GrowthActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.InternalLetterActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.MyActiveActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.MyFriendsActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.MySetActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */
public class FragmentOfMyself extends Fragment implements NetWorktUtil.OnResultClickListener {
    private View view;
    private MainActivity context;
    private ImageView imageView_set;//设置
    /**
     * Static, so every instance shares it and each onCreateView overwrites it; getImageView_camera
     * returns the avatar view from the most recently created layout, or null before any.
     */
    private static RoundImageView roundImageView;//头像图片
    //头像昵称。
    private TextView text_user_name;
    // 头像
    private FrameLayout frame_layout;
    private TextView text_school_name;
    private TextView text_school_time;

    private LinearLayout linear_grow_up;//成长值图片
    private ImageView image_grow_up_one;
    private ImageView image_grow_up_two;
    private ImageView image_grow_up_three;
    private ImageView image_grow_up_four;
    /**
     * Points value as a string; it stays "0" until a successful response overwrites it with the
     * "integral" field.
     */
    private String integrate="0";

    private TextView text_post_number;//积分
    private LinearLayout linear_point_shop;//积分商城

    private LinearLayout linear_my_friends;//我的小伙伴
    private TextView friends_view;//小伙伴标志

    private LinearLayout linear_my_active;//我的活动

    private LinearLayout linear_system_message;//系统消息
    private TextView message_view;//消息标志

    private LinearLayout linear_medal_null;//勋章

    private NetWorktUtil netWorktUtil;
    private DisplayImageOptions options;//头像图片属性
    private DisplayImageOptions optionsGrowth;//成长值提醒
    private String error;

    private MyGridView myGridView_show;//显示勋章
    private MedalAdapter medalAdapter = null;
    /**
     * The same list object is given to medalAdapter, so setUserInfo clears and refills it in place
     * instead of replacing it, and the grid sees the new medals after notifyDataSetChanged.
     */
    private  List<Medal> totalList=new ArrayList<>();
    /**
     * User-center endpoint, used by both the first load in onCreateView and netWork().
     */
    private static String CENTER_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=User&act=center";

    public TextView getFriends_view() {
        return friends_view;
    }

    public TextView getMessage_view() {
        return message_view;
    }

    public RoundImageView getImageView_camera() {
        return roundImageView;
    }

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
        // Resolved on every start; it is only read when showToast is true, which only happens
        // after netWork() has been called.
        error = getResources().getString(R.string.service_error);
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fragment_of_myself, container, false);
        // Order matters: init creates netWorktUtil and the medal adapter, initView finds the
        // views, and operateView attaches the adapter and listeners, so it needs both.
        init();
        initView();
        operateView();
        // Sent last so the reply, routed back as type 0, finds every view already bound; this
        // first request passes true as its first flag, while netWork() passes false.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, CENTER_URL, null, 1);
        return view;
    }

    private boolean showToast;

    private void init() {
        // Reset on each view creation, so failures of the automatic first load show no toast.
        showToast = false;
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        context = (MainActivity) getActivity();
        netWorktUtil = new NetWorktUtil(context);
        netWorktUtil.setOnResultClickInterface(this);
        medalAdapter=new MedalAdapter(context,totalList);
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
        // Resource 0 gives the growth icons no placeholder drawable, while the avatar options use
        // default_header.
        optionsGrowth = SetDisplayImageOptions.getDisplayImageOptions(0);
        // Registers the host activity with UpLoadPhoto, which is opened from the avatar tap in
        // MyCustomerOnClickListener.
        UpLoadPhoto.setOnSingleCropPictureBitmapInterface(context);
    }

    private void initView() {
        //设置
        imageView_set = (ImageView) view.findViewById(R.id.image_set);
        text_user_name = (TextView) view.findViewById(R.id.text_user_name);

        frame_layout = (FrameLayout) view.findViewById(R.id.frame_layout);
        //头像图片
        roundImageView = (RoundImageView) view.findViewById(R.id.image_header_photo);
        //学校
        text_school_name = (TextView) view.findViewById(R.id.text_school_name);
        //入学时间
        text_school_time = (TextView) view.findViewById(R.id.text_school_time);
        //成长值图片
        linear_grow_up = (LinearLayout) view.findViewById(R.id.linear_grow_up);
        image_grow_up_one = (ImageView) view.findViewById(R.id.image_grow_up_one);
        image_grow_up_two = (ImageView) view.findViewById(R.id.image_grow_up_two);
        image_grow_up_three = (ImageView) view.findViewById(R.id.image_grow_up_three);
        image_grow_up_four = (ImageView) view.findViewById(R.id.image_grow_up_four);

        //积分
        text_post_number = (TextView) view.findViewById(R.id.text_post_number);
        //积分商城
        linear_point_shop = (LinearLayout) view.findViewById(R.id.linear_point_shop);

        //我的小伙伴
        linear_my_friends = (LinearLayout) view.findViewById(R.id.linear_my_friends);
        friends_view = (TextView) view.findViewById(R.id.friends_view);
        //我的活动
        linear_my_active = (LinearLayout) view.findViewById(R.id.linear_my_active);
        //系统消息
        linear_system_message = (LinearLayout) view.findViewById(R.id.linear_system_message);
        message_view = (TextView) view.findViewById(R.id.message_view);

        linear_medal_null= (LinearLayout) view.findViewById(R.id.linear_medal_null);
        myGridView_show = (MyGridView) view.findViewById(R.id.myGridView_show);
    }

    private void operateView() {
        myGridView_show.setAdapter(medalAdapter);
        myGridView_show.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置点击按下没有效果
        MyCustomerOnClickListener onClickListener = new MyCustomerOnClickListener();
        //设置
        imageView_set.setOnClickListener(onClickListener);
        frame_layout.setClickable(true);
        frame_layout.setOnClickListener(onClickListener);
        //我的小伙伴
        linear_my_friends.setOnClickListener(onClickListener);
        //我的活动
        linear_my_active.setOnClickListener(onClickListener);
        //成长值图片
        linear_grow_up.setOnClickListener(onClickListener);
        //积分商城
        linear_point_shop.setOnClickListener(onClickListener);
        //系统消息
        linear_system_message.setOnClickListener(onClickListener);
    }

    /**
     * Public reload of the same endpoint. It turns toasts on for all later failures, because
     * nothing sets showToast back to false until the view is created again. It does nothing if
     * called before onCreateView has created netWorktUtil.
     */
    public void netWork(){
        showToast = true;
        if (netWorktUtil != null) {
            ReFreshAndLoadMore.netWork(false, netWorktUtil, 0, CENTER_URL, null, 1);
        }
    }
    @Override
    public void onItemResultClick(int type, boolean flag, String result) {
        // flag false means the request failed, and an empty body is treated the same way. Only
        // type 0 is handled; both failure paths toast only when showToast is true.
        if (flag) {
            Log.d("DebugTag", result);
            if (TextUtils.isEmpty(result)) {
                if (showToast)ShowToastUtils.showToast(context,error);
            } else {
                if(type==0){
                    setUserInfo(result);
                }
            }
        } else {
            if(showToast)ShowToastUtils.showToast(context,error);
        }
    }
    private void setUserInfo(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A "code" other than "0" always shows the service-error toast, even when showToast is
            // false.
            if(jsonObject.getString("code").equals("0")){
                JSONObject jsonObjectData=jsonObject.getJSONObject("data");

                JSONObject jsonObjectResult=jsonObjectData.getJSONObject("result");
                text_user_name.setText(jsonObjectResult.getString("name"));
                // A school_id of 0 or below is shown as unknown. Otherwise the id is looked up as
                // a string, so 12 is passed as "12".
                if(jsonObjectResult.getInt("school_id")<=0){
                    text_school_name.setText(context.getResources().getString(R.string.un_know_school));
                }else{
                    ChooseSchoolInfo chooseSchoolInfo=new ChooseSchoolInfo();
                    String schoolName=chooseSchoolInfo.getSchoolName(context,jsonObjectResult.getInt("school_id")+"");
                    text_school_name.setText(schoolName);
                }
                String time=GetTimeUtils.getOriginalTime(jsonObjectResult.getString("school_time"));
                text_school_time.setText(time);
                // Kept in the field as well as shown, so integrate matches the last value
                // received.
                integrate=jsonObjectResult.getString("integral");
                text_post_number.setText(integrate);
                // The "icon" field is a path appended to CommunityApi.ICON_HEADER_URL;
                // default_header is the placeholder from options.
                ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL+jsonObjectResult.getString("icon"), roundImageView, options);
                // Fills the process-wide User singleton from this response; the version is always
                // set to "1.0" instead of coming from the server.
                User user = User.getInstance();
                user.setId(jsonObjectResult.getInt("id"));
                user.setUsername(jsonObjectResult.getString("name"));
                user.setVersion("1.0");
                user.setSchoolId(jsonObjectResult.getInt("school_id"));
                user.setQq(jsonObjectResult.getString("qq"));
                user.setSignature(jsonObjectResult.getString("signature"));
                user.setMail(jsonObjectResult.getString("mail"));

                // Saves icon, integral and school_time as the raw JSON strings, not the formatted
                // time shown on screen.
                SharedPreferenceUtils.saveUserInfo(
                        context,
                        user.getId(),user.getUsername(),
                        user.getSchoolId(),
                        jsonObjectResult.getString("icon"),
                        jsonObjectResult.getString("integral"),
                        jsonObjectResult.getString("school_time"),
                        user.getQq(),user.getMail(),
                        user.getSignature());

                // Any missing key from here on throws JSONException. Fields set above stay
                // updated, but the student, growth and medal steps below are skipped.
                JSONObject jsonObjectStudent=jsonObjectResult.getJSONObject("student");
                int student_status=jsonObjectStudent.getInt("student_card");
                String student_card_img=jsonObjectStudent.getString("student_card_img");

                StudentStatus studentStatus=new StudentStatus();
                studentStatus.setStudent_status(student_status);
                // The card image path gets the same base URL as the avatar.
                studentStatus.setStudent_card_img(CommunityApi.ICON_HEADER_URL+student_card_img);

                // Status 0 saves an empty image path, and statuses 1 to 3 save the full URL. Any
                // other value saves nothing and leaves the stored authentication data as it was.
                if(student_status==0){
                    SharedPreferenceUtils.saveRenZhengInfomation(context,0,"");
                }else if(student_status==1){
                    SharedPreferenceUtils.saveRenZhengInfomation(context,1,studentStatus.getStudent_card_img());
                }else if(student_status==2){
                    SharedPreferenceUtils.saveRenZhengInfomation(context,2,studentStatus.getStudent_card_img());
                }else if(student_status==3){
                    SharedPreferenceUtils.saveRenZhengInfomation(context,3,studentStatus.getStudent_card_img());
                }

                // get() still throws if the key is missing. A non-object value leaves the four
                // growth images unchanged.
                Object objectGrowth=jsonObjectResult.get("growth");
                if(objectGrowth instanceof JSONObject){
                    JSONObject jsonObjectGrowth=(JSONObject)objectGrowth;
                    String img_crown=jsonObjectGrowth.getString("crown");
                    String img_sun=jsonObjectGrowth.getString("sun");
                    String img_moon=jsonObjectGrowth.getString("moon");
                    String img_star=jsonObjectGrowth.getString("star");
                    // setShowGrowUp binds the four ImageViews and options to the ShowGrowUp
                    // singleton, so it must run before showGrowth, which fills them from the
                    // crown, sun, moon and star values.
                    ShowGrowUp.getInstance().setShowGrowUp(optionsGrowth, image_grow_up_one, image_grow_up_two, image_grow_up_three, image_grow_up_four);
                    ShowGrowUp.getInstance().showGrowth(img_crown, img_sun, img_moon, img_star);
                }
                Object objectMedalList=jsonObjectResult.get("medal_list");
                // An empty array and a non-array value both show the "no medal" placeholder. Only
                // the array path clears totalList.
                if(objectMedalList instanceof JSONArray){//有勋章
                    JSONArray jsonArrayMedal=(JSONArray)objectMedalList;
                    // Cleared before refilling so a repeated load does not duplicate medals.
                    totalList.clear();
                    if(jsonArrayMedal.length()==0){
                        linear_medal_null.setVisibility(View.VISIBLE);
                        myGridView_show.setVisibility(View.GONE);
                    }else{
                        for (int i=0;i<jsonArrayMedal.length();i++){
                            JSONObject jsonObjectMedal=jsonArrayMedal.getJSONObject(i);
                            Medal medal=new Medal();
                            medal.setId(jsonObjectMedal.getInt("id"));
                            medal.setImg(jsonObjectMedal.getString("img"));
                            totalList.add(medal);
                        }
                        linear_medal_null.setVisibility(View.GONE);
                        myGridView_show.setVisibility(View.VISIBLE);
                        // Only needed in this branch; when the array is empty the grid is hidden
                        // instead.
                        medalAdapter.notifyDataSetChanged();
                    }
                }else{//没有勋章
                    myGridView_show.setVisibility(View.GONE);
                    linear_medal_null.setVisibility(View.VISIBLE);
                }
            }else{
                ShowToastUtils.showToast(context,getResources().getString(R.string.service_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * One listener shared by every clickable row; it chooses the action by view id, and ids
     * without a case do nothing.
     */
    class MyCustomerOnClickListener implements View.OnClickListener {

        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.image_set:
                    //设置
                    intent.setClass(context, MySetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.frame_layout:
                    //拍照或图库选择图片，截取照片,照片上传
                    UpLoadPhoto.showBottomView(context);
                    break;
                case R.id.linear_grow_up:
                    //成长值
                    intent.setClass(context, GrowthActivity.class);
                    startActivity(intent);
                    break;
                case R.id.linear_point_shop:
                    //我的积分商城
                    IntentToIntent.intentToMyIntegrate(context);
                    break;
                case R.id.linear_my_friends:
                    //我的小伙伴
                    intent.setClass(context, MyFriendsActivity.class);
                    startActivity(intent);
                    // The friends badge is hidden once the screen has been opened.
                    friends_view.setVisibility(View.INVISIBLE);
                    break;
                case R.id.linear_my_active:
                    //我的活动
                    intent.setClass(context, MyActiveActivity.class);
                    startActivity(intent);
                    friends_view.setVisibility(View.INVISIBLE);
                    break;
                case R.id.linear_system_message:
                    //系统消息
                    intent.setClass(context, InternalLetterActivity.class);
                    startActivity(intent);
                    // The message badge is hidden once the letters screen has been opened.
                    message_view.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

}
