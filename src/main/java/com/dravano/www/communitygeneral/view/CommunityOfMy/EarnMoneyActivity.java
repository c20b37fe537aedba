/*
 * Shows the user's points from local preferences under a title with a back button. While the
 * screen is resumed, a HomeWatcher listens for the Home key. A press or long press sets
 * isHomeToResume, and the next onResume clears it and opens the advertisement screen through
 * IntentToIntent.intentToAdv. A new watcher is created in each onResume and stopped in onPause, so
 * those two steps must stay paired.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;

/**
 * 赚取积分：当前积分和获得积分的途径
 */
public class EarnMoneyActivity extends BaseActivity implements HomeWatcher.OnHomePressedListener, View.OnClickListener {

	private ImageView image_back;
	private TextView text_title;
	private TextView text_earn_points;
	private HomeWatcher mHomeWatcher;
	/**
	 * Set only by the Home callbacks and used once in onResume.
	 */
	private boolean isHomeToResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_money);
		image_back = (ImageView) findViewById(R.id.image_back);
		text_title = (TextView) findViewById(R.id.text_title);
		text_earn_points = (TextView) findViewById(R.id.text_earn_points);
		image_back.setVisibility(View.VISIBLE);
		image_back.setImageResource(R.drawable.btn_return);
		image_back.setOnClickListener(this);
		text_title.setText(getResources().getString(R.string.earn_points_title));
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// A fresh watcher on every resume. onPause uses it without a null check, which relies on
		// onResume always running before onPause.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
		if (isHomeToResume) {
			// Negating the true flag resets it to false, so the advertisement opens once per Home
			// trip.
			isHomeToResume = !isHomeToResume;
			IntentToIntent.intentToAdv(this);
		}
		// 积分数取本地保存的值
		text_earn_points.setText(SharedPreferenceUtils.getUserIntegral(this));
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// The listener is detached before stopping, so no Home callback reaches the paused screen.
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
		super.onPause();
	}

	@Override
	public void onHomePressed() {
		isHomeToResume = true;
	}

	@Override
	public void onHomeLongPressed() {
		isHomeToResume = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back:
				finish();
				break;
			default:
				break;
		}
	}
}
