/*
 * Shows a community's notices in a custom ViewPager, with a second "check" page for managers, and
 * runs a shared edit mode for deleting notices in batches. Each page is a
 * FragmentOfCommunityNoticeAndCheck. On every header click the activity copies the current
 * fragment's state into its own fields: the two-group notice list, the expandable list, the
 * adapter and the choose flags. Its helpers then change flags on the Notice objects and refresh
 * that adapter. A delete runs through the confirm dialog, deleteItem's POST, then
 * onItemResultClick and deleteReault. Leaving returns the community id and the count of accepted
 * joins.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.CommunityNoticeExpandAdapter;
import com.dravano.www.communitygeneral.customadapter.MyCustomPagerAdapterOfViewpager;
import com.dravano.www.communitygeneral.customview.MyCustomViewPager;
import com.dravano.www.communitygeneral.fragment.FragmentOfCommunityNoticeAndCheck;
import com.dravano.www.communitygeneral.model.Notice;
import com.dravano.www.communitygeneral.model.heartbeat.HeartBeat;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.MyItemOnClickListener;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.saveheartbeat.SaveHeartBeat;
import com.dravano.www.communitygeneral.utils.tishiShow.AlertDialogShow;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityNoticeActivity extends FragmentActivity implements View.OnClickListener, MyItemOnClickListener.OnItemResultClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, NetWorktUtil.OnResultClickListener, FragmentOfCommunityNoticeAndCheck.OnResultClickListener, AlertDialogShow.OnTISHIItemClickListener, HomeWatcher.OnHomePressedListener {
    /**
     * Delete endpoint used when the notice page (selectIndex 0) is current; the next one is used
     * for any other page.
     */
    private static String AFF_INFO_URL = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMsg&act=affDel";
    private static String CHK_INFO_URL = "http://community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMsg&act=chkDel";
    private MyCustomViewPager viewPager;
    private ImageView image_back;
    private ImageView image_edit;
    private TextView text_edit;
    private ExpandableListView expand_listView;
    private Button button_cancle;
    private Button button_delete;
    private RadioGroup radioGroup;
    private TextView text_title;
    private RelativeLayout relative_delete_show;
    private ImageView image_message_one;
    private ImageView image_message_two;
    private RelativeLayout relative_radioButton;
    /**
     * Community id from the extras; passed to each fragment, returned in the result and matched
     * against heartbeat data.
     */
    private int id;
    private boolean isManager;
    /**
     * Current page index, used to pick the fragment in fragmentArrayList. Only onPageSelected
     * updates it, and that listener is attached only for managers, so for members it stays 0,
     * which is their single page.
     */
    private int selectIndex;

    /**
     * Measured size of the radio group, recorded in a pre-draw callback and used to size
     * relative_radioButton.
     */
    private int widths, heights;
    private String name;
    private CommunityNoticeExpandAdapter mAdapter = null;
    /**
     * Outer list holds the notice groups: index 0 and index 1. onClick points it at the current
     * fragment's list.
     */
    private List<List<Notice>> mData = new ArrayList<List<Notice>>();
    private AlertDialogShow alertDialogShow;
    private NetWorktUtil netWorktUtil;
    private FragmentOfCommunityNoticeAndCheck fragment;
    /**
     * Unchosen notices kept by deleteItem: group 0 goes to notReadData, later groups go to
     * readData.
     */
    private List<Notice> readData = new ArrayList<Notice>();
    private List<Notice> notReadData = new ArrayList<Notice>();

    /**
     * Mirrors the fragment flag. When true, the next tap on image_edit selects every notice.
     */
    private boolean isAllAndOtherChoose = false;
    private boolean isItemChoose = false;

    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    private MyCustomPagerAdapterOfViewpager myCustomPagerAdapterOfViewpager;

    /**
     * Counters that make the "nothing to choose" toast show at most once per tab for this
     * activity's lifetime.
     */
    private int notice_tishi = 0, chk_tishi = 0;

    /**
     * Counts results with request 31 and result 2; returned to the caller as member_num.
     */
    private int joinNum;

    /**
     * Set by the home-key callbacks and consumed by the next onResume.
     */
    private boolean isHomeToResume = false;
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The extras must carry manager, id, name and tab.
        Bundle bundle = getIntent().getExtras();
        isManager = bundle.getBoolean("manager");
        id = bundle.getInt("id");
        name = bundle.getString("name");
        // Only creates the dialog and network helpers, so it can run before any layout exists.
        init();
        if (isManager) {
            setContentView(R.layout.activity_community_manager_notice);
        } else {
            setContentView(R.layout.activity_community_members_notice);
        }
        // The views looked up here exist in both layouts, so setContentView must come first.
        initSameView();
        if (isManager) {
            initManagerView();
            setParams();
            operaManagerView();
        } else {
            initMembersView();
            operateMembersView();
        }
        // initFragment reads radioGroup's child count for managers, so it must follow
        // initManagerView. The adapter needs the filled fragment list.
        initFragment();
        initAdapter();
        viewPager.setCurrentItem(bundle.getInt("tab"));//社团主页的"审核"打开审核页
        operateSameView();
        // Removes the pending red-dot heartbeats for this community once the screen opens.
        delMessageRed();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // A new watcher is made on each resume and stopped in onPause, so home presses are seen
        // only while this screen is in front.
        mHomeWatcher = new HomeWatcher(this);
        // 设置广播监听
        mHomeWatcher.setOnHomePressedListener(this);
        // 开始广播监听
        mHomeWatcher.startWatch();
        // After a home press, the flag is reset and IntentToIntent.intentToAdv runs once on
        // return.
        if (isHomeToResume) {
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // 取消广播监听
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    /**
     * Rebuilds the shared heartbeat list without entries tagged 100400 or 100300 whose data equals
     * this id as a string. For id 12, the entries (100400,"12"), (100300,"7") and (999,"12") leave
     * only the last two, in the same order. The list returned by getHeartBeatList is emptied and
     * refilled in place, not replaced.
     */
    private void delMessageRed() {
        int length = SaveHeartBeat.getInstance().getHeartBeatList().size();

        List<HeartBeat> heartBeatList = new ArrayList<HeartBeat>();
        for (int i = 0; i < length; i++) {
            if (SaveHeartBeat.getInstance().getHeartBeatList().get(i).getTag().equals("100400")
                    || SaveHeartBeat.getInstance().getHeartBeatList().get(i).getTag().equals("100300")) {
                if ((id + "").equals(SaveHeartBeat.getInstance().getHeartBeatList().get(i).getData())) {
                } else {
                    heartBeatList.add(SaveHeartBeat.getInstance().getHeartBeatList().get(i));
                }
            } else {
                heartBeatList.add(SaveHeartBeat.getInstance().getHeartBeatList().get(i));
            }
        }
        SaveHeartBeat.getInstance().getHeartBeatList().clear();
        SaveHeartBeat.getInstance().getHeartBeatList().addAll(heartBeatList);

    }

    /**
     * Both helpers report back to this activity: dialog answers go to onTISHIItemClick, network
     * results to onItemResultClick.
     */
    private void init() {
        alertDialogShow = new AlertDialogShow();
        alertDialogShow.setOnTISHIItemInterface(this);
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    /**
     * Labels the two radio buttons and lets the pager both swipe and report page changes.
     */
    private void operaManagerView() {
        radioGroup.setOnCheckedChangeListener(this);
        ((RadioButton) radioGroup.getChildAt(0)).setText(getResources().getString(R.string.notice));
        ((RadioButton) radioGroup.getChildAt(1)).setText(getResources().getString(R.string.check));
        viewPager.setOnPageChangeListener(this);
        viewPager.setScanScroll(true);
    }


    /**
     * Members get one fragment and managers get one per radio button. Each fragment gets its
     * tabIndex, so fragment order matches page order and radio order.
     */
    private void initFragment() {
        int count = 1;
        if (isManager) {
            count = radioGroup.getChildCount();
        }
        for (int i = 0; i < count; i++) {
            FragmentOfCommunityNoticeAndCheck noticeFragment = new FragmentOfCommunityNoticeAndCheck();
            noticeFragment.setOnResultClickInterface(this);
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putInt("tabIndex", i);
            bundle.putInt("id", id);
            noticeFragment.setArguments(bundle);
            fragmentArrayList.add(noticeFragment);
        }
    }

    private void initAdapter() {
        myCustomPagerAdapterOfViewpager = new MyCustomPagerAdapterOfViewpager(getSupportFragmentManager(), fragmentArrayList);
        viewPager.setAdapter(myCustomPagerAdapterOfViewpager);
    }

    /**
     * Views shared by the manager and member layouts.
     */
    private void initSameView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_edit = (ImageView) findViewById(R.id.image_more_or_cancle);
        text_edit = (TextView) findViewById(R.id.textView_next_or_finish);
        button_cancle = (Button) findViewById(R.id.button_cancle);
        button_delete = (Button) findViewById(R.id.button_delete);
        relative_delete_show = (RelativeLayout) findViewById(R.id.relative_delete_show);
        viewPager = (MyCustomViewPager)findViewById(R.id.viewPager_main) ;
    }

    /**
     * The back icon, edit text and both bottom buttons all go to onClick.
     */
    private void operateSameView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        image_back.setImageResource(R.drawable.btn_return);
        text_edit.setVisibility(View.VISIBLE);
        text_edit.setClickable(true);
        text_edit.setOnClickListener(this);
        text_edit.setText(getResources().getString(R.string.text_edit));
        button_cancle.setText(getResources().getString(R.string.text_cancle));
        button_delete.setText(getResources().getString(R.string.text_delete));
        button_cancle.setOnClickListener(this);
        button_delete.setOnClickListener(this);
    }

    /**
     * Manager-only views. For members radioGroup stays null, which setScroll checks.
     */
    private void initManagerView() {
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup_notice);
        relative_radioButton = (RelativeLayout) findViewById(R.id.relative_radioButton);
        image_message_one = (ImageView) findViewById(R.id.image_message_one);
        image_message_two = (ImageView) findViewById(R.id.image_message_two);
    }

    /**
     * Two pre-draw callbacks, each removed after its first run. The first records the radio
     * group's measured size. The second grows relative_radioButton by the message icon's size.
     * Both return true so the frame still draws.
     */
    private void setParams() {
        ViewTreeObserver vto = radioGroup.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // vto 是加到窗口前的观察者，加到窗口后已失效：从 radioGroup 现在的观察者上去掉
                if (radioGroup.getViewTreeObserver().isAlive()) {
                    radioGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                heights = radioGroup.getMeasuredHeight();
                widths = radioGroup.getMeasuredWidth();
                return true;
            }
        });
        ViewTreeObserver vto1 = image_message_one.getViewTreeObserver();
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (image_message_one.getViewTreeObserver().isAlive()) {
                    image_message_one.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                int height = image_message_one.getMeasuredHeight();
                int width = image_message_one.getMeasuredWidth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_radioButton.getLayoutParams();
                // For example, a 300x80 radio group with a 20x20 icon gives a 320x100 container.
                params.height = heights + height;
                params.width = widths + width;
                relative_radioButton.setLayoutParams(params);
                return true;
            }
        });


    }

    private void initMembersView() {
        text_title = (TextView) findViewById(R.id.text_title);
    }

    private void operateMembersView() {
        text_title.setText(getResources().getString(R.string.community_notice));
    }

    /**
     * Returns result code 1 with the id and joinNum. Used by both the system back key and the back
     * icon.
     */
    private void finished() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("member_num", joinNum);
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finished();
    }

    @Override
    public void onClick(View v) {
        // Refreshed on every click, because the current page may have changed since the last one.
        fragment = (FragmentOfCommunityNoticeAndCheck) fragmentArrayList.get(selectIndex);
        mData = fragment.getmData();
        expand_listView = fragment.getExpand_listView();
        isAllAndOtherChoose = fragment.isAllAndOtherChoose();
        isItemChoose = fragment.isItemChoose();
        mAdapter = fragment.getmAdapter();

        switch (v.getId()) {
            case R.id.button_cancle:
                cancleChoose();
                break;
            case R.id.image_back:
                // Outside edit mode the back icon leaves the screen. Inside it, isAllChoose first
                // refreshes isItemChoose, so cancleChoose either clears the current choices or
                // exits edit mode.
                if ((relative_delete_show.getVisibility() == View.GONE)) {
                    finished();
                } else if (relative_delete_show.getVisibility() == View.VISIBLE) {
                    isAllChoose();
                    cancleChoose();
                }
                break;
            case R.id.textView_next_or_finish:
                // The list counts as empty when there are no groups or both groups are empty. The
                // hint toast is then shown once per tab.
                if ((mData.size() == 0) || ((mData.get(0).size() == 0) && (mData.get(1).size() == 0))) {
                    if (selectIndex == 0) {
                        if (notice_tishi == 0) {
                            notice_tishi++;
                            ShowToastUtils.showToast(this, getResources().getString(R.string.there_is_nothing_notice_can_choose));
                        }
                    } else {
                        if (chk_tishi == 0) {
                            chk_tishi++;
                            ShowToastUtils.showToast(this, getResources().getString(R.string.there_is_nothing_check_can_choose));
                        }
                    }
                } else {
                    // Enters edit mode: shows the select-all icon unchosen, swaps the edit text
                    // for the delete bar, marks every notice editable, expands the groups and
                    // locks paging so choices stay on this fragment.
                    image_edit.setVisibility(View.VISIBLE);
                    image_edit.setImageResource(R.drawable.all_unchoose_rdit_bg);
                    image_edit.setOnClickListener(this);
                    text_edit.setVisibility(View.GONE);
                    relative_delete_show.setVisibility(View.VISIBLE);
                    updateData(true);
                    changeButtonUnChoose();
                    showExpandGroup();
                    setScroll(false);
                }
                break;
            case R.id.image_more_or_cancle:
                // Toggles between selecting everything and clearing everything, flipping the
                // fragment flag so the next tap does the opposite. isAllChoose then updates
                // isItemChoose and pushes it to the fragment.
                if (isAllAndOtherChoose) {
                    image_edit.setImageResource(R.drawable.all_choose_rdit_bg);
                    setAllChoose(true);
                    fragment.setAllAndOtherChoose(false);
                    changeButtonChoose();
                } else {
                    image_edit.setImageResource(R.drawable.all_unchoose_rdit_bg);
                    setAllChoose(false);
                    fragment.setAllAndOtherChoose(true);
                    changeButtonUnChoose();
                }
                isAllChoose();
                break;
            case R.id.button_delete:
                // At least one notice must be chosen. The dialog's answer arrives in
                // onTISHIItemClick.
                if (!isItemChoose) {
                    ShowToastUtils.showToast(this, getResources().getString(R.string.there_is_nothing_to_choose));
                    return;
                }
                alertDialogShow.deleteAddress(this, -1,
                        getResources().getString(R.string.dialog_delete_notice_string),
                        getResources().getString(R.string.text_cancle),
                        getResources().getString(R.string.yes));
                break;
            default:
                break;
        }
    }

    /**
     * Works in two steps: if anything is chosen, the choices are cleared and edit mode stays with
     * paging still locked. Only when nothing is chosen does edit mode end and paging unlock.
     */
    private void cancleChoose() {
        if (isItemChoose) {
            cancleAllChoose(false);
            image_edit.setImageResource(R.drawable.all_unchoose_rdit_bg);
            isAllAndOtherChoose = true;
            fragment.setItemChoose(false);
            changeButtonUnChoose();
            setScroll(false);
        } else {
            image_edit.setVisibility(View.GONE);
            text_edit.setVisibility(View.VISIBLE);
            relative_delete_show.setVisibility(View.GONE);
            updateData(false);
            setScroll(true);
        }

    }

    /**
     * Locks or unlocks both radio buttons and swiping together. For members only the pager is
     * changed.
     */
    private void setScroll(boolean isScroll) {
        if (isScroll) {
            if (radioGroup != null) {
                (((RadioButton) radioGroup.getChildAt(0))).setEnabled(true);
                (((RadioButton) radioGroup.getChildAt(1))).setEnabled(true);
            }
            viewPager.setScanScroll(true);
        } else {
            if (radioGroup != null) {
                (((RadioButton) radioGroup.getChildAt(0))).setEnabled(false);
                (((RadioButton) radioGroup.getChildAt(1))).setEnabled(false);
            }
            viewPager.setScanScroll(false);
        }
    }

    /**
     * Something is chosen: delete turns red and cancel turns gray. changeButtonUnChoose below is
     * the reverse.
     */
    private void changeButtonChoose() {
        button_cancle.setBackgroundResource(R.drawable.rectangle_gray_bg);
        button_delete.setBackgroundResource(R.drawable.rectangle_red_bg);
    }

    private void changeButtonUnChoose() {
        button_cancle.setBackgroundResource(R.drawable.rectangle_red_bg);
        button_delete.setBackgroundResource(R.drawable.rectangle_gray_bg);
    }

    /**
     * Sets the choose flag on every notice in every group, then re-expands the groups and redraws.
     */
    private void setAllChoose(boolean isChoose) {
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < mData.get(i).size(); j++) {
                mData.get(i).get(j).setItemChoose(isChoose);
            }
        }
        showExpandGroup();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Changes only the notices that are currently chosen. Called with false, it clears every
     * choice.
     */
    private void cancleAllChoose(boolean isChoose) {
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < mData.get(i).size(); j++) {
                if (mData.get(i).get(j).isItemChoose()) {
                    mData.get(i).get(j).setItemChoose(isChoose);
                }
            }
        }
        showExpandGroup();
        mAdapter.notifyDataSetChanged();
    }

    private void showExpandGroup() {
        for (int t = 0; t < mData.size(); t++) {
            expand_listView.expandGroup(t);
        }
    }

    /**
     * Sets the edit flag on every notice, then refreshes the adapter so the rows redraw in or out
     * of edit mode.
     */
    private void updateData(boolean isEdit) {
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < mData.get(i).size(); j++) {
                mData.get(i).get(j).setEdit(isEdit);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemResultClick(boolean isChoose) {
        if (isAllChoose()) {
            image_edit.setImageResource(R.drawable.all_choose_rdit_bg);
        } else {
            image_edit.setImageResource(R.drawable.all_unchoose_rdit_bg);
        }
        // With any notice chosen, the fragment flag becomes false, so the next select-all tap
        // clears instead of selecting.
        if (isItemChoose) {
            changeButtonChoose();
            fragment.setAllAndOtherChoose(false);
        } else {
            changeButtonUnChoose();
            fragment.setAllAndOtherChoose(true);
        }

    }

    /**
     * One pass over every notice. Returns false if any notice is unchosen, and sets isItemChoose
     * if any is chosen. With groups [[a chosen],[b not]] it returns false and sets isItemChoose
     * true. An empty list returns true with isItemChoose false.
     */
    private boolean isAllChoose() {
        boolean isAllChoose = true;
        isItemChoose = false;
        for (int i = 0; i < mData.size(); i++) {
            for (int j = 0; j < mData.get(i).size(); j++) {
                if (mData.get(i).get(j).isItemChoose()) {
                    isItemChoose = true;
                } else {
                    isAllChoose = false;
                }
            }
        }
        fragment.setItemChoose(isItemChoose);
        return isAllChoose;
    }

    // 做网络请求
    private void deleteItem() {
        data = new ArrayList<List<Notice>>();
        readData = new ArrayList<Notice>();
        notReadData = new ArrayList<Notice>();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mData.size(); i++) {
            if (i == 0) {
                Notice notice;
                for (int j = 0; j < mData.get(i).size(); j++) {
                    notice = mData.get(i).get(j);
                    if (!notice.isItemChoose()) {
                        notReadData.add(notice);
                    } else {
                        stringBuffer.append(notice.getId() + ",");
                    }
                }
                data.add(notReadData);
            } else {
                Notice notice;
                for (int j = 0; j < mData.get(i).size(); j++) {
                    notice = mData.get(i).get(j);
                    if (!notice.isItemChoose()) {
                        readData.add(notice);
                    } else {
                        stringBuffer.append(notice.getId() + ",");
                    }
                }
                data.add(readData);
            }
        }


        String url;
        // The request goes to the endpoint of the current page.
        if (selectIndex == 0) {
            url = AFF_INFO_URL;
        } else {
            url = CHK_INFO_URL;
        }
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, url, CommunityPostMap.delMsg(stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1)), 1);
    }

    /**
     * Used after a delete: if no notices remain, it leaves edit mode and unlocks paging. Otherwise
     * edit mode stays open.
     */
    private void isNull() {
        if ((mData.size() == 0) || ((mData.get(0).size() == 0) && (mData.get(1).size() == 0))) {
            relative_delete_show.setVisibility(View.GONE);
            text_edit.setVisibility(View.VISIBLE);
            image_edit.setVisibility(View.GONE);
            setScroll(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btn_notice:
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_check:
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Updated for every role, but only managers have radio buttons to sync.
        selectIndex = position;
        if (isManager) {
            switch (position) {
                case 0:
                    radioGroup.check(R.id.btn_notice);
                    break;
                case 1:
                    radioGroup.check(R.id.btn_check);
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        // An empty or failed response shows the service-error toast. A JSON parse error is only
        // printed and changes nothing.
        if (isSuccess) {
            Log.d("CommunityNotice", response);
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                if (type == 0) {
                    try {
                        deleteReault(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }

    }

    /**
     * Notices kept by the last deleteItem, applied only once the server confirms the delete.
     */
    private List<List<Notice>> data;

    /**
     * A code of "0" means success. mData is emptied and refilled in place, so the fragment's
     * adapter sees the kept notices. Any other code leaves the list as it was. A missing code
     * throws JSONException, which the caller catches.
     */
    private void deleteReault(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getString("code").equals("0")) {
            ShowToastUtils.showToast(this, getResources().getString(R.string.delete_assn_msg));
            mData.clear();
            mData.addAll(data);
            mAdapter.notifyDataSetChanged();
            isNull();
        }
    }

    @Override
    public void onItemResultClick(int tabIndex, int count) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when two fragments exist, which is the manager layout. Result 2 removes an
        // item from the current page and counts a join. Result 1 only refreshes that page.
        if (data != null) {
            if (requestCode == 31 && resultCode == 2) {
                if (fragmentArrayList != null && fragmentArrayList.size() == 2) {
                    ((FragmentOfCommunityNoticeAndCheck) fragmentArrayList.get(selectIndex)).removeItem();
                    joinNum ++;
                }
            } else if (requestCode == 31 && resultCode == 1) {
                if (fragmentArrayList != null && fragmentArrayList.size() == 2) {
                    ((FragmentOfCommunityNoticeAndCheck) fragmentArrayList.get(selectIndex)).notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTISHIItemClick(boolean result, int position) {
        if (result) {
            deleteItem();
            fragment.setItemChoose(false);
            changeButtonUnChoose();
        }
    }

    @Override
    public void onHomePressed() {
        // 短按Home键
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        // 长按Home键或者activity切换键
        isHomeToResume = true;
    }

}
