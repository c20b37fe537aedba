/*
 * Shows the user's student-card verification status and lets them upload a card photo. operateView
 * reads a stored "status,path" string from SharedPreferenceUtils, parses the first field as one of
 * the four status constants and configures the views to match. The pending, approved and rejected
 * states display the image named by the second field. In the unverified and rejected states,
 * tapping the image opens UpLoadPhoto's picker; the chosen string arrives in onStringResult and is
 * kept in imageUrl. Pressing the button uploads bitmapList to STUDENT_CARD on a background thread,
 * and onResponsedListener checks the JSON "code". On "0" it stores the pending status with
 * imageUrl and switches the screen to the pending layout.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用处：身份认证
 */

public class IdentityAuthenticationActivity extends BaseActivity implements View.OnClickListener,
        HttpUrlConnectionUpLoad.OnResponsedListener,UpLoadPhoto.OnSingleOriginalPictureStringListener
        ,HomeWatcher.OnHomePressedListener{

    /**
     * Upload target; the photo goes out as bitmapList through HttpUrlConnectionUpLoad.
     */
    private static String STUDENT_CARD = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=User&act=studentCard";

    /**
     * These values are matched against the first comma-separated field of the stored status, and
     * REN_ZHENG_ING is written back after a successful upload.
     */
    private static final int UN_REN_ZHENG = 0;//未认证

    private static final int REN_ZHENG_ING = 1;//认证中

    private static final int REN_ZHENG_SUCCESS = 2;//认证成功

    private static final int REN_ZHENG_FAIL = 3;//认证失败

    private ImageView image_back;//返回

    private TextView text_title;//标题

    private TextView text_title_show;//上传学生证显示

    private ImageView image_show;//照片显示

    private TextView text_ti_shi_show;//提示显示

    private LinearLayout linear_result_show;//成功失败结果显示

    private ImageView image_result_show;//成功失败结果显示

    private TextView text_result_show;//成功失败结果显示

    private TextView text_recover_show;//成功失败复原显示

    private Button button_liji_change;//立即修改

    private DisplayImageOptions options;//异步加载图片参数

    private MyDialog progressDialog;//请稍候...

    /**
     * onStringResult clears this list and adds one null entry; the button refuses to upload while
     * the list is empty or its first entry is still null.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();//选取的照片列表

    /**
     * Latest string from the picker; saved as the second field of the stored status and shown by
     * checking after upload.
     */
    private String imageUrl = "";//原始图片

    private HomeWatcher mHomeWatcher;//home键监听

    private boolean isHomeToResume = false;//home键回来重启启动页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_authentication);
        init();
        initView();
        operateView();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        //home键监听
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if(isHomeToResume){
            // Cleared before intentToAdv so one home press triggers it only once.
            isHomeToResume = !isHomeToResume;
            //从home键返回时跳转广告页
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        //home键监听
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    //初始化
    private void init(){
        //图片加载参数
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.pictures_no);
        //等待框
        progressDialog = new MyDialog();
        //异步接口回调
        UpLoadPhoto.setOnSingleOriginalPictureStringInterface(this);
    }

    //初始化控件
    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title_show = (TextView) findViewById(R.id.text_title_show);
        image_show = (ImageView) findViewById(R.id.image_show);
        text_ti_shi_show = (TextView) findViewById(R.id.text_ti_shi_show);
        linear_result_show = (LinearLayout) findViewById(R.id.linear_result_show);
        image_result_show = (ImageView) findViewById(R.id.image_result_show);
        text_result_show = (TextView) findViewById(R.id.text_result_show);
        text_recover_show = (TextView) findViewById(R.id.text_recover_show);
        button_liji_change = (Button) findViewById(R.id.button_liji_change);
    }

    //初始化内容
    private void operateView() {
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.identity_authentication));

        //获取认证状态
        String ren_zheng_infomation = SharedPreferenceUtils.getRenZhengInfomation(this);
        // Expects "status,path": a non-numeric first field throws NumberFormatException, and a
        // value without a comma makes split[1] throw in every state except unverified.
        String[] split = ren_zheng_infomation.split(",");
        String renZheng = split[0];
        int ren_zheng = Integer.parseInt(renZheng);
        // A status outside 0 to 3 leaves the layout as inflated, with no click listeners.
        switch (ren_zheng){
            case UN_REN_ZHENG://未认证
                text_recover_show.setVisibility(View.GONE);
                text_title_show.setText(getResources().getString(R.string.upload_students_photo));
                text_ti_shi_show.setText(getResources().getString(R.string.shang_chuan));
                button_liji_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
                button_liji_change.setText(getResources().getString(R.string.li_ji_ren_zheng));
                // Only the unverified and rejected states make the image and button respond to
                // clicks.
                image_show.setOnClickListener(this);
                button_liji_change.setOnClickListener(this);
                break;
            case REN_ZHENG_ING://认证中
                checking(split[1]);
                break;
            case REN_ZHENG_SUCCESS://认证成功
                text_recover_show.setVisibility(View.GONE);
                text_title_show.setVisibility(View.GONE);
                text_ti_shi_show.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(split[1], image_show, options);
                linear_result_show.setVisibility(View.VISIBLE);
                image_result_show.setImageResource(R.drawable.ren_zheng_success_bg);
                text_result_show.setText(getResources().getString(R.string.ren_zheng_success));
                button_liji_change.setVisibility(View.GONE);
                break;
            case REN_ZHENG_FAIL://认证失败
                text_title_show.setVisibility(View.GONE);
                text_ti_shi_show.setText(getResources().getString(R.string.ren_zheng_result_fail));
                text_ti_shi_show.setTextColor(getResources().getColor(R.color.white));
                ImageLoader.getInstance().displayImage(split[1], image_show, options);
                linear_result_show.setVisibility(View.VISIBLE);
                image_result_show.setImageResource(R.drawable.ren_zheng_fail_bg);
                text_result_show.setText(getResources().getString(R.string.ren_zheng_fail));
                button_liji_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
                button_liji_change.setText(getResources().getString(R.string.afresh_ren_zheng));
                image_show.setOnClickListener(this);
                button_liji_change.setOnClickListener(this);
                break;
        }
    }

    //认证中
    private void checking(String urlLocalPath) {
        text_title_show.setVisibility(View.GONE);
        text_ti_shi_show.setText(getResources().getString(R.string.ren_zheng_result_ing));
        text_ti_shi_show.setTextColor(getResources().getColor(R.color.white));
        if(urlLocalPath.startsWith("http://")){
            ImageLoader.getInstance().displayImage(urlLocalPath, image_show, options);
        }else {
            setImage(urlLocalPath,null);
        }
        // Pending state: taps on the image no longer open the picker, even after an upload set its
        // listener.
        image_show.setClickable(false);
        linear_result_show.setVisibility(View.VISIBLE);
        text_result_show.setText(getResources().getString(R.string.ren_zheng_ing));
        button_liji_change.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_show:
                UpLoadPhoto.showBottomView(this);
                break;
            case R.id.button_liji_change:
                // Blocks the upload until a picture has been chosen and the first bitmap slot is
                // filled.
                if(bitmapList.size() == 0 || bitmapList.get(0) == null){
                    ShowToastUtils.showToast(IdentityAuthenticationActivity.this,
                            getResources().getString(R.string.please_upload_students_card));
                }else{
                    netWork();
                }
                break;
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are forwarded, with their request code, to UpLoadPhoto, which
        // reports back through onStringResult.
        if(resultCode == RESULT_OK){
            UpLoadPhoto.upLoadOriginalPicture(requestCode,data,
                    IdentityAuthenticationActivity.this);
        }
    }

    //设置图片
    private void setImage(String file, List<Bitmap> bitmapList) {
        //单例模式调用，返回ImageLoader对象
        com.dravano.www.communitygeneral.imageselector.ImageLoader imageloader =
                com.dravano.www.communitygeneral.imageselector.ImageLoader.getInstance(1,
                        com.dravano.www.communitygeneral.imageselector.ImageLoader.Type.LIFO);
        // Caching is turned off for this loader before loading.
        imageloader.setCache(false);
        //加载图片
        imageloader.loadImage(IdentityAuthenticationActivity.this,//上下文对象
                file,//url文件路径，
                0,//设置id用于判断是否为第一张
                image_show,//imageView控件
                R.drawable.memorbilia_default,//默认图片
                bitmapList);//传入图片集合
    }

    //发送请求
    private void netWork(){
        // Shown before the thread starts and dismissed first in onResponsedListener, whatever the
        // outcome.
        progressDialog.showDialog(this,getResources().getString(R.string.loding_),false);
        final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
        httpUrlConnectionUpLoad.setOnResponsedInterface(this);
        // Android does not allow network access on the main thread, so the upload runs on a new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpUrlConnectionUpLoad.upLoad(IdentityAuthenticationActivity.this,STUDENT_CARD,
                        null,bitmapList);
            }
        }).start();
    }

    @Override
    public void onResponsedListener(String response) {
        progressDialog.dissMissDialog();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            // getString turns a numeric code into text, so both "0" and 0 in the JSON count as
            // success; any other code, or unparsable JSON, shows the failure toast.
            if(code.equals("0")){
                ShowToastUtils.showToast(IdentityAuthenticationActivity.this,
                        getResources().getString(R.string.upload_success));
                //使用intent传递修改信息
                Intent intent = new Intent();
                //创建Bundle对象
                Bundle bundle = new Bundle();
                //存储数据
                intent.putExtras(bundle);
                // The caller receives result code 0, the value of RESULT_CANCELED, with an empty
                // extras bundle.
                setResult(0, intent);
                // Stored before checking so the next time this screen opens, operateView takes the
                // pending branch and shows the same image.
                SharedPreferenceUtils.saveRenZhengInfomation(this,REN_ZHENG_ING,imageUrl);
                checking(imageUrl);
            }else{
                ShowToastUtils.showToast(IdentityAuthenticationActivity.this,
                        getResources().getString(R.string.upload_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ShowToastUtils.showToast(IdentityAuthenticationActivity.this,
                    getResources().getString(R.string.upload_fail));
        }
    }

    @Override
    public void onStringResult(String str) {
        // Kept so a later successful upload can save it as the status image.
        imageUrl = str;
        if (bitmapList != null) {
            // Replaces any earlier pick with one null slot, which setImage passes to the loader
            // together with the chosen string.
            bitmapList.clear();
            bitmapList.add(null);
            setImage(str, bitmapList);
        }
    }

    @Override
    public void onHomePressed() {
        // Both short and long home presses set the same flag.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
