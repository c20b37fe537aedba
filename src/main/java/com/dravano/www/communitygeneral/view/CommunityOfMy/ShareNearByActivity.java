/*
 * Screen for posting a nearby place: the user enters a title, content, tags and an address, picks
 * a 1 to 5 star rating and adds photos through a grid, then confirms in a dialog. onCreate finds
 * the views and attaches a grid adapter that shares totalData and bitmapList with UpLoadPhoto,
 * which adds picked photos in onActivityResult. Submit runs netWork's checks, then shareNearBy's
 * dialog, which uploads the fields and bitmaps on a new thread. The uploader calls
 * onResponsedListener, which reads the JSON code and closes the screen on success. Leaving by the
 * back key, the back icon or cancel calls clearFile first.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyGridViewAdapter;
import com.dravano.www.communitygeneral.customview.MyGridView;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.localpicture.FileManager;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareNearByActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,HttpUrlConnectionUpLoad.OnResponsedListener, HomeWatcher.OnHomePressedListener {
    private ImageView image_back;//返回按钮
    private TextView text_title;//标题

    private EditText edit_theme;//主题
    private EditText edit_content;//内容
    private MyGridView myGridView_show;//要显示图片的GridView
    private EditText edit_tag;//标签
    private EditText edit_address;//地址

    private ImageView image_zero;//评分星级
    private ImageView image_one;//评分星级
    private ImageView image_two;//评分星级
    private ImageView image_three;//评分星级
    private ImageView image_four;//评分星级

    private Button button_handle;//提交按钮
    private Button button_cancle;//取消按钮

    /**
     * Grid items shared with the adapter and UpLoadPhoto; setAdapter seeds it with one empty
     * string entry.
     */
    private List<Object> totalData = null;

    private MyGridViewAdapter myGridViewAdapter;

    /**
     * Star rating from 1 to 5, changed only by the star clicks and sent with the post as a string.
     */
    private int num = 1;//选中的星级数

    /**
     * Photos for the grid, filled by UpLoadPhoto; null entries stand for cells without a photo and
     * are stripped before upload.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();

    private MyDialog progressDialog;

    private static String ADD_NEAR = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserNear&act=addNear";
    /**
     * Set by the Home callbacks and consumed once by the next onResume.
     */
    private boolean isHomeToResume =false;
    private HomeWatcher mHomeWatcher;
    /**
     * initView must run before setAdapter, operateView and showImage, since they use the views it
     * looks up; showImage(num) draws the default one-star rating.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_near_by);

        init();
        initView();
        setAdapter();
        operateView();
        operateGridView();
        showImage(num);
    }

    @Override
    protected void onResume() {
        //友盟统计代码
        MobclickAgent.onResume(this);

        //监听按下“Home”
        mHomeWatcher = new HomeWatcher(this);
        // A new watcher is made on every resume because onPause stops and detaches the previous
        // one.
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        // After Home was pressed, intentToAdv runs on the first resume only, and the flag is
        // cleared so later resumes skip it.
        if (isHomeToResume){
            isHomeToResume=!isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        //友盟统计代码
        MobclickAgent.onPause(this);

        // Uses the watcher made in onResume, which always runs before onPause.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void init() {
        progressDialog = new MyDialog();
    }

    private void initView() {

        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);

        edit_theme = (EditText) findViewById(R.id.edit_theme);
        edit_content = (EditText) findViewById(R.id.edit_content);
        myGridView_show = (MyGridView) findViewById(R.id.myGridView_show);
        edit_tag = (EditText) findViewById(R.id.edit_tag);
        edit_address = (EditText) findViewById(R.id.edit_address);
        image_zero = (ImageView) findViewById(R.id.image_zero);
        image_one = (ImageView) findViewById(R.id.image_one);
        image_two = (ImageView) findViewById(R.id.image_two);
        image_three = (ImageView) findViewById(R.id.image_three);
        image_four = (ImageView) findViewById(R.id.image_four);
        button_handle = (Button) findViewById(R.id.button_handle);
        button_cancle = (Button) findViewById(R.id.button_cancle);
    }

    private void operateView() {
        //顶部
        image_back.setVisibility(View.VISIBLE);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.share_near_by));

        //下部
        image_zero.setOnClickListener(this);
        image_one.setOnClickListener(this);
        image_two.setOnClickListener(this);
        image_three.setOnClickListener(this);
        image_four.setOnClickListener(this);
        button_cancle.setOnClickListener(this);
        button_handle.setOnClickListener(this);
        button_cancle.setText(getResources().getString(R.string.cancle_share));
        button_handle.setText(getResources().getString(R.string.li_ji_share));
    }

    private void setAdapter() {
        totalData = new ArrayList<>();
        // The grid starts with one item, an empty string, before any photo is picked.
        totalData.add("");
        // The same 4 is also passed to UpLoadPhoto.operateGridView, so change both values
        // together.
        myGridViewAdapter = new MyGridViewAdapter(this,totalData,4,bitmapList);
        //取消GridView中Item选中时的默认颜色。
        myGridView_show.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //引入适配器
        myGridView_show.setAdapter(myGridViewAdapter);
    }

    private void operateGridView() {
        myGridView_show.setOnItemClickListener(this);
    }

    /**
     * Deletes the files held by the shared FileManager; it is called on the back key, the back
     * icon and the cancel button, not after a successful post.
     */
    private void clearFile() {
        FileManager fileManager = FileManager.getInStance();
        fileManager.deleteAllFile();
    }

    private void netWork() {
        String title = edit_theme.getText().toString().trim();
        String content = edit_content.getText().toString().trim();
        // Spaces become commas, so "food park" is sent as "food,park"; runs of spaces give empty
        // tags, as "a  b" gives "a,,b".
        String tag = edit_tag.getText().toString().trim().replace(" ",",");
        String address = edit_address.getText().toString().trim();
        // Checks run in order and only the first failure is shown as a toast; the tag may be
        // empty.
        if (TextUtils.isEmpty(title)){
            ShowToastUtils.showToast(ShareNearByActivity.this,getResources().getString(R.string.title_can_not_null));
        }else if (title.length()<4||title.length()>25){
            ShowToastUtils.showToast(ShareNearByActivity.this,getResources().getString(R.string.
                    share_near_by_title_length));
        }else if (TextUtils.isEmpty(content)){
            ShowToastUtils.showToast(ShareNearByActivity.this,getResources().getString(R.string.conetnt_can_not_null));
        }else if (TextUtils.isEmpty(address)){
            ShowToastUtils.showToast(ShareNearByActivity.this,getResources().getString(R.string.near_by_address_can_not_null));
        }else if (bitmapList.size()==Collections.frequency(bitmapList,null)){//"添加"格在bitmapList里是空对象
            ShowToastUtils.showToast(ShareNearByActivity.this,getResources().getString(R.string.picture_can_not_null));
        }else {
            //确认后执行上传操作
            shareNearBy(title,content,tag,address);
        }
    }

    private void shareNearBy(final String title, final String content, final String tag, final String address) {
        new AlertDialog(this).builder().setTitle(getResources().getString(R.string.share_near_by)).
                setMsg(getResources().getString(R.string.check_share_nearby)).
                setPositiveButton(getResources().getString(R.string.determine_publish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until onResponsedListener dismisses it.
                progressDialog.showDialog(ShareNearByActivity.this,
                        getResources().getString(R.string.loding_),false);

                //因为bitmapList中有空对象，所以要把其中空对象删除
                for (int i = 0; i < bitmapList.size(); i++) {
                    // Each pass removes the first null entry if there is one, so the list shrinks
                    // as i grows.
                    bitmapList.remove(null);
                }
                //上传图片操作
                final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
                // The listener is set before the thread starts so the reply reaches
                // onResponsedListener.
                httpUrlConnectionUpLoad.setOnResponsedInterface(ShareNearByActivity.this);
                // The upload runs off the main thread, because Android does not allow network I/O
                // on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The rating goes as text, e.g. num 3 becomes "3", with the title,
                        // content, tags and address built into a map by CommunityPostMap.addNear.
                        httpUrlConnectionUpLoad.upLoad(ShareNearByActivity.this, ADD_NEAR,
                                CommunityPostMap.addNear(title, content, tag, address,num + ""), bitmapList);
                    }
                }).start();

            }
        }).setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {
            // The cancel handler is empty, so the form and photos stay as they are.
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the stored files and closes the screen, returning true so the default back
        // handling is skipped.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearFile();
            ShareNearByActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // Each star sets num to its 1-based place and redraws, e.g. image_two gives 3.
        switch (v.getId()){
            //顶部
            case R.id.image_back:
                clearFile();
                ShareNearByActivity.this.finish();
                break;
            //下部
            case R.id.image_zero:
                num = 1;
                showImage(1);
                break;
            case R.id.image_one:
                num = 2;
                showImage(2);
                break;
            case R.id.image_two:
                num = 3;
                showImage(3);
                break;
            case R.id.image_three:
                num = 4;
                showImage(4);
                break;
            case R.id.image_four:
                num = 5;
                showImage(5);
                break;
            case R.id.button_cancle:
                clearFile();
                ShareNearByActivity.this.finish();
                break;
            case R.id.button_handle:
                netWork();
                break;
        }
    }

    /**
     * Draws the first number stars with the _aft image and the rest with _pre; a value outside 1
     * to 5 changes nothing.
     */
    private void showImage(int number) {
        switch (number){
            case 1:
                image_zero.setImageResource(R.drawable.btn_five_angle_aft);
                image_one.setImageResource(R.drawable.btn_five_angle_pre);
                image_two.setImageResource(R.drawable.btn_five_angle_pre);
                image_three.setImageResource(R.drawable.btn_five_angle_pre);
                image_four.setImageResource(R.drawable.btn_five_angle_pre);
                break;
            case 2:
                image_zero.setImageResource(R.drawable.btn_five_angle_aft);
                image_one.setImageResource(R.drawable.btn_five_angle_aft);
                image_two.setImageResource(R.drawable.btn_five_angle_pre);
                image_three.setImageResource(R.drawable.btn_five_angle_pre);
                image_four.setImageResource(R.drawable.btn_five_angle_pre);
                break;
            case 3:
                image_zero.setImageResource(R.drawable.btn_five_angle_aft);
                image_one.setImageResource(R.drawable.btn_five_angle_aft);
                image_two.setImageResource(R.drawable.btn_five_angle_aft);
                image_three.setImageResource(R.drawable.btn_five_angle_pre);
                image_four.setImageResource(R.drawable.btn_five_angle_pre);
                break;
            case 4:
                image_zero.setImageResource(R.drawable.btn_five_angle_aft);
                image_one.setImageResource(R.drawable.btn_five_angle_aft);
                image_two.setImageResource(R.drawable.btn_five_angle_aft);
                image_three.setImageResource(R.drawable.btn_five_angle_aft);
                image_four.setImageResource(R.drawable.btn_five_angle_pre);
                break;
            case 5:
                image_zero.setImageResource(R.drawable.btn_five_angle_aft);
                image_one.setImageResource(R.drawable.btn_five_angle_aft);
                image_two.setImageResource(R.drawable.btn_five_angle_aft);
                image_three.setImageResource(R.drawable.btn_five_angle_aft);
                image_four.setImageResource(R.drawable.btn_five_angle_aft);
                break;
        }
    }

    //GridView中的子view被点击的回调方法
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position and totalData go to UpLoadPhoto, which decides which picker or
        // preview to open.
        UpLoadPhoto.showMutilePhoto(position, totalData,ShareNearByActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All results go to UpLoadPhoto, which adds the chosen images to totalData and bitmapList
        // and refreshes the adapter.
        UpLoadPhoto.operateGridView(ShareNearByActivity.this,requestCode,resultCode,data,totalData,bitmapList,
                myGridViewAdapter,4);
    }

    @Override
    public void onResponsedListener(String response) {
        // The dialog is dismissed first, so it closes whatever the reply says.
        progressDialog.dissMissDialog();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            // Only a "code" of "0" counts as success; any other code, or a reply that is not JSON
            // or has no code, shows the failure toast and leaves the form open.
            if(code.equals("0")){
                ShowToastUtils.showToast(ShareNearByActivity.this, getResources().
                        getString(R.string.success_add_near_by));

                Intent intent = new Intent();
                // The caller gets result code 0, the same value as Activity.RESULT_CANCELED.
                setResult(0, intent);
                ShareNearByActivity.this.finish();
            }else{
                ShowToastUtils.showToast(ShareNearByActivity.this, getResources().
                        getString(R.string.fail_add_near_by));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ShowToastUtils.showToast(ShareNearByActivity.this, getResources().
                    getString(R.string.fail_add_near_by));
        }
    }

    @Override
    public void onHomePressed() {
        // Only records the press; onResume acts on it when the user comes back.
        isHomeToResume=true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume=true;
    }
}
