// Stand-in for the Alibaba OpenIM SDK (not served by any registry): login and logout always succeed; the tribe chat is a plain Intent with the tribe id.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWIMKit {

	// 群聊 Intent 里群号的键
	public static final String EXTRA_TRIBE_ID = "tribeId";

	private final IYWLoginService loginService = new IYWLoginService() {
		@Override
		public void login(YWLoginParam loginParam, IWxCallback callback) {
			callback.onSuccess();
		}

		@Override
		public void logout(IWxCallback callback) {
			callback.onSuccess();
		}
	};

	YWIMKit() {
	}

	public IYWLoginService getLoginService() {
		return loginService;
	}

	public Intent getTribeChattingActivityIntent(long tribeId) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TRIBE_ID, tribeId);
		return intent;
	}
}
