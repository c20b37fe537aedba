/*
 * A process-wide holder for one YWIMKit instance from the YWAPI instant-messaging SDK. initIMKit
 * must run before login_Sample or loginOut_Sample. Until then mIMKit is null and both methods
 * return without doing anything or calling back. Login builds a parameter from the user id and
 * password and hands it, with the caller's callback, to the kit's login service.
 */
package com.dravano.www.communitygeneral.openim;

import android.text.TextUtils;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWPwdType;

public class LoginHelper {

	private static LoginHelper instance;

	private YWIMKit mIMKit;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static LoginHelper getInstance() {
		if (instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	/**
	 * Replaces any kit set earlier. A null userId throws NullPointerException at toString.
	 */
	public void initIMKit(String userId, String appKey) {
		// SDK初始化，第一个参数为用户id，第二个参数为应用appKey
		mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userId.toString(), appKey);
	}

	public YWIMKit getmIMKit() {
		return mIMKit;
	}

	/**
	 * 登陆方法Sample
	 * 
	 */
	public void login_Sample(String userId, String password, String appKey,
			IWxCallback iWxCallback) {
		// With no kit, the method returns without calling iWxCallback, so the caller gets neither
		// success nor error.
		if (mIMKit != null) {
			YWLoginParam loginParam = YWLoginParam.createLoginParam(userId,
					password);
			// appKey为空时，设置服务器类型和密码类型
			if (TextUtils.isEmpty(appKey)) {
				loginParam.setServerType(0);
				loginParam.setPwdType(YWPwdType.pwd);
			}

			IYWLoginService mLoginService = mIMKit.getLoginService();
			mLoginService.login(loginParam, iWxCallback);
		}
	}

	public void loginOut_Sample() {
		if (mIMKit != null) {
			IYWLoginService mLoginService = mIMKit.getLoginService();
			// The logout result is not reported: all three callback methods are empty.
			mLoginService.logout(new IWxCallback() {

				@Override
				public void onSuccess(Object... arg0) {

				}

				@Override
				public void onProgress(int arg0) {
				}

				@Override
				public void onError(int arg0, String arg1) {

				}
			});
		}
	}

}
