/*
 * Shows a dialog-style screen for applying to join one community, identified by an int id read
 * from the intent along with a list position and a tab index. A reason is required: a blank one
 * shows a toast and sends nothing, while a filled one posts the id and the trimmed reason. Both
 * the cancel path and a successful apply return result code 0 with a bundle holding the original
 * position. The bundle's apply flag and chkMember value, -2 on cancel and -1 on success, tell the
 * caller which case occurred. Home presses are flagged by a HomeWatcher and acted on at the next
 * onResume.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;

/**
 * 申请加入社群
 *
 */
public class ApplicationForJoiningActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener, HomeWatcher.OnHomePressedListener {
	private Button button_back;
	private Button button_apply;
	private HomeWatcher mHomeWatcher;
	private boolean isHomeToResume=false;

	//添加成员的api
  private static String ADD_SUBMIT="http://api.community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnCreate&act=add";
  /**社群的id*/
  private int id;
  /**申请加入的原因*/
  private EditText edit_apply_for_reason;
	/**网络请求*/
	private NetWorktUtil netWorktUtil;

	/**所点击的position*/
	private int position;
	/**
	 * 从哪个选项卡过来
	 */
	private int tabIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_for_joining);
		getData();
		init();
		initView();
    operateView();
	}
	@Override
	protected void onResume() {
		// The watcher is rebuilt on each resume and stopped in onPause.
		MobclickAgent.onResume(this); 
		mHomeWatcher = new HomeWatcher(this); 
		mHomeWatcher.setOnHomePressedListener(this); 
		mHomeWatcher.startWatch();
		if(isHomeToResume){
			// Clearing the flag first means one Home press triggers intentToAdv only once.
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
	 * 获得上个页面传过来的数据*/
	private void getData() {
	      // Each extra defaults to 0 when the intent does not contain it.
	      position=getIntent().getIntExtra("position", 0);
	      id=getIntent().getIntExtra("id", 0);
	      tabIndex=getIntent().getIntExtra("tabIndex", 0);
	}

	/**
	 * 用来实现变量的初始化
	 */
	private void init() {
		//网络请求
		netWorktUtil=new NetWorktUtil(this);
		netWorktUtil.setOnResultClickInterface(this);
	}

	/**
	 * 用来获得控件
	 */
	private void initView() {
		edit_apply_for_reason=(EditText) findViewById(R.id.edit_apply_for_reason);
		button_apply=(Button) findViewById(R.id.button_apply);
		button_back=(Button) findViewById(R.id.button_back);
	}

  /**
   * 设置控件的监听
   * **/
  @SuppressLint("NewApi")
  private void operateView() {
	  setFinishOnTouchOutside(false);//点击dialog的外部不会关闭页面
		button_back.setOnClickListener(this);
		button_apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// Cancelling also sends result code 0, so the caller must tell it apart from success
			// by apply=false and chkMember -2, not by the code.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("apply",false);
			bundle.putInt("position", position);
			bundle.putInt("chkMember", -2);
			intent.putExtras(bundle);
			setResult(0, intent);
			finish();
			break;
		case R.id.button_apply:
			// A reason made only of whitespace counts as empty after trim().
			if (TextUtils.isEmpty(edit_apply_for_reason.getText().toString().trim())) {
				ShowToastUtils.showToast(this, getResources().getString(R.string.apply_for_reason_not_null));
			}else{
				// The community id is sent as decimal text, and type 0 is the value
				// onItemResultClick checks for this request.
				ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, ADD_SUBMIT, CommunityPostMap.addCommunity(id+"",edit_apply_for_reason.getText().toString().trim()), 1);//申请加入社群
				// The keyboard is hidden after the request is dispatched, using the currently
				// focused view's window token.
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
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
				try {
					if(type==0){
						// The result bundle is built and the screen closed only when getResult
						// returns true; otherwise the dialog stays open so the user can retry.
						if (JsonSameModel.getResult(response,this,getResources().getString(R.string.community_add))) {//申请添加社群成功
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putBoolean("apply",true);
							bundle.putInt("position", position);
							bundle.putInt("chkMember", -1);//审核中
							intent.putExtras(bundle);
							setResult(0, intent);
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			// A failed request gets the same service-error toast as an empty response.
			ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
		}
		
	}
	@Override
	public void onHomePressed() {
		// Short and long Home presses are handled the same way.
		isHomeToResume=true;
	}
	@Override
	public void onHomeLongPressed() {
		isHomeToResume=true;
	}

}
