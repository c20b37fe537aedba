/*
 * Runs the confirmation screen for redeeming a points-store item: it reads the item passed in,
 * caps the quantity by remaining stock and by the user's stored points, and fetches the default
 * delivery address before showing the form. Plus/minus touches change the quantity and total, then
 * the submit button posts the order. Both network calls share one NetWorktUtil, and their replies
 * come back to onItemResultClick, which tells them apart by the tag 0 or 1. Items of type 1 need a
 * shipping address and delivery time; other types send a contact phone instead.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.choosearea.ChooseArea;
import com.dravano.www.communitygeneral.customview.widget.ActionSheetDialog;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.model.Address;
import com.dravano.www.communitygeneral.model.PointsStore;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.edittextutils.FocusEditText;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.phone.MatcherPhoneNumber;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, touch, network-result and home-key listener, so each callback branches on
 * the view id or request tag.
 */
public class DetermineChangeActivity extends BaseActivity implements 
			View.OnClickListener, View.OnTouchListener ,
			NetWorktUtil.OnResultClickListener ,
			HomeWatcher.OnHomePressedListener{



	private Context context ;

	/**网络请求工具类*/
	private NetWorktUtil netWorktUtil;

	/**商品的请求**/
	private static String EXCHANGE_URL = "http://api.shop.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserShop&act=exchange";
	/**商品兑换**/
	private static String EXCHANGE_SUBMINT_URL = "http://api.shop.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserShop&act=exchangeSubmit";



	/**
	 * Item passed in under the "model" extra; its surplus is raised after a successful exchange
	 * and returned to the caller by finished().
	 */
	private PointsStore pointsStore;

	/**标题*/
	private TextView text_title;

	/**选择的数量*/
	private int number = 1 ;

	/**商品单价*/
	private int danJia = 1 ;

	private Button button_save_change ;

	private LinearLayout linear_send_goods_time;

	private LinearLayout linear_determine_change ;

	/**添加减少数量*/
	private ImageView image_add ,image_reduce ;

	/**商品的名称*/
	private TextView text_goods_name ;

	private TextView text_choose_number ,
	/**订单的总积分数*/
	text_total_number ,
	/**用户名字*/
	text_person_name ,
	/**手机号码*/
	text_person_phone ,
	/**所在小区*/
	text_person_address,
	/**邮编*/
	text_person_youbian,
	/**设为默认*/
	text_moren,
	/**发货时间*/
	text_send_goods_time ;


	private EditText edit_goods_instruction,edit_choose_number;

	/**发货时间标题*/
	private TextView text_send_thing_time;
	/**商品使用说明*/
	private TextView text_goods_instruction;

	private LinearLayout linear_edit_address ;

	private LinearLayout linear_edit_address_un_choose;

	private LinearLayout linear_bg ,
	linear_show ;

	/**
	 * Delivery address, from the first server reply or from the address picker; it stays null
	 * until one of those arrives.
	 */
	private Address address ;

	/**手机页面切换*/
	private HomeWatcher mHomeWatcher ;
	/**
	 * Set by the home-key callbacks and cleared in onResume, so the hand-off in onResume runs once
	 * per return from the background.
	 */
	private boolean isHomeToResume = false;

	/**
	 * Highest quantity allowed, worked out in getData() from stock and from the user's points.
	 */
	private int maxCount = 0 ;
	/**
	 * Message shown when the add button is pressed at maxCount; it names whichever limit was the
	 * lower one.
	 */
	private String tishi = "" ;

	/**
	 * Back-key edit state: 0 means the quantity EditText is being edited; dispatchKeyEvent resets
	 * it to -1.
	 */
	private int editType = -1 ;

	private TextView text_contact_phone ;
	private LinearLayout linear_contact_phone ;
	private EditText edit_contact_phone;


	/**
	 * The order of these calls matters: getData() must set pointsStore and maxCount before
	 * operateView() reads them, init() must attach the listener before netWork() sends a request,
	 * and initData() parses the "1" that operateView() writes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_determine_change);
		context = this ;
		getData();
		init();
		initView();
		operateView();
		initData();
		netWork();

		FocusEditText.cancleKeyCode(this ,edit_goods_instruction );
	}

	@Override
	protected void onResume() {
		// The watcher is built fresh on each resume and stopped in onPause, so home presses are
		// only heard while this screen is in front.
		MobclickAgent.onResume(this);
		//监听home键
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher
				.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();

		/**切换过前后台的处理**/
		if( isHomeToResume ){
			isHomeToResume = !isHomeToResume;
			// Runs only when a home-key press was seen while this screen was open.
			IntentToIntent.intentToAdv(this);
		}

		super.onResume();

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);

		//取消监听home键
		mHomeWatcher
				.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();

		super.onPause();
	}

	/**
	 * A touch that reaches the activity itself hides the soft keyboard; it returns false when no
	 * view has focus, because there is nothing to hide.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

		View focusView = DetermineChangeActivity.this.getCurrentFocus();
		if( focusView == null ){
			//没有获得焦点的控件,无需隐藏键盘
			return false;
		}
		return imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
	}

	/**
	 * 获取上一页面传来的数据
	 */
	private void getData(){
		// Needs extras holding a PointsStore under "model"; otherwise this line throws.
		pointsStore = (PointsStore) getIntent().getExtras().get("model") ;
		/**兑换上限*/
		maxCount = pointsStore.getSum() - pointsStore.getSurplus();
		// Integer division of stored points by unit cost: 500 points at 20 per item gives 25. The
		// stored value must parse as an int.
		int tempCount = Integer.parseInt(SharedPreferenceUtils.getUserIntegral(this)) / pointsStore.getIntegral() ;
		// The lower cap wins, and tishi names its cause: with 60 in stock and 25 affordable,
		// maxCount becomes 25 and the not-enough-points message is chosen.
		if( maxCount >= tempCount ){
			maxCount = tempCount ;
			tishi = getResources().getString(R.string.points_not_enough_to_change);
		}else{
			tishi = getResources().getString(R.string.text_error_add_number);
		}
	}

	private void init(){
		netWorktUtil = new NetWorktUtil(this);
		netWorktUtil.setOnResultClickInterface(this);
	}

	private void initView(){
		linear_determine_change = (LinearLayout) findViewById(R.id.linear_determine_change);
		// Kept invisible until setView() runs after the address reply, so the form is never shown
		// half-filled.
		linear_determine_change.setVisibility(View.INVISIBLE);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.include_header);
		text_title = (TextView) linearLayout.findViewById(R.id.text_title);
		image_back = (ImageView) linearLayout.findViewById(R.id.image_back);
		image_reduce = (ImageView) findViewById(R.id.image_reduce);
		image_add = (ImageView) findViewById(R.id.image_add);
		text_goods_name = (TextView) findViewById(R.id.text_goods_name);
		text_choose_number = (TextView) findViewById(R.id.text_choose_number);
		text_total_number = (TextView) findViewById(R.id.text_total_number);
		text_person_name = (TextView) findViewById(R.id.text_person_name);
		text_person_phone = (TextView) findViewById(R.id.text_person_phone);
		text_person_address  = (TextView) findViewById(R.id.text_person_address);
		text_person_youbian = (TextView) findViewById(R.id.text_person_youbian);
		text_send_goods_time = (TextView) findViewById(R.id.text_send_goods_time);
		edit_goods_instruction = (EditText) findViewById(R.id.edit_goods_instruction);
		text_moren = (TextView) findViewById(R.id.text_moren);
		button_save_change = (Button) findViewById(R.id.button_liji_change);
		linear_send_goods_time = (LinearLayout) findViewById(R.id.linear_send_goods_time);
		linear_edit_address = (LinearLayout) findViewById(R.id.linear_edit_address);
		edit_choose_number = (EditText) findViewById(R.id.edit_choose_number);
		linear_bg = (LinearLayout) findViewById(R.id.linear_bg);
		button_save_change.setText(getResources().getString(R.string.determine_change));
		button_save_change.setBackgroundResource(R.drawable.rectangle_blue_bg);

		linear_edit_address_un_choose = (LinearLayout) findViewById(R.id.linear_edit_address_un_choose);
		linear_show = (LinearLayout) findViewById(R.id.linear_show);

		text_send_thing_time = (TextView) findViewById(R.id.text_send_thing_time);

		text_contact_phone = (TextView) findViewById(R.id.text_contact_phone);
		linear_contact_phone = (LinearLayout) findViewById(R.id.linear_contact_phone);
		edit_contact_phone = (EditText) findViewById(R.id.edit_contact_phone);

		text_goods_address = (TextView) findViewById(R.id.text_goods_address);

		text_goods_instruction = (TextView) findViewById(R.id.text_goods_instruction);

	}


	private void operateView(){
		image_back.setVisibility(View.VISIBLE);
		image_back.setImageResource(R.drawable.btn_return);
		text_title.setText(getResources().getString(R.string.determine_change));
		image_back.setOnClickListener(this);
		linear_send_goods_time.setOnClickListener(this);
		button_save_change.setOnClickListener(this);
		image_reduce.setOnTouchListener(this);
		image_add.setOnTouchListener(this);
		linear_bg.setBackgroundResource(R.color.zEDF0EF);

		text_goods_name.setText(pointsStore.getName());
		danJia = pointsStore.getIntegral();

		// Initial total is quantity times unit cost, for example 1 × 20 = 20 followed by the
		// points label.
		text_total_number.setText((number * danJia) + getResources().getString(R.string.text_points)  );
		text_choose_number.setText( "" + number );
		// The add button only shows its active icon when more than one item can be taken.
		if( maxCount > 1 ){
			image_add.setImageResource(R.drawable.btn_add_aft);
		}

		// Type 1 goods are shipped, so the address rows and delivery-time picker are shown; any
		// other type hides them and shows an editable contact phone, prefilled from the stored
		// user name.
		if( pointsStore.getType() == 1 ){
			//实体商品不需要联系电话,需要收货地址
			text_contact_phone.setVisibility(View.GONE);
			linear_contact_phone.setVisibility(View.GONE);
			linear_send_goods_time.setVisibility(View.VISIBLE);
			text_send_thing_time.setVisibility(View.VISIBLE);

			edit_goods_instruction.setHint(getResources().getString(R.string.text_goods_instruction_));

			linear_edit_address_un_choose.setVisibility(View.VISIBLE);
			linear_edit_address_un_choose.setClickable(true);
			linear_edit_address_un_choose.setOnClickListener(this);
			linear_edit_address.setVisibility(View.VISIBLE);
			linear_edit_address.setOnClickListener(this);

			text_goods_instruction.setText(getResources().getString(R.string.text_goods_instruction));

		}else{
			//虚拟商品不需要收货地址
			linear_edit_address_un_choose.setVisibility(View.GONE);
			linear_edit_address.setVisibility(View.GONE);

			text_goods_address.setVisibility(View.GONE);

			text_contact_phone.setVisibility(View.VISIBLE);
			linear_contact_phone.setVisibility(View.VISIBLE);
			edit_contact_phone.setText(SharedPreferenceUtils.getUseName(this));

			edit_goods_instruction.setHint(getResources().getString(R.string.text_goods_instruction__));
			text_goods_instruction.setText(getResources().getString(R.string.text_goods_instruction___));

		}
	}

	/**
	 * Reads the quantity back from the label, treating an empty label as 0.
	 */
	private void initData(){
		if( text_choose_number.getText().toString().equals("") ){
			number = 0;
		}else{
			number = Integer.parseInt(text_choose_number.getText().toString());
		}
	}

	private void netWork(){
		// Tag 0 sends this reply to getAddress() in onItemResultClick.
		ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, EXCHANGE_URL, CommunityPostMap.shopId("" + pointsStore.getId()), 1  );
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.linear_send_goods_time:
				//发货时间
				chooseSendTime();
				break;
			case R.id.image_back:
				finished();
				break;
			case R.id.button_liji_change:

				// An empty phone falls back to the stored user name value; a non-empty one must
				// pass MatcherPhoneNumber or a toast is shown and nothing is sent.
				String phone = edit_contact_phone.getText().toString().trim();
				if( TextUtils.isEmpty(phone) ){
					phone = SharedPreferenceUtils.getUseName(this);
					exchange(phone);
				}else{
					if( MatcherPhoneNumber.matchPhone( phone ) ){
						exchange(phone);
					}else{
						ShowToastUtils.showToast(this ,
								phone + getResources().getString(R.string.error_phone) );
					}
				}


				break;
			// Both address rows open the same picker with request code 0, which onActivityResult
			// matches.
			case R.id.linear_edit_address_un_choose:
				intent.setClass(this ,ManageGoodsAddressActivity.class);
				startActivityForResult( intent ,0);
				break;
			case R.id.linear_edit_address:
				intent.setClass(this ,ManageGoodsAddressActivity.class);
				startActivityForResult( intent ,0);
				break;
		}
	}

	private void exchange( String phone ){
		// Type 0 posts the contact phone and an empty delivery time. Any other type needs the name
		// row to be filled by setView() first, then posts the chosen delivery time and an empty
		// phone. Both use tag 1.
		if( pointsStore.getType() == 0 ){
			//虚拟商品不需要收货地址
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, EXCHANGE_SUBMINT_URL,
					CommunityPostMap.exchangeSubmit("" + pointsStore.getId(), "" + number, "" + address.getAddressId(),
							"", edit_goods_instruction.getText().toString().trim(), phone), 1);
		}else{
			if( TextUtils.isEmpty(text_person_name.getText().toString()) ){
				ShowToastUtils.showToast( this , getResources().getString(R.string.send_goods_address_can_not_null));
			}else{
				//实体商品需要收货地址
				ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, EXCHANGE_SUBMINT_URL,
						CommunityPostMap.exchangeSubmit("" + pointsStore.getId(), "" + number, "" + address.getAddressId(),
								text_send_goods_time.getText().toString().trim(), edit_goods_instruction.getText().toString().trim(), ""), 1);
			}
		}
	}

	/**结果处理*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a reply to request 0 with result code 1 and data carries a picked address; anything
		// else leaves the current address unchanged.
		if ( data != null && requestCode == 0 && resultCode == 1) {
			address = (Address) data.getExtras().getSerializable("address");
			setView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// On back while editing the quantity, the label is restored and the EditText is hidden and
		// cleared before the key goes on to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if( editType == 0 ){
				//在添加
				if( number == 0 ){

				}else{
					String numberString = edit_choose_number.getText().toString();
					if( TextUtils.isEmpty(numberString) ){
						number = Integer.parseInt(numberString);
					}
				}
				text_choose_number.setText( "" + number );
				text_choose_number.setVisibility(View.VISIBLE);
				edit_choose_number.setVisibility(View.GONE);
				edit_choose_number.setText("");
			}else if( editType == 1 ){

			}

			editType = -1 ;
		}
		return super.dispatchKeyEvent(event);
	}



	/**处理加减按钮的触摸事件*/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each touch event on either button runs the step below; afterwards both quantity views
		// and the total are synced from number.
		switch (v.getId()) {
			case R.id.image_reduce:
				image_add.setImageResource( R.drawable.btn_add_pre );
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					//按下
					image_reduce.setImageResource( R.drawable.btn_reduce_aft);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					//放开
					image_reduce.setImageResource( R.drawable.btn_reduce_aft);
				}
				// Quantity never goes below 0. Reaching 0 disables and greys the submit button, so
				// an order of zero items cannot be sent.
				if( number > 0 ){
					number -- ;
					if( number == 0 ){
						image_reduce.setImageResource( R.drawable.btn_reduce_pre);
						image_add.setImageResource( R.drawable.btn_add_aft );
						button_save_change.setClickable(false);
						button_save_change.setBackgroundResource(R.drawable.rectangle_gray_bg );
					}
				}else{
					image_reduce.setImageResource( R.drawable.btn_reduce_pre);
					image_add.setImageResource( R.drawable.btn_add_aft );
					ShowToastUtils.showToast( context ,context.getResources().getString( R.string.text_error_reduce_number));
				}
				break;
			case R.id.image_add:
				image_reduce.setImageResource( R.drawable.btn_reduce_pre );
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					//按下
					image_add.setImageResource( R.drawable.btn_add_aft );
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					//放开
					image_add.setImageResource( R.drawable.btn_add_aft );
				}
				// Quantity never exceeds maxCount. Any step under the cap re-enables submit, and
				// reaching the cap switches the add icon to its inactive state.
				if( number < maxCount ){
					//当达到兑换上限前则可以 点击兑换
					button_save_change.setClickable(true);
					button_save_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
					number ++ ;

					if( number == maxCount ){
						image_add.setImageResource( R.drawable.btn_add_pre);
						image_reduce.setImageResource( R.drawable.btn_reduce_aft );
					}
				}else {
					image_reduce.setImageResource( R.drawable.btn_reduce_aft);
					image_add.setImageResource( R.drawable.btn_add_pre );
					// At the cap the toast explains which limit was hit, as chosen in getData().
					ShowToastUtils.showToast( context ,tishi);
				}
				break;
			default:
				break;
		}
		edit_choose_number.setText( "" + number );
		text_choose_number.setText( "" + number );

		// Total shown is quantity times unit cost, for example 3 × 20 = 60 followed by the points
		// suffix.
		text_total_number.setText((number * danJia) + "积分"  );
		edit_choose_number.setSelection(edit_choose_number.getText().length());
		// Returning false leaves the touch unconsumed.
		return false;
	}

	/**
	 * Returns the possibly updated item under "model" with result code 1, so the caller can
	 * refresh the stock shown.
	 */
	private void finished(){
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putSerializable("model" ,pointsStore );
		intent.putExtras(bundle);
		setResult(1, intent);
		finish();
	}




	/**
	 * Tag 0 is the initial exchange request and tag 1 the submission. A failed call or an empty
	 * body gives the service-error toast, and JSON parse errors are only logged.
	 */
	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		if( isSuccess ){
			Log.d( "ExchangeResult" , response );
			if( TextUtils.isEmpty(response) ){
				ShowToastUtils.showToast( this ,getResources().getString(R.string.service_error));
			}else{
				if( type == 0 ){
					try {
						getAddress( response );
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if( type == 1 ){
					try {
						showToast( response );
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			ShowToastUtils.showToast( this ,getResources().getString(R.string.service_error));
		}
	}


	/**
	 * 解析数据,并设置界面
	 * @param response 服务器返回值
	 * @throws JSONException
     */
	private void getAddress( String response ) throws JSONException {
		JSONObject jsonObject = new JSONObject( response );
		// Throws if "data" is missing, but "addr" may be a non-object value. In that case the
		// fresh Address keeps its fields unset, and setView() treats it by its user id.
		Object object = jsonObject.getJSONObject("data").get("addr");
		address = new Address();
		if( object instanceof JSONObject ){
			JSONObject json_addr = (JSONObject)object ;
			address.setAddressId(json_addr.optInt("id"));
			address.setUserId(json_addr.optInt("u_id"));
			address.setName( json_addr.optString( "name" ));
			address.setMobile( json_addr.optString("mobile") );
			address.setSys_city_id( json_addr.optInt("sys_city_id"));
			address.setAddress( json_addr.optString("address") );
			address.setPostCode( json_addr.optString("postcode") );
			address.setDef(json_addr.optInt("def")  );
			address.setAddTime( json_addr.optString("addtime") );
		}
		// Runs even when no address object came back, so the form is still revealed.
		setView();
	}

	/**
	 * 根据收货地址重新设置界面
	 */
	private void setView(){
		// A user id of 0 means no saved address: the filled address row is hidden and the
		// choose-address prompt stays.
		if( address.getUserId() == 0 ){
			linear_edit_address.setVisibility(View.GONE);
		}else{
			linear_edit_address_un_choose.setVisibility(View.GONE);
			ChooseArea chooseArea = new ChooseArea();
			// Address text is only filled in for type 1 goods; for other types both rows were
			// already hidden in operateView().
			if( pointsStore.getType() == 1 ){
				linear_edit_address.setVisibility(View.VISIBLE);
				//设置商品的地址
				text_person_name.setText( getResources().getString(R.string.text_person_name) + address.getName() );
				text_moren.setVisibility( address.getDef() == 1 ? View.VISIBLE : View.GONE );
				text_person_phone.setText( getResources().getString(R.string.text_person_phone) + address.getMobile() );
				// The city id is turned into an area name by ChooseArea and placed before the
				// street address.
				text_person_address.setText(getResources().getString(R.string.text_person_address) +
						chooseArea.getAreaName(this, "" + address.getSys_city_id()) + address.getAddress());
				text_person_youbian.setText( getResources().getString(R.string.text_person_youbian) + address.getPostCode());
			}

		}

		// Reveals the form hidden in initView().
		linear_determine_change.setVisibility(View.VISIBLE);
	}



	private void showToast( String response ) throws JSONException {
		JSONObject jsonObject = new JSONObject( response);
		// Code "0" means success: a dialog is shown whose button calls finished(). Any other code
		// shows the server's data.msg.
		if (jsonObject.getString("code").equals("0")) {
			new AlertDialog(
					DetermineChangeActivity.this ).builder()
					.setTitle( getResources().getString( R.string.change_ti_shi ))
					.setMsg( getResources().getString( R.string.dui_huan_shang_pin_success_1 )
							+ getResources().getString( R.string.dui_huan_shang_pin_success_2)  )
					.setPositiveButton
							(getResources().getString(R.string.yes), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finished();
						}
					})
					.show();
			//兑换成功
			pointsStore.setSurplus( pointsStore.getSurplus() + number );
			SharedPreferenceUtils.saveUserIntegral(this,
					(Integer.parseInt(SharedPreferenceUtils.getUserIntegral(context)) - (number ) * danJia) + "");
		}else{
			String msg = jsonObject.getJSONObject("data").getString("msg");
			ShowToastUtils.showToast(this , msg );
		}
	}


	/**
	 * The sheet cannot be dismissed without picking one of the three options; each writes its
	 * label into the delivery-time field, which exchange() sends for shipped goods.
	 */
	private void chooseSendTime(){
		new ActionSheetDialog(this).builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem(getResources().getString(R.string.send_goods_only_weekdays),
						ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sendGoodsTime(getResources().getString(R.string.send_goods_only_weekdays));
							}
						})
				.addSheetItem(getResources().getString(R.string.send_goods_only_weekend),
						ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sendGoodsTime( getResources().getString(R.string.send_goods_only_weekend) );
							}
						})
				.addSheetItem(getResources().getString(R.string.send_goods_all_days),
						ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sendGoodsTime(getResources().getString(R.string.send_goods_all_days) );
							}
						}).show();
	}

	private void sendGoodsTime( String time ){
		text_send_goods_time.setText( time );
	}

	private ImageView image_back;
	/**地址*/
	private TextView text_goods_address ;

	/**切换程序时 回来时执行*/
	@Override
	public void onHomePressed() {
		isHomeToResume = true;

	}

	/**
	 * A long press counts as leaving the screen in the same way as a short press.
	 */
	@Override
	public void onHomeLongPressed() {
		isHomeToResume = true;

	}
}
