/*
 * Shows the user's saved goods addresses from a server list request, lets them add one through
 * EditGoodsAddressActivity, delete one after the adapter's confirmation, or pick one to hand back
 * to the caller. Every request goes through one NetWorktUtil, and all results arrive in
 * onItemResultClick. There, type 0 is the list response and type 1 is the delete response.
 * totalList is the single list given to the adapter and used by every handler, so it is cleared,
 * refilled and trimmed in place rather than replaced. Picking an address, or pressing back with at
 * least one address, returns it under the key "address" with result code 1.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.EditGoodsAddressAdapter;
import com.dravano.www.communitygeneral.model.Address;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.AlertDialogShow;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageGoodsAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NetWorktUtil.OnResultClickListener, AlertDialogShow.OnTISHIItemClickListener, HomeWatcher.OnHomePressedListener {

    private Button button_add_new_address; //添加新地址
    private ListView list_goods_address;

    private ImageView image_back;
    private TextView text_title;

    private NetWorktUtil netWorktUtil; //网络请求工具
    private EditGoodsAddressAdapter editGoodsAddressAdapter; //显示地址
    /**
     * Passed to the adapter in initView and only ever changed in place, with each change followed
     * by notifyDataSetChanged. A new list assigned here would not be the one handed to the
     * adapter.
     */
    private List<Address> totalList = new ArrayList<>(); //装载查询到的地址
    /**
     * Index into totalList saved when a delete is confirmed and read when the delete response
     * arrives. It assumes the list keeps the same order between those two moments.
     */
    private int deleteId = 0; //删除的位置

    private static String GET_LIST_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserAddr&act=getList";//获取地址列表的网络地址
    private static String DEL_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserAddr&act=del"; //删除地址的网络地址

    private HomeWatcher mHomeWatcher;
    /**
     * Set by either home callback. The next onResume clears it and calls
     * IntentToIntent.intentToAdv, so each home press leads to that call once.
     */
    private boolean isHomeToResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_goods_address);
        // init must run before netWork, because the request needs netWorktUtil with this activity
        // registered as its result listener. initView must run before operateView, which uses the
        // views and the adapter that initView creates.
        init();
        initView();
        operateView();
        netWork();

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher is made on every resume and stopped in onPause, so home presses are only
        // seen while this screen is in the foreground.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume) {
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void init(){
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    /**
     * 初始化控件
     */
    private void initView(){
        LinearLayout headerView = (LinearLayout) findViewById(R.id.include_header);
        text_title = (TextView) headerView.findViewById(R.id.text_title);
        image_back = (ImageView) headerView.findViewById(R.id.image_back);
        button_add_new_address = (Button) findViewById(R.id.button_add_new_address);
        list_goods_address = (ListView) findViewById(R.id.list_goods_address);
        editGoodsAddressAdapter = new EditGoodsAddressAdapter(this,totalList);

    }

    /**
     * 逻辑处理控件
     */
    private void operateView(){
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.manage_goods_address));
        image_back.setOnClickListener(this);
        button_add_new_address.setOnClickListener(this);
        list_goods_address.setOnItemClickListener(this);
        list_goods_address.setAdapter(editGoodsAddressAdapter);
        list_goods_address.setDividerHeight(0);
        // The adapter reports a row's delete confirmation back through onTISHIItemClick, together
        // with that row's position.
        editGoodsAddressAdapter.setOnTISHIItemInterface(this);
    }

    /**
     * 网络请求
     */
    private void netWork(){
        // The 0 passed here is the type value that onItemResultClick treats as the address-list
        // response. No post parameters are sent with it.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, GET_LIST_URL,null,1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back returns only the first address, and only when one exists. With an empty list no
            // result is set before finish, so the caller gets the default result instead of code
            // 1.
            case R.id.image_back:
                //判断当前是否有地址
                if( totalList !=null && totalList.size() >0 ){
                    //点击返回上一页，将第一条地址封装返回
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("address",totalList.get(0));
                    intent.putExtras(bundle);
                    setResult(1,intent);
                }
                finish();
                break;
            case R.id.button_add_new_address:
                Intent intent = new Intent();
                intent.setClass(this,EditGoodsAddressActivity.class);
                // Request code 0 is never checked; onActivityResult reloads for any return.
                startActivityForResult(intent,0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the request or result code is, including when the edit screen was left
        // without saving.
        super.onActivityResult(requestCode, resultCode, data);
        //从EditGoodsAddressActivity返回后，都要重新请求网络再次绘制地址界面
        netWork();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击一条地址，就将该地址信息封装进intent返回上一页
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("address",totalList.get(position));
        intent.putExtras(bundle);
        // Uses the same result code 1 and key "address" as the back button, so the caller receives
        // a picked address the same way in both cases.
        setResult(1,intent);
        finish();
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        // A failed request and a successful but empty body both show the service error toast and
        // leave totalList untouched.
        if( isSuccess ){
            Log.d("安静的美男子",response);
            if( TextUtils.isEmpty(response) ){
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            }else{
                if( type == 0 ){ //获得查询地址的网络访问
                    try {
                        // Parsing runs before clear. A JSONException from a missing or mistyped
                        // field therefore leaves the current addresses on screen.
                        List<Address> getAddressList = getAddress(response);
                        totalList.clear();
                        totalList.addAll(getAddressList);
                        editGoodsAddressAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if( type == 1 ){ //获得删除某条地址的网络访问
                    try {
                        delAddress(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }
    }

    /**
     * 解析获取的地址信息
     */
    private List<Address> getAddress(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        String code = jsonObject.getString("code");
        List<Address> list = new ArrayList<>();
        // Only a code of "0" produces addresses. Any other code returns an empty list, which
        // onItemResultClick then uses to empty the screen. Each entry of data.result must hold
        // every field read below with the matching type, or the whole parse is abandoned by the
        // exception.
        if( code.equals("0") ){
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("result");
            for( int i = 0;i < jsonArray.length();i ++ ){
                Address address = new Address();
                JSONObject jsonObity = jsonArray.getJSONObject(i);
                address.setAddressId(jsonObity.getInt("id"));
                address.setUserId(jsonObity.getInt("u_id"));
                address.setName(jsonObity.getString("name"));
                address.setSys_city_id(jsonObity.getInt("sys_city_id"));
                address.setMobile(jsonObity.getString("mobile"));
                address.setAddress(jsonObity.getString("address"));
                address.setPostCode(jsonObity.getString("postcode"));
                address.setDef(jsonObity.getInt("def"));
                address.setAddTime(jsonObity.getString("addtime"));
                list.add(address);
            }
        }
        return list;
    }

    /**
     * 删除某条地址，但是并不刷新界面，而是直接将该地址从listArray中移除，以此完成界面的刷新
     */
    private void delAddress(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        String code = jsonObject.getString("code");
        if( code.equals("0") ){
            ShowToastUtils.showToast(this,getResources().getString(R.string.success_delete));
            // Removes by the index saved in onTISHIItemClick instead of reloading. For example,
            // deleting position 2 of four entries leaves three, and the former position 3 becomes
            // 2. Any code other than "0" changes nothing and shows no message.
            totalList.remove(deleteId);
            editGoodsAddressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTISHIItemClick(boolean result, int position) {
        //点击确定，将当前地址删除
        if( result ){
            // The position is saved before the request because only the address id goes to the
            // server. The response is matched back to the row through deleteId.
            deleteId = position;
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, DEL_URL, CommunityPostMap.del(totalList.get(position).getAddressId() + ""),1);
        }
    }

    @Override
    public void onHomePressed() {
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
