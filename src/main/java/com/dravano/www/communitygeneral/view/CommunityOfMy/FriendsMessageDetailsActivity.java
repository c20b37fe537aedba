/*
 * Shows the conversation with one peer, identified by the id and name extras, and lets the user
 * send new messages to that peer. onCreate runs a fixed sequence: read the extras and create the
 * network and database helpers, bind and configure the views, set the list up for load-more only,
 * load stored messages from the local SQLite table into data, then bind the adapter. Sending posts
 * the trimmed text to the server. The asynchronous result arrives in onItemResultClick, which on a
 * success code appends the message to data in memory without reloading. A home-key watcher, active
 * between onResume and onPause, sets a flag that makes the next resume call
 * IntentToIntent.intentToAdv.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.FriendsMessageDetailsAdapter;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.edittextutils.FocusEditText;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.sqlite.MySQLiteOpenHelper;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, list pull events, item clicks, network results and
 * home-key presses, so all callbacks share the fields below.
 */
public class FriendsMessageDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshSwipeMenuListView.IXListViewListener, AdapterView.OnItemClickListener, NetWorktUtil.OnResultClickListener, HomeWatcher.OnHomePressedListener {

	private ImageView image_back, image_more_or_cancle;
	private TextView text_title, textView_empty, text_show;
	private PullToRefreshSwipeMenuListView listView;
	private Button button_send;
	private EditText edit_input;
	private LinearLayout linear_input, linear_list_empty;
	/**
	 * Peer user id read from the intent; it is the SQL filter value and the target of sends, and a
	 * value of 0 hides the input bar and the profile button in operateView.
	 */
	private int id;
	private String name;
	private NetWorktUtil netWorktUtil;
	/**
	 * Backing list shared by reference with the adapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Friends> data = new ArrayList<>();
	private boolean isOnRefresh = false;
	private static String ADD_MSG = "http://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserMsg&act=addMsg";
	private FriendsMessageDetailsAdapter friendsMessageDetailsAdapter;
	private HomeWatcher mHomeWatcher;
	private boolean isHomeToResume = false;
	/**
	 * Holds the text of the last send because the input is cleared right after sending, and
	 * addNewMessage needs the text when the server answers.
	 */
	private String message = "";
	/**
	 * Used only during onCreate; initAdapter calls destroy on it once the initial load is done.
	 */
	private MySQLiteOpenHelper mySQLiteOpenHelper = null;
	/**
	 * Matches rows where the peer is either sender or receiver, so both directions of the
	 * conversation load; with no ORDER BY, the rows come back in whatever order the database
	 * returns.
	 */
	private static final String SELECT_LATEST_SQL = "select * from xxt_all_msg where s_id = ? or r_id = ?";

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_friends_message_details);
		// Order matters: getData sets id, name and the helpers that later steps read, and initView
		// must bind the views before operateView touches them.
		getData ();
		initView ();
		operateView ();
		operateListView ();
		initData ();
		initAdapter ();
	}

	@Override
	protected void onResume ()
	{
		MobclickAgent.onResume (this);
		// A new watcher is created on each resume and stopped in onPause, so home presses are
		// tracked only while this screen is in front.
		mHomeWatcher = new HomeWatcher (this);
		mHomeWatcher.setOnHomePressedListener (this);
		mHomeWatcher.startWatch ();
		// The flag is cleared before the redirect, so it fires once per home press.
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

	private void getData ()
	{
		netWorktUtil = new NetWorktUtil (this);
		netWorktUtil.setOnResultClickInterface (this);
		Bundle bundle = getIntent ().getExtras ();
		// getExtras returns null when the intent has no extras, which makes this line throw; a
		// missing "id" key falls back to 0.
		id = bundle.getInt ("id");
		name = bundle.getString ("name");
		mySQLiteOpenHelper = new MySQLiteOpenHelper (this);
	}

	private void initView ()
	{
		image_back = (ImageView) findViewById (R.id.image_back);
		text_title = (TextView) findViewById (R.id.text_title);
		image_more_or_cancle = (ImageView) findViewById (R.id.image_more_or_cancle);
		listView = (PullToRefreshSwipeMenuListView) findViewById (R.id.listView);
		textView_empty = (TextView) findViewById (R.id.textView_empty);
		edit_input = (EditText) findViewById (R.id.edit_input);
		button_send = (Button) findViewById (R.id.button_send);
		text_show = (TextView) findViewById (R.id.text_show);
		text_show.setVisibility (View.VISIBLE);
		edit_input.setVisibility (View.GONE);
		linear_input = (LinearLayout) findViewById (R.id.linear_input);
		linear_list_empty = (LinearLayout) findViewById (R.id.linear_list_empty);
	}

	private void operateView ()
	{
		image_back.setVisibility (View.VISIBLE);
		image_back.setImageResource (R.drawable.btn_return);
		image_back.setOnClickListener (this);
		text_title.setText (name);
		image_more_or_cancle.setImageResource (R.drawable.btn_my_userinfor);
		image_more_or_cancle.setVisibility (View.VISIBLE);
		image_more_or_cancle.setOnClickListener (this);
		// The input is measured with unconstrained specs to get its natural height, even though
		// initView made it GONE. The send button is then given that height so the two line up.
		int w = View.MeasureSpec.makeMeasureSpec (0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec (0, View.MeasureSpec.UNSPECIFIED);
		edit_input.measure (w, h);
		int height = edit_input.getMeasuredHeight ();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button_send.getLayoutParams ();
		params.height = height;
		button_send.setLayoutParams (params);
		button_send.setOnClickListener (this);
		text_show.setOnClickListener (this);
		// When id is 0, both the input bar and the profile button are hidden; otherwise the bar is
		// shown and the button keeps the visibility set above.
		if (id == 0) {
			linear_input.setVisibility (View.GONE);
		} else {
			linear_input.setVisibility (View.VISIBLE);
		}
		if (id == 0) {
			image_more_or_cancle.setVisibility (View.GONE);
		}
	}

	private void operateListView ()
	{
		// Only load-more is enabled, which is why onRefresh has no body; onLoadMore just ends the
		// update and resets the no-more state.
		ReFreshAndLoadMore.initListViewOnlyLoadMore (listView);
		listView.setDividerHeight (0);
		listView.setXListViewListener (this);
		listView.setOnItemClickListener (this);
	}

	private void initData ()
	{
		// The same id fills both placeholders, for s_id and for r_id.
		String[] values1 = new String[]{"" + id, "" + id};
		List<Map<String, Object>> list1 = mySQLiteOpenHelper.selectList (SELECT_LATEST_SQL, values1);
		for (int i = 0; i < list1.size(); i++) {
			Map<String, Object> map = list1.get(i);
			Friends friends = new Friends ();
			friends.setImageUrl ((String) map.get("icon"));
			friends.setName ((String) map.get("name"));
			friends.setChatTime ((String) map.get("addtime"));
			friends.setContent ((String) map.get("con"));
			// s_id must be stored as a numeric String: a non-String value fails the cast and a
			// non-numeric one makes parseInt throw, and either exception escapes onCreate.
			friends.setId (Integer.parseInt((String) map.get("s_id")));
			data.add (friends);
		}
	}

	private void initAdapter ()
	{
		if (friendsMessageDetailsAdapter == null) {
			textView_empty.setText (getResources ().getString (R.string.inter_letter_msg_null));
			friendsMessageDetailsAdapter = new FriendsMessageDetailsAdapter (this, data);
			listView.setEmptyView (linear_list_empty);
			listView.setAdapter (friendsMessageDetailsAdapter);
			// Selecting at data.size(), one past the last index, moves the list to its end on
			// open.
			listView.setSelection (data.size ());
			listView.setDivider (null);
		} else {
			friendsMessageDetailsAdapter.notifyDataSetChanged ();
		}
		// Visibility is set directly as well as through setEmptyView, so an empty initial load
		// shows the empty panel at once.
		if (data.size () == 0) {
			linear_list_empty.setVisibility (View.VISIBLE);
		} else {
			linear_list_empty.setVisibility (View.GONE);
		}
		// The helper is released after the only query; later sends change data in memory and do
		// not write to the database.
		mySQLiteOpenHelper.destroy ();
	}

	@Override
	public void onClick (View v)
	{
		switch (v.getId ()) {
			case R.id.image_back:
				finish ();
				break;
			case R.id.image_more_or_cancle:
				IntentToIntent.intentToPersonalData (this, id);
				break;
			case R.id.text_show:
				edit_input.setVisibility (View.VISIBLE);
				// Tapping the placeholder text swaps it for the real input and focuses it with the
				// keyboard.
				FocusEditText.focausEditWidthInputMethodManager (edit_input);
				text_show.setVisibility (View.GONE);
				break;
			case R.id.button_send:
				FocusEditText.cancleKeyCode (this, edit_input);
				// The keyboard is hidden first, then the text is captured trimmed: "  hi " is sent
				// as "hi", and input that is only whitespace counts as empty.
				message = edit_input.getText ().toString ().trim ();
				if (TextUtils.isEmpty (message)) {
					ShowToastUtils.showToast (this, getResources ().getString (R.string.null_send));
				} else {
					// 0 is the only request type this activity passes, and it matches the type
					// check in onItemResultClick; the body carries the peer id, the text and the
					// current user's id.
					ReFreshAndLoadMore.netWork (false, netWorktUtil, 0, ADD_MSG, CommunityPostMap.addMsg ("" + id, message, "" + SharedPreferenceUtils.getUserId (this)), 1);
				}
				// The input is cleared whether or not a request went out, so an empty attempt also
				// resets the hint.
				edit_input.setText ("");
				edit_input.setHint (getResources ().getString (R.string.text_input_text));
				break;
		}
	}

	@Override
	public void onRefresh ()
	{
	}

	@Override
	public void onLoadMore ()
	{
		ReFreshAndLoadMore.endUpdate (this, listView);
		listView.setNoMore (false);
	}

	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id)
	{

	}

	@Override
	public void onItemResultClick (int type, boolean isSuccess, String response)
	{
		if (isSuccess) {
			Log.d ("DebugTag", response);
			if (TextUtils.isEmpty (response)) {
				ShowToastUtils.showToast (this, getResources ().getString (R.string.service_error));
			} else {
				// Only type 0 is handled, and a "code" of "0" counts as the server accepting the
				// message.
				if (type == 0) {
					try {
						JSONObject jsonObject = new JSONObject (response);
						if (jsonObject.getString ("code").equals ("0")) {
							// The new row is built from the saved message field rather than the
							// input, which is already empty by now.
							addNewMessage (message);
						} else {
							ShowToastUtils.showToast (this, getResources ().getString (R.string.send_message_fail));
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged here, so the user sees no toast in this
						// case.
						e.printStackTrace ();
					}
				}
			}
		} else {
			// On a failed request, the list's loading state is ended before the error toast is
			// shown.
			isOnRefresh = ReFreshAndLoadMore.endUpdate (this, listView);
			ShowToastUtils.showToast (this, getResources ().getString (R.string.service_error));
		}
	}

	private void setLastMessage ()
	{
		friendsMessageDetailsAdapter.notifyDataSetChanged ();
		if (data.size () != 0) {
			// Moves to the last index; the size check avoids selecting -1 on an empty list.
			listView.setSelection (data.size () - 1);
		}
	}

	private void addNewMessage (String message)
	{
		Friends friends = new Friends ();
		friends.setContent (message);
		friends.setName (SharedPreferenceUtils.getUseName (this));
		// The id field holds the sender, matching the s_id used for stored rows, so the user's own
		// new message carries the user's id.
		friends.setId (SharedPreferenceUtils.getUserId (this));
		friends.setImageUrl (SharedPreferenceUtils.getUseIcon (this));
		friends.setChatTime (GetTimeUtils.getCurrentTimeMillis ());
		data.add (data.size (), friends);
		setLastMessage ();

	}

	@Override
	public void onHomePressed ()
	{
		// This only records the press; the redirect happens in onResume when the user comes back.
		isHomeToResume = true;
	}

	@Override
	public void onHomeLongPressed ()
	{
		isHomeToResume = true;
	}
}
