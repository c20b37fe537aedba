/*
 * Fetches the user's growth data once on create and fills a task list and several text blocks from
 * the reply. netWork sends the request, and onItemResultClick receives it. getGrowth parses the
 * reply and, along the way, writes the powers and rules HTML into their text views and sets up the
 * lottery link. initAdapter then binds or refreshes the list. The lottery target parsed into
 * customUrl is kept on the activity and read later by onClick. A home-key press sets a flag, and
 * the next onResume clears it and calls IntentToIntent.intentToAdv.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.GrowthAdapter;
import com.dravano.www.communitygeneral.customview.MyListView;
import com.dravano.www.communitygeneral.model.customurl.CustomUrl;
import com.dravano.www.communitygeneral.model.growth.Growth;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthActivity extends BaseActivity implements HomeWatcher.OnHomePressedListener, NetWorktUtil.OnResultClickListener, View.OnClickListener
{

    private ImageView image_back;
    private TextView text_title, text_chou_jiang, text_growth_suo_ming, text_te_quan, text_growth_rule, text_xun_zhang_ren_wu;
    private NetWorktUtil netWorktUtil;
    private static String USER_GROWTH_URL = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=User&act=growth";
    private HomeWatcher mHomeWatcher;
    private boolean isHomeToResume = false;
    private MyListView myListView;
    /**
     * Shared by reference with growthAdapter. Results are appended, not replaced, so a second
     * response would add its entries after the first.
     */
    private List<Growth> totalList = new ArrayList<>();
    private GrowthAdapter growthAdapter = null;
    /**
     * Set only when the reply contains a lottery object, at the same point where the click
     * listener that reads it is attached.
     */
    private CustomUrl customUrl;
    private LinearLayout linear_grid_view_null;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_growth);
        // init registers the result listener before netWork sends the request, so the response has
        // a receiver.
        init ();
        initView ();
        operateView ();
        netWork ();
    }

    @Override
    protected void onResume ()
    {
        MobclickAgent.onResume (this);
        // A new watcher is created on each resume and stopped in onPause, so presses are tracked
        // only while this screen is in front.
        mHomeWatcher = new HomeWatcher (this);
        mHomeWatcher.setOnHomePressedListener (this);
        mHomeWatcher.startWatch ();
        if (isHomeToResume) {
            isHomeToResume = !isHomeToResume;
            IntentToIntent.intentToAdv (this);
        }
        super.onResume ();
    }

    @Override
    protected void onPause ()
    {
        MobclickAgent.onPause (this);
        mHomeWatcher.setOnHomePressedListener (null);
        mHomeWatcher.stopWatch ();
        super.onPause ();
    }

    private void init ()
    {
        netWorktUtil = new NetWorktUtil (this);
        netWorktUtil.setOnResultClickInterface (this);
    }

    private void initView ()
    {
        image_back = (ImageView) findViewById (R.id.image_back);
        text_title = (TextView) findViewById (R.id.text_title);
        text_chou_jiang = (TextView) findViewById (R.id.text_chou_jiang);
        text_growth_suo_ming = (TextView) findViewById (R.id.text_growth_suo_ming);
        text_te_quan = (TextView) findViewById (R.id.text_te_quan);
        text_growth_rule = (TextView) findViewById (R.id.text_growth_rule);
        text_xun_zhang_ren_wu = (TextView) findViewById (R.id.text_xun_zhang_ren_wu);
        myListView = (MyListView) findViewById (R.id.myGridView);
        linear_grid_view_null = (LinearLayout) findViewById (R.id.linear_grid_view_null);
    }

    private void operateView ()
    {
        image_back.setImageResource (R.drawable.btn_return);
        image_back.setVisibility (View.VISIBLE);
        image_back.setOnClickListener (this);
        text_title.setText (getResources ().getString (R.string.growth_shuo_ming));
        // The title bar and this heading show the same string resource.
        text_growth_suo_ming.setText (getString (R.string.growth_shuo_ming));
        text_xun_zhang_ren_wu.setText (getString (R.string.xun_zhang_ren_wu));
    }

    private void netWork ()
    {
        // One request per activity creation, with type 0 and no parameter map.
        ReFreshAndLoadMore.netWork (true, netWorktUtil, 0, USER_GROWTH_URL, null, 1);
    }

    @Override
    public void onHomePressed ()
    {
        isHomeToResume = true;
    }

    @Override
    public void onHomeLongPressed ()
    {
        isHomeToResume = true;
    }

    @Override
    public void onItemResultClick (int type, boolean isSuccess, String response)
    {
        if (isSuccess) {
            Log.d ("DebugTag", response);
            if (TextUtils.isEmpty (response)) {
                ShowToastUtils.showToast (this, getResources ().getString (R.string.service_error));
            } else {
                if (type == 0) {
                    // Stays null if parsing throws, so a partly parsed task list is dropped whole;
                    // for example, an exception at the third entry leaves totalList unchanged.
                    List<Growth> list = null;
                    try {
                        list = getGrowth (response);
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                    if (list != null) {
                        // An empty list, which is also what getGrowth returns for any code other
                        // than "0", shows the empty panel.
                        if (list.size () == 0)
                        {
                            linear_grid_view_null.setVisibility (View.VISIBLE);
                        }
                        else
                        {
                            linear_grid_view_null.setVisibility (View.GONE);
                        }
                        totalList.addAll (list);
                    }
                    // Called even after a parse error, so the adapter is still created over
                    // whatever totalList holds.
                    initAdapter ();
                }
            }
        } else {
            ShowToastUtils.showToast (this, getResources ().getString (R.string.service_error));
        }
    }

    private void  initAdapter()
    {
        if (growthAdapter == null) {
            growthAdapter = new GrowthAdapter (this, totalList);
            // ColorDrawable(0) is fully transparent, which removes the visible press highlight.
            myListView.setSelector (new ColorDrawable (0));
            myListView.setAdapter (growthAdapter);
        } else {
            growthAdapter.notifyDataSetChanged ();
        }
    }

    public List<Growth> getGrowth (String response) throws JSONException
    {
        List<Growth> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject (response);
        // Any code other than "0" yields an empty list and leaves the text views and the lottery
        // entry untouched.
        if (jsonObject.getString ("code").equals ("0")) {
            JSONObject jsonData = jsonObject.getJSONObject ("data");
            String powers = jsonData.getString ("powers");
            String rules = jsonData.getString ("rules");
            // The UI is updated while parsing, so these texts stay shown even if a later step
            // throws.
            text_te_quan.setText (Html.fromHtml (powers));
            text_growth_rule.setText (Html.fromHtml (rules));
            JSONArray jsonTaskList = jsonData.getJSONArray ("taskList");
            for (int i = 0; i < jsonTaskList.length (); i++)
            {
                Growth growth = new Growth ();
                JSONObject jsonEntry = jsonTaskList.getJSONObject (i);
                // Every entry carries the same powers and rules strings as the header texts.
                growth.setPowers (powers);
                growth.setRules (rules);
                growth.setTaskName (jsonEntry.getString ("taskName"));
                growth.setMedalImg (jsonEntry.getString ("medalImg"));
                growth.setGrowthImg (jsonEntry.getString ("growthImg"));
                list.add (growth);
            }
            // get throws if "lottery" is missing, which aborts the whole parse. A value that is
            // present but not an object, such as a string or an array, hides the lottery entry
            // instead.
            Object object = jsonData.get ("lottery");
            if (object instanceof JSONObject)
            {
                JSONObject jsonLottery = (JSONObject) object;
                customUrl = new CustomUrl ();
                // Each getInt or getString throws if its key is missing or cannot be converted,
                // which also aborts the parse after the task list was built.
                customUrl.setLink_type (jsonLottery.getInt ("link_type"));
                customUrl.setUrl (jsonLottery.getString ("url"));
                customUrl.setLogin (jsonLottery.getInt ("login"));
                customUrl.setName (jsonLottery.getString ("name"));
                customUrl.setImg (jsonLottery.getString ("img"));
                text_chou_jiang.setText (getResources ().getString (R.string.go_chou_jiang));
                // The listener is attached only here, so a text_chou_jiang click can reach onClick
                // only after customUrl has been set.
                text_chou_jiang.setOnClickListener (this);
            }
            else
            {
                text_chou_jiang.setVisibility (View.GONE);
            }
            return list;
        }
        return list;
    }

    @Override
    public void onClick (View v)
    {
        switch (v.getId ()) {
            case R.id.image_back:
                finish ();
                break;
            case R.id.text_chou_jiang:
                MyCustomUrl myCustomUrl = new MyCustomUrl ();
                // This relies on customUrl being non-null, which holds because getGrowth attaches
                // this listener only after assigning customUrl.
                myCustomUrl.exchangeUrl (this, customUrl, customUrl.getName ());
                break;
        }
    }
}
