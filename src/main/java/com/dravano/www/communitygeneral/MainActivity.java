/*
 * Main tabbed screen: five fragments sit in a ViewPager, and five bottom-bar layouts are kept in
 * step with it. A tab tap calls setTabSelection and setCurrentItem, and a page change goes through
 * onPageSelected, which refreshes that page with show and repaints the bar. Network calls go
 * through ReFreshAndLoadMore with one shared NetWorktUtil, and replies return to onItemResultClick
 * keyed by an integer tag: ZERO for the heartbeat a background thread sends every 30 seconds, ONE
 * for the login check, TWO for re-login and NEGATIVE_ONE for the version check. Heartbeat entries
 * are stored in SaveHeartBeat and drive badges on the community and myself tabs, which onResume
 * recounts. Results from launched screens are routed by request code to listeners that fragments
 * register, and the flags isFirst, fanhui and isHomeToResume decide what each onResume reloads.
 */
package com.dravano.www.communitygeneral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.customadapter.MyCustomPagerAdapterOfViewpager;
import com.dravano.www.communitygeneral.fragment.FragmentOfActivity;
import com.dravano.www.communitygeneral.fragment.FragmentOfCommunity;
import com.dravano.www.communitygeneral.fragment.FragmentOfCommunityList;
import com.dravano.www.communitygeneral.fragment.FragmentOfMyself;
import com.dravano.www.communitygeneral.fragment.FragmentOfPK;
import com.dravano.www.communitygeneral.fragment.FragmentOfSociety2;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.model.heartbeat.HeartBeat;
import com.dravano.www.communitygeneral.utils.BadgeUtil;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.NewVersion;
import com.dravano.www.communitygeneral.utils.ReturnHomeUtils;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.saveheartbeat.SaveHeartBeat;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for tab clicks, page changes, upload replies, network results,
 * cropped bitmaps and home-key events, so every one of these callbacks lands in this class.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        HttpUrlConnectionUpLoad.OnResponsedListener, NetWorktUtil.OnResultClickListener, UpLoadPhoto.OnSingleCropPictureBitmapListener, HomeWatcher.OnHomePressedListener {
    /**
     * Avatar upload endpoint, posted by upLoadImage through HttpUrlConnectionUpLoad; the reply
     * arrives in onResponsedListener.
     */
    private static String UPLOAD_IMAGE = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=User&act=upIcon";
    /**
     * Heartbeat endpoint, polled by startThread with tag ZERO; replies are parsed by handleHeart.
     */
    private static String HEARBET = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Common&act=heartbeat";
    /**
     * Login-state check, sent from onResume with tag ONE.
     */
    private static String CHK_LOGIN_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=chkLogin";
    /**
     * Login endpoint, posted with the stored user name and password under tag TWO when the check
     * reports login 0.
     */
    private static String LOGIN_URL = "https://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Login&act=Login";
    private static String GET_PUSH = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Common&act=getPush";
    /**
     * Version check, sent once from update with tag NEGATIVE_ONE and handled by updateCommunity.
     */
    private static String GET_VERSION_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Common&act=getVersion";

    /**
     * Request tags passed to ReFreshAndLoadMore.netWork and matched in onItemResultClick to tell
     * the replies apart.
     */
    private static int NEGATIVE_ONE = -1;
    private static int ZERO = 0;
    private static int ONE = 1;
    private static int TWO = 2;
    private static int THREE = 3;
    private static int FIVE = 5;

    /**
     * Shared by all requests; init registers this activity, so every reply comes back through
     * onItemResultClick.
     */
    private NetWorktUtil netWorktUtil;
    /**
     * Bottom-bar tabs, indexed like the pages. Each one holds a FrameLayout at child 0 (icon
     * ImageView at 0, badge TextView at 1) and a label TextView at child 1, and every cast on them
     * relies on this layout.
     */
    private LinearLayout[] linearLayouts;
    private ViewPager viewPager;
    /**
     * Drawable ids per tab: resId holds the normal icons and resIdS the selected icons, filled by
     * initDrawable.
     */
    private int[] resId;
    private int[] resIdS;
    private FragmentOfCommunity fragmentOfCommunity;
    private FragmentOfActivity fragmentOfActivity;
    private FragmentOfSociety2 fragmentOfSociety2;
    private FragmentOfMyself fragmentOfMyself;
    private FragmentOfPK fragmentOfPK;
    private HomeWatcher mHomeWatcher;
    /**
     * Set by fragments through the setters below and called from onActivityResult and
     * updateMyActive.
     */
    public OnCommunityHandleResultClickListener onCommunityHandleResultClickListener = null;
    public OnActivityHandleResultClickListener onActivityHandleResultClickListener = null;
    public OnBbsHandleResultClickListener onBbsHandleResultClickListener = null;
    /**
     * Order fixed by initFragment: 0 PK, 1 Community, 2 Society2, 3 Activity, 4 Myself. The casts
     * in onPageSelected, show, onResume and handleHeart depend on this order.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    /**
     * Updated only in onPageSelected, and read by onResume, onPause and updateMyActive.
     */
    private int currentFragmentIndex = 0;
    /**
     * Holds the single bitmap being uploaded, so onResponsedListener can show it after the server
     * accepts it.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    private MyCustomPagerAdapterOfViewpager myCustomPagerAdapterOfViewpager;
    /**
     * True until the first onStop. While it is true, onResume skips the login check and the page
     * refresh.
     */
    private boolean isFirst = true;
    /**
     * Set when a result arrives for request code 30 or 20. The next onResume then skips the login
     * check and the refresh, and onStop clears it.
     */
    private boolean fanhui = false;
    /**
     * When false, the heartbeat loop ends after its current sleep. flags controls the second loop
     * the same way.
     */
    private boolean flag = true;
    private boolean flags = true;
    /**
     * Set by the home key and by back, so the next onResume opens the advert screen instead of the
     * normal refresh.
     */
    private boolean isHomeToResume = false;

    @Override
    public void onBitmapResult(Bitmap bitmap) {
        // A cropped bitmap delivered to this listener starts the avatar upload.
        upLoadImage(bitmap);
    }

    /**
     * Both home-key callbacks only mark that the next onResume follows a trip to the home screen.
     */
    @Override
    public void onHomePressed() {
        this.isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        this.isHomeToResume = true;
    }

    /**
     * A fragment implements this to receive results for request codes 30 and 41; pageNum receives
     * the resultCode and bundle the returned extras.
     */
    public interface OnCommunityHandleResultClickListener {
        void onCommunityClick(int pageNum, Bundle bundle);
    }

    public void setOnCommunityHandleInterface(OnCommunityHandleResultClickListener onResultClickInterface) {
        this.onCommunityHandleResultClickListener = onResultClickInterface;
    }

    /**
     * Receives results for request code 40, and also the value -100 with a null bundle from
     * updateMyActive.
     */
    public interface OnActivityHandleResultClickListener {
        void onActivityClick(int pageNum, Bundle bundle);
    }

    public void setOnActivityHandleInterface(OnActivityHandleResultClickListener onResultClickInterface) {
        this.onActivityHandleResultClickListener = onResultClickInterface;
    }

    /**
     * Receives results for request code 90, with the resultCode as pageNum.
     */
    public interface OnBbsHandleResultClickListener {
        void onBbsClick(int pageNum, Bundle bundle);
    }

    public void setOnBbsHandleInterface(OnBbsHandleResultClickListener onResultClickInterface) {
        this.onBbsHandleResultClickListener = onResultClickInterface;
    }

    /**
     * Passing false stops the heartbeat thread. Passing true afterwards does not restart it,
     * because startThread runs only from onCreate.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // exit is called before addActivity, so this activity joins the application's registry
        // only after exit has dealt with the activities already in it.
        SysApplication.getInstance().exit();
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        // The order matters: initDrawable fills resIdS, which initTab reads, and initTab and
        // initFragment must run before operateView, which wires up their views and hands the list
        // to the adapter.
        init();
        initDrawable();
        initTab();
        initFragment();
        operateView();
        startThread();
        startOtherThread();
        update();
    }

    private void init() {
        // Stores false for the first-school-version preference on every creation.
        SharedPreferenceUtils.saveFirstSchoolVersion(MainActivity.this, false);

        netWorktUtil = new NetWorktUtil(MainActivity.this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initDrawable() {
        // The two arrays name the normal and selected drawables. The loop is bounded by tabbars,
        // so tabbar must have at least as many entries, and a name with no matching drawable gives
        // id 0.
        String[] str = this.getResources().getStringArray(R.array.tabbar);
        String[] strS = this.getResources().getStringArray(R.array.tabbars);
        resId = new int[str.length];
        resIdS = new int[strS.length];
        for (int i = 0; i < strS.length; i++) {
            resId[i] = this.getResources().getIdentifier(str[i], "drawable", this.getPackageName());
            resIdS[i] = this.getResources().getIdentifier(strS[i], "drawable", this.getPackageName());
        }
    }

    private void initTab() {
        // Five slots, one for each page in fragmentArrayList.
        linearLayouts = new LinearLayout[5];
        linearLayouts[0] = (LinearLayout) findViewById(R.id.linear_zero);
        linearLayouts[1] = (LinearLayout) findViewById(R.id.linear_community);
        linearLayouts[2] = (LinearLayout) findViewById(R.id.linear_society);
        linearLayouts[3] = (LinearLayout) findViewById(R.id.linear_activity);
        linearLayouts[4] = (LinearLayout) findViewById(R.id.linear_myself);
        viewPager = (ViewPager) findViewById(R.id.viewPager_main);
        // Tab 0 starts selected (not clickable, selected icon, blue label) to match
        // setCurrentItem(0) in operateView.
        linearLayouts[0].setClickable(false);
        ((ImageView) ((FrameLayout) linearLayouts[0].getChildAt(0)).getChildAt(0)).setImageResource(resIdS[0]);
        ((TextView) linearLayouts[0].getChildAt(1)).setTextColor(MainActivity.this.getResources().getColor(R.color.z0093ff));
    }

    private void initFragment() {
        fragmentOfPK = new FragmentOfPK();
        fragmentArrayList.add(fragmentOfPK);
        fragmentOfCommunity = new FragmentOfCommunity();
        fragmentArrayList.add(fragmentOfCommunity);
        fragmentOfSociety2 = new FragmentOfSociety2();
        fragmentArrayList.add(fragmentOfSociety2);
        fragmentOfActivity = new FragmentOfActivity();
        fragmentArrayList.add(fragmentOfActivity);
        fragmentOfMyself = new FragmentOfMyself();
        fragmentArrayList.add(fragmentOfMyself);
    }

    private void operateView() {
        viewPager.setOnPageChangeListener(MainActivity.this);

        linearLayouts[0].setOnClickListener(MainActivity.this);
        linearLayouts[1].setOnClickListener(MainActivity.this);
        linearLayouts[2].setOnClickListener(MainActivity.this);
        linearLayouts[3].setOnClickListener(MainActivity.this);
        linearLayouts[4].setOnClickListener(MainActivity.this);

        myCustomPagerAdapterOfViewpager = new MyCustomPagerAdapterOfViewpager(getSupportFragmentManager(), fragmentArrayList);
        // A limit of 5 keeps all the pages alive, so show, handleHeart and onResume can reach into
        // any fragment without the pager having destroyed it.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(myCustomPagerAdapterOfViewpager);
        viewPager.setCurrentItem(0);
    }

    private void startThread() {
        // Heartbeat loop: it sleeps 30 seconds before each request and checks flag and isFinishing
        // again after waking, so no request goes out once either has changed. An interrupt is only
        // logged, and the loop continues.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag && !isFinishing()) {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (flag && !isFinishing()) {
                        // The body carries a version string of the form "android_" + version
                        // resource + "_" + school local version. Tag ZERO sends the reply to
                        // handleHeart.
                        ReFreshAndLoadMore.netWork(false, netWorktUtil, ZERO, HEARBET, CommunityPostMap.heartBeat("android_" + getResources().getString(R.string.version) + "_" +
                                SharedPreferenceUtils.getSchoolLocalVersion(MainActivity.this)), 1);
                    }
                }
            }
        }).start();
    }

    private void startOtherThread() {
        // Loops every 10 seconds while flags is true and the activity is not finishing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flags && !isFinishing()) {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (flags && !isFinishing()) {
                    }
                }
            }
        }).start();
    }

    private void update() {
        // Version check with no body; tag NEGATIVE_ONE routes the reply to updateCommunity.
        ReFreshAndLoadMore.netWork(true, netWorktUtil, NEGATIVE_ONE, GET_VERSION_URL, null, 1);
    }

    private void setTabSelection(int i) {
        // All tabs are reset first, then only tab i gets the selected icon and blue label and is
        // made unclickable, so a second tap on the current tab does nothing. For example,
        // setTabSelection(3) resets tabs 0–4 and then marks tab 3 with resIdS[3].
        clearSelection();
        ((ImageView) ((FrameLayout) linearLayouts[i].getChildAt(0)).getChildAt(0)).setImageResource(resIdS[i]);
        linearLayouts[i].setClickable(false);
        ((TextView) linearLayouts[i].getChildAt(1)).setTextColor(MainActivity.this.getResources().getColor(R.color.z0093ff));
    }

    private void clearSelection() {
        // Assumes resId has an entry for each of the five tabs.
        for (int j = 0; j < linearLayouts.length; j++) {
            linearLayouts[j].setClickable(true);
            ((ImageView) ((FrameLayout) linearLayouts[j].getChildAt(0)).getChildAt(0)).setImageResource(resId[j]);
            ((TextView) linearLayouts[j].getChildAt(1)).setTextColor(MainActivity.this.getResources().getColor(R.color.z989898));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity. It sends the app home through ReturnHomeUtils and
        // flags the next onResume to show the advert.
        if (fragmentArrayList != null && fragmentArrayList.size() > 0) {
            this.isHomeToResume = true;
            ReturnHomeUtils.returnHome(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The upload-picture state is cleared first and set to true only when the picked or
        // cropped image came back with RESULT_OK.
        SharedPreferenceUtils.saveUpPicState(this, false);
        if (resultCode == RESULT_OK) {
            SharedPreferenceUtils.saveUpPicState(this, true);
            // The stored original-picture flag picks the upload path and is reset at once, so it
            // applies to a single result only.
            if (SharedPreferenceUtils.getOriginalPic(MainActivity.this)) {
                SharedPreferenceUtils.saveOriginalPic(MainActivity.this, false);
                UpLoadPhoto.upLoadOriginalPicture(requestCode, data, MainActivity.this);
            } else {
                UpLoadPhoto.upLoadCropPicture(requestCode, data, MainActivity.this);
            }

        } else {
            // A resultCode of 71, whatever the request code, tells FragmentOfSociety2 to drop
            // deleted data.
            if (resultCode == 71) {
                if (fragmentOfSociety2 != null) {
                    fragmentOfSociety2.deleteDataChanged();
                }

            } else {
                // The other cases route by request code to the listener a fragment registered,
                // passing the resultCode and the returned extras; that listener must already be
                // set.
                if (requestCode == 30) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        // Makes the next onResume skip the login check and the page reload.
                        fanhui = true;
                        onCommunityHandleResultClickListener.onCommunityClick(resultCode, bundle);
                    }

                } else {
                    if (requestCode == 40) {
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            onActivityHandleResultClickListener.onActivityClick(resultCode, bundle);
                        }

                    } else {
                        if (requestCode == 90) {
                            if (data != null) {
                                Bundle bundle = data.getExtras();
                                onBbsHandleResultClickListener.onBbsClick(resultCode, bundle);
                            }

                        } else {
                            // Request 91 reloads Society2 even when no data came back.
                            if (requestCode == 91) {
                                if (fragmentOfSociety2 != null) {
                                    fragmentOfSociety2.getNewData();
                                }

                            } else {
                                if (requestCode == 41) {
                                    if (data != null) {
                                        Bundle bundle = data.getExtras();
                                        onCommunityHandleResultClickListener.onCommunityClick(resultCode, bundle);
                                    }

                                } else {
                                    // Request 20 only suppresses the next resume refresh.
                                    if (requestCode == 20) {
                                        fanhui = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Called last so FragmentActivity still delivers the result to fragments that started the
        // request.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //上传头像
    private void upLoadImage(Bitmap bitmap) {
        // Clearing first keeps exactly one bitmap, which onResponsedListener reads at index 0.
        bitmapList.clear();
        bitmapList.add(bitmap);
        final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
        httpUrlConnectionUpLoad.setOnResponsedInterface(this);
        // The upload runs on a new thread, and its reply comes through onResponsedListener,
        // registered just above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpUrlConnectionUpLoad.upLoad(MainActivity.this, UPLOAD_IMAGE, null, bitmapList);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to its page index. setCurrentItem then fires onPageSelected when the
        // page changes, which runs show and setTabSelection again.
        switch (v.getId()) {
            case R.id.linear_activity:
                setTabSelection(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.linear_zero:
                setTabSelection(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.linear_community:
                setTabSelection(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.linear_society:
                setTabSelection(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.linear_myself:
                setTabSelection(4);
                viewPager.setCurrentItem(4);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 1 restores the community scroll position, and any other page saves it from fixed
        // index 1. A swipe from page 1 to page 2 therefore saves the position, and returning
        // restores it.
        currentFragmentIndex = position;
        if (fragmentArrayList != null) {
            if (this.currentFragmentIndex == 1) {
                ((FragmentOfCommunity) fragmentArrayList.get(currentFragmentIndex)).setScrollViewXYPosition();
            } else {
                ((FragmentOfCommunity) fragmentArrayList.get(1)).saveOScrollViewXYPosition();
            }
        }
        // show reloads the page's data, except on page 0.
        show(position);
        setTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onResponsedListener(String response) {
        // An empty reply shows the service-error toast.
        if (TextUtils.isEmpty(response)) {
            ShowToastUtils.showToast(MainActivity.this, getResources().getString(R.string.service_error));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                // Code "0" counts as success: the uploaded bitmap is shown on the myself
                // fragment's camera image and a success toast appears. Other codes do nothing.
                if (code.equals("0")) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmapList.get(0).compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    if (fragmentOfMyself != null) {
                        fragmentOfMyself.getImageView_camera().setImageBitmap(bitmapList.get(0));
                    }
                    ShowToastUtils.showToast(MainActivity.this, getResources().getString(R.string.icon_success));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        // Umeng session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        // Every resume resets the stored push count to 0.
        SharedPreferenceUtils.savePushCount(MainActivity.this, 0);
        // After a community has been built, jump to tab 1 and let the community fragment upload
        // it; the size check guards the cast by index.
        if (SharedPreferenceUtils.getStateOfBuildCommunity(MainActivity.this)) {
            setTabSelection(1);
            viewPager.setCurrentItem(1);
            if (fragmentArrayList != null && fragmentArrayList.size() == 5) {
                ((FragmentOfCommunity) fragmentArrayList.get(1)).upLoadNewBuildCommunity();
            }
        }

        // When returning from home or back, the flag is cleared and the advert screen opens. The
        // login check, the page reload and the badge recount are all skipped.
        if (this.isHomeToResume) {
            this.isHomeToResume = this.isHomeToResume ? false : true;
            IntentToIntent.intentToAdv(this);
        } else {
            // On a later resume that does not follow a request-30 or request-20 result, the login
            // state is checked with tag ONE and the current page reloads unless it is page 0.
            if (!isFirst) {
                if (!fanhui) {
                    ReFreshAndLoadMore.netWork(false, netWorktUtil, ONE, CHK_LOGIN_URL, null, 1);
                    if (this.currentFragmentIndex == 0) {
                        if (this.fragmentArrayList != null) {

                        }
                    } else {
                        show(currentFragmentIndex);
                    }

                    fanhui = false;
                }

                // Runs on every resume after the first, whether or not fanhui is set.
                updateMyActive();
            }

            // Badge recount: each stored entry tagged 100100 or 100200 decreases myCount, and each
            // tagged 100300 or 100400 decreases communityCount. A badge shows when its count fell
            // below length. With three entries, one of them tagged 100300, communityCount is 2, so
            // the community badge shows and the myself badge stays hidden.
            int length = SaveHeartBeat.getInstance().getHeartBeatList().size();
            int myCount = length;
            int communityCount = length;
            if (length == 0) {
                ((TextView) ((FrameLayout) linearLayouts[1].getChildAt(0)).getChildAt(1)).setVisibility(View.INVISIBLE);
                ((TextView) ((FrameLayout) linearLayouts[4].getChildAt(0)).getChildAt(1)).setVisibility(View.INVISIBLE);
            } else {
                for (int i = 0; i < length; i++) {
                    if (((HeartBeat) SaveHeartBeat.getInstance().getHeartBeatList().get(i)).getTag().equals("100100")) {
                        myCount--;
                    } else if (((HeartBeat) SaveHeartBeat.getInstance().getHeartBeatList().get(i)).getTag().equals("100200")) {
                        myCount--;
                    } else if (((HeartBeat) SaveHeartBeat.getInstance().getHeartBeatList().get(i)).getTag().equals("100300")) {
                        communityCount--;
                    } else if (((HeartBeat) SaveHeartBeat.getInstance().getHeartBeatList().get(i)).getTag().equals("100400")) {
                        communityCount--;
                    }
                }
                if (myCount == length) {
                    ((TextView) ((FrameLayout) linearLayouts[4].getChildAt(0)).getChildAt(1)).setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) ((FrameLayout) linearLayouts[4].getChildAt(0)).getChildAt(1)).setVisibility(View.VISIBLE);
                }
                if (communityCount == length) {
                    ((TextView) ((FrameLayout) linearLayouts[1].getChildAt(0)).getChildAt(1)).setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) ((FrameLayout) linearLayouts[1].getChildAt(0)).getChildAt(1)).setVisibility(View.VISIBLE);
                }
            }
        }

        // A new HomeWatcher starts on each resume and is stopped in onPause, so home presses are
        // caught only while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // The listener is detached before stopping, so no late home event reaches this activity.
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        if (fragmentArrayList != null) {
            // Leaving while on page 1 saves the community scroll position, which onPageSelected
            // restores later.
            if (currentFragmentIndex == 1) {
                ((FragmentOfCommunity) fragmentArrayList.get(currentFragmentIndex)).saveScrollViewXYPosition();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stopping clears the launcher badge and the stored push count.
        BadgeUtil.setBadgeCount(MainActivity.this, 0);
        BadgeUtil.resetBadgeCount(MainActivity.this);
        SharedPreferenceUtils.savePushCount(MainActivity.this, 0);
        // After the first stop, resumes start doing the login check, and the fanhui suppression
        // lasts for one cycle only.
        this.isFirst = false;
        this.fanhui = false;
        super.onStop();
    }

    private void updateMyActive() {
        // Only page 3 is refreshed here, by calling the activity listener with -100 and a null
        // bundle, so that listener must accept a null bundle.
        if (fragmentArrayList != null && currentFragmentIndex != 0) {
            if (currentFragmentIndex == 3) {
                onActivityHandleResultClickListener.onActivityClick(-100, null);
            }
        }
    }

    /**
     * Calls each page's own reload method through a cast that relies on initFragment's order. Page
     * 0 gets nothing, and the setCurrentItem calls keep the pager on that same index.
     */
    private void show(int position) {
        if (fragmentArrayList != null && position != 0) {
            if (position == 1) {
                ((FragmentOfCommunity) fragmentArrayList.get(position)).upLoadNew();

                viewPager.setCurrentItem(1);
            } else {
                if (position == 2) {
                    ((FragmentOfSociety2) fragmentArrayList.get(position)).reLoadDataFromNet();

                    viewPager.setCurrentItem(2);
                } else {
                    if (position == 3) {
                        ((FragmentOfActivity) fragmentArrayList.get(position)).upLoadNew();

                        viewPager.setCurrentItem(3);
                    } else {
                        if (position == 4) {
                            ((FragmentOfMyself) fragmentArrayList.get(position)).netWork();

                            viewPager.setCurrentItem(4);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemResultClick(int requestTag, boolean isSuccess, String response) {
        // Only successful replies with a body are handled; failures and empty bodies are dropped.
        if (isSuccess) {
            if (!TextUtils.isEmpty(response)) {
                if (requestTag == ZERO) {
                    handleHeart(response);
                } else if (requestTag == ONE) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt gives 0 when "login" is missing, so a missing value counts as
                        // logged out too. In that case the status is saved as 0, then either the
                        // login screen opens when no password is stored, or a re-login is sent
                        // under tag TWO.
                        int login = jsonObject.getJSONObject("data").optInt("login");
                        if (login == 0) {
                            SharedPreferenceUtils.saveLoginStatus(MainActivity.this, 0);
                            String userName = SharedPreferenceUtils.getUseName(MainActivity.this);
                            String passWord = SharedPreferenceUtils.getPassWord(MainActivity.this);
                            if (TextUtils.isEmpty(passWord)) {
                                IntentToIntent.intentToLogin(this);
                            } else {
                                ReFreshAndLoadMore.netWork(true, netWorktUtil, TWO, LOGIN_URL, CommunityPostMap.login(userName, passWord), 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (requestTag == TWO) {

                } else {
                    if (requestTag == FIVE) {

                    } else if (requestTag == NEGATIVE_ONE) {
                        // Version-check reply (tag NEGATIVE_ONE).
                        updateCommunity(response);
                    }
                }
            }
        }
    }

    //处理心跳返回的数据
    private void handleHeart(String response) {
        Log.d("-------sdsddddd---->", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            // Handled only when code is "0" and data is a JSONObject. Entries are built only when
            // its "result" is a JSONArray, but global_adv is read either way.
            if (code.equals("0")) {
                Object ob = jsonObject.get("data");
                if (!(ob instanceof JSONArray)) {
                    if (ob instanceof JSONObject) {
                        Object object = ((JSONObject) ob).get("result");
                        if (!(object instanceof JSONObject)) {
                            if (object instanceof JSONArray) {
                                JSONArray jsonResult = (JSONArray) object;
                                for (int i = 0; i < jsonResult.length(); i++) {
                                    HeartBeat heartBeat = new HeartBeat();
                                    JSONObject jsonEntry = jsonResult.getJSONObject(i);
                                    // Each entry needs data, tag and addtime strings. getString
                                    // throws on a missing key, which ends the loop and skips the
                                    // advert part, because the whole parse sits in one try.
                                    heartBeat.setData(jsonEntry.getString("data"));
                                    heartBeat.setTag(jsonEntry.getString("tag"));
                                    heartBeat.setAddTime(jsonEntry.getString("addtime"));
                                    // Tags 100300 and 100400 show the community badge and flag
                                    // every community in the first list whose id, as a string,
                                    // equals the entry's data. Data "42", for example, marks the
                                    // community with id 42 and refreshes the adapter.
                                    if (heartBeat.getTag().equals("100300") || heartBeat.getTag().equals("100400")) {
                                        ((TextView) ((FrameLayout) linearLayouts[1].getChildAt(0)).getChildAt(1)).setVisibility(View.VISIBLE);
                                        //设置心跳标记
                                        if (((FragmentOfCommunity) fragmentArrayList.get(1)).getFragmentArrayList().size() != 0) {
                                            // Uses the first child fragment of the community page,
                                            // and only when that page has child fragments.
                                            List<Community> tempList = ((FragmentOfCommunityList) ((FragmentOfCommunity) fragmentArrayList.get(1)).getFragmentArrayList().get(0)).getTotalList();
                                            int len = tempList.size();
                                            for (int j = 0; j < len; j++) {
                                                if (heartBeat.getData().equals(tempList.get(j).getId() + "")) {
                                                    tempList.get(j).setShowHeartBeat(true);
                                                }
                                            }
                                            ((FragmentOfCommunityList) ((FragmentOfCommunity) fragmentArrayList.get(1)).getFragmentArrayList().get(0)).getCommunityAdapter().notifyDataSetChanged();
                                        }
                                    } else if (heartBeat.getTag().equals("100100") || heartBeat.getTag().equals("100200")) {
                                        ((TextView) ((FrameLayout) linearLayouts[4].getChildAt(0)).getChildAt(1)).setVisibility(View.VISIBLE);
                                        // Tag 100100 shows the myself fragment's friends marker
                                        // and 100200 its message marker, each only when that view
                                        // exists.
                                        if (heartBeat.getTag().equals("100100")) {
                                            if (fragmentArrayList != null && fragmentArrayList.size() == 5) {
                                                TextView textView = ((FragmentOfMyself) fragmentArrayList.get(4)).getFriends_view();
                                                if (textView != null) {
                                                    textView.setVisibility(View.VISIBLE);
                                                }

                                            }
                                        } else if (heartBeat.getTag().equals("100200")) {
                                            if (fragmentArrayList != null && fragmentArrayList.size() == 5) {
                                                TextView textView = ((FragmentOfMyself) fragmentArrayList.get(4)).getMessage_view();
                                                if (textView != null) {
                                                    textView.setVisibility(View.VISIBLE);
                                                }

                                            }
                                        }
                                    }

                                    // Every entry is stored, whatever its tag, and onResume later
                                    // counts them.
                                    SaveHeartBeat.getInstance().addHeartBeat(heartBeat);
                                }
                            }
                        }
                        // ob has already been checked to be a JSONObject on this path.
                        JSONObject jsonObjectTwo = (JSONObject) ob;
                        Object objectAdv = jsonObjectTwo.opt("global_adv");
                        // An object-valued global_adv is saved to preferences: link_type, url and
                        // img are required and throw if missing, while login and name fall back to
                        // defaults.
                        if (objectAdv != null) {
                            if (!(objectAdv instanceof JSONArray)) {
                                JSONObject jsonGlobalAdv = (JSONObject) objectAdv;
                                SharedPreferenceUtils.setGlobalAdvLinkType(MainActivity.this, jsonGlobalAdv.getInt("link_type"));//广告链接类型
                                SharedPreferenceUtils.setGlobalAdvLogin(MainActivity.this, jsonGlobalAdv.optInt("login"));//是否跳转登录界面
                                SharedPreferenceUtils.setGlobalAdvUrl(MainActivity.this, jsonGlobalAdv.getString("url"));//广告链接
                                SharedPreferenceUtils.setGlobalAdvImg(MainActivity.this, jsonGlobalAdv.getString("img"));//广告图片链接信息
                                SharedPreferenceUtils.setGlobalAdvName(MainActivity.this, jsonGlobalAdv.optString("name"));//广告
                            }
                        }

                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void updateCommunity(String response) {
        boolean isNewVersion = false;
        try {
            // On a parse error isNewVersion stays false, so the latest-version text is stored.
            isNewVersion = JsonSameModel.getVersionResult(MainActivity.this, response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is saved or shown once the activity is finishing.
        if (!isFinishing()) {
            if (isNewVersion) {
                SharedPreferenceUtils.saveHaveNewVersion(MainActivity.this, this.getResources().getString(R.string.have_new_version));//有新版
                // Passes the two update-suggestion strings, joined by a newline, to NewVersion.
                if (NewVersion.upDateNewVersion(MainActivity.this, this.getResources().getString(R.string.suggestion_update_pre) + "\n"
                        + this.getResources().getString(R.string.suggestion_update_aft))) {
                }
            } else {
                SharedPreferenceUtils.saveHaveNewVersion(MainActivity.this, this.getResources().getString(R.string.latest_version));//没有新版
            }
        }
    }
}
