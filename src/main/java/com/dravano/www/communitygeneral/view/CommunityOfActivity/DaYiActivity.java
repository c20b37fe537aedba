/*
 * Shows a paged question-and-answer list for the "id" passed in the Intent and lets the user post
 * a new entry. List loads use request type 0 and postings use type 1, and both answers come back
 * through onItemResultClick. Three fields steer the list: pN is the current page, pagerCount is
 * the total page count read from the first returned item, and isOnRefresh decides whether the next
 * list response replaces totalList or is appended to it. Pulling down reloads page 1 and pulling
 * up asks for pN + 1. A successful posting resets to page 1 and reloads. The input box starts
 * hidden behind text_show and appears when text_show is tapped.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.DaYiAdapter;
import com.dravano.www.communitygeneral.model.DaYi;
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

import org.json.JSONException;

public class DaYiActivity extends BaseActivity implements HomeWatcher.OnHomePressedListener, NetWorktUtil.OnResultClickListener, View.OnClickListener {
    private TextView text_show,textView_empty;
    private EditText edit_input;
    private Button button_send;
    private LinearLayout linear_input,linear_list_empty;
    private HomeWatcher mHomeWatcher;
    private TextView text_title;
    private ImageView image_back;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * When true, the next successful list response clears totalList before adding; when false, the
     * response is appended as a further page.
     */
    private boolean isOnRefresh = false;
    private int pN = 1;//默认请求第一页，，，当点击回复时，，会重新刷新数据
    /**
     * Total number of pages, taken from the first item of the latest list response and reset to 1
     * when the response is empty or cannot be parsed.
     */
    private int pagerCount = 1;
    private NetWorktUtil netWorktUtil;
    private String message = "";//发送的消息
    private ListView listView;
    private DaYiAdapter daYiAdapter;
    /**
     * The adapter is built over this very list, so it must be changed in place (clear and addAll)
     * for notifyDataSetChanged to show the change.
     */
    private List<DaYi> totalList = new ArrayList<>();
    private boolean isHomeToResume = false;//默认是不跳转，，按下Home键后返回时跳转
    private int id;
    //答疑
    private static String DA_YI_URL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=faqInfo";
    private static String DA_YI_ADD_COMMENT_URL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=faqSubmit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_yi);
        getData();
        init();
        initView();
        operateView();
        operateListView();
        // The first load runs with isOnRefresh false, but totalList is still empty, so appending
        // gives the same result as replacing.
        netWork();
    }

    public void netWork() {
        // Requests page pN with type 0; it runs on create and again after a successful posting,
        // once pN has been set back to 1.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, DA_YI_URL, CommunityPostMap.fagInfoList("" + id, "" + pN), 1);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        mHomeWatcher = new HomeWatcher(this);
        // 监听Home键
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume){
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

    private void getData() {
        Intent intent = getIntent();
        id = intent.getIntExtra("id",0);
    }

    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }
    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = mPullRefreshListView.getRefreshableView();
        textView_empty = (TextView) findViewById(R.id.textView_empty);
        edit_input = (EditText) findViewById(R.id.edit_input);
        button_send = (Button) findViewById(R.id.button_send);
        text_show = (TextView) findViewById(R.id.text_show);
        text_show.setVisibility(View.VISIBLE);
        // The input field starts hidden and text_show stands in for it until it is tapped in
        // onClick.
        edit_input.setVisibility(View.GONE);
        linear_input = (LinearLayout) findViewById(R.id.linear_input);
        linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
    }

    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.ping_lun));
        // Measuring with size 0 and UNSPECIFIED lets the EditText report its natural height even
        // though it is GONE. That height is then copied to the send button.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        //测量输入框的高度，，发送按钮与之等高
        edit_input.measure(w, h);
        int height = edit_input.getMeasuredHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button_send.getLayoutParams();
        params.height = height;
        button_send.setLayoutParams(params);
        button_send.setOnClickListener(this);
        text_show.setOnClickListener(this);
        linear_input.setVisibility(View.VISIBLE);
    }
    private void operateListView() {
        // BOTH turns on pull-down refresh and pull-up load-more; setLoadMore switches to
        // PULL_FROM_START when loadMore declines a page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setOnRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setLoadMore();
            }
        });
    }
    private void setOnRefresh(){
        // Refresh always goes back to page 1 and sets isOnRefresh, so the response replaces the
        // whole list.
        pN = 1;
        isOnRefresh = true;
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, DA_YI_URL, CommunityPostMap.fagInfoList("" + id, "" + pN), 1);
    }
    private void setLoadMore(){
        // pN is raised before the request so the map carries the next page. If loadMore returns
        // false, the raise is undone, pull-up is turned off and the spinner stops. For example, pN
        // 2 becomes 3 and then goes back to 2.
        pN++;
        if (!ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil, 0, DA_YI_URL,CommunityPostMap.fagInfoList("" + id, "" + pN),1)){
            pN--;
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.onRefreshComplete();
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

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess){
            Log.d("NetResponse",response);
            if (TextUtils.isEmpty(response)){
                //请求数据返回为空
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
                // An empty body still builds or refreshes the adapter, so the empty view appears
                // instead of a blank screen.
                initAdapter();
            }else {
                if (type == 0){//答疑请求成功
                    List<DaYi> list = null;
                    try {
                        list = JsonSameModel.getDaYiList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null){//解析成功
                        if (list.size() > 0){
                            // For example, a page of 10 items whose first item reports 4 pages
                            // sets pagerCount to 4; the later items' values are not read.
                            pagerCount = list.get(0).getPagerCount();
                        }else {
                            pagerCount = 1;
                        }
                        if (isOnRefresh){
                            // The list is cleared only for a refresh or after a posting; otherwise
                            // the new items follow the ones already shown.
                            totalList.clear();
                        }
                        totalList.addAll(list);
                    }else {//解析失败
                        pagerCount = 1;
                    }
                    initAdapter();
                    // completeNetWork receives the current page and page count, and its boolean
                    // becomes isOnRefresh for the next list response.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView,pN,pagerCount)){
                        isOnRefresh = true;
                    }else {
                        isOnRefresh = false;
                    }
                }else {//添加回复
                    try {
                        // A posting (type 1) that getResult accepts reloads page 1. isOnRefresh
                        // was already set in onClick, so the reload replaces the list.
                        if (type == 1 && JsonSameModel.getResult(response,this,getResources().getString(R.string.success_add_comment))){
                            //添加评论成功
                            //重新请求列表
                            pN = 1;
                            netWork();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            //请求失败
            if (type == 0 && pN > 1){
                pN--;
            }
            initAdapter();
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView,pN,pagerCount)){
                isOnRefresh = true;
            }else {
                isOnRefresh = false;
            }
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }
    }
    private void initAdapter(){
        // The first call creates the adapter and registers the empty view; later calls only notify
        // the adapter. In both cases the empty view's visibility then follows the size of
        // totalList.
        if (daYiAdapter == null){
            textView_empty.setText(getResources().getString(R.string.content_da_yi_msg_null));
            daYiAdapter = new DaYiAdapter(this,totalList);
            listView.setEmptyView(linear_list_empty);
            listView.setAdapter(daYiAdapter);
            listView.setDivider(null);
        }else {
            daYiAdapter.notifyDataSetChanged();
        }
        if (totalList.size() == 0){
            linear_list_empty.setVisibility(View.VISIBLE);
        }else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.text_show:
                edit_input.setVisibility(View.VISIBLE);
                FocusEditText.focausEditWidthInputMethodManager(edit_input);
                text_show.setVisibility(View.GONE);
                break;
            case R.id.button_send:
                // The keyboard is dismissed before the text is read, whether or not the message
                // turns out to be empty.
                FocusEditText.cancleKeyCode(this,edit_input);
                message = edit_input.getText().toString().trim();
                if (TextUtils.isEmpty(message)){
                    //输入为空,，不能发送
                    ShowToastUtils.showToast(this,getResources().getString(R.string.null_send));
                }else {//不为空时，，，请求网络，，，
                    // isOnRefresh is set here so that the reload triggered by a successful posting
                    // replaces the list instead of appending to it.
                    isOnRefresh = true;
                    sendMessage();
                }
                // The field is cleared and its hint restored on every send tap, even when nothing
                // was sent because the input was empty.
                edit_input.setText("");
                edit_input.setHint(getResources().getString(R.string.text_input_text));
                break;
            default:
                break;
        }
    }

    //发送消息
    private void sendMessage() {
        // Posts the trimmed message with the id as type 1, the type handled by the posting branch
        // of onItemResultClick.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, DA_YI_ADD_COMMENT_URL, CommunityPostMap.faqSubmit("" + id, message), 1);
    }
}
