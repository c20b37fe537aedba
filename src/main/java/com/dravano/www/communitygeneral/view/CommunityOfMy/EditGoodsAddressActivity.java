/*
 * Lets the user add a new delivery address or edit an existing one, then posts it to the server.
 * onCreate sets up the network callback and binds the views. getData then picks the mode: an
 * extras bundle with an Address sets type to 1 and pre-fills every field, and no bundle leaves
 * type at 0. operateView sets the icon and title from that state. Save validates the five inputs,
 * and upLoading sends an update or an add request whose reply comes back through onItemResultClick
 * and getResult. Tapping the area row starts a Timer that posts message 0 to handler 500 ms later,
 * which opens the city picker. A Home press flags isHomeToResume so that the next onResume
 * redirects through IntentToIntent.intentToAdv.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.choosearea.ChooseArea;
import com.dravano.www.communitygeneral.choosearea.CityPickerPopWindow;
import com.dravano.www.communitygeneral.model.Address;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.KeyCodeUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGoodsAddressActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener ,HomeWatcher.OnHomePressedListener{

    /**
     * upLoading sends to UP_ADDR when type is 1 and to ADD_ADDR when type is 0.
     */
    private static String UP_ADDR =
            "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserAddr&act=upAddr";
    private static String ADD_ADDR =
            "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserAddr&act=addAddr";  // 修改地址和添加地址的URL

    /**
     * Toggle state for image_moren taps. Each tap flips it and sets moRen to match, so isMore true
     * goes with moRen 1.
     */
    private boolean isMore = false ;

    private Context context;
    private LinearLayout linear_bg ;
    private LinearLayout linear_area ;

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there. That is why the Timer thread only sends a message instead of
     * touching views itself.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:  // 弹出选择地区的窗口
                    if (isFinishing()) {  // 等的 500 毫秒里页面已经关了
                        break;
                    }
                    CityPickerPopWindow cityPickerPopWindow = new CityPickerPopWindow(EditGoodsAddressActivity.this,
                            getResources().getString(R.string.choose_area));
                    // The popup is shown at the bottom of the window that holds linear_area.
                    cityPickerPopWindow.showAtLocation((View) findViewById(R.id.linear_area), Gravity.BOTTOM, 0, 0);
                    cityPickerPopWindow.setOnInterface(new CityPickerPopWindow.OnCitySelectorListener() {
                        @Override
                        public void onCitySelectorListener(String area, String areaId) {
                            text_person_area.setText(area);
                            sys_city_id = areaId;
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    private ImageView image_back;
    private TextView text_title;
    private ImageView image_moren;
    /**
     * Either 0 or 1. In edit mode it is taken from Address.getDef, and both requests send it as a
     * string.
     */
    private int moRen = 0;
    private Button button_save_change;
    /**
     * Only the update request sends addressId, and only as a string.
     */
    private int addressId = 0 ;

    private int type = 0 ;   // 0 代表的是添加地址 ，1 代表着是修改地址  默认 0  默认进来的就是添加地址
    private EditText edit_person_name;
    private EditText edit_phone_number;
    private TextView text_person_area;
    private EditText edit_person_address;
    private EditText edit_person_youbian;

    private NetWorktUtil netWorktUtil;
    private int position = 0 ;

    private ChooseArea chooseArea ;
    /**
     * Stays empty in add mode until the picker sets it. In edit mode it is filled from the
     * Address.
     */
    private String sys_city_id = "" ;  // 网络传递的城市ID

    // Home 键 的监听工具
    private HomeWatcher mHomeWatcher;
    // home 是否重新开启
    private boolean isHomeToResume = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_goods_address);
        context = this;
        // Order matters here. getData writes into the views found by initView, and operateView
        // reads the type and moRen that getData sets.
        init();
        initView();//初始化控件
        getData();
        operateView();
    }

    @Override
    protected void onResume() {
        /*友盟统计分析*/
        MobclickAgent.onResume(this);

        // 监听Home 按键
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

        // The flag is set by onHomePressed or onHomeLongPressed while the screen is left. It is
        // cleared before the redirect so that one Home press triggers only one redirect.
        if ( isHomeToResume ){
            isHomeToResume = !isHomeToResume ;
            // Home 键 被按下  跳转到闪屏页
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        /*友盟统计分析*/
        MobclickAgent.onPause(this);

        /*移除HOme键的监听*/
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();

        super.onPause();
    }

    private void init() {
        netWorktUtil =  new NetWorktUtil( this ) ;
        netWorktUtil.setOnResultClickInterface( this);
    }

    /**
     *
     * @desc:获取传递过来的数据
     */
    private void getData() {
        // Any non-null extras bundle is treated as edit mode, and the Address is expected under
        // the key "address".
        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ){
            Address address = (Address)bundle.getSerializable("address");
            addressId = address.getAddressId() ;
            edit_person_name.setText(address.getName());
            edit_phone_number.setText(address.getMobile());
            // The id is turned into a string with "" + whatever its type. For example, 110101
            // becomes "110101".
            sys_city_id = ""+address.getSys_city_id() ;
            chooseArea = new ChooseArea() ;

            // ChooseArea turns the stored id back into a readable name for display, while
            // sys_city_id keeps the id itself.
            text_person_area.setText(chooseArea.getAreaName(context,sys_city_id));  // 先从数据库中取出对应的名称省 市 区
            edit_person_address.setText(address.getAddress());
            edit_person_youbian.setText(address.getPostCode());
            // Marks edit mode. upLoading and the title choice in operateView both branch on this
            // value.
            type = 1 ;
            position = bundle.getInt("position");
            moRen = address.getDef();
        } else {
            type = 0;
        }
    }

    private void initView() {

        LinearLayout linear_header = (LinearLayout)findViewById(R.id.include_header);
        text_title = (TextView)linear_header.findViewById(R.id.text_title);

        edit_person_name = (EditText)findViewById(R.id.edit_person_name);
        edit_phone_number = (EditText)findViewById(R.id.edit_phone_number);
        text_person_area = (TextView)findViewById(R.id.text_person_area);
        edit_person_address = (EditText)findViewById(R.id.edit_person_address);
        edit_person_youbian = (EditText)findViewById(R.id.edit_person_youbian);

        image_back = (ImageView)linear_header.findViewById(R.id.image_back);
        image_moren = (ImageView)findViewById(R.id.image_moren);

        button_save_change = (Button)findViewById(R.id.button_liji_change);

        linear_bg = (LinearLayout) findViewById(R.id.linear_bg);
        linear_area = (LinearLayout)findViewById(R.id.linear_area);
    }
    private void operateView() {

        // The icon starts from moRen, which is 0 in add mode and Address.getDef in edit mode.
        if ( moRen == 0 ){
            image_moren.setImageResource(R.drawable.btn_moren_unchoose);
        } else {
            image_moren.setImageResource(R.drawable.btn_moren_choose);
        }

        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);

        image_back.setOnClickListener(this);
        image_moren.setOnClickListener(this);
        button_save_change.setOnClickListener(this);
        button_save_change.setOnClickListener(this);

        button_save_change.setText(getResources().getString(R.string.determine_save));
        button_save_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
        linear_bg.setBackgroundResource(R.color.zEDF0EF);

        // Making linear_area clickable lets taps on the row reach onClick's linear_area case.
        linear_area.setClickable(true);
        linear_area.setOnClickListener(this);

        // 判断标题是  添加 还是 修改
        if ( type == 0 ){
            text_title.setText(getResources().getString(R.string.text_add_goods_address));
        } else if ( type == 1 ){
            text_title.setText(getResources().getString(R.string.text_edit_goods_address));
        }

    }


    @Override
    public void onClick(View v) {
        // 默认地址 0,代表是未选择   1代表是选中
        switch (v.getId()){
            case R.id.image_back :
                finish();
                break;
            // The fields are checked in order: name, phone, area, address, youbian. The first
            // empty one shows its label joined with text_not_null and returns, so no request is
            // sent.
            case R.id.button_liji_change:  // 判断测输入的数据是否正确  正确才会向网络请求获取数据
                String name = edit_person_name.getText().toString() ;
                String phone = edit_phone_number.getText().toString() ;
                String area = text_person_area.getText().toString() ;
                String address = edit_person_address.getText().toString() ;
                String youbian = edit_person_youbian.getText().toString() ;
                String textNotNull = context.getResources().getString(R.string.text_not_null);

                if ( TextUtils.isEmpty(name)){
                    ShowToastUtils.showToast(context,context.getResources().getString(R.string.text_person_name)+textNotNull);
                    return;
                }

                if ( TextUtils.isEmpty(phone)){
                    ShowToastUtils.showToast(context,context.getResources().getString(R.string.text_person_phone)+textNotNull);
                    return;
                }

                // area is the displayed text. In add mode it stays empty until the picker callback
                // sets it.
                if ( TextUtils.isEmpty(area)){
                    ShowToastUtils.showToast(context,context.getResources().getString(R.string.text_person_area)+textNotNull);
                    return;
                }

                if ( TextUtils.isEmpty(address)){
                    ShowToastUtils.showToast(context,context.getResources().getString(R.string.text_person_address)+textNotNull);
                    return;
                }
                if ( TextUtils.isEmpty(youbian)){
                    ShowToastUtils.showToast(context,context.getResources().getString(R.string.text_person_youbian)+textNotNull);
                    return;
                }
                upLoading();
                break;
            case R.id.image_moren:
                // Example: the first tap sees isMore false, so it shows the chosen icon and sets
                // moRen to 1. The next tap reverses both.
                if ( isMore == true ){
                    image_moren.setImageResource(R.drawable.btn_moren_unchoose);
                    isMore = !isMore ;
                    moRen = 0 ;
                } else {
                    image_moren.setImageResource(R.drawable.btn_moren_choose);
                    isMore = !isMore ;
                    moRen = 1 ;
                }

                break;
            case R.id.linear_area:
                // The area row first calls KeyCodeUtils.cancleKeyCode and shows a checking_area
                // toast, then waits 500 ms before the picker opens.
                KeyCodeUtils.cancleKeyCode(this);
                ShowToastUtils.showToast(this,getResources().getString(R.string.checking_area));
                // The TimerTask runs on the Timer's own background thread, which is why it only
                // posts message 0 to handler. Each tap creates a new Timer.
                Timer timer = new Timer() ;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain() ;
                        msg.what = 0 ;
                        handler.sendMessage(msg);
                    }
                },500);
                break;
        }
    }

    /**
     *
     *  提交地址数据
     */
    private void upLoading() {

        // The third argument to netWork is 1 here and 0 in the add branch. getResult picks its
        // toast from the type it receives, and 0 means add.
        if ( type == 1 ){  // 修改地址
            // The text fields are trimmed before sending, and the id and moRen are sent as
            // strings. addAddr takes the same values except addressId.
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, UP_ADDR, CommunityPostMap.upAddr(
                    "" + addressId
                    , edit_phone_number.getText().toString().trim()
                    , edit_person_name.getText().toString().trim()
                    , "" + sys_city_id
                    , edit_person_address.getText().toString().trim()
                    , edit_person_youbian.getText().toString().trim()
                    , "" + moRen
            ), 1
            );
        } else if (  type == 0 ){  // 添加地址
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, ADD_ADDR, CommunityPostMap.addAddr(
                    edit_phone_number.getText().toString().trim()
                    , edit_person_name.getText().toString().trim()
                    , "" + sys_city_id
                    , edit_person_address.getText().toString().trim()
                    , edit_person_youbian.getText().toString().trim()
                    , "" + moRen
            ), 1
            );
        }

    }

    /**
     * A failed call and an empty reply both show service_error. A JSON parse error is only
     * printed, so the user then sees no message.
     */
    @Override
    public void onItemResultClick(int type, boolean isSuccess, String result) {

        if ( isSuccess == true ){
            Log.d("AppDebug",result);
            if ( TextUtils.isEmpty(result) == true ){
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            } else {
                try {
                    getResult(type,result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }
    }

    private void getResult(int type , String result) throws JSONException {

         // getString returns a numeric code as text, so both 0 and "0" match. A missing "code" key
         // throws JSONException, which onItemResultClick catches.
         if ( new JSONObject(result).getString("code").equals("0")){
             if ( type == 0 ){
                 ShowToastUtils.showToast(this, getResources().getString(R.string.success_add));
             } else {
                 ShowToastUtils.showToast(this,getResources().getString(R.string.success_update));
             }
             Intent intent = new Intent();
             // The caller receives result code 1 only on this success path. On any failure the
             // screen stays open.
             setResult(1, intent);
             finish();
         } else {
             ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
         }

    }

    /**
     * Home键 短按 长按 都标记为需要重新开启
     */
    @Override
    public void onHomePressed() {
        // A short press and a long press set the same flag. It is read once in the next onResume.
        isHomeToResume = true ;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true ;
    }
}
