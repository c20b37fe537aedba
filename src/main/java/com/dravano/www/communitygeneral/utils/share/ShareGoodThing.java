/*
 * initConfig must store an Activity before shareType runs, or shareType returns without doing
 * anything. shareType joins the non-empty title, content and url into one text body and maps the
 * type to a package name. It then starts ACTION_SEND, aimed at that package when it is installed,
 * otherwise through a chooser titled with the share title.
 */
package com.dravano.www.communitygeneral.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.media.UMImage;

/**
 * 分享：用系统的分享发出标题、内容和链接，type为SharePopUpWindow的分享目标，
 * 目标应用已安装时直接交给它，否则让用户选择
 */
public class ShareGoodThing {

	private Activity activity;

	public void initConfig(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param image 友盟分享用的图片，系统文本分享不带图片
	 */
	public void shareType(int type, String title, String content, String url, UMImage image) {
		if (activity == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			text.append(title).append('\n');
		}
		if (!TextUtils.isEmpty(content)) {
			text.append(content).append('\n');
		}
		if (!TextUtils.isEmpty(url)) {
			text.append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// trim drops the trailing newline when url is empty: title "A" and content "B" give
		// "A\nB".
		intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		String packageName = getPackageName(type);
		// A non-null launch intent serves as the installed check; unknown types map to null and
		// always go to the chooser.
		if (packageName != null && activity.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
			intent.setPackage(packageName);
			activity.startActivity(intent);
		} else {
			activity.startActivity(Intent.createChooser(intent, title));
		}
	}

	//系统分享不需要处理返回结果，分享应用返回后界面照常
	public void handleShareResult(int requestCode, int resultCode, Intent data) {
	}

	private String getPackageName(int type) {
		switch (type) {
			case SharePopUpWindow.WEI_XIN_CIRCLE:
			case SharePopUpWindow.WEI_XIN_FRIENDS:
				return "com.tencent.mm";
			case SharePopUpWindow.QQ:
				return "com.tencent.mobileqq";
			case SharePopUpWindow.Q_ZONE:
				return "com.qzone";
			case SharePopUpWindow.ASNA:
				return "com.sina.weibo";
			default:
				return null;
		}
	}
}
