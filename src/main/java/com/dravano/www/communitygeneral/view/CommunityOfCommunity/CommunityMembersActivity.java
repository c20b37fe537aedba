/*
 * Shows a community's members in an expandable list with three groups (president, administrators,
 * members), loads them from the server page by page, and lets the user exit, kick, promote or
 * demote members, dissolve the community or hand over the presidency, depending on the role flags
 * in the launching intent. Every request goes through one NetWorktUtil whose replies all arrive in
 * onItemResultClick, which branches on the integer type given when the request was sent. A role
 * action takes three steps: a menu item calls setHandleLevel to make one group's members
 * selectable, a tap stores the chosen row in preGroupPosition/preChildPosition, and the action
 * button sends the request. The reply then moves or removes the member at that stored position.
 * mData holds the three group lists shared with the adapter, so edits appear after
 * notifyDataSetChanged. On close the caller gets result code 4, or 3 after an exit and 7 after a
 * leader change.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.CommunityMembersExpandAdapter;
import com.dravano.www.communitygeneral.customview.loadexpandlstView.CusListView;
import com.dravano.www.communitygeneral.customview.widget.ActionSheetDialog;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.model.Group;
import com.dravano.www.communitygeneral.model.Members;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ReplacementPresidentDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社团成员页面
 */
public class CommunityMembersActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        View.OnClickListener ,NetWorktUtil.OnResultClickListener ,HomeWatcher.OnHomePressedListener{

    private ImageView image_back, image_edit;
    private TextView text_title;
    private CusListView expand_listView;
    private RelativeLayout relative_handle_show;
    private Button button_cancle, button_handle;
    private TextView textView_next_or_finish;
    private boolean isManager = false;//是否是管理员或者院长发送过来的信息
    /**
     * Overwritten in getData by the "chkMember" extra, which falls back to 0 when absent. onClick
     * uses values 0, 1 and 2 to choose a manager's action-sheet items, and any other value opens
     * no sheet.
     */
    private int chkMember = 2;//判断是自己是院长还是管理员
    /**
     * Resource string array. Only entries 3 and 4 are read, as labels copied onto every group, so
     * the array needs at least five items.
     */
    private String[] groupsArray = null;
    private CommunityMembersExpandAdapter mAdapter = null;
    /**
     * Holds exactly three headers built in getGroupData, in the order president, administrators,
     * members. A header's index equals its slot index in mData.
     */
    private List<Group> groups = new ArrayList<>();
    /**
     * One slot per group: 0 president, 1 administrators, 2 members. It starts as three nulls, and
     * initData fills the slots with the sheZhang, adminator and chengYuan list objects themselves,
     * so add and remove calls on mData change those same lists. The adapter is given this list in
     * initView and reads it on each notifyDataSetChanged.
     */
    private List<List<Members>> mData = new ArrayList<>();
    private List<Members> sheZhang = new ArrayList<>();//社长
    private List<Members> adminator = new ArrayList<>();//管理员
    private List<Members> chengYuan = new ArrayList<>();//社员
    /**
     * Per-role totals, raised only in getMemList for each parsed entry and packed in group order
     * by getChilds.
     */
    private int sheZhangCount = 0;
    private int adminatorCount = 0;
    private int chengYuanCount = 0;
    private int[] childs = null;//每组的成员数
    /**
     * Toggled by header taps in onGroupClick to pick one of the two arrow drawables for groups 0,
     * 1 and 2.
     */
    private boolean isOpen_one = false, isOpen_two = false, isOpen_three = false;//左边图标是否展开
    private int handleType = -1;//-1为正常 1：升为管理员 2:取消管理员 3:踢出成员
    /**
     * Group and child index of the member chosen for the pending action, or -1 when none is
     * chosen. They are set in handleChildEvent, read by the cancel and action buttons and by the
     * replies of types 2 to 4, and reset to -1 by initPreGroupAndChildPosition. They must not
     * change between sending an action and receiving its reply, because the reply removes the row
     * at this position.
     */
    private int preGroupPosition = -1;
    private int preChildPosition = -1;
    private int id;
    private int exitId = 0;
    /**
     * 1-based page number of the member list. The load-more listener raises it, and a failed page
     * request steps it back so the same page is requested again.
     */
    private int pN = 1;
    /**
     * Page total taken from the last list reply with code "0". Load-more stops once pN passes it.
     */
    private int pagerCount = 1;
    private boolean isOnRefresh = false;
    private boolean isDissolve = false;//是否是解散社团
    /**
     * Member captured when the action button is pressed. The replies of types 2, 3 and 4 use it to
     * move the member or record its id, and its name goes into the success text.
     */
    private Members members;
    private String name;//点击的用户名称
    private NetWorktUtil netWorktUtil;
    /**
     * Each request is sent with a type tag that comes back to onItemResultClick: 0 list, 1 exit, 2
     * promote, 3 demote, 4 kick, 5 dissolve. UP_JOB_URL serves both 2 and 3, and CHANGE_LEADER is
     * handed to the replacement dialog.
     */
    private static String MEM_LIST_URL = "https://members.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMember&act=memList";
    private static String EXIT_ASSN_URL = "https://members.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMember&act=exitAssn";
    private static String DEL_MEM_URL = "https://members.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMember&act=delMember";
    //升职降级
    private static String UP_JOB_URL = "https://members.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMember&act=upJob";
    private static String DISSOLVE_COMMUNITY = "https://members.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=assnDel";
    private static String CHANGE_LEADER = "https://members.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMember&act=changeLeader";
    /**
     * Number of successful kicks during this visit. finished and changeLeaderfinished return it
     * under the "member_num" key.
     */
    private int delNum;
    /**
     * Starts from the "member_num" extra. After each kick it is recounted as the total left in all
     * three groups.
     */
    private int member_Num = 0;
    /**
     * Kept so the type 6 reply can dismiss the dialog that replacementPresident opened.
     */
    private ReplacementPresidentDialog replacementPresidentDialog;

    /**
     * Ids of members kicked during this visit. Each successful kick appends one, and the whole
     * list is then written to the log.
     */
    private List<Integer> u_idList = new ArrayList<>();
    /**
     * 判断在什么情况下在返回一个界面
     */
    private boolean isHomeToResume = false;
    /**
     * Created anew in every onResume and stopped in onPause, so home presses are noticed only
     * while this screen is in the foreground.
     */
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The network helper must exist before any request, getData supplies
        // the community id used in the request, and getGroupData must put the three groups and
        // null slots in place before initView builds the adapter. operateView then attaches that
        // adapter, and only after that is page 1 requested with type 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_members);
        init();
        getData();
        getGroupData();
        initView();
        operateView();
        //获取主界面的数据
        ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, MEM_LIST_URL, CommunityPostMap.memList(id + "", pN + ""), 1);
    }

    @Override
    protected void onResume() {
        // Pairs with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        // 开始监听，参数是OnHomePressedListener
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
        //当按了home键之后再返回后执行下面的操作
        if (isHomeToResume) {
            // The flag is cleared before the call, so intentToAdv runs once per home press and not
            // on every later resume.
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // 停止检测Home键长按或者Home键的广播接收者
        mHomeWatcher.setOnHomePressedListener(null);
        // The listener is detached first, so no home event can set isHomeToResume after the pause.
        // onResume always runs before onPause, so mHomeWatcher is already set here.
        mHomeWatcher.stopWatch();
        super.onPause();
    }

    private void init() {
        // The activity itself receives every reply, through onItemResultClick.
        netWorktUtil = new NetWorktUtil(this);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void getData() {
        // Missing extras fall back to 0 and false. A caller that sends no "manager" flag therefore
        // gets the member-only menu.
        member_Num = getIntent().getIntExtra("member_num", 0);
        chkMember = getIntent().getIntExtra("chkMember", 0);
        id = getIntent().getIntExtra("id", 0);
        isManager = getIntent().getBooleanExtra("manager", false);
    }

    private void getGroupData() {
        groupsArray = getResources().getStringArray(R.array.community_friends);
        // Builds exactly three groups, with the loop index choosing the title: 0 president, 1
        // administrators, 2 members.
        for (int i = 0; i < 3; i++) {
            Group group = new Group();
            if (i == 0) {
                group.setName(getResources().getString(R.string.community_she) + "    " + getResources().getString(R.string.community_zhang));
            } else if (i == 1) {
                group.setName(getResources().getString(R.string.community_adminator));
            } else if (i == 2) {
                group.setName(getResources().getString(R.string.community_cheng) + "    " + getResources().getString(R.string.community_yuan));
            }
            // Every group starts with the btn_browser2 drawable, the same one onGroupClick uses
            // when its isOpen flag is false.
            group.setImageId(R.drawable.btn_browser2);//设置是否为展开状态
            group.setLastLoginTime(groupsArray[3]);
            group.setSendMessage(groupsArray[4]);
            groups.add(group);
            // The null placeholder keeps mData the same size as groups. This lets initData replace
            // slots by index, and lets setHandleLevel tell that a group has not loaded yet.
            mData.add(null);
        }
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        image_edit = (ImageView) findViewById(R.id.image_more_or_cancle);
        expand_listView = (CusListView) findViewById(R.id.expand_listView);
        // The adapter gets the live mData and groups lists, so later changes only need
        // notifyDataSetChanged.
        mAdapter = new CommunityMembersExpandAdapter(this, mData, groups);
        button_cancle = (Button) findViewById(R.id.button_cancle);
        button_handle = (Button) findViewById(R.id.button_handle);
        relative_handle_show = (RelativeLayout) findViewById(R.id.relative_handle_show);
        textView_next_or_finish = (TextView) findViewById(R.id.textView_next_or_finish);
    }

    private void operateView() {
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        image_back.setImageResource(R.drawable.btn_return);
        text_title.setText(getResources().getString(R.string.community_chengyuan_list));
        image_edit.setVisibility(View.VISIBLE);
        image_edit.setImageResource(R.drawable.btn_list_menu);
        image_edit.setOnClickListener(this);
        // The built-in indicator is removed, and the header image comes from each Group's image
        // id, which onGroupClick swaps.
        expand_listView.setGroupIndicator(null);
        expand_listView.setAdapter(mAdapter);
        // A group takes focus only when none of its child views wants it.
        expand_listView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
        expand_listView.setOnChildClickListener(this);
        expand_listView.setOnGroupClickListener(this);
        button_cancle.setOnClickListener(this);
        button_handle.setOnClickListener(this);
        textView_next_or_finish.setText(getResources().getString(R.string.text_finish));
        textView_next_or_finish.setClickable(true);
        textView_next_or_finish.setOnClickListener(this);
        expand_listView.setonLoadMoreListener(new CusListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pN is raised before the check. For example, with pagerCount 3 and page 3 loaded,
                // pN becomes 4, no request is sent, and the list is told there is no more data. A
                // failed page request undoes the increment in onItemResultClick.
                pN++;
                if (pN <= pagerCount) {
                    ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, MEM_LIST_URL, CommunityPostMap.memList(id + "", pN + ""), 1);
                } else {
                    expand_listView.onLoadMoreComplete();
                    expand_listView.isHaveMoreDate(false);
                }
            }
        });
    }

    /**
     * In normal mode (handleType -1) a tap opens the member's profile. In an action mode the tap
     * is accepted only when the member's handleLevel equals handleType, which setHandleLevel gives
     * to every member of the one eligible group. After "promote", for example, everyone in group 2
     * has level 1, so tapping a plain member selects them, while tapping an administrator (level
     * 0) shows the only-members toast. Returns true, so the list does no default child handling.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Members members = mAdapter.getChild(groupPosition, childPosition);
        if (handleType == -1) {
            //跳转到用户详情页面
            if (members.getMemberId() == SharedPreferenceUtils.getUserId(this)) {
                // Both branches open the same profile page, whether or not the tapped member is
                // the signed-in user.
                IntentToIntent.intentToPersonalData(this, members.getMemberId());
            } else {
                IntentToIntent.intentToPersonalData(this, members.getMemberId());
            }
        } else if (handleType == 1) {//增加管理员
            if (members.getHandleLevel() == 1) {
                handleChildEvent(groupPosition, childPosition, getResources().getString(R.string.text_cancle),
                        getResources().getString(R.string.become_manager));
            } else {
                ShowToastUtils.showToast(this, getResources().getString(R.string.only_members));
            }
        } else if (handleType == 2) {//取消管理员
            if (members.getHandleLevel() == 2) {
                handleChildEvent(groupPosition, childPosition, getResources().getString(R.string.text_cancle),
                        getResources().getString(R.string.che_xiao_manager));
            } else {
                ShowToastUtils.showToast(this, getResources().getString(R.string.only_manager));
            }
        } else if (handleType == 3) {//踢出成员
            if (members.getHandleLevel() == 3) {
                handleChildEvent(groupPosition, childPosition, getResources().getString(R.string.text_cancle),
                        getResources().getString(R.string.delete_members));
            } else {
                ShowToastUtils.showToast(this, getResources().getString(R.string.only_delete_memebers));
            }
        }
        return true;
    }

    /**
     * Marks one member as the target of the pending action and shows the bottom bar with the given
     * cancel and action labels. At most one row is marked at a time, because the earlier mark is
     * cleared first.
     */
    private void handleChildEvent(int groupPosition, int childPosition, String cancle, String handle) {
        textView_next_or_finish.setVisibility(View.GONE);
        // Tapping the row that is already selected changes nothing beyond hiding the finish text.
        if (groupPosition != preGroupPosition || childPosition != preChildPosition) {
            // -1 means nothing was selected yet, so there is no earlier mark to clear.
            if (preGroupPosition >= 0 && preChildPosition >= 0) {
                //之前点击过的选项设置为不可点击
                mData.get(preGroupPosition).get(preChildPosition).setHandle(false);
            }
            //为当前点击的条目设置属性为可点击
            mData.get(groupPosition).get(childPosition).setHandle(true);
            preGroupPosition = groupPosition;
            preChildPosition = childPosition;
            relative_handle_show.setVisibility(View.VISIBLE);
            button_cancle.setText(cancle);
            button_handle.setText(handle);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Totals in group order (president, administrators, members) from the counters kept by
     * getMemList.
     */
    private int[] getChilds() {
        return new int[]{sheZhangCount, adminatorCount, chengYuanCount};
    }

    /**
     * Points mData's three slots at the role lists that getMemList appends to, so each loaded page
     * adds to the rows already shown. Group index 0, 1 and 2 must stay aligned with the president,
     * administrator and member lists.
     */
    private void initData(boolean isOk) {
        Log.d("----qian-----", "" + mData.size());
        //刷新的时候有新的数据，把新的数据添加进去
        for (int i = 0; i < groups.size(); i++) {
            if (i == 0) {
                mData.set(0, sheZhang);
            } else if (i == 1) {
                mData.set(1, adminator);
            } else if (i == 2) {
                mData.set(2, chengYuan);
            }
        }
        mAdapter.notifyDataSetChanged();

        //将界面展开
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            // Collapsing and then expanding each group forces all three open after every list
            // reply, whatever state the user left them in.
            expand_listView.collapseGroup(i);
            expand_listView.expandGroup(i);
        }
    }

    /**
     * Only swaps the tapped header's arrow drawable. Returning false leaves the expand or collapse
     * to the list itself.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (groupPosition == 0) {
            isOpen_one = !isOpen_one;
            if (!isOpen_one) {
                groups.get(0).setImageId(R.drawable.btn_browser2);
            } else {
                groups.get(0).setImageId(R.drawable.btn_browser);
            }
        } else if (groupPosition == 1) {
            isOpen_two = !isOpen_two;
            if (!isOpen_two) {
                groups.get(1).setImageId(R.drawable.btn_browser2);
            } else {
                groups.get(1).setImageId(R.drawable.btn_browser);
            }
        } else if (groupPosition == 2) {
            isOpen_three = !isOpen_three;
            if (!isOpen_three) {
                groups.get(2).setImageId(R.drawable.btn_browser2);
            } else {
                groups.get(2).setImageId(R.drawable.btn_browser);
            }
        }
        mAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finished();
                break;
            // The finish text ends an action mode. It maps handleType back to the group that
            // setHandleLevel marked (promote and kick use group 2, demote uses group 1), resets
            // that group's levels to 0 and handleType to -1, and shows the menu button again. When
            // no mode is active, the fallback index 0 resets the president group.
            case R.id.textView_next_or_finish:
                int childPosititon = 0;
                if (handleType == 1) {
                    childPosititon = 2;
                } else if (handleType == 2) {
                    childPosititon = 1;
                } else if (handleType == 3) {
                    childPosititon = 2;
                }
                setHandleLevel((-1), 0, childPosititon);
                textView_next_or_finish.setVisibility(View.GONE);
                image_edit.setVisibility(View.VISIBLE);
                break;
            case R.id.button_cancle:
                //设置children属性
                mData.get(preGroupPosition).get(preChildPosition).setHandle(false);
                // The cancel button is visible only after handleChildEvent made a selection, so
                // the stored position points at a real row. The row's mark is cleared but the
                // action mode stays on.
                relative_handle_show.setVisibility(View.GONE);
                textView_next_or_finish.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                //初始化位置
                initPreGroupAndChildPosition();
                break;
            // Sends the request that matches handleType and changes nothing locally until the
            // reply arrives. Tags 2, 3 and 4 tell onItemResultClick how to update mData. Promotion
            // and demotion share UP_JOB_URL and differ only in the job value "1" or "2".
            case R.id.button_handle:
                members = mData.get(preGroupPosition).get(preChildPosition);
                name = members.getName();
                //增加管理员
                if (handleType == 1) {
                    ReFreshAndLoadMore.netWork(true, netWorktUtil, 2, UP_JOB_URL, CommunityPostMap.upJob(id + "", members.getMemberId() + "", 1 + ""), 1);
                    //取消管理员
                } else if (handleType == 2) {
                    ReFreshAndLoadMore.netWork(true, netWorktUtil, 3, UP_JOB_URL, CommunityPostMap.upJob(id + "", members.getMemberId() + "", 2 + ""), 1);
                    //踢出成员
                } else if (handleType == 3) {
                    ReFreshAndLoadMore.netWork(true, netWorktUtil, 4, DEL_MEM_URL, CommunityPostMap.delMem(id + "", members.getMemberId() + ""), 1);
                }
                break;
            // The menu depends on isManager and chkMember. Non-managers get only exit. Among
            // managers, chkMember 2 offers promote, kick and exit; 0 offers promote, demote, kick
            // and exit; 1 offers promote, demote, kick, dissolve and replace president, but no
            // exit. Each role item calls setHandleLevel(handleType, level, group) with level equal
            // to handleType, which is what onChildClick compares.
            case R.id.image_more_or_cancle:
                if (isManager) {
                    if (chkMember == 2) {
                        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                                .addSheetItem(getResources().getString(R.string.zhi_wei_jin_sheng), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Promotion makes group 2, the plain members, selectable.
                                        setHandleLevel(1, 1, 2);
                                    }
                                })
                                .addSheetItem(getResources().getString(R.string.delete_members), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        setHandleLevel(3, 3, 2);
                                    }
                                })
                                .addSheetItem(getResources().getString(R.string.exit_community), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The number passed to exitCommunity is only stored in
                                        // exitId when the exit is confirmed.
                                        exitCommunity(1);
                                    }
                                })
                                .show();
                    } else if (chkMember == 0) {
                        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                                .addSheetItem(getResources().getString(R.string.zhi_wei_jin_sheng), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        setHandleLevel(1, 1, 2);
                                    }
                                })
                                .addSheetItem(getResources().getString(R.string.zhi_wei_jiang_ji), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Demotion makes group 1, the administrators, selectable.
                                        setHandleLevel(2, 2, 1);
                                    }
                                })
                                .addSheetItem(getResources().getString(R.string.delete_members), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        setHandleLevel(3, 3, 2);
                                    }
                                })
                                .addSheetItem(getResources().getString(R.string.exit_community), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        exitCommunity(0);
                                    }
                                })
                                .show();
                    } else if (chkMember == 1) {
                        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                                .addSheetItem(getResources().getString(R.string.zhi_wei_jin_sheng), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        setHandleLevel(1, 1, 2);
                                    }
                                })
                                .addSheetItem(getResources().getString(R.string.zhi_wei_jiang_ji), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        setHandleLevel(2, 2, 1);
                                    }
                                })
                                .addSheetItem(getResources().getString(R.string.delete_members), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        setHandleLevel(3, 3, 2);
                                    }
                                })
                                .addSheetItem(getResources().getString(R.string.dissolve_community), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        dissolveCommunity();
                                    }
                                }).addSheetItem(getResources().getString(R.string.replacement_president), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        replacementPresident();
                                    }
                                })
                                .show();
                    }
                } else { //普通社员只能选择退出社团
                    new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem(getResources().getString(R.string.exit_community), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    exitCommunity(2);
                                }
                            })
                            .show();
                }
                break;
        }
    }

    /**
     * Returns result code 4 with the dissolve flag and the number of kicked members, then closes.
     * Back navigation and the dissolve reply both end here.
     */
    private void finished() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("dissolve", isDissolve);//指定是不是解散社团
        bundle.putInt("member_num", delNum);
        intent.putExtras(bundle);
        setResult(4, intent);
        this.finish();
    }

    /**
     * Carries the same extras as finished but uses result code 7, so the caller can tell that a
     * leader change was submitted.
     */
    private void changeLeaderfinished() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putBoolean("dissolve", isDissolve);//指定是不是解散社团
        bundle.putInt("member_num", delNum);

        intent.putExtras(bundle);
        setResult(7, intent);
        this.finish();
    }


    private void initPreGroupAndChildPosition() {
        preChildPosition = -1;
        preGroupPosition = -1;
    }

    /**
     * 运行设置handleLevel
     */

    private void setHandleLevel(int handleType, int handleLevel, int childPosition) {
        // Enters an action mode, or leaves it when called with -1 and 0. It records handleType and
        // stamps handleLevel on every member in mData slot childPosition, which is used as a group
        // index. Before the first page has loaded that slot is null, so nothing is marked and the
        // finish text and menu button keep their state, although handleType has already changed.
        this.handleType = handleType;
        if (mData.get(childPosition) != null) {
            for (int i = 0; i < mData.get(childPosition).size(); i++) {
                mData.get(childPosition).get(i).setHandleLevel(handleLevel);
            }
            mAdapter.notifyDataSetChanged();
            textView_next_or_finish.setVisibility(View.VISIBLE);
            image_edit.setVisibility(View.GONE);
        }
    }

    private void replacementPresident() {
        replacementPresidentDialog = new ReplacementPresidentDialog();
        // The dialog gets the community id, the change-leader endpoint and the shared network
        // helper. The type 6 branch of onItemResultClick dismisses it.
        replacementPresidentDialog.showDialog(this, id+"", CHANGE_LEADER, netWorktUtil);
    }

    @Override
    public void onBackPressed() {
        // finished sets result code 4 and calls finish before the default back handling runs.
        finished();
        super.onBackPressed();
    }

    /**
     * 退出社团
     */
    private void exitCommunity(final int groupPosition) {
        //弹出提示框
        new AlertDialog(this).builder().setTitle(getResources().getString(R.string.text_exit_community))
                .setPositiveButton("确认退出", new View.OnClickListener() {
                    // Only the positive button sends the type 1 exit request, and the negative one
                    // just closes the dialog.
                    @Override
                    public void onClick(View v) {
                        exitId = groupPosition;
                        ReFreshAndLoadMore.netWork(true, netWorktUtil, 1, EXIT_ASSN_URL, CommunityPostMap.exitAssn(id + ""), 1);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * One callback serves every request, and type is the tag passed to ReFreshAndLoadMore.netWork.
     * The load-more footer is completed for every reply, not only for list replies. An empty body
     * on success and any failure both show the service-error toast.
     */
    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        Log.d("sdfsdffdsgsgfgdfg00----", type + "......." + response);
        expand_listView.onLoadMoreComplete();
        if (isSuccess) {
            Log.d("安静的美男子", response);
            if (TextUtils.isEmpty(response)) {
                ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
            } else {
                //获取成员列表
                if (type == 0) {
                    // If parsing throws, ok stays false but the display is still rebuilt, so
                    // entries added before the exception and rows from earlier pages stay visible.
                    boolean ok = false;
                    try {
                        ok = getMemList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    childs = getChilds();
                    initData(ok);
                    //退出社团
                } else if (type == 1) {
                    boolean isExit = false;
                    try {
                        isExit = JsonSameModel.getResult(response, this, getResources().getString(R.string.exit_successful));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Result code 3 tells the caller the user left. The intent carries no extras.
                    if (isExit) {
                        Intent intent = new Intent();
                        setResult(3, intent);
                        this.finish();
                    }
                    //升级管理员
                } else if (type == 2) {
                    boolean isUp = false;
                    try {
                        isUp = JsonSameModel.getResult(response, this, getResources().getString(R.string.you_operate_success) + name + getResources().getString(R.string.up_to_manager));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On success the member's mark and level are cleared, so it is not selectable
                    // in its new group. It is then appended to group 1 and removed from its old
                    // slot. Appending to group 1 does not shift the stored index, because the old
                    // slot is in group 2.
                    if (isUp) {
                        members.setHandle(false);
                        members.setHandleLevel(0);
                        //把之前选中的成员移动到管理员队列中
                        mData.get(1).add(members);
                        mData.get(preGroupPosition).remove(preChildPosition);
                    }
                    // Runs whether or not the server accepted, closing the bar and clearing the
                    // selection while the action mode stays on.
                    original();
                    //降级成员
                } else if (type == 3) {
                    boolean isDown = false;
                    try {
                        isDown = JsonSameModel.getResult(response, this, getResources().getString(R.string.you_operate_success) + name + getResources().getString(R.string.down_to_member));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Mirrors promotion, but appends the member to group 2.
                    if (isDown) {
                        members.setHandle(false);
                        members.setHandleLevel(0);
                        mData.get(2).add(members);
                        mData.get(preGroupPosition).remove(preChildPosition);
                    }
                    original();
                    //删除成员
                } else if (type == 4) {
                    boolean isDelete = false;
                    try {
                        isDelete = JsonSameModel.getResult(response, this, getResources().getString(R.string.you_operate_success) + name + getResources().getString(R.string.stick_from_community));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isDelete) {
                        // Removal uses the stored position, so it must still be the row that was
                        // pressed.
                        mData.get(preGroupPosition).remove(preChildPosition);
                        //加载删除成员数据
                        u_idList.add(members.getMemberId());
                        // Counts every member left in the three groups. For example, 1 president,
                        // 2 administrators and 5 members give member_Num 8, while delNum counts
                        // this kick as one more.
                        int current = 0;
                        for (int i = 0; i < mData.size(); i++) {
                            List<Members> list = mData.get(i);
                            for (int j = 0; j < list.size(); j++) {
                                current++;
                            }
                        }
                        for (int i = 0; i < u_idList.size(); i++) {
                            Log.d("删除成员的Id号",u_idList.get(i)+"");
                        }
                        member_Num = current;
                        delNum++;
                    }
                    original();
                    //解散社团
                } else if (type == 5) {
                    // Any non-empty successful reply sets the dissolve flag, and finished returns
                    // it to the caller with code 4.
                    isDissolve = true;
                    finished();
                }else if (type==6){
                    if (replacementPresidentDialog != null) {
                        replacementPresidentDialog.dissMissDialog();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")){
                            ShowToastUtils.showToast(this, "社长更换请求已提交");
                            //结束页面
                            changeLeaderfinished();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A failed page request undoes the increment from onLoadMore, so the next scroll asks
            // for the same page. The check keeps pN from dropping below 1.
            if (type == 0 && pN > 1) {
                pN--;
            }
            ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
        }
    }

    /**
     * Returns the screen to the idle state of the current action mode: bar hidden, finish text
     * shown, list redrawn and no member selected. handleType is left unchanged.
     */
    private void original() {
        relative_handle_show.setVisibility(View.GONE);
        textView_next_or_finish.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        initPreGroupAndChildPosition();
    }

    /**
     * Parses one page and appends its entries to the role lists. It returns true only when code is
     * "0" and the page has at least one entry. sys_job_id picks the list (1 president, 2
     * administrator, 0 member), and an entry with any other value is parsed but not added.
     * pagerCount is updated from every code "0" reply, even an empty page. A missing key throws
     * JSONException in the middle of the page and keeps the entries already added.
     */
    private Boolean getMemList(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        Boolean b;
        if (jsonObject.getString("code").equals("0")) {
            JSONObject jsonList = jsonObject.getJSONObject("data").getJSONObject("list");
            pagerCount = jsonList.getInt("pageCount");
            JSONArray jsonArray = jsonList.getJSONArray("data");
            if (jsonArray.length() == 0) {
                b = false;
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonEntry = jsonArray.getJSONObject(i);
                    Members members = new Members();
                    members.setSys_job_id(jsonEntry.getInt("sys_job_id"));
                    members.setNoinfo_num(jsonEntry.getInt("noinfo_num"));
                    members.setActivity_num(jsonEntry.getInt("activit_num"));
                    members.setLast_time(jsonEntry.getString("last_time"));
                    JSONObject jsonUser = jsonEntry.getJSONObject("user");
                    members.setMemberId(jsonUser.getInt("id"));
                    members.setName(jsonUser.getString("name"));
                    members.setImageUrl(jsonUser.getString("icon"));
                    // New entries start unmarked and at level 0, so they cannot be selected until
                    // setHandleLevel runs again for their group.
                    members.setHandleLevel(0);
                    members.setHandle(false);
                    //解析用户成分数据，并加入到对象中
                    Friends friends = new Friends();
                    friends.setImageUrl(jsonUser.getString("icon"));
                    friends.setSchoolTime(jsonUser.getString("school_time"));
                    friends.setName(jsonUser.getString("name"));
                    friends.setSchoolId(jsonUser.getInt("school_id"));
                    friends.setPhoneNumber(jsonUser.getString("username"));
                    friends.setId(jsonUser.getInt("id"));

                    members.setFriends(friends);

                    //按职位分组：0为社员，2为管理员，1为社长
                    if (jsonEntry.getInt("sys_job_id") == 0) {
                        chengYuanCount++;
                        chengYuan.add(members);
                    } else if (jsonEntry.getInt("sys_job_id") == 2) {
                        adminatorCount++;
                        adminator.add(members);
                    } else if (jsonEntry.getInt("sys_job_id") == 1) {
                        sheZhangCount++;
                        sheZhang.add(members);
                    }
                }
                b = true;
            }
        } else {
            b = false;
        }
        return b;
    }

    /**
     * 解散社团
     */
    private void dissolveCommunity() {
        //弹出提示框
        new AlertDialog(this).builder().setTitle(getResources().getString(R.string.dissolve_community))
                .setPositiveButton("确认解散", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the exit request's parameter map, which holds only the community
                        // id, but sends it to the dissolve endpoint with type 5.
                        ReFreshAndLoadMore.netWork(true, netWorktUtil, 5, DISSOLVE_COMMUNITY, CommunityPostMap.exitAssn(id + ""), 1);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * A short press and a long press both set the flag that makes onResume call intentToAdv when
     * the user returns.
     */
    @Override
    public void onHomePressed() {
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed() {
        isHomeToResume = true;
    }
}
