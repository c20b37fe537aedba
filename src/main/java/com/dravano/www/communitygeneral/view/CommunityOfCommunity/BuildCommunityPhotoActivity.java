/*
 * Optional picture step of community creation. The user either picks and crops a picture through
 * UpLoadPhoto or skips, and in both cases intent() opens the description step with the picture or
 * null, an empty "updateInstruction" that selects create mode, and the name passed on from the
 * name step. A cropped picture arrives in onBitmapResult, which sets the volatile isBitmap flag. A
 * background thread started in onCreate polls that flag and moves on by itself 1.5 s after it
 * turns true. intent() clears the flag, so one picture starts the next step once unless another is
 * picked.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

public class BuildCommunityPhotoActivity extends BaseActivity implements View.OnClickListener,
        UpLoadPhoto.OnSingleCropPictureBitmapListener, HomeWatcher.OnHomePressedListener{

    private ImageView image_back;
    private TextView text_title;
    /**
     * Shows the chosen picture; onStop resets it to the app icon when no picture is held.
     */
    private RoundImageView myRoundImageView;
    private Button button_liji_change, button_pass;
    /**
     * Written on the main thread and polled by the background loop.
     */
    private volatile boolean isBitmap = false;
    /**
     * Cropped picture. It is null until one arrives, and the skip button sets it back to null.
     */
    private Bitmap photo;
    private boolean isHomeToResume = false;

    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_community_photo);
        SysApplication.getInstance().addActivity(this);

        // Makes this activity the receiver of onBitmapResult for cropped pictures.
        UpLoadPhoto.setOnSingleCropPictureBitmapInterface(this);

        initView();
        operateView();

        // Once a cropped picture arrives, wait briefly and move on to the next step
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 100 ms until the activity is finished.
                while (!isFinishing()) {
                    if (isBitmap) {
                        try {
                            // Gives the user 1.5 s to see the picture and the toast before the
                            // screen changes.
                            Thread.sleep(1500);
                            // intent() runs on this background thread and clears isBitmap first,
                            // so each picture leads to only one start of the next step. Skipped
                            // if the flag was cleared during the wait.
                            if (isBitmap) {
                                intent();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher is built on each resume and stopped in onPause, so home presses are seen
        // only while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        //设置监听
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        if(isHomeToResume){
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(BuildCommunityPhotoActivity.this);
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

    private void initView(){
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        myRoundImageView = (RoundImageView) findViewById(R.id.image_header_photo);
        button_liji_change = (Button) findViewById(R.id.button_liji_change);
        button_pass = (Button) findViewById(R.id.button_pass);
    }

    private void operateView(){
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.community_photo_shang_chuan));
        button_liji_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
        button_liji_change.setText(getResources().getString(R.string.shang_chuan));
        button_liji_change.setOnClickListener(this);
        button_pass.setBackgroundResource(R.drawable.rectangle_gray_bg);
        button_pass.setText(getResources().getString(R.string.pass));
        button_pass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_liji_change:
                // Clearing the flag here cancels an auto-advance that is still inside its 1.5 s
                // wait, because the loop checks the flag again after sleeping.
                isBitmap = false;
                // 先定义一个底部自定义view
                UpLoadPhoto.showBottomView(this);
                break;
            case R.id.button_pass:
                // Skipping drops any picked picture, so the next step receives a null bitmap.
                photo = null;
                intent();
                break;
            case R.id.image_back:
                finish();
                break;
        }
    }

    private void intent(){
        // Cleared first, because this also runs on the polling thread and the loop must not see
        // the same picture twice.
        isBitmap = false;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", photo);
        // An empty value makes the description screen take its create-mode path.
        bundle.putString("updateInstruction", "");
        // Forwards the name that the name step put in this screen's intent.
        bundle.putString("name", getIntent().getStringExtra("name"));
        intent.putExtras(bundle);
        intent.setClass(this, BuildCommunityInstructionActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        // With no picture held, the preview goes back to the app icon when the screen is no longer
        // visible.
        if (photo == null) {
            myRoundImageView.setImageResource(R.drawable.app_icon);
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, such as a cancelled pick or crop, are ignored.
        if (resultCode == RESULT_OK) {
            UpLoadPhoto.upLoadCropPicture(requestCode, data, this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBitmapResult(Bitmap bitmap) {
        // The flag is set before photo is stored, but the polling thread waits 1.5 s before
        // intent() reads photo.
        isBitmap = true;
        photo = bitmap;
        myRoundImageView.setImageBitmap(photo);
        ShowToastUtils.showToast(this, getResources().getString(R.string.two_second_to_load));
    }

    @Override
    public void onHomePressed() {
        // Both home callbacks set the same flag, which the next onResume consumes.
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
