/*
 * Shows the detail screen for one nearby post handed in through the launching intent: a photo
 * pager with a "current/total" counter, the post's text fields, a tag list, a like button and a
 * report link. onCreate runs its steps in a fixed order, because the model must be read before the
 * views are filled and before one photo fragment per image URL is built for the pager. The counter
 * button, the page-selection callback and the counter text all share pressCount. A like request
 * goes out through NetWorktUtil and comes back to onItemResultClick, which updates the model that
 * the back button then returns to the caller.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.AngleViewAdapter;
import com.dravano.www.communitygeneral.customadapter.MyCustomPagerAdapterOfViewpager;
import com.dravano.www.communitygeneral.fragment.FragmentOfNearByPhoto;
import com.dravano.www.communitygeneral.model.NearByShop;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NearByDeatilsActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener ,NetWorktUtil.OnResultClickListener
,HomeWatcher.OnHomePressedListener{

    private ImageView image_back, image_share;		//返回及更多按钮
    private TextView text_title;		//显示标题
    private RelativeLayout relative_circle_bg;		//照片数量的背景

    private TextView text_description;		//描述
    private TextView text_circle_number ; //显示照片数量
    private ImageView image_circle_black; //显示下一个照片
    private ViewPager viewPager;
    private TextView text_publish_time ; //显示发布时间
    private TextView text_people_read ; //显示阅读人数
    private ImageView image_zan;  //显示是否赞
    private TextView text_people_zan_number; //显示赞人数
    private LinearLayout linear_zan;//显示赞LinearLayout
    private TextView text_address ; //显示发布地址

    private TextView text_ju_bao;
    private CustomListView angleView; //标签的Listview
    private AngleViewAdapter adapter;
    private TextView text_content_des; //显示详情内容

    private int photoCount = 0; //照片的总数
    /**
     * Starts at 1; after a page is selected it holds that page's one-based number, and after a
     * counter-button press it ends one past the shown number, pointing at the next page to show.
     */
    private int pressCount = 1;//点击事件点击次数
    private static String ZAN_URL = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserNear&act=zhan";
    private NetWorktUtil netWorktUtil;
    private NearByShop nearByShop;
    private boolean isZan =false;

    private boolean isImagePress = false;

    private HomeWatcher mHomeWatcher;
    /**
     * Set by a Home or long-Home press; the next onResume clears it and calls
     * IntentToIntent.intentToAdv exactly once.
     */
    private boolean isHomeToResume = false;


    //fragment的数组
    private ArrayList<Fragment> fragmentArrayList =new ArrayList<>();

    //角标的array
    private List<String> list =  new ArrayList<>();
    /**
     * Separator for the comma-joined tag string in the model, e.g. "a,b" gives tags a and b.
     */
    private static final String split=",";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_deatils);

        // getData must run before operateView and initFragment, which read photoCount and
        // nearByShop; initView must run before operateView, which uses the found views.
        init();
        getData();
        initView();
        operateView();
        initFragment();
        initAdapter();
    }


    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);          //统计时长
        // A fresh watcher is made on every resume and stopped in onPause, so Home presses are only
        // tracked while the screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if (isHomeToResume) {
            // Cleared before the call so returning to the screen again does not repeat it.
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
    private void getData(){
        // Requires the intent extras to carry a NearByShop under "model"; a missing bundle or
        // missing image list throws here.
        nearByShop = (NearByShop) getIntent().getExtras().getSerializable("model");
        photoCount = nearByShop.getImageUrlList().size();
    }
    private void initView(){
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.include_header);
        text_title = (TextView)linearLayout.findViewById(R.id.text_title);
        image_back = (ImageView)linearLayout.findViewById(R.id.image_back);
        image_share= (ImageView) linearLayout.findViewById(R.id.image_more_or_cancle);

        viewPager= (ViewPager) findViewById(R.id.viewPager_main);
        image_circle_black = (ImageView) findViewById(R.id.image_circle_black);
        image_zan= (ImageView) findViewById(R.id.image_zan);
        text_circle_number= (TextView) findViewById(R.id.text_circle_number);
        text_description= (TextView) findViewById(R.id.text_description);
        text_publish_time= (TextView) findViewById(R.id.text_publish_time);
        text_people_read= (TextView) findViewById(R.id.text_people_read);
        text_people_zan_number= (TextView) findViewById(R.id.text_people_zan_number);
        text_address= (TextView) findViewById(R.id.text_address);
        linear_zan = (LinearLayout)findViewById(R.id.linear_zan);
        text_ju_bao = (TextView)findViewById(R.id.text_ju_bao);
        angleView= (CustomListView) findViewById(R.id.angleView);
        text_content_des = (TextView)findViewById(R.id.text_content_des);
        relative_circle_bg= (RelativeLayout) findViewById(R.id.relative_circle_bg);
    }

    private void operateView(){
        // With no photos, the counter background is hidden, and initFragment still adds one
        // placeholder page so the pager is never empty.
        if(photoCount==0){
            relative_circle_bg.setVisibility(View.GONE);
        }else{
            relative_circle_bg.setVisibility(View.VISIBLE);
        }
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setOnClickListener(this);

        image_share.setVisibility(View.INVISIBLE);
        image_share.setImageResource(R.drawable.btn_more);
        image_share.setOnClickListener(this);

        text_title.setText(getResources().getString(R.string.text_details));
        viewPager.setOnPageChangeListener(this);
        text_people_zan_number.setOnClickListener(this);
        image_circle_black.setOnClickListener(this);
        viewPager.setCurrentItem(pressCount -1);
        text_ju_bao.setOnClickListener(this);

        // A zhan_op of 0 shows the already-liked icon and leaves the like row without a listener;
        // any other value shows the unliked icon and enables liking.
        if(nearByShop.getZhan_op()==0){
            image_zan.setImageResource(R.drawable.btn_zan_aft);
        }else {
            image_zan.setImageResource(R.drawable.btn_zan_pre);
            linear_zan.setOnClickListener(this);
        }

        text_description.setText(nearByShop
                .getTitle());
        text_publish_time.setText(GetTimeUtils.getPublish(this,nearByShop.getTimeStamp()));
        text_people_read.setText(nearByShop.getBrowse()+" "+getResources().getString(R.string.yi_read));
        text_people_zan_number.setText(nearByShop.getZhan()+"");
        text_address.setText(nearByShop.getAddress());
        text_content_des.setText(nearByShop.getContent());

        // Empty pieces are dropped, so "a,,b" yields the tags a and b; an empty tag string yields
        // no tags.
        String[] tags =nearByShop.getTag().toString().trim().split(split);
        for (int i = 0; i < tags.length; i++){
            if(!TextUtils.isEmpty(tags[i])){
                list.add(tags[i]);
            }
        }
        // Spacing is set only when there is at least one tag.
        if(list.size()!=0){
            angleView.setDividerHeight(10);
            angleView.setDividerWidth(10);
        }

        adapter = new AngleViewAdapter(this, list);

        angleView.setAdapter(adapter);

        angleView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        // Shows "1/N" for the first page, then points pressCount at the second page so the first
        // counter press advances the pager.
        pressCount= 1;
        showPhotoNumber();
        pressCount = 2;

    }

    private void initFragment(){
        if(photoCount>0){
            // Each fragment gets its page index and the matching image URL, so pager position i
            // shows getImageUrlList().get(i).
            for(int i = 0;i<photoCount;i++){
                FragmentOfNearByPhoto fragmentOfNearByPhoto = new FragmentOfNearByPhoto();
                Bundle bundle = new Bundle();
                bundle.putInt("tabIndex",i);
                bundle.putString("image_url",nearByShop.getImageUrlList().get(i));
                fragmentOfNearByPhoto.setArguments(bundle);
                fragmentArrayList.add(fragmentOfNearByPhoto);
            }
        }else {
            FragmentOfNearByPhoto fragmentOfNearByPhoto = new FragmentOfNearByPhoto();
            Bundle bundle = new Bundle();
            bundle.putInt("tabIndex",0);
            bundle.putString("image_url","");
            fragmentOfNearByPhoto.setArguments(bundle);
            fragmentArrayList.add(fragmentOfNearByPhoto);
        }
    }
    private void initAdapter(){
        viewPager.setAdapter(new MyCustomPagerAdapterOfViewpager(getSupportFragmentManager(),fragmentArrayList));
    }

    /**
     * Hands the possibly updated model (like count and zhan_op) back to the caller with result
     * code 1 before closing.
     */
    private void finished(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("=near_by",nearByShop);
        intent.putExtras(bundle);
        setResult(1,intent);
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finished();
                break;
            case R.id.image_circle_black:
                isImagePress = true;
                // With 3 photos and pressCount 2, the pager moves to index 1; onPageSelected sets
                // pressCount to 2 and shows "2/3", and the increment here makes it 3. Once
                // pressCount passes photoCount, it wraps to the first page instead.
                if(pressCount<=photoCount){
                    viewPager.setCurrentItem(pressCount -1);
                    pressCount++;
                }else {
                    pressCount =1;
                    viewPager.setCurrentItem(pressCount -1);
                    pressCount++;
                }
                break;
            case R.id.linear_zan:
                // Request type 0 is the value onItemResultClick checks to recognise a like
                // response; the post id is sent as a string.
                ReFreshAndLoadMore.netWork(true,netWorktUtil,0,
                        ZAN_URL, CommunityPostMap.zhan(nearByShop.getId()+""),1);
                break;
            case R.id.text_ju_bao:
                // Opens the report screen with this post's id under "id".
                Intent intent=new Intent();
                intent.putExtra("id",nearByShop.getId());
                intent.setClass(this, MyFeedsBackActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // All branches amount to pressCount = position; the increment below turns the zero-based
        // position into the one-based number shown, e.g. position 0 shows "1/N".
        switch (position){
            case 0:pressCount =0;
                break;
            case 1:pressCount =1;
                break;
            case 2:pressCount =2;
                break;
            case 3:pressCount =3;
                break;
            case 4:pressCount =4;
                break;
            default:pressCount =position;
                break;
        }
        pressCount++;
        // Clears the flag set by a counter-button press; nothing else reads it in the shown code.
        if(isImagePress){
            isImagePress =false;
        }
        showPhotoNumber();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void showPhotoNumber(){
        // With no photos the text would read "1/0", but its background is hidden in that case.
        text_circle_number.setText(pressCount + "/" + photoCount);
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {

        // A failed call or an empty body only shows the service-error toast; the like state stays
        // unchanged.
        if(isSuccess){
            Log.d("DebugTag",response);
            if(TextUtils.isEmpty(response)){
                ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
            }else if(type == 0){
                try {
                    // If getResult throws, the lines below are skipped, so the icon, count and
                    // model are left as they were.
                    JsonSameModel.getResult(response,this,getResources().getString(R.string.zan_success));
                    image_zan.setImageResource(R.drawable.btn_zan_aft);
                    // The model is updated along with the view so the count and zhan_op of 0 are
                    // returned to the caller by finished.
                    nearByShop.setZhan(nearByShop.getZhan()+1);
                    nearByShop.setZhan_op(0);
                    text_people_zan_number.setText(nearByShop.getZhan()+"");
                    // Makes the row unclickable, matching the liked state set in operateView, so
                    // the post cannot be liked twice from this screen.
                    linear_zan.setClickable(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else {
            ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
        }

    }

    @Override
    public void onHomePressed() {
        // Only records the press; the action happens in the next onResume.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        // Treated the same as a short Home press.
        isHomeToResume = true;
    }

}
