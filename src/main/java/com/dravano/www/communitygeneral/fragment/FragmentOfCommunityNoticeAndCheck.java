package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.CommunityNoticeExpandAdapter;
import com.dravano.www.communitygeneral.model.Group;
import com.dravano.www.communitygeneral.model.Notice;
import com.dravano.www.communitygeneral.model.NoticeSender;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.AuditInformationActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CommunityNoticeActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.TheLatestNoticeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区通告fragment
 */
public class FragmentOfCommunityNoticeAndCheck extends Fragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener ,NetWorktUtil.OnResultClickListener{

    private static String AFF_LIST_URL="http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMsg&act=affList";
    private static String CHK_LIST_URL="http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMsg&act=chkList";
    private static String AFF_INFO_URL="http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMsg&act=affInfo";
    private static String CHK_INFO_URL="http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=AssnMsg&act=chkInfo";
    private CommunityNoticeActivity context;
    private NetWorktUtil netWorktUtil;
    private List<Group> groups = new ArrayList<>();// 最上级列表
    private ExpandableListView expand_listView;// 二级可展开列表
    private String[] groupsArray = null;
    private List<List<Notice>> mData = new ArrayList<>();
    private List<Notice> readData=new ArrayList<>();//已审批或已读数据
    private List<Notice> notReadData=new ArrayList<>();//待审批或未读数据
    private CommunityNoticeExpandAdapter mAdapter = null;
    private boolean isOpen_one = false;// 是否展开了可扩展列表
    private boolean isOpen_two = false;// 是否展开了可扩展列表
    private View mView;
    private String urlString;
    private int id;
    private String name;
    private int tabIndex;//当前tab标记
    private boolean isAllAndOtherChoose=false;//初始化 判断点击全选或反选是否选中
    private boolean isItemChoose = false;//判断删除子项切换 全选按钮是否选中
    private RelativeLayout relative_delete_show;//显示已选条项
    private int groupId = 0;
    private int childId = 0;
    public List<List<Notice>> getmData() {
        return mData;
    }
    public CommunityNoticeExpandAdapter getmAdapter() {
        return mAdapter;
    }
    public boolean isAllAndOtherChoose() {
        return isAllAndOtherChoose;
    }
    public void setAllAndOtherChoose(boolean allAndOtherChoose) {
        isAllAndOtherChoose = allAndOtherChoose;
    }
    public boolean isItemChoose() {
        return isItemChoose;
    }
    public void setItemChoose(boolean itemChoose) {
        isItemChoose = itemChoose;
    }
    public ExpandableListView getExpand_listView() {
        return expand_listView;
    }
    private String tishi="";

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //fragment发生隐藏或显示切换时调用，hidden就是隐藏状态的true false判断
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold "tabIndex", "id" and "name", or getArguments() may be null and throw
        // here.
        tabIndex=getArguments().getInt("tabIndex");
        id=getArguments().getInt("id");
        name=getArguments().getString("name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must be CommunityNoticeActivity, or this cast throws
        // ClassCastException.
        context = (CommunityNoticeActivity) getActivity();
        mView = inflater.inflate(R.layout.notice_expand_list_view, container, false);
        // Tab 0 loads notices and any other tab loads approval items; onChildClick picks the
        // detail address the same way.
        if(tabIndex==0){
            urlString=AFF_LIST_URL;
        }else {
            urlString=CHK_LIST_URL;
        }
        // Starts as true so that the first tap on the select-all button selects every item.
        isAllAndOtherChoose=true;//点击全选时 第一次显示的为全选按钮，所以直接赋值true，为了点击全选时直接选中
        // Order matters: init sets up the request helper and error text, getGroupData builds
        // groups that the adapter needs, initView creates the adapter before the request, and the
        // listeners are attached last.
        init();
        getGroupData();
        initView();
        netWork();
        operateExpandableListView();

        return mView;
    }

    private void init() {
        netWorktUtil = new NetWorktUtil(context);
        netWorktUtil.setOnResultClickInterface(this);
        tishi=getResources().getString(R.string.service_error);
    }

    private void getGroupData() {
        groupsArray = getResources().getStringArray(R.array.community_notice);// 获取最上级列表值
        for (int i = 0; i < groupsArray.length; i++) {
            Group group = new Group();
            group.setName(groupsArray[i]);
            group.setImageId(R.drawable.btn_browser2);
            groups.add(group);
        }
    }

    private void initView() {
        expand_listView = (ExpandableListView) mView.findViewById(R.id.expand_listView);
        mAdapter = new CommunityNoticeExpandAdapter(context, mData,groups);
    }

    private void operateExpandableListView() {
        expand_listView.setGroupIndicator(null);// 去掉默认图标
        expand_listView.setAdapter(mAdapter);//加载适配器
        // 子view优先获得焦点，子view不需要时整个item才获得焦点
        expand_listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        expand_listView.setOnChildClickListener(this);
        expand_listView.setOnGroupClickListener(this);
    }

    /**
     * 请求联网数据
     */
    private void netWork() {

        // The association id is sent as a string; the response comes back through
        // onItemResultClick with type 0.
        ReFreshAndLoadMore.netWork(true, netWorktUtil,0, urlString, CommunityPostMap.msgList(id+""),1);
    }

    /**
     * 进行数据显示
     */
    private void initData() {
        // Group 0 always holds the unread list and group 1 the read list; any group past index 1
        // gets no children. These are the same list objects that are filled during parsing, so
        // later edits to mData change them too.
        for (int i = 0; i < groups.size(); i++) {
            // Called after every response, even failed ones, so a second call would add the same
            // two lists to mData again.
            if(i==0){
                mData.add(notReadData);
            }else if(i==1){
                mData.add(readData);
            }

        }
        // The listener must be set before the first response, or this throws NullPointerException.
        onResultClickListener.onItemResultClick(tabIndex,notReadData.size());
        mAdapter.notifyDataSetChanged();
        // 默认展开所有项
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            expand_listView.expandGroup(i);
        }

    }

    /**
     * 点击二级列表项，请求该项的详情
     * View 二级item的view视图
     * */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        //父单项位置
        groupId=groupPosition;
        //子单项位置
        childId=childPosition;
        Log.d("----------->",groupId+"，，，"+childId);
        String infoUrl="";
        if(tabIndex==0){
            infoUrl=AFF_INFO_URL;
        }else {
            infoUrl=CHK_INFO_URL;
        }
        // The click position is remembered first so that infoMsg can find the same notice when the
        // detail reply arrives with type 1.
        ReFreshAndLoadMore.netWork(true, netWorktUtil,1,infoUrl, CommunityPostMap.info(mData.get(groupPosition).get(childPosition).getId()+""),1);
        // Returning true consumes the click, so the list does no default handling for it.
        return true;
    }

    /**
     * 组单项点击事件
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Only the first two groups swap their arrow image; the flag flips on every click, whether
        // the group expands or collapses.
        if (groupPosition == 0) {
            isOpen_one = !isOpen_one;
            if (isOpen_one == false) {
                groups.get(0).setImageId(R.drawable.btn_browser2);
            } else {
                groups.get(0).setImageId(R.drawable.btn_browser);
            }
        } else if (groupPosition == 1) {
            isOpen_two = !isOpen_two;
            if (isOpen_two == false) {
                groups.get(1).setImageId(R.drawable.btn_browser2);
            } else {
                groups.get(1).setImageId(R.drawable.btn_browser);
            }
        }
        mAdapter.notifyDataSetChanged();// 刷新适配器
        // 返回false表示没有消费事件，由列表继续处理展开和收起
        return false;
    }

    /*
    数据请求获主页数据回调
     */
    public interface OnResultClickListener {
        void onItemResultClick( int type,int count);
    }

    public OnResultClickListener onResultClickListener = null;

    public void setOnResultClickInterface(OnResultClickListener onResultClickInterface) {
        onResultClickListener = onResultClickInterface;
    }

    @Override
    public void onItemResultClick(int type, boolean isSuccess, String result) {
        if (isSuccess) {
            Log.d("安静的美男子",result);
            // An empty body shows the error toast but does not build the groups.
            if (TextUtils.isEmpty(result)) {
                ShowToastUtils.showToast(context, tishi);
            } else {

                // The type value is the request tag passed to ReFreshAndLoadMore.netWork: 0 for
                // the list request, 1 for the detail request.
                if(type==0) {
                    try {
                        getMembersJson(result);
                    } catch (JSONException e) {
                        // A malformed list response still builds the groups, so the list shows
                        // empty headers instead of nothing.
                        initData();
                        e.printStackTrace();
                    }
                }else  if(type==1){
                    try {
                        infoMsg(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            // A failed request also builds the empty groups, so the headers still appear.
            initData();
            ShowToastUtils.showToast(context, tishi);
        }
    }

    /*
   用于删除项点击删除完成后处理
    */
    public void removeItem(){
        // Deletion only applies to the check tab; in the notice tab this does nothing.
        if(tabIndex==1){
            if(groupId==0){
                // An unread item opened in the check tab was moved by infoMsg to the head of group
                // 1, so removing index 0 of group 1 targets that same notice; other groups use the
                // stored position directly.
                mData.get(1).remove(0);
            }else {
                mData.get(groupId).remove(childId);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 解析返回的Json数据，获取通知列表，按是否已读分组
     *
     * @throws JSONException
     */
    private void getMembersJson(String result) throws JSONException {
        JSONObject root = new JSONObject(result);
        String code = root.getString("code");
        JSONObject data = root.getJSONObject("data");
        // Any code other than "0" leaves the lists and groups untouched. A missing "data" object
        // throws before this check, which ends up in the catch that builds empty groups.
        if (code.equals("0")) {
            //获取数据再进行数据的初始化
            JSONArray jsonArray = data.getJSONArray("list");
            //返回的列表为0时，不是进行下面的数据解析
            if(jsonArray.length()==0){
                initData();
            }else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mgObj = jsonArray.getJSONObject(i);
                    Notice notice = new Notice();
                    notice.setItemChoose(false);
                    notice.setEdit(false);//默认罗不启用状态
                    notice.setName(name);
                    notice.setId(mgObj.getInt("id"));
                    notice.setTitle(mgObj.getString("title"));
                    notice.setCon(mgObj.getString("con"));
                    notice.setAddTime(mgObj.getString("addtime"));
                    // Fields read with opt default to 0 when missing; fields read with get are
                    // required, and a missing one aborts the whole parse.
                    notice.setType(mgObj.optInt("type"));
                    notice.setA_id(mgObj.optInt("a_id"));
                    notice.setRead(mgObj.getInt("read"));
                    notice.setNo_read(mgObj.optInt("no_read"));
                    notice.setMember_sum(mgObj.optInt("member_num"));
                    notice.setI_id(mgObj.optInt("i_id"));
                    notice.setStatus(mgObj.optInt("status"));

                    //解析图片的url
                    JSONArray mgsArr = mgObj.optJSONArray("imgs");
                    if (mgsArr != null) {
                        if (mgsArr.length() == 0) {
                            // An empty image array is stored as null, and a missing "imgs" key
                            // leaves the notice's image array at its default.
                            notice.setImagArray(null);
                        } else {
                            int length = mgsArr.length();
                            String[] imgArr = new String[length];
                            for (int j = 0; j < length; j++) {
                                imgArr[j] = mgsArr.getString(j);

                            }
                            notice.setImagArray(imgArr);
                        }
                    }
                    NoticeSender sender = new NoticeSender();
                    //创建用户保存的对象
                    JSONObject user = mgObj.optJSONObject("send_user");
                    if (user != null) {
                        sender.setId(user.getInt("id"));
                        sender.setName(user.getString("name"));

                        sender.setIcon(user.getString("icon"));
                        sender.setSchoolId(user.getInt("school_id"));
                        sender.setChkMem(user.getInt("chkMem"));
                    } else {
                        // When "send_user" is absent, the sender id is taken from the item's
                        // "u_id" instead of the user object. If neither object is present, the
                        // notice keeps an empty sender.
                        user=mgObj.optJSONObject("user");
                        if(user!=null){
                            sender.setId(mgObj.getInt("u_id"));
                            sender.setName(user.getString("name"));
                            sender.setIcon(user.getString("icon"));
                        }

                    }
                    notice.setSender(sender);
                    //添加到对应的目录
                    if (tabIndex == 0) {
                        // Both tabs sort the same way: read == 0 goes to the unread or pending
                        // group, and any other value goes to the read or approved group.
                        if (notice.getRead() == 0) {
                            notReadData.add(notice);
                        } else {
                            readData.add(notice);
                        }
                    } else if (notice.getRead() == 0) {
                        notReadData.add(notice);
                    } else {
                        readData.add(notice);
                    }
                }
                initData();

            }
        }

    }

    /**获取信息详情信息
     * @throws JSONException
     */
    private void infoMsg(String result) throws JSONException {
        JSONObject root = new JSONObject(result);
        String code = root.getString("code");
        if (code.equals("0")) {
            // groupId and childId are the last clicked child from onChildClick, and the lists must
            // not have changed since, or this reads the wrong notice or throws IndexOutOfBounds.
            Notice notice= mData.get(groupId).get(childId);
            if (groupId==0) {
                // Opening an unread notice moves it into the read group, inserted at index 0. For
                // example, unread [A,B] and read [C] with A opened become [B] and [A,C].
                mData.get(groupId).remove(childId);
                //以前没有读取内容添加到已读内容的首项
                mData.get(1).add(0,notice);
                // Only the notice tab refreshes here; in the check tab the list is refreshed after
                // the approval screen reports back through removeItem or notifyDataSetChanged.
                if(tabIndex==0){
                    mAdapter.notifyDataSetChanged();
                }
                // Reports the new unread count for this tab, so a badge can drop from 2 to 1.
                // Throws NullPointerException if no listener has been set.
                onResultClickListener.onItemResultClick(tabIndex,mData.get(groupId).size());
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("notice", notice);
            intent.putExtras(bundle);
            //启动到最新通知的activity
            if(tabIndex==0){
                intent.setClass(context,TheLatestNoticeActivity.class);
                startActivity(intent);
            }else {
                //跳转到审批信息 带有返回参数
                intent.setClass(context,AuditInformationActivity.class);
                // Started from the activity rather than the fragment, so the result with request
                // code 31 arrives in CommunityNoticeActivity.onActivityResult.
                context.startActivityForResult(intent, 31);
            }

        }
    }

}
