/*
 * Loads image information once for the "id" passed in the Intent and shows it in a plain list
 * through ImageViewShowAdapter. The request is made with type 0 in onCreate, and onItemResultClick
 * appends the parsed items to totalList, which the adapter shares. An empty or failed response
 * shows a service-error toast but still sets up the adapter. Tapping the back image finishes the
 * screen. Home-key handling works as in the other screens: a Home press while shown leads to one
 * intentToAdv call on the next resume.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.ImageViewShowAdapter;
import com.dravano.www.communitygeneral.model.ImageViewShow;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ImageViewShowActivity extends BaseActivity implements HomeWatcher.OnHomePressedListener, NetWorktUtil.OnResultClickListener, View.OnClickListener {
    private ListView listView_show;
    private ImageView image_back;
    private TextView text_title;
    private HomeWatcher mHomeWatcher;
    private boolean isHomeToResume = false;//默认是不跳转，，按下Home键后返回时跳转
    private NetWorktUtil netWorktUtil;
    private int id;
    /**
     * Endpoint for the image information, requested only from netWork.
     */
    private static String PROJECT_IMAGE_INFO_URL = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=imgInfo";
    private ImageViewShowAdapter imageViewShowAdapter;
    /**
     * Shared with the adapter, which is built over this same instance, so adding items and calling
     * notifyDataSetChanged updates the list on screen.
     */
    private List<ImageViewShow> totalList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_show);
        getData();
        init();
        initView();
        operateView();
        // This screen makes one request and has no paging or refresh.
        netWork();
    }

    private void netWork() {
        ReFreshAndLoadMore.netWork(true,netWorktUtil,0,PROJECT_IMAGE_INFO_URL, CommunityPostMap.imgInfo("" + id),1);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        mHomeWatcher = new HomeWatcher(this);
        // 监听Home键
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume){
            // The flag is reset before the jump so that one Home press gives exactly one
            // intentToAdv call.
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    public void onHomePressed() {
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
    private void getData() {
        id = getIntent().getIntExtra("id",0);
    }

    private void init() {
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        listView_show = (ListView) findViewById(R.id.listView_show);
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
    }

    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.image_list));

        //添加点击事件
        image_back.setOnClickListener(this);
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess){
            Log.d("NetResponse",response);
            if (TextUtils.isEmpty(response)){
                //请求数据返回为空
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
                // An empty body still creates the adapter, so an empty list is in place rather
                // than none.
                initAdapter();
            }else {
                // Only a type 0 response is processed, and onCreate sends only that type; any
                // other type with a non-empty body is ignored.
                if (type == 0){//图片信息请求成功
                    List<ImageViewShow> list = null;
                    try {
                        list = JsonSameModel.getImageViewList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null){
                        // Items are appended and never cleared; since one request is made per
                        // screen, the list holds a single response. A parse failure leaves the
                        // list empty.
                        totalList.addAll(list);
                    }
                    initAdapter();
                }
            }
        }else {
            //请求失败
            initAdapter();
            // On failure the adapter is still set up before the error toast, so the list view
            // always has an adapter after the first answer.
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }
    }
    private void initAdapter(){
        if (imageViewShowAdapter == null){
            imageViewShowAdapter = new ImageViewShowAdapter(this,totalList);
            // A transparent selector hides the pressed highlight on rows.
            listView_show.setSelector(new ColorDrawable(Color.TRANSPARENT));
            listView_show.setAdapter(imageViewShowAdapter);
            listView_show.setDivider(null);
        }else {
            imageViewShowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            default:
                break;
        }
    }
}
