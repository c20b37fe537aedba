package com.dravano.www.communitygeneral.utils.homewatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Home键监听：系统按Home键时会发出关闭系统对话框的广播，reason区分短按和长按（最近任务）
 */
public class HomeWatcher {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;
	private boolean isWatching = false;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mReceiver = new InnerReceiver();
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	//开始监听
	public void startWatch() {
		if (!isWatching) {
			if (Build.VERSION.SDK_INT >= 33) {
				mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
			} else {
				mContext.registerReceiver(mReceiver, mFilter);
			}
			isWatching = true;
		}
	}

	//停止监听
	public void stopWatch() {
		if (isWatching) {
			mContext.unregisterReceiver(mReceiver);
			isWatching = false;
		}
	}

	class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null && mListener != null) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						mListener.onHomePressed();
					} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						mListener.onHomeLongPressed();
					}
				}
			}
		}
	}
}
