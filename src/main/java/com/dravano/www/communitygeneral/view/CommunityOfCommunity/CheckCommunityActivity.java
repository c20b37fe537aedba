/*
 * Searches either communities by keyword or users by phone number, chosen once by the "type"
 * intent extra, and shows the results in one pull-to-refresh list. Pressing Enter starts a search
 * on page 1. Replies come back through onItemResultClick tagged 0 for communities or 1 for users,
 * are parsed into totalList or friendsList, and are shown through adapters created on the first
 * reply. Community results are paged with pN and pagerCount, and the isOnRefresh and isReRequest
 * flags decide whether a reply replaces or extends the list. Tapping a row opens its detail
 * screen, and onActivityResult writes changes made there back into the matching row.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.CommunityAdapter;
import com.dravano.www.communitygeneral.customadapter.MyFriendsAdapter;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.model.SpinnerSociety;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.edittextutils.FocusEditText;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCommunityActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
        NetWorktUtil.OnResultClickListener,HomeWatcher.OnHomePressedListener{

    /**
     * User lookup endpoint; the request carries only the trimmed phone text, and the reply is
     * tagged 1 by netWork.
     */
    private static String SEARCH_USER = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Friend&act=searchUser";

    /**
     * Community search endpoint; each request sends the keyword, the page number pN and the
     * spinner's societyType, all as strings.
     */
    private static  String ASSN_SEARCH = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnSearch&act=search";

    private LinearLayout linear_list_empty, linear_choose_society;

    private EditText search_edit_text;

    private TextView text_return, textView_empty;

    private PullToRefreshListView mPullRefreshListView;

    private ListView listView;

    private HomeWatcher mHomeWatcher;

    private List<Community> totalList = new ArrayList<>();

    private List<Friends> friendsList = new ArrayList<>();

    private CommunityAdapter communityAdapter;

    /**
     * Row index last chosen, set by a list tap or by the community adapter's callback.
     */
    private int chooseId;

    private int TABINDEX = 1;

    /**
     * Either "community" or "friends"; any other value matches no branch, so no search or tap
     * handling runs.
     */
    private String type = "";

    private MyFriendsAdapter myFriendsAdapter;

    private NetWorktUtil netWorktUtil;

    /**
     * Page number of the next community request, starting at 1; Enter and refresh reset it,
     * load-more raises it, and a failed load-more lowers it again.
     */
    private int pN = 1;

    /**
     * Page limit taken from the first community of each non-empty reply and passed with pN to
     * ReFreshAndLoadMore.
     */
    private int pagerCount = 1;

    /**
     * When either flag is set, the next community reply clears totalList before adding rows
     * instead of appending to it.
     */
    private boolean isOnRefresh = false, isReRequest = false;

    private Spinner spinner;

    private List<SpinnerSociety> spinnerList = new ArrayList<SpinnerSociety>();

    /**
     * Set by either home callback and consumed in onResume, so the redirect happens once for each
     * time the app is left with the home key.
     */
    private boolean isHomeToResume = false;

    /**
     * 0 for the first spinner entry and 1 for any other entry.
     */
    private int societyType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_community);

        // type must be read before operateView, which branches on it, and the views must be found
        // before they are configured.
        getData();

        init();

        initView();

        operateView();

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        //监听home键
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

        if(isHomeToResume){
            // Flips the flag back to false before redirecting, so later resumes do not redirect
            // again.
            isHomeToResume = !isHomeToResume;
            //跳到闪屏页面
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        //监听home键
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void getData() {
        // Read once; the screen's mode does not change for its lifetime.
        type = getIntent().getStringExtra("type");
    }

    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        // All search replies from this helper are delivered to onItemResultClick.
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        search_edit_text = (EditText) findViewById(R.id.edit_check_community);
        text_return = (TextView) findViewById(R.id.text_return);
        textView_empty = (TextView) findViewById(R.id.textView_empty);
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
        linear_list_empty.setVisibility(View.GONE);
        spinner = (Spinner) findViewById(R.id.spinner);
        linear_choose_society = (LinearLayout) findViewById(R.id.linear_choose_society);

    }

    private void operateView(){
        text_return.setClickable(true);
        text_return.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Only community mode gets paging listeners and the society spinner; a user search returns
        // at most one match, so friends mode has neither.
        if(type.equals("community")){
            search_edit_text.setHint(getResources().getString(R.string.keyword_to_find));
            linear_choose_society.setVisibility(View.VISIBLE);
            operateListView();
        }else if(type.equals("friends")){
            linear_choose_society.setVisibility(View.GONE);
            search_edit_text.setHint(getResources().getString(R.string.mobile_to_find));
        }
    }

    //对ListView的操作
    private void operateListView() {
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只有下拉刷新
        listView.setOnItemClickListener(this);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        // Fires when the list is scrolled to its last row and asks for the next community page.
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() { //when the last time the listview is visible
            @Override
            public void onLastItemVisible() { //只有上啦加载
                loadMore();
            }
        });
        String[] mItems = getResources().getStringArray(R.array.check_society);
        final List<String> gradeList = new ArrayList<>();
        for (int i= 0; i < mItems.length; i++){
            gradeList.add(mItems[i]);
        }
        // Each dropdown row is inflated fresh from spinner_list_item, ignoring convertView, and
        // its text is taken from gradeList.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.spinner_check_item, gradeList){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                convertView= LayoutInflater.from(getContext()).inflate(R.layout.spinner_list_item,parent,false);
                TextView textView = (TextView) convertView.findViewById(R.id.textName);
                textView.setText(gradeList.get(position));
                return  convertView;
            }
        };
        spinner.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.spinner_list_item);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, picking the third entry stores 1, which the next community search
                // sends as "1".
                if(position == 0){
                    societyType = 0;
                }else {
                    societyType = 1;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //清楚Adapter中的数据
    private void clearList(){
        if (communityAdapter != null){
            totalList.clear();
            communityAdapter.notifyDataSetChanged();
        }

        if(myFriendsAdapter != null){
            friendsList.clear();
            myFriendsAdapter.notifyDataSetChanged();

        }
        linear_list_empty.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.text_return:
                finish();
                break;
        }
    }

    //解决edittext失去焦点无法隐藏键盘的问题
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity hide the soft keyboard of the focused view; true is
        // returned only when a view has focus and hiding it succeeded.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }


    //按下回车键响应的事件
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handling only key-up starts one search per Enter press rather than one for the down and
        // one for the up event.
        if (event.getAction() == KeyEvent.ACTION_UP) { //抬起
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    // A new search restarts at page 1 and marks the reply as a replacement for the
                    // current list.
                    isReRequest = true;
                    pN = 1;
                    FocusEditText.cancleKeyCode(this, search_edit_text);
                    netWork();
                    break;

            }
        }
        // The event is still passed on, so the edit text and other views also receive the key.
        return super.dispatchKeyEvent(event);
    }

    private void netWork() {
        if(type.equals("community")){
            // Reply tag 0 routes the result to the community parser in onItemResultClick.
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, ASSN_SEARCH, CommunityPostMap.search(search_edit_text.getText().toString().trim(), pN + "", societyType + ""),1); //1 为加载圈圈
        }else if(type.equals("friends")){
            // Reply tag 1 routes the result to getFriends.
            ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, SEARCH_USER, CommunityPostMap.phone(search_edit_text.getText().toString().trim()), 1); //1 为加载圈圈
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //点击item
        // List positions are one ahead of the data lists, so position 1 opens totalList.get(0) or
        // friendsList.get(0).
        chooseId = position - 1 ;
        if (type.equals("community")) {
            IntentToIntent.intentToCommunityMessage(this, chooseId, totalList.get(chooseId));
        } else if (type.equals("friends")) {
            IntentToIntent.intentToPersonalData(this, friendsList.get(chooseId).getId());
        }
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        List<Community> list = null;
        List<Friends> lists = null;
        if(isSuccess) {
            Log.d("SearchDebug", response);
            if (!TextUtils.isEmpty(response)) {
                if (type == 0) {
                    try {
                        list = JsonSameModel.getCommunityList(type, response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A pull-to-refresh or a fresh Enter search replaces the list, even with an
                    // empty page (parsed as null); a load-more response, with both flags false,
                    // appends to what is already shown.
                    if (isOnRefresh || isReRequest) {
                        totalList.clear();
                    }
                    if (list != null) {
                        if (list.size() != 0) {
                            // Stores the page limit and enables pull-up loading, because a page
                            // with rows may be followed by more.
                            pagerCount = list.get(0).getPagerNum();
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            //假如list是空得时候，那么一定是不能加载更多
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        totalList.addAll(list);
                    }
                    // Runs even when parsing failed, so the list and the empty view always reflect
                    // totalList after a reply.
                    initCommunityAdapter();
                    // The helper's answer is stored in isOnRefresh; when it is true, the next
                    // community reply replaces the list instead of appending to it.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) { //表明数据已经加载完毕，pN 代表加载的次数
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }
                    // Cleared after every community reply, so only the first reply after an Enter
                    // search replaces the list.
                    isReRequest = false;

                } else if (type == 1) {
                    try {
                        lists = getFriends(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty list, which getFriends returns for no match or a server error,
                    // clears the shown user; a parse failure leaves lists null and keeps the
                    // previous result.
                    if (lists != null) {
                        friendsList.clear();
                        friendsList.addAll(lists);
                    }
                    initFriendsAdapter();
                }
            }else{
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            }
        }else{
            // Undoes the increment made by loadMore, so the next pull-up asks for the same page
            // again; for example, a failed request for page 3 sets pN back to 2.
            if (type == 0 && pN > 1) {
                pN -= 1;
            }
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)){ //表明数据已经加载完毕，pN 代表加载的次数
                isOnRefresh = true;
            }else{
                isOnRefresh = false;
            }
            //请求出错
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    /**
     * The adapter is built on the first reply and bound to totalList itself, so later replies only
     * need to change totalList and notify the adapter.
     */
    private void initCommunityAdapter() {
        if (communityAdapter == null) {
            textView_empty.setText(getResources().getString(R.string.un_find_community));
            // The empty message is set here rather than in operateView, so it belongs to whichever
            // search mode gave the first reply.
            communityAdapter = new CommunityAdapter(this, totalList, 1);
            communityAdapter.setonResultClickListenerInterface(new CommunityAdapter.onResultClickListener() {
                @Override
                public void onResultClickListener(boolean result, int type, int position) {
                    // Records the position reported by a row control in the community adapter.
                    chooseId = position;
                }
            });
            listView.setDivider(null);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(communityAdapter);
        } else {
            communityAdapter.notifyDataSetChanged();
        }
        linear_list_empty.setVisibility(View.VISIBLE);
        // The empty view is shown only when no communities are in the list.
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }

    }

    /**
     * Same lazy set-up as initCommunityAdapter, but bound to friendsList with the no-friends
     * message.
     */
    private void initFriendsAdapter() {
        if (myFriendsAdapter == null) {
            textView_empty.setText(getResources().getString(R.string.un_find_friends));
            myFriendsAdapter = new MyFriendsAdapter(friendsList, this);
            listView.setDivider(null);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(myFriendsAdapter);
        } else {
            myFriendsAdapter.notifyDataSetChanged();
        }
        linear_list_empty.setVisibility(View.VISIBLE);
        // The empty view is shown only when no user matched.
        if (friendsList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Parses a user-search reply; "code" must be "0" for success, and a JSON error in any required
     * field is thrown to the caller, which then keeps the previous result.
     */
    private List<Friends> getFriends(String response) throws JSONException {

        List<Friends> list = new ArrayList<Friends>();
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.getString("code").equals("0")) {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            Object object = jsonData.get("uid");
            // The server sends "uid" as an array when no user matches and as an object for a
            // single match; an empty list here clears friendsList in onItemResultClick.
            if (object instanceof JSONArray) {
                list.clear();
            } else if (object instanceof JSONObject) {
                JSONObject jsonUid = jsonData.getJSONObject("uid");
                Friends friends = new Friends();
                friends.setId(jsonUid.getInt("id"));
                friends.setImageUrl(jsonUid.getString("icon"));
                friends.setName(jsonUid.getString("name"));
                friends.setSchoolTime(jsonUid.getString("school_time"));
                friends.setSchoolId(jsonUid.getInt("school_id"));

                list.add(friends);
            }
        }else{
            // On failure the server's data.msg is shown as a toast, and the empty list returned
            // clears the shown result.
            ShowToastUtils.showToast(this, jsonObject.getJSONObject("data").getString("msg"));
        }
        return list;
    }

    /**
     * Restarts at page 1, and the helper's answer is stored in isOnRefresh, which decides whether
     * the reply replaces the list.
     */
    private void refresh() {  //下拉刷新回调接口
        pN = 1;
        if(type.equals("community")){
            isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, ASSN_SEARCH, CommunityPostMap.search(search_edit_text.getText().toString().trim(), pN + "", societyType + ""), false, 1);
        }else if(type.equals("friends")){
            isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, SEARCH_USER, CommunityPostMap.phone(search_edit_text.getText().toString().trim()), false, 1);
        }
    }

    private void loadMore() {  //上拉加载的回调接口
        // pN is raised before the request so the page sent is the next one; a failed reply lowers
        // it again in onItemResultClick.
        pN += 1;
        if(type.equals("community")){
            ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil, 0, ASSN_SEARCH, CommunityPostMap.search(search_edit_text.getText().toString().trim(), pN + "", societyType + ""), 1); // 1 加载圈圈
        }else if(type.equals("friends")){
            ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil, 0, SEARCH_USER, CommunityPostMap.phone(search_edit_text.getText().toString().trim()), 1); // 1 加载圈圈
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle;
        if(data != null){
            bundle = data.getExtras();
            if(requestCode == 30 && resultCode != 3){
                // The position indexes totalList directly, without the one-row shift used in
                // onItemClick, and a missing value falls back to 0.
                int position = bundle.getInt("position", 0);
                // A dissolved community is removed from the list; otherwise the row is updated in
                // place.
                if(bundle.getBoolean("dissolve")){
                    totalList.remove(position);
                    communityAdapter.notifyDataSetChanged();
                }else{
                    int member_num = bundle.getInt("member_num", 0);
                    int sign = bundle.getInt("sign", 0);
                    String con = bundle.getString("con");
                    int chkMember = bundle.getInt("chkMember", 0);
                    int liveness = bundle.getInt("liveness", 0);
                    // Result code 0 updates only the membership check value; any other code except
                    // 3 also copies member count, info text, sign, liveness and the member list.
                    if(resultCode == 0){
                        totalList.get(position).setChkMember(chkMember);
                    }else {
                        totalList.get(position).setMember_num(member_num);
                        totalList.get(position).setInfor(con);
                        totalList.get(position).setChkMember(chkMember);
                        totalList.get(position).setSign(sign);
                        totalList.get(position).setLiveness(liveness);
                        totalList.get(position).setMembersList((List) bundle.getSerializable("members")); //获取成员列表
                    }
                    communityAdapter.notifyDataSetChanged();
                }
            }
        }
        // Called after the list is patched, so the base class sees the result too.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHomePressed() {
        // The redirect is deferred to onResume because leaving with the home key pauses the
        // screen.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        // A long press on home is handled the same way as a short press.
        isHomeToResume = true;
    }
}
