/*
 * Shows a paged list of nearby posts from the server, with pull-down refresh, pull-up paging and a
 * detail screen for each entry. Every request goes through ReFreshAndLoadMore and netWorktUtil,
 * and each reply comes back to onItemResultClick tagged with a type: 0 is a list page and 1 is the
 * info request for a tapped entry. The fields pN, pagerCount and isOnRefresh carry paging state
 * between the pull callbacks and the replies. chooseId links a tap to its info reply and to the
 * edited entry returned by the detail screen.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.NearByAdapter;
import com.dravano.www.communitygeneral.model.NearByShop;
import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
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

public class NearByActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,NetWorktUtil.OnResultClickListener
,MyPullToRefreshView.OnHeaderRefreshListener,MyPullToRefreshView.OnFooterRefreshListener,HomeWatcher.OnHomePressedListener{

    private ImageView image_back, image_add;		//返回及添加按钮
    private TextView text_title;		//显示标题

    private MyPullToRefreshView myPullToRefreshView;
    private ListView listView;
    private LinearLayout linear_list_empty;
    private TextView textView_empty;

    private NetWorktUtil netWorktUtil;
    private static String  NEAR_BY_LIST_URL= "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserNear&act=getList"; //服务器接口地址
    private static String  NEARBY_INFO_URL= "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserNear&act=info"; //服务器接口地址
    /**
     * When true, the next type 0 reply clears totalList before adding the new page. It is reset to
     * whatever ReFreshAndLoadMore.completeNetWork returns.
     */
    private boolean isOnRefresh = false; //是否正在刷新
    /**
     * The adapter is built over this same list instance, so it must be changed in place and never
     * reassigned, or the ListView would stop seeing updates.
     */
    private List<NearByShop> totalList = new ArrayList<>();
    private NearByAdapter nearByAdapter;

    /**
     * Starts at 1. It goes up before a footer load and is stepped back when that load is not
     * started or fails.
     */
    private int pN=1;//请求第几页参数
    /**
     * Updated from "pageCount" in every list page that parses with code "0", and passed to
     * loadMore as the page limit.
     */
    private  int pagerCount=1; //服务器返回分页参数，
    /**
     * Index into totalList, read by the type 1 reply and by the result with request code 60.
     */
    private int chooseId;  //有时会对列表作出修改时，返回后记录作出的位置

    private HomeWatcher mHomeWatcher;
    /**
     * Set by either home-key callback and consumed once on the next onResume.
     */
    private boolean isHomeToResume = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by);
        
        // netWorktUtil must exist before netWork() sends the first request, and the views must be
        // found before operateView and operateListView touch them.
        init();
        initView();
        operateView();
        operateListView();

        netWork();
    }


    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);          //统计时长
        // A fresh watcher is created on each resume and stopped in onPause, so home-key callbacks
        // only arrive while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume) {
            // Flips the flag back to false, so intentToAdv runs once per return from the home key.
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

    private void initView(){
        text_title = (TextView)findViewById(R.id.text_title);
        image_back = (ImageView)findViewById(R.id.image_back);
        image_add= (ImageView) findViewById(R.id.image_more_or_cancle);
        myPullToRefreshView = (MyPullToRefreshView)findViewById(R.id.main_pull_refresh_view);
        listView = (ListView)findViewById(R.id.list_view_show);
        linear_list_empty = (LinearLayout)findViewById(R.id.linear_list_empty);
        textView_empty = (TextView)findViewById(R.id.textView_empty);
    }

    private void operateView(){
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        image_add.setVisibility(View.VISIBLE);
        image_add.setImageResource(R.drawable.btn_add_new_event);
        text_title.setText(getResources().getString(R.string.my_nearby));

        image_back.setOnClickListener(this);
        image_add.setOnClickListener(this);
    }

    private void operateListView(){
        listView.setOnItemClickListener(this);
        myPullToRefreshView.setOnHeaderRefreshListener(this);
        myPullToRefreshView.setOnFooterRefreshListener(this);
    }

    private void netWork(){
        // Asks for page pN with type 0, so the reply takes the list branch of onItemResultClick.
        ReFreshAndLoadMore.netWork(true,netWorktUtil,0,NEAR_BY_LIST_URL,CommunityPostMap.nearByList(pN+""),1);
    }

    //列表点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        chooseId = position;
        // Type 1 request with the tapped entry's id. The detail screen is only opened once this
        // reply succeeds.
        ReFreshAndLoadMore.netWork(true,netWorktUtil,1,NEARBY_INFO_URL,CommunityPostMap.getInfo(totalList.get(chooseId).getId()+""),1);
    }

    //页面的点击活动
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.image_more_or_cancle:
                Intent intent = new Intent();
                intent.setClass(this,ShareNearByActivity.class);
                // Request code 0 is matched in onActivityResult, where it reloads the list from
                // page 1.
                startActivityForResult(intent,0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches need a non-null result Intent. A result returned without data is ignored
        // even when the codes match.
        if(data!=null){
            if(requestCode==0&&resultCode==0){
                // Goes back to page 1 and marks a refresh, so the reply replaces the whole list
                // instead of being appended.
                pN = 1;
                isOnRefresh = true;
                netWork();
            }else if(requestCode == 60&&resultCode==1){
                Bundle bundle = data.getExtras();
                // Puts the edited entry returned by the detail screen, under the key "=near_by",
                // back at the position that was opened.
                totalList.set(chooseId,(NearByShop)bundle.getSerializable("=near_by"));
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //结果处理
    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if(isSuccess){
            Log.d("DebugTag",response);
            // An empty body shows the error toast for either request type.
            if(TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            }else if(type ==0){
                List<NearByShop> list = null;
                try {
                    list = getNearByList(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null list comes from a JSON error, a non-"0" code or an empty page. In that
                // case totalList is left as it was, even during a refresh. For example, a refresh
                // that returns an empty data array keeps the old entries.
                if(list!=null){
                    if(isOnRefresh){
                        totalList.clear();
                    }
                    totalList.addAll(list);
                }
                // Runs even when nothing was added, so the adapter exists and the empty view is
                // updated after the first reply.
                initAdapter();
                isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
            }else if(type ==1){
                // Raises the local browse count by one before opening the detail screen (for
                // example 5 becomes 6), matching the view just sent to the server.
                totalList.get(chooseId).setBrowse(totalList.get(chooseId).getBrowse()+1);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("model",totalList.get(chooseId));
                intent.putExtras(bundle);
                intent.setClass(this,NearByDeatilsActivity.class);
                // Request code 60 is matched in onActivityResult to take back the edited entry.
                startActivityForResult(intent,60);
            }
        }else {
            // Undoes the increment made in onFooterRefresh, so the same page is asked for again on
            // the next pull. For example, if page 3 fails, pN returns to 2. Page 1 is never
            // stepped below 1.
            if(type == 0 && pN > 1){
                pN--;
            }
            isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }

    }

    /**
     * Returns null when "code" is not "0" or the page has no entries, otherwise one NearByShop per
     * entry. Any missing key or wrong type throws JSONException, which the caller catches and
     * treats as null. pagerCount is updated even for an empty page.
     */
    private List<NearByShop> getNearByList(String response) throws  JSONException{
        List<NearByShop> list ;
        list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.getString("code").equals("0")){
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONObject("list").getJSONArray("data");
            pagerCount = jsonObject.getJSONObject("data").getJSONObject("list").getInt("pageCount");
            if(jsonArray.length()==0){
                list = null;
            }else {
                for(int i =0 ; i<jsonArray.length();i++){
                    NearByShop nearByShop = new NearByShop();
                    JSONObject jsonEntry = jsonArray.getJSONObject(i);
                    nearByShop.setId(jsonEntry.getInt("id"));
                    nearByShop.setStar(jsonEntry.getInt("star"));
                    nearByShop.setTitle(jsonEntry.getString("title"));
                    nearByShop.setContent(jsonEntry.getString("content"));
                    nearByShop.setAddress(jsonEntry.getString("address"));
                    nearByShop.setBrowse(jsonEntry.getInt("browse"));
                    nearByShop.setTag(jsonEntry.getString("tag"));
                    nearByShop.setTimeStamp(jsonEntry.getString("addtime"));
                    nearByShop.setZhan(jsonEntry.getInt("zhan"));
                    nearByShop.setStatus(jsonEntry.getInt("status"));
                    String op = jsonEntry.getString("zhan_op");
                    // The "zhan_op" text is reduced to a flag: an empty string gives 0, and any
                    // other text gives 1.
                    if (TextUtils.isEmpty(op)){
                        nearByShop.setZhan_op(0);
                    }else {
                        nearByShop.setZhan_op(1);
                    }

                    // Each element of "img" is an object whose "img" field is kept. An empty array
                    // still gives an empty list rather than null.
                    JSONArray jsonImgArray = jsonEntry.getJSONArray("img");
                    if(jsonImgArray.length()==0){
                        List<String> imgList = new ArrayList<>();
                        nearByShop.setImageUrlList(imgList);
                    }else {
                        List<String> imgList = new ArrayList<>();
                        for(int j = 0; j<jsonImgArray.length();j++){
                            imgList.add(jsonImgArray.getJSONObject(j).getString("img"));
                        }
                        nearByShop.setImageUrlList(imgList);
                    }

                    list.add(nearByShop);
                }
            }
        }else{
            list = null;
        }
        return list;
    }


    private void initAdapter(){
        // The first call creates the adapter over totalList and sets the empty view. Later calls
        // only tell the adapter that the shared list has changed.
        if(nearByAdapter==null){
            textView_empty.setText(getResources().getString(R.string.near_by_null));
            nearByAdapter = new NearByAdapter(this,totalList);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(nearByAdapter);
            listView.setDivider(null);
        }else {
            nearByAdapter.notifyDataSetChanged();
        }
        // Visibility is also set here directly, so the empty layout matches the list size after
        // every reply.
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }

    }
    //刷新页面从新计算
    @Override
    public void onHeaderRefresh(MyPullToRefreshView view) {
        pN = 1;
        // Restarts from page 1 and stores the returned flag, so the following type 0 reply
        // replaces the list.
        isOnRefresh = ReFreshAndLoadMore.onRefresh(this,netWorktUtil,0,NEAR_BY_LIST_URL,CommunityPostMap.nearByList(pN+""),false,1);
    }

    //上拉加载处理
    @Override
    public void onFooterRefresh(MyPullToRefreshView view) {
        pN++;
        // pN is already the next page here, and pagerCount comes from the last parsed reply.
        boolean loading = ReFreshAndLoadMore.loadMore(this,null,pN,pagerCount
                ,netWorktUtil,0,NEAR_BY_LIST_URL,CommunityPostMap.nearByList(pN+""),1);
        // No request was started, so pN is put back and the footer spinner is stopped here,
        // because no reply will arrive to stop it.
        if(!loading){
            pN--;
            myPullToRefreshView.onFooterRefreshComplete();
        }

    }

    @Override
    public void onHomePressed() {
        // Both home-key callbacks set the same flag, so a short press and a long press are treated
        // alike in onResume.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
