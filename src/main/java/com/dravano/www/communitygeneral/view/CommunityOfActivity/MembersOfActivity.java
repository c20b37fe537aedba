/*
 * Lists the people signed up for one activity, identified by the id, name, uid, over-flag and
 * activity extras, in a swipe-menu pull-to-refresh list. onCreate requests the sign-up list with
 * type 0; onItemResultClick fills totalList from type 0 replies and applies deletions from type 2
 * replies. While the activity is not over, swiping a row offers a call action and, only when uid
 * matches the logged-in user, a delete action. A confirmed delete also edits the serialized
 * activity, and finished always returns that activity with result code 1, both from the back
 * button and from the title back image.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.Constants;
import com.dravano.www.communitygeneral.customadapter.MembersAdapter;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenu;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenuCreator;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenuItem;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.model.Members;
import com.dravano.www.communitygeneral.model.activity.Activity;
import com.dravano.www.communitygeneral.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersOfActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener,AdapterView.OnItemClickListener, PullToRefreshSwipeMenuListView.IXListViewListener, HomeWatcher.OnHomePressedListener{
    private ImageView image_back;
    private TextView text_title;
    private PullToRefreshSwipeMenuListView listView;
    private NetWorktUtil netWorktUtil;
    private static String ACTIVITY_SIGN_LIST_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Activity&act=signList";
    private static String DEL_FRIENDS ="http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Activity&act=delSign";
    private MembersAdapter membersAdapter;
    /**
     * Activity id sent in both the sign-up list request and the delete request.
     */
    private int id;
    /**
     * Read from the "name" extra; netWork only sends a request when it equals "activity".
     */
    private String type;
    private List<Members> totalList=new ArrayList<Members>();
    private boolean isOnRefresh=false;
    private int pN=1;
    private int pagerCount=1;
    /**
     * Compared with the logged-in user id to decide whether the delete swipe item is added.
     */
    private int uid=0;
    /**
     * Index into totalList for the row clicked last; it is the adapter position minus one.
     */
    private int chooseId;
    private LinearLayout linear_list_empty;
    private TextView textView_empty;
    /**
     * When true, no swipe menu is created and no menu click listener is set, so rows can only be
     * tapped.
     */
    private boolean actIsOver=false;
    /**
     * Row chosen for deletion, stored when the dialog is confirmed and read in delFriends once the
     * server replies.
     */
    private int deleteId=0;
    /**
     * A copy of the activity that is changed locally when a member is deleted and sent back to the
     * caller in finished.
     */
    private Activity activity;
    /**设置用户按home键后，再回到应用的界面显示*/
    private boolean isHomeToResume=false;
    private HomeWatcher mHomeWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_of);
        // init must come before netWork so netWorktUtil exists, and getData before operateView,
        // operateListView and netWork, which read actIsOver, type and id.
        init();
        getData();
        initView();
        operateView();
        operateListView();
        netWork();
    }
    /**
     * 进入APP界面调用的函数
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // The flag is cleared before navigating so that one home press triggers intentToAdv only
        // once.
        if(isHomeToResume){
            isHomeToResume=!isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }
    /**
     * 退出APP界面调用的函数
     */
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
    private void getData(){
        Bundle bundle=getIntent().getExtras();
        id=bundle.getInt("id");
        type=bundle.getString("name");
        uid=bundle.getInt("uid");
        actIsOver=bundle.getBoolean(Constants.OVER);
        activity= (Activity) bundle.getSerializable("activity");
    }
    private void initView(){
        image_back=(ImageView)findViewById(R.id.image_back);
        text_title=(TextView)findViewById(R.id.text_title);
        listView=(PullToRefreshSwipeMenuListView)findViewById(R.id.listView);
        linear_list_empty=(LinearLayout)findViewById(R.id.linear_list_empty);
        textView_empty=(TextView)findViewById(R.id.textView_empty);
    }
    private void operateView(){
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.activity_members));
    }

    /**
     * 初始化刷新控件
     */
    private void operateListView(){
        // The shared helper sets up the refresh and load-more behaviour of the list; this screen
        // then receives onRefresh and onLoadMore through IXListViewListener.
        ReFreshAndLoadMore.initListViewReFreshAndLoadMore(listView);
        listView.setXListViewListener(this);
        //点击事件
        listView.setOnItemClickListener(this);

        // The listener and the menu creator in initAdapter are both guarded by actIsOver, so a
        // finished activity shows no swipe actions.
        if (!actIsOver) {
            //侧滑删除和侧滑拨打电话
            listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Menu index follows the order items are added in createMenuCursor: 0 is the
                    // call item, and 1 is the delete item, which exists only when uid matches the
                    // logged-in user.
                    switch (index) {
                        case 0:
                            callFriends(position);
                            break;
                        case 1:
                            delete(position);
                            break;
                    }
                }
            });
        }

    }

    /**
     * 初始化Adapter
     */
    private void initAdapter(){
        if(membersAdapter==null){
            textView_empty.setText(getResources().getString(R.string.activity_members_null));
            membersAdapter=new MembersAdapter(this,totalList);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(membersAdapter);
            listView.setDivider(null);
            // The swipe menu is attached only once, when the adapter is first created.
            if (!actIsOver) {
                createMenuCursor();
            }
        }else{
            membersAdapter.notifyDataSetChanged();
        }
        // The empty view is also set explicitly so it follows the current size of totalList after
        // every reply.
        if(totalList.size()==0){
            linear_list_empty.setVisibility(View.VISIBLE);
        }else{
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    /**
     * 左滑功能实现图标的设置，删除项只在用户id与登陆用户的id相同时显示
     */
    private void createMenuCursor(){
        SwipeMenuCreator swipeMenuCreator=new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem callItem=new SwipeMenuItem(
                        getApplicationContext());
                callItem.setWidth(dp2px(80));
                callItem.setBackground(new ColorDrawable(Color.rgb(0x8F, 0xD0,
                        0xFF)));
                callItem.setIcon(R.drawable.btn_friends_call);
                menu.addMenuItem(callItem);
                // Only the user whose id equals uid gets the delete item; every other user sees
                // the call item alone.
                if(uid==SharedPreferenceUtils.getUserId(MembersOfActivity.this)){
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());

                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF4, 0x5A,
                            0x5A)));
                    deleteItem.setWidth(dp2px(80));
                    deleteItem.setIcon(R.drawable.btn_friends_delete);
                    menu.addMenuItem(deleteItem);
                }

            }
        };
        listView.setMenuCreator(swipeMenuCreator);
    }

    /**
     * dp转换为px
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * 拨打电话的具体实现
      * @param position
     */
    private void callFriends(int position){
        // The phone number is the member's username field as parsed in getMembersList.
        String phone=totalList.get(position).getFriends().getPhoneNumber();
        Intent intent=new Intent("android.intent.action.CALL",Uri.parse("tel:"+phone));
        startActivity(intent);
    }

    /**
     * 删除的具体方法的实现，网络处理
     * @param position
     */
    private void delete(final int position){
        new AlertDialog(this).builder()
                .setTitle(getResources().getString(R.string.delete_activity_member))
                .setPositiveButton(getResources().getString(R.string.determin_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row index is saved first because the deletion is only applied when
                        // the type 2 reply arrives in onItemResultClick.
                        deleteId = position;
                        // Sends the activity id and the member's friend id; the reply comes back
                        // as type 2 and is handled by delFriends.
                        ReFreshAndLoadMore.netWork(true, netWorktUtil, 2, DEL_FRIENDS, CommunityPostMap.delActivityMem(id + "", totalList.get(position).getFriends().getId() + ""), 1);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 进入页面加载报名成员列表
     */
    private void netWork() {
        // Only the "activity" type sends a request; "community" and any other value load nothing,
        // so the list stays empty.
        if(type.equals("activity")){
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, ACTIVITY_SIGN_LIST_URL, CommunityPostMap.signActiveMembers(id + ""), 1);
        }else if(type.equals("community")){

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finished();
                break;
            default:break;
        }
    }

    /**
     * 返回时带回修改后的活动数据
     */
    @Override
    public void onBackPressed(){
        // Back is routed through finished so the possibly edited activity always returns to the
        // caller.
        finished();
    }

    /**
     * 数据返回结果的处理
     */
    private void finished(){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("activity",activity);
        intent.putExtras(bundle);
        // Result code 1 is used whether or not anything was deleted.
        setResult(1, intent);
        finish();
    }
    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if(isSuccess){
            Log.d("NetResult", response);
            if(TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            }else{
               // A type 0 reply replaces the rows after a refresh and appends them otherwise; a
               // null list from a non-zero code leaves the rows unchanged.
               if(type==0) {
                   List<Members> list=null;
                   try {
                       list=getMembersList(response);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   if(list!=null){
                       if(isOnRefresh){
                           totalList.clear();
                       }
                       totalList.addAll(list);
                   }
                   initAdapter();
                   // endUpdate's boolean becomes isOnRefresh and decides whether the next list
                   // reply clears totalList.
                   isOnRefresh= ReFreshAndLoadMore.endUpdate(this, listView);
                }
                else if(type==2){
                   try {
                       delFriends(response);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                }
            }
        }else{
          // A failed request also ends the refresh or load-more state before the error toast is
          // shown.
          isOnRefresh= ReFreshAndLoadMore.endUpdate(this, listView);
          ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }
    }

    /**
     * 删除成员，删除后重新修改活动的数据，报名情况改变
     * @param response
     * @throws JSONException
     */
    private void delFriends(String response) throws JSONException {
        JSONObject jsonObject=new JSONObject(response);
        String code=jsonObject.getString("code");
        JSONObject obj=jsonObject.getJSONObject("data");
        // Nothing changes unless code is "0"; the data object must exist or getJSONObject throws
        // first.
        if(code.equals("0")){
            // The friend id of the deleted row is matched against memberId in the activity's own
            // member list.
            int id=totalList.get(deleteId).getFriends().getId();
            int length=activity.getMembersList().size();
            // Only the first match is removed and the sign count drops by one for it; if nothing
            // matches, the activity and the toast are left untouched, but the row is still removed
            // below.
            for(int i=0;i<length;i++){
                if(activity.getMembersList().get(i).getMemberId()==id){
                    activity.getMembersList().remove(i);
                    ShowToastUtils.showToast(this,getResources().getString(R.string.delete_activity_member_success));
                    activity.setSign_count(activity.getSign_count()-1);
                    break;
                }
            }
            // Removes the row at the saved index; for example, deleteId 2 drops the third member
            // and shifts the later rows up.
            totalList.remove(deleteId);
            membersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击ListView后的跳转操作
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is a header row, so clicks on it do nothing; position 3 maps to totalList
        // index 2.
        if(position==0){
            //第一个Item为空
        }else{
            chooseId=position-1;
            // Clicking yourself shows a toast; clicking anyone else opens the add-friend screen
            // for that member.
            if(totalList.get(chooseId).getMemberId()==SharedPreferenceUtils.getUserId(this)){
                ShowToastUtils.showToast(this,getResources().getString(R.string.can_not_add_self_to_friends));
            }else{
                IntentToIntent.intentToAddFreinds(this,totalList.get(chooseId).getFriends());
            }
        }
    }

    /**
     * 获取成员列表的数据
     * @param response
     * @return
     * @throws JSONException
     */
    private List<Members> getMembersList(String response) throws JSONException {
        List<Members> membersList=new ArrayList<Members>();
        JSONObject jsonObject=new JSONObject(response);
        String code=jsonObject.getString("code");
        // A non-"0" code returns null, not an empty list, so onItemResultClick keeps the existing
        // rows.
        if(code.equals("0")){
            JSONObject obj=jsonObject.getJSONObject("data");
            obj=obj.getJSONObject("list");
            JSONArray jsonArray=obj.getJSONArray("members");
            int length=jsonArray.length();
            for(int i=0;i<length;i++){
                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                Members members=new Members();
                Friends friends=new Friends();
                // Only the Friends object is filled; every field is required and a missing key
                // throws JSONException, which discards the whole page.
                friends.setId(jsonObject1.getInt("id"));
                friends.setImageUrl(jsonObject1.getString("icon"));
                friends.setSchoolId(jsonObject1.getInt("school_id"));
                friends.setPhoneNumber(jsonObject1.getString("username"));
                friends.setName(jsonObject1.getString("name"));
                friends.setSchoolTime(jsonObject1.getString("school_time"));
                friends.setAddTime(jsonObject1.getString("addtime"));
                members.setFriends(friends);
                membersList.add(members);
            }
        }else{
            membersList=null;
        }
        return  membersList;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resets to page 1 and sets isOnRefresh so the reply replaces totalList.
        pN=1;
        isOnRefresh=true;
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, ACTIVITY_SIGN_LIST_URL, CommunityPostMap.signActiveMembers(id + ""), 1);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        pN++;
        // When loadMore returns false, the page number is rolled back so a later attempt asks for
        // the same page again.
        if (!ReFreshAndLoadMore.loadMore(this, listView, pN, pagerCount, netWorktUtil, 1, ACTIVITY_SIGN_LIST_URL, CommunityPostMap.signActiveMembers(id + ""), 1)) {
            pN--;
        }
    }

    /**
     * 按Home键设置
     */
    @Override
    public void onHomePressed() {
        // Both a short and a long home press mark the screen so the next onResume runs
        // intentToAdv.
        isHomeToResume=true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume=true;
    }
}
