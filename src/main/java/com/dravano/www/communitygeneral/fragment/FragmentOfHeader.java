/*
 * Shows article types in a pull-to-refresh grid and loads them from one endpoint when the view is
 * created and when the user pulls down. `onItemResultClick` receives each response; `getList`
 * parses it into `HeaderType` items, and `isOnRefresh` decides whether they replace `totalList` or
 * are added to it. `initAdapter` then attaches or refreshes the grid adapter and toggles the empty
 * view. Tapping a cell clears its reminder count and opens that type's article list.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.HeaderTypeAdapter;
import com.dravano.www.communitygeneral.model.header.HeaderType;
import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOfHeader extends Fragment implements NetWorktUtil.OnResultClickListener,
        AdapterView.OnItemClickListener, MyPullToRefreshView.OnHeaderRefreshListener,
        MyPullToRefreshView.OnFooterRefreshListener {
    private static String ARTICLE_TYPE_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Article&act=getTypeList";
    private Context context;
    private View view;
    /**
     * Backs the grid adapter; refilled in place so `notifyDataSetChanged` can pick up changes.
     */
    private List<HeaderType> totalList = new ArrayList<HeaderType>();
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView grid_view_show;
    private TextView text_title, textView_empty;
    private LinearLayout linear_list_empty;
    private NetWorktUtil netWorktUtil;
    /**
     * When true, the next parsed list replaces `totalList`; when false, it is appended.
     */
    private boolean isOnRefresh = false;
    /**
     * Passed to `completeNetWork`; no code in this class changes either value from 1.
     */
    private int pN = 1, pagerCount = 1;
    private HeaderTypeAdapter headerTypeAdapter;
    private int chooseId;

    /**
     * Starts false, so the first load fails silently; a pull-down sets it true, so later errors
     * show a toast.
     */
    private boolean showToast = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        // Texts for the empty grid and for error toasts, read again on each start.
        not_header = getResources().getString(R.string.no_yi_pian);
        error = getResources().getString(R.string.service_error);
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Unlike a cached view, the layout is inflated fresh on every call, so `initAdapter` must
        // detect a grid that has no adapter yet.
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_fragment_of_header, container, false);
        init();
        initView();
        operateView();
        operateListView();
        netWork(true);
        return view;
    }

    private String not_header = "", error = "";

    public void netWork(boolean show) {
        // Marks the request as a refresh, so its result replaces the list instead of being
        // appended.
        isOnRefresh = true;
        if (netWorktUtil != null) {
            ReFreshAndLoadMore.netWork(show, netWorktUtil, 0, ARTICLE_TYPE_URL, null, 1);
        }
    }

    private void init() {
        showToast = false;
        netWorktUtil = new NetWorktUtil(context);
        netWorktUtil.setOnResultClickInterface(this);
    }

    private void initView() {
        text_title = (TextView) view.findViewById(R.id.text_title);
        mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
        grid_view_show = mPullRefreshGridView.getRefreshableView();
        textView_empty = (TextView) view.findViewById(R.id.textView_empty);
        linear_list_empty = (LinearLayout) view.findViewById(R.id.linear_list_empty);
    }

    private void operateView() {
        text_title.setText(getResources().getString(R.string.bottom_header));
    }

    private void operateListView() {
        grid_view_show.setOnItemClickListener(this);

        // Only pulling from the top is enabled, which is why the pull-up handler is left empty.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                showToast = true;
                // The return value of `onRefresh` sets `isOnRefresh`, which decides whether the
                // result replaces or extends the list.
                isOnRefresh = ReFreshAndLoadMore.onRefresh(context, netWorktUtil, 0, ARTICLE_TYPE_URL, null, false, 1);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
            }
        });
    }

    private void initAdapter() {
        // The second test catches a newly inflated grid: its adapter is not the stored one, so a
        // new adapter is built and attached.
        if (headerTypeAdapter == null || grid_view_show.getAdapter() != headerTypeAdapter) {
            textView_empty.setText(not_header);
            headerTypeAdapter = new HeaderTypeAdapter(context, totalList);
            // 设置选中颜色
            grid_view_show.setSelector(new ColorDrawable(Color.TRANSPARENT));
            grid_view_show.setEmptyView(linear_list_empty);
            grid_view_show.setAdapter(headerTypeAdapter);
        } else {
            headerTypeAdapter.notifyDataSetChanged();
        }
        // Visibility is set explicitly as well as through `setEmptyView`, so the placeholder
        // follows the list size on every call.
        if (totalList.size() == 0) {
            linear_list_empty.setVisibility(View.VISIBLE);
        } else {
            linear_list_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHeaderRefresh(MyPullToRefreshView view) {

    }

    @Override
    public void onFooterRefresh(MyPullToRefreshView view) {

    }


    @Override
    public void onItemResultClick(int type, boolean isSuccess, String response) {
        if (isSuccess) {
            Log.d("HeaderLog", response);
            if (TextUtils.isEmpty(response)) {
                if (showToast) {
                    ShowToastUtils.showToast(context, error);
                }
                initAdapter();
            } else {
                if (type == 0) {
                    List<HeaderType> list = null;
                    try {
                        list = getList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A null result, from a parse error, a non-zero code or an empty array, leaves
                    // `totalList` unchanged.
                    if (list != null) {
                        if (isOnRefresh) {
                            totalList.clear();
                        }
                        totalList.addAll(list);
                    }
                    initAdapter();
                    // `completeNetWork` ends the pull animation for page `pN` of `pagerCount`; its
                    // result sets whether the next response replaces the list.
                    if (ReFreshAndLoadMore.completeNetWork(mPullRefreshGridView, pN, pagerCount)) {
                        isOnRefresh = true;
                    } else {
                        isOnRefresh = false;
                    }
                }
            }
        } else {
            if (ReFreshAndLoadMore.completeNetWork(mPullRefreshGridView, pN, pagerCount)) {
                isOnRefresh = true;
            } else {
                isOnRefresh = false;
            }
            if (showToast) {
                ShowToastUtils.showToast(context, error);
            }
            initAdapter();
        }
    }

    /**
     * Expects {"code", "data": {"result": [{id, banner, name, remind}]}}. A result array of 3
     * entries gives a list of 3, an empty array gives null, and a missing key throws
     * `JSONException`.
     */
    private List<HeaderType> getList(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        List<HeaderType> list = new ArrayList<HeaderType>();
        // Compared as a string, so a numeric 0 also matches, since `getString` turns it into the
        // text "0".
        if (code.equals("0")) {
            JSONObject object = jsonObject.getJSONObject("data");
            if ((Object) object instanceof JSONArray) {
                return null;
            } else if (object instanceof JSONObject) {
                JSONObject jsonObject2 = (JSONObject) object;
                JSONArray jsonResult = jsonObject2.getJSONArray("result");
                if (jsonResult.length() == 0) {
                    return null;
                } else {
                    for (int i = 0; i < jsonResult.length(); i++) {
                        JSONObject jsonEntry = jsonResult.getJSONObject(i);
                        HeaderType headerType = new HeaderType();
                        headerType.setId(jsonEntry.getInt("id"));
                        headerType.setImageUrl(jsonEntry.getString("banner"));
                        headerType.setName(jsonEntry.getString("name"));
                        headerType.setRemind(jsonEntry.getInt("remind"));
                        list.add(headerType);
                    }
                    return list;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Setting `remind` to 0 changes only the local item; the grid shows it after the next
        // `notifyDataSetChanged`.
        chooseId = position;
        // 点击后消除红色提醒
        totalList.get(chooseId).setRemind(0);
        // Passes the tapped type's id and name with the fixed arguments 1 and 20.
        IntentToIntent.intentToPrevious((Activity) context, totalList.get(chooseId).getId(), totalList.get(chooseId).getName(), 1, 20);
    }

    /**
     * Lets other code redraw the grid, for example after a reminder count changes; it does nothing
     * before the first adapter exists.
     */
    public void setHeaderTypeDataChanged() {
        if (headerTypeAdapter != null) {
            headerTypeAdapter.notifyDataSetChanged();
        }
    }


}
