/*
 * Shows one join-request notice, passed as a serialized Notice, and lets the receiver approve or
 * reject it. operateView fills in the sender's avatar, name, reason and time, and hides the name
 * and role views. Reject and agree each post the notice id with "0" or "1" to the review endpoint,
 * but only while the notice status is 0; any other status shows a toast instead. The request type
 * comes back in onItemResultClick, which finishes with result code 1 after a rejection and 2 after
 * an approval. The close icon returns code 1 without sending any request.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.Notice;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;

/**
 * 审核信息的详情
 *
 */
public class AuditInformationActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener, HomeWatcher.OnHomePressedListener {
  private Button button_back;
  private Button button_apply;
  private HomeWatcher mHomeWatcher;
  private boolean isHomeToResume=false;

  /**
   * The title-bar close icon, made visible and given its drawable and listener in operateView.
   */
  private ImageView image_back;
  //审核的api
  private static String CHK_DO_URL="http://api.community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMsg&act=chkDo";
  /**拒绝*/
  private static final int juJue=0;
  /**同意*/
  private static final int tongYi=1;
  private TextView text_title;
  /**通知详情的信息*/
  private Notice notice;

  /**用来显示申请加入的社群的名称的*/
  private TextView text_name;
  /**用来显示申请加入的社群的职位的*/
  private TextView text_type;
  /**用来显示时间字段*/
  private TextView text_notice_time;
  /**头像的展示属性*/
  private DisplayImageOptions options;
  /**显示加入的原因*/
  private TextView text_apply_for_reason;
  /**发送者的头像*/
  private RoundImageView myRoundImageView;
  /**发送者的名字*/
  private TextView text_user_name;
  /**网络请求*/
  private NetWorktUtil netWorktUtil;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_audit_information);
    // getData must run before operateView, which reads notice throughout.
    getData();
    init();
    initView();
    operateView();
  }
  @Override
  protected void onResume() {
    MobclickAgent.onResume(this); 
    mHomeWatcher = new HomeWatcher(this); 
    mHomeWatcher.setOnHomePressedListener(this); 
    mHomeWatcher.startWatch();
    if(isHomeToResume){
      isHomeToResume=!isHomeToResume;
      IntentToIntent.intentToAdv(this);
    }
    super.onResume();
  };
  @Override
  protected void onPause() {
    MobclickAgent.onPause(this);
    mHomeWatcher.setOnHomePressedListener(null); 
    mHomeWatcher.stopWatch(); 
    super.onPause();
  };
  /**
   * 用来实现变量的初始化
   */
  private void init() {
    netWorktUtil=new NetWorktUtil(this);
    netWorktUtil.setOnResultClickInterface(this);
    // Built once here and reused for the sender's avatar.
    options=SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
  }

  private void getData() {
    // Precondition: the intent must carry a Notice under "notice", because getExtras() returns
    // null when an intent has no extras.
    notice=(Notice) getIntent().getExtras().getSerializable("notice");
  }
  /**
   * 用来获得控件
   */
  private void initView() {
    myRoundImageView=(RoundImageView) findViewById(R.id.image_community_members_photo);
    image_back=(ImageView) findViewById(R.id.image_back);
    text_title=(TextView) findViewById(R.id.text_title);
    text_name=(TextView) findViewById(R.id.text_members_name);
    text_type=(TextView) findViewById(R.id.text_community_zhicheng);
    text_notice_time=(TextView) findViewById(R.id.text_notice_time);
    text_apply_for_reason=(TextView) findViewById(R.id.text_apply_for_reason);
    button_back=(Button) findViewById(R.id.button_back);
    button_apply=(Button) findViewById(R.id.button_apply);
    text_user_name=(TextView) findViewById(R.id.text_community_name);
  }

  private void operateView() {
    //设置头像
    String icon=notice.getSender().getIcon();
    // The avatar URL is the shared icon base joined with the sender's icon path.
    ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL+icon, myRoundImageView,options);
    //返回按钮
    image_back.setVisibility(View.VISIBLE);
    image_back.setImageResource(R.drawable.btn_close_current_pager);
    image_back.setOnClickListener(this);
    text_title.setText(getResources().getString(R.string.audit_informations));
    text_user_name.setText(notice.getSender().getName());//名称
    text_name.setVisibility(View.GONE);//要加入的名称
    text_type.setVisibility(View.GONE);//角色
    text_apply_for_reason.setText(notice.getCon());//加入原因
    text_notice_time.setText(GetTimeUtils.getLocalTimeSecondDynasty(notice.getAddTime()));
    //设置按钮
    button_back.setText(getResources().getString(R.string.text_reject));
    button_apply.setText(getResources().getString(R.string.text_agree));
    button_back.setOnClickListener(this);
    button_apply.setOnClickListener(this);
    // Statuses 1 and 2 only change the agree button's background; repeat requests are stopped in
    // onClick, which checks the status.
    if(notice.getStatus()==1||notice.getStatus()==2){//同意或者拒绝
      button_apply.setBackgroundResource(R.drawable.rectangle_gray_bg);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_back://拒绝
        // Only status 0 sends a request; every other status shows the already_reject toast.
        if(notice.getStatus()==0){//没有同意或者拒绝的时候
          // Type 0 equals juJue, so the response is handled as a rejection; the decision is sent
          // as "0" with the notice id as text.
          ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, CHK_DO_URL, CommunityPostMap.chkDo(notice.getId()+"","0"), 1);//审核接口
        }else{
          ShowToastUtils.showToast(this, getResources().getString(R.string.already_reject));//已经拒绝
        }
        break;
      case R.id.button_apply://同意
        if(notice.getStatus()==0){//没有同意或者拒绝的时候
          // Type 1 equals tongYi, so the response is handled as an approval; the decision is sent
          // as "1".
          ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, CHK_DO_URL, CommunityPostMap.chkDo(notice.getId()+"","1"), 1);//审核接口
        }else{
          ShowToastUtils.showToast(this, getResources().getString(R.string.already_agree));//已经同意
        }

        break;
      case R.id.image_back://返回
        Intent intent = new Intent();
        // Closing returns code 1, the same code a successful rejection returns.
        setResult(1, intent);
        finish();
        break;
    }
  }




  @Override
  public void onItemResultClick(int type, boolean isSuccess, String response) {
    if(isSuccess){
      Log.d("安静的美男子", response);
      if(TextUtils.isEmpty(response)){
        ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
      }else{
        // Type 0 is handled as a rejection. Any other type goes to the else branch, where only
        // type 1 is acted on.
        if(type==juJue){//拒绝
          try {
            if(JsonSameModel.getResult(response,this,getResources().getString(R.string.reject_success))){
              Intent intent = new Intent();
              setResult(1, intent);//拒绝的不算入社，只刷新列表
              finish();
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }else{
          try {
            if(type==tongYi){//同意
              if(JsonSameModel.getResult(response,this,getResources().getString(R.string.agree_success))){
                Intent intent = new Intent();
                // Code 2 is used only for an approval, which separates it from code 1 for a
                // rejection or a close.
                setResult(2, intent);
                finish();
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    }else{
      // A failed request shows the service-error toast and leaves the notice open.
      ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
    }

  }
  @Override
  public void onHomePressed() {
    // Short and long Home presses set the same flag, which the next onResume clears.
    isHomeToResume=true;
  }
  @Override
  public void onHomeLongPressed() {
    isHomeToResume=true;
  }

}
