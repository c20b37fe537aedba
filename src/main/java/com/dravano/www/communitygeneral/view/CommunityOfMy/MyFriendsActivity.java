/*
 * Lists the user's friends page by page in a pull-to-refresh swipe-menu list. A header row shows
 * the pending-items count and opens the pending-items screen for a result. Every request goes
 * through one NetWorktUtil and returns to onItemResultClick, tagged 1 for a list page and 2 for a
 * delete. The fields pN, pagerCount, isOnRefresh, handle, sum and deleteId carry state from a
 * request to that callback. A swipe on a row offers call and delete, and a tap opens a message to
 * that friend. onCreate loads page 1 and drops the saved heartbeats that carry one tag. A
 * HomeWatcher runs between onResume and onPause, and its flag makes the next resume call
 * intentToAdv.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.dravano.www.communitygeneral.customadapter.MyFriendsAdapter;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenu;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenuCreator;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenuItem;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.model.heartbeat.HeartBeat;
import com.dravano.www.communitygeneral.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.saveheartbeat.SaveHeartBeat;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CheckCommunityActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendsActivity extends BaseActivity implements View.OnClickListener, NetWorktUtil.OnResultClickListener, PullToRefreshSwipeMenuListView.IXListViewListener, AdapterView.OnItemClickListener, HomeWatcher.OnHomePressedListener {
    private static String FRIENDS_LIST = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Friend&act=getList";
    private static String DEL_FRIENDS = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Friend&act=delFriend";
    private ImageView image_back;
    private ImageView image_more;
    private TextView text_title;
    private PullToRefreshSwipeMenuListView listView;
    private LinearLayout linear_list_empty;
    private TextView textView_empty;
    /**
     * Backing list shared with the adapter; changes show after notifyDataSetChanged. It can hold a
     * null placeholder row when a page comes back empty while sum is non-zero.
     */
    private List<Friends> totalList = new ArrayList<>();
    private MyFriendsAdapter myFriendsAdapter;
    private NetWorktUtil netWorktUtil;
    private View headerView;
    private TextView text_notice_number;
    /**
     * Current page number, starting at 1. onLoadMore raises it first and lowers it again when
     * loadMore reports false or the request fails.
     */
    private int pN = 1;
    /**
     * Page total from the last list reply; it is passed to loadMore with pN.
     */
    private int pagerCount = 1;
    /**
     * Checked by the next list reply: when true, totalList is cleared before the new rows are
     * added. It is overwritten by the value that onRefresh or endUpdate returns.
     */
    private boolean isOnRefresh = false;
    /**
     * Set after pending items were agreed to. The next list reply then drops a leading null
     * placeholder before adding rows and resets this flag.
     */
    private boolean handle = false;
    /**
     * Pending-items count from the last list reply. It also decides whether an empty page leaves a
     * null placeholder row.
     */
    private int sum = 0;
    /**
     * Index into totalList of the row whose delete request is in flight; delFriends removes that
     * index on success.
     */
    private int deleteId = 0;
    private HomeWatcher mHomeWatcher;
    private boolean isHomeToResume=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        init();
        initView();
        operateView();
        operateListView();
        // Only page 1 is requested here; later pages come from onLoadMore and refreshes from
        // onRefresh.
        netWorkFriends(pN);
        deleteSaveHeart();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);  //统计时长
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume){
            isHomeToResume=!isHomeToResume;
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

    //删除保存的心跳
    private void deleteSaveHeart() {
        // length is read once, so the loop walks the entries present at the start. Each entry
        // whose tag is not the given constant is copied into heartBeatList.
        int length=SaveHeartBeat.getInstance().getHeartBeatList().size();
        List<HeartBeat> heartBeatList=new ArrayList<>();
            for (int i=0;i<length;i++) {
                if (!SaveHeartBeat.getInstance().getHeartBeatList().get(i).getTag().equals("100100")){
                    heartBeatList.add(SaveHeartBeat.getInstance().getHeartBeatList().get(i));
                }
            }
        // The kept entries are written back through getHeartBeatList, so afterwards it holds only
        // entries with other tags.
        SaveHeartBeat.getInstance().getHeartBeatList().clear();
        SaveHeartBeat.getInstance().getHeartBeatList().addAll(heartBeatList);
    }

    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        headerView = View.inflate(this, R.layout.friends_notice, null);
        text_notice_number = (TextView) headerView.findViewById(R.id.text_notice_number);
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        image_more = (ImageView) findViewById(R.id.image_more_or_cancle);
        listView= (PullToRefreshSwipeMenuListView) findViewById(R.id.listView);
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
        textView_empty = (TextView) findViewById(R.id.textView_empty);
    }


    private void initAdapter() {
        // The first call builds the adapter, header, empty view and swipe menu; later calls only
        // notify. This keeps the header from being added twice.
        if (myFriendsAdapter == null) {
            textView_empty.setText(getResources().getString(R.string.no_friends));
            myFriendsAdapter = new MyFriendsAdapter(totalList, this);
            listView.addHeaderView(headerView);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(myFriendsAdapter);
            listView.setDivider(null);
            createMenuCursor();
        } else {
            myFriendsAdapter.notifyDataSetChanged();
        }
        // The empty view is shown only when totalList has no rows at all, and a single null
        // placeholder counts as a row.
        if (totalList.size()==0){
            linear_list_empty.setVisibility(View.VISIBLE);
        }else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Menu items are added in order, so index 0 is call and index 1 is delete, which matches the
     * switch in operateListView.
     */
    private void createMenuCursor() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                //创建打电话的item
                SwipeMenuItem callItem = new SwipeMenuItem(getApplicationContext());
                // Each button is 60dp wide, converted to pixels by dp2px.
                callItem.setWidth(dp2px(60));
                callItem.setBackground(new ColorDrawable(Color.rgb(122, 237, 219)));
                callItem.setIcon(R.drawable.btn_friends_call);
                menu.addMenuItem(callItem);
                //创建删除的item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(244, 90, 90)));
                deleteItem.setWidth(dp2px(60));
                deleteItem.setIcon(R.drawable.btn_friends_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
    }


    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.my_friends));
        image_back.setOnClickListener(this);
        image_more.setImageResource(R.drawable.btn_community_check);
        image_more.setOnClickListener(this);
    }

    private void operateListView() {
        ReFreshAndLoadMore.initListViewReFreshAndLoadMore(listView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A null placeholder row gets no menu action.
                if (totalList.get(position) == null) {
                    return;
                }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that comes back without data is ignored.
        if (data != null) {
            // Request code 0 with result 1 comes from the pending-items screen. The counter shows
            // sum minus the items handled there, e.g. 5 - 2 prints 3. If any was agreed to, the
            // list is reloaded from page 1 with refresh set so the old rows are cleared.
            if (requestCode==0&&resultCode==1){
                text_notice_number.setText(sum-data.getExtras().getInt("number")+getResources().getString(R.string.handle_pending_items));
                if (data.getExtras().getBoolean("handle")){
                    handle=true;
                    isOnRefresh=true;
                    pN = 1;
                    netWorkFriends(pN);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void delete(final int position) {
        // Nothing is sent until the positive button is tapped; the negative button only closes the
        // dialog.
        new AlertDialog(this).builder()
                .setTitle(getResources().getString(R.string.delete_friends))
                .setPositiveButton(getResources().getString(R.string.determin_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is saved before the request so that delFriends knows which row
                        // to remove when the reply arrives.
                        deleteId=position;
                        // Request type 2 routes the reply to delFriends, and the friend's id is
                        // sent as a string.
                        ReFreshAndLoadMore.netWork(true,netWorktUtil,2,DEL_FRIENDS, CommunityPostMap.delFriends(totalList.get(position).getId()+""),1);
                    }
                }).setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    private void openMessage(int position) {
        //传入用户id和用户名（备注名？）
        IntentToIntent.intentToInternalLetter(this, totalList.get(position).getId(), totalList.get(position).getName());
    }

    private void callFriends(int position) {
        IntentToIntent.intentToCall(this,totalList.get(position).getPhoneNumber());
    }

    private int dp2px(int dp) {
        // Converts dp using the display density: 60dp at density 2.0 gives 120px, and the int cast
        // truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void netWorkFriends(int pN) {
        // Request type 1 routes the reply to the list branch of onItemResultClick.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, FRIENDS_LIST, CommunityPostMap.friendsList(pN + ""),1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.image_more_or_cancle:
                Intent intent = new Intent();
                // The "type" extra is set to "friends" and passed to the opened screen.
                intent.putExtra("type", "friends");
                intent.setClass(this, CheckCommunityActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            Log.d("安静的美男子", response);
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                if (type == 1) {
                    // Besides returning the rows, getList updates pagerCount, sum and the header
                    // count text.
                    List<Friends> list = getList(response);
                    Log.d("--------------",""+list);
                    // A refresh empties the list before the new page is added. A null list,
                    // meaning an empty page or a parse failure, keeps the old rows unless refreshing.
                    if (isOnRefresh) {
                        totalList.clear();
                    }
                    if (list != null) {
                        // After a pending item was handled, a leading null placeholder is removed
                        // before the real rows are added. handle is then reset, so this applies to
                        // one reply only.
                        if (handle){
                            if (totalList.size()==0){
                                totalList.addAll(list);
                            }else {
                                Log.d("--------------",""+list);
                                if (totalList.get(0)==null){
                                 totalList.remove(0);
                                }
                                totalList.addAll(list);
                            }
                            handle=false;
                        }else {
                            totalList.addAll(list);
                        }
                    }else {
                        // With an empty page and pending items, one null row is appended. For
                        // example, sum 3 and no friends leaves [null], so initAdapter hides the
                        // empty view.
                        if (sum!=0){
                            totalList.add(null);
                        }
                    }
                    initAdapter();
                    // Ends the refresh or load state of the list, and the returned value replaces
                    // isOnRefresh for the next reply.
                    isOnRefresh = ReFreshAndLoadMore.endUpdate(this, listView);
                } else if (type == 2) {
                    try {
                        delFriends(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A failed page load rolls pN back so the next load-more asks for the same page again;
            // page 1 is never lowered.
            if (type == 1 && pN > 1) {
                pN--;
            }
            isOnRefresh = ReFreshAndLoadMore.endUpdate(this, listView);
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    private List<Friends> getList(String response) {
        // Returns the parsed friends, or null for an empty page or a JSON error. When code is not
        // "0" it returns an empty non-null list, so nothing is added.
        List<Friends> list = new ArrayList<>();
        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if (code.equals("0")) {
                jsonObject = jsonObject.getJSONObject("data");
                // pageCount and sum are read before the rows, so they update even when the page is
                // empty.
                pagerCount=jsonObject.getInt("pageCount");
                sum=jsonObject.getInt("sum");
                text_notice_number.setText(sum+getResources().getString(R.string.handle_pending_items));
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length()==0){
                    list=null;
                }else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Friends friends = new Friends();
                        friends.setId(jsonObject.getInt("id"));
                        friends.setImageUrl(jsonObject.getString("icon"));
                        friends.setName(jsonObject.getString("name"));
                        // The username field is stored as the phone number that callFriends dials.
                        friends.setPhoneNumber(jsonObject.getString("username"));
                        friends.setSchoolId(jsonObject.getInt("school_id"));
                        friends.setSchoolTime(jsonObject.getString("school_time"));
                        friends.setQq(jsonObject.getString("qq"));
                        friends.setMail(jsonObject.getString("mail"));
                        friends.setSignature(jsonObject.getString("signature"));
                        list.add(friends);
                    }
                }
            } else {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list=null;
        }
        return list;
    }

    private void delFriends(String response) throws JSONException {
        // Removes the row only when code is "0" and data.result is "1". The data and result keys
        // are read before code is checked, and a missing key throws to the caller, which prints
        // it.
        JSONObject jsonObject = new JSONObject(response);
        String code=jsonObject.getString("code");
        jsonObject=jsonObject.getJSONObject("data");
        String result=jsonObject.getString("result");
        if (code.equals("0")){
            if (result.equals("1")){
                ShowToastUtils.showToast(this,getResources().getString(R.string.delete_friends_success));
                // Removal by index depends on totalList being unchanged since delete stored
                // deleteId.
                totalList.remove(deleteId);
                myFriendsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes later load-more requests count from the first page.
        pN = 1;
        // The returned flag is stored as isOnRefresh, which the list reply checks to decide
        // whether to clear the old rows.
        isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 1, FRIENDS_LIST, CommunityPostMap.friendsList(pN + ""),false,1);
    }

    @Override
    public void onLoadMore() {
        pN++;
        // When loadMore returns false, pN is restored, so the same page number is requested next
        // time instead of being skipped.
        boolean isLoadMore = ReFreshAndLoadMore.loadMore(this, listView, pN, pagerCount, netWorktUtil, 1, FRIENDS_LIST, CommunityPostMap.friendsList(pN + ""),1);
        if (!isLoadMore) {
            pN--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the headers: 0 is the pull header, 1 is the pending-items header,
        // and friend n is at position n+2. The placeholder null row also lands here and is
        // skipped.
        if (position == 1) {
            Intent intent = new Intent();
            intent.setClass(this, PendingItemsActivity.class);
            startActivityForResult(intent, 0);
        } else if (position != 0 && totalList.get(position - 2) != null) {
            openMessage(position - 2);
        }
    }


    @Override
    public void onHomePressed() {
        // Either Home press sets the flag that onResume consumes once.
        isHomeToResume=true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume=true;
    }
}
