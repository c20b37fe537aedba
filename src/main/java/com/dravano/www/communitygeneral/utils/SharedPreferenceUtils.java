/*
 * Wraps Android SharedPreferences as static save and get pairs that keep login credentials,
 * profile fields, cookies, version strings, advertisement settings, UI flags and a scroll position
 * across app restarts. Values are spread over several preference files: "community", "User_msg",
 * "LoginStatus", "Photo", "Splash", "Friends" and "DB". Most accessors reopen their file by name
 * from the given Context on each call instead of caching it. Every write goes through an Editor
 * and commit(), which writes synchronously before returning. Readers pass a default, so a key
 * never saved yields that default, and a save and its getter must use the same file and key to
 * round-trip.
 */
package com.dravano.www.communitygeneral.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.User;

/**
 * xml的使用以及清除
 *
 */
public class SharedPreferenceUtils {
	/**
	 * Holds the file opened by the most recent init call; only clearSharePreference reads it, so
	 * whichever init overload ran last decides what this field points at.
	 */
	private static SharedPreferences mySharedPreferences = null;

	/**
	 * Points the shared field at the "community" file, the same file that the cookie, version,
	 * push, advertisement and scroll accessors below open directly.
	 */
	public static void init(Context ctx) {
		mySharedPreferences = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
	}

	/**
	 * Same as init(Context) but for a caller-chosen file name; clearSharePreference calls
	 * init(Context) itself, so a name chosen here never changes what that method clears.
	 */
	public static void init(Context ctx, String spName) {
		mySharedPreferences = ctx.getSharedPreferences(spName,Context.MODE_PRIVATE);
	}

	/**
	 * Empties only the "community" file, while keys in User_msg, LoginStatus, Splash, Photo,
	 * Friends and DB survive. Calling init first means the static field is set even if no earlier
	 * init ran, and it replaces any file chosen through init(Context, String).
	 */
	public static void clearSharePreference(Context mContext) {
		init(mContext);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Stores the three login strings together in User_msg in one commit; saveUserName and
	 * savePassWord later update the same keys one at a time, and getUseName, getPassWord and
	 * getVersion read them back.
	 */
	public static void saveUseMsg(Context mContext, String userName,
			String passWord, String version) {

		SharedPreferences share = mContext.getSharedPreferences("User_msg",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("userName", userName);
		editor.putString("passWord", passWord);
		editor.putString("version", version);
		editor.commit();

	}

	/**
	 * Writes the same "userName" key as saveUseMsg, which is a different key from the "name"
	 * written by saveUserInfo and read by getLocalUserName.
	 */
	public static void saveUserName(Context mContext, String userName) {

		SharedPreferences share = mContext.getSharedPreferences("User_msg",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("userName", userName);
		editor.commit();

	}
	/**
	 * Kept in its own LoginStatus file, so clearSharePreference does not reset it.
	 */
	public static void saveLoginStatus(Context mContext, int loginStatus) {

		SharedPreferences share = mContext.getSharedPreferences("LoginStatus",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("loginStatus", loginStatus);
		editor.commit();

	}
	/**
	 * Returns 1 when no status has been saved, so 1 is what a fresh install reports.
	 */
	public static int getLoginStatus(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences(
				"LoginStatus", Context.MODE_PRIVATE);
		int status = share.getInt("loginStatus", 1);
		return status;
	}

	/**
	 * Overwrites only the password; the userName and version keys in User_msg keep their values.
	 */
	public static void savePassWord(Context mContext, String passWord) {

		SharedPreferences share = mContext.getSharedPreferences("User_msg",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("passWord", passWord);
		editor.commit();

	}

	/**
	 * Writes all profile fields to User_msg in one commit, next to the login keys. The getLocal
	 * readers, getSchoolId, getSchoolTime, getUserIntegral, getUseIcon and getUserId each read one
	 * of them back. integral and enterTime are stored as strings, id and schoolId as ints.
	 */
	public static void saveUserInfo(Context mContext, int id, String name,
			int schoolId, String icon, String integral, String enterTime,
			String qq, String mail, String signature) {

		SharedPreferences share = mContext.getSharedPreferences("User_msg",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("id", id);
		editor.putString("name", name);
		editor.putInt("schoolId", schoolId);
		editor.putString("icon", icon);
		editor.putString("integral", integral);
		editor.putString("enterTime", enterTime);
		editor.putString("qq", qq);
		editor.putString("mail", mail);
		editor.putString("signature", signature);
		editor.commit();
	}
	
	/**
	 * 从本地拿用户的qq
	 * @param mContext
	 * @return
	 */
	public static String getLocalUserQq(Context mContext) {
		// Like the other User_msg string readers, an unsaved key comes back as the empty string
		// rather than null.
		SharedPreferences share = mContext.getSharedPreferences("User_msg",Context.MODE_PRIVATE);
		return share.getString("qq", "");
	}
	
	/**
	 * 从本地拿用户的邮箱
	 * @param mContext
	 * @return
	 */
	public static String getLocalUserMail(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("User_msg",Context.MODE_PRIVATE);
		return share.getString("mail", "");
	}
	
	/**
	 * 从本地拿用户的签名
	 * @param mContext
	 * @return
	 */
	public static String getLocalUserSignature(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("User_msg",Context.MODE_PRIVATE);
		return share.getString("signature", "");
	}
	
	/**
	 * 从本地拿用户的名称
	 * @param mContext
	 * @return
	 */
	public static String getLocalUserName(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("User_msg",Context.MODE_PRIVATE);
		// Reads the profile "name" from saveUserInfo, not the login "userName" that getUseName
		// reads.
		return share.getString("name", "");
	}
	
	public static int getSchoolId(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("User_msg",Context.MODE_PRIVATE);
		// Defaults to school id 1 until saveUserInfo has stored one.
		return share.getInt("schoolId", 1);
	}
	
	public static String getSchoolTime(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("User_msg",Context.MODE_PRIVATE);
		// Returns enterTime exactly as the string given to saveUserInfo; no date parsing happens
		// here.
		return share.getString("enterTime", "");
	}
	
	/**
	 * Updates only the integral key and leaves the other profile fields from saveUserInfo
	 * untouched.
	 */
	public static void saveUserIntegral(Context mContext, String integral) {

		SharedPreferences share = mContext.getSharedPreferences("User_msg",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("integral", integral);
		editor.commit();

	}
	
	/**
	 *从本地拿用户的积分
	 *@param mContext
	 * @return integral
	 */
	public static String getUserIntegral(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("User_msg",
				Context.MODE_PRIVATE);
		// Defaults to the string "0" instead of "", so a caller parsing it as a number gets zero
		// before any save.
		String integral = share.getString("integral", "0");
		return integral;
	}

	/**
	 * 从本地拿用户的重要资料icon
	 * 
	 * @param mContext
	 * @return icon_url
	 */
	public static String getUseIcon(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("User_msg",
				Context.MODE_PRIVATE);
		String icon_url = share.getString("icon", "");
		return icon_url;
	}

	/**
	 * 从本地拿用户的重要资料UserName
	 * 
	 * @param mContext
	 * @return userName
	 */
	public static String getUseName(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("User_msg",
				Context.MODE_PRIVATE);
		String userName = share.getString("userName", "");
		return userName;
	}

	/**
	 * 从本地拿用户的重要资料PassWord
	 * 
	 * @param mContext
	 * @return PassWord
	 */
	public static String getPassWord(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("User_msg",
				Context.MODE_PRIVATE);
		String PassWord = share.getString("passWord", "");
		return PassWord;
	}

	/**
	 * 从本地拿用户的重要资料version
	 * 
	 * @param mContext
	 * @return version
	 */
	public static String getVersion(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("User_msg",
				Context.MODE_PRIVATE);
		String version = share.getString("version", "");
		return version;
	}

	/**
	 * 从本地拿用户的重要资料id
	 * 
	 * @param mContext
	 * @return id
	 */
	public static int getUserId(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("User_msg",
				Context.MODE_PRIVATE);
		// The default is whatever User.getInstance().getId() returns at call time, so an unsaved
		// id falls back to in-memory state. Java evaluates that argument before getInt runs, so
		// the singleton is consulted on every call, even when an id is stored.
		int id = share.getInt("id", User.getInstance().getId());
		return id;
	}

	/**
	 * 存Cookie
	 * 
	 * @param mContext
	 * @param cookie
	 */
	public static void saveCookies(Context mContext, String cookie) {
		// Stored in the "community" file, so clearSharePreference erases the cookie.
		SharedPreferences share = mContext.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("Cookie", cookie);
		editor.commit();
	}

	/**
	 * 取Cookie
	 * 
	 * @param mContext
	 * @return Cookie
	 */
	public static String getCookies(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("community",Context.MODE_PRIVATE);
		String Cookie = share.getString("Cookie", "");
		return Cookie;
	}

	/**
	 * 存贮生活圈内容时的最新ID（lastId）
	 * 
	 * @param mContext
	 * @param lastId
	 */
	public static void saveLastId(Context mContext, String lastId) {
		SharedPreferences share = mContext.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("InternalLastId", lastId);
		editor.commit();

	}

	/**
	 * 取生活圈内容时的最新ID（lastId）
	 * 
	 * @param mContext
	 * @return lastId
	 */
	public static String getLastId(Context mContext) {
		SharedPreferences share = mContext.getSharedPreferences("community",Context.MODE_PRIVATE);
		// Defaults to the string "0" when no lastId has been saved.
		String lastId = share.getString("InternalLastId", "0");
		return lastId;
	}

	/**
	 * 存贮闪屏页面
	 * 
	 * @param ctx
	 * @param imageUrl
	 */
	public static void savePhoto(Context ctx, String imageUrl) {
		SharedPreferences share = ctx.getSharedPreferences("Photo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("myPhoto", imageUrl);
		editor.commit();
	}

	/**
	 * 取闪屏页
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getPhoto(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("Photo", Context.MODE_PRIVATE);
		return share.getString("myPhoto", "");
	}

	/**
	 * 存贮引导文件状态
	 * 
	 * @param ctx
	 * @param isFirst
	 */
	public static void saveSplash(Context ctx, boolean isFirst) {
		SharedPreferences share = ctx.getSharedPreferences("Splash", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	}

	/**
	 * 取引导文件第一次登陆标志
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean getSplash(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("Splash", Context.MODE_PRIVATE);
		// Returns true until saveSplash stores false, so a fresh install reads as a first launch.
		return share.getBoolean("isFirst", true);
	}
	
	/**
	 * 存贮学校是否第一次升级
	 * @param ctx
	 * @param isFirst
	 */
	public static void saveFirstSchoolVersion(Context ctx, boolean isFirst) {
		// Shares the Splash file with saveSplash but uses its own key, so the two flags change
		// independently.
		SharedPreferences share = ctx.getSharedPreferences("Splash",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("handleSchoolVersion", isFirst);
		editor.commit();
	}

	/**
	 * 学校是否第一次升级标志
	 * @param ctx
	 * @return
	 */
	public static boolean getFirstSchoolVersion(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("Splash",Context.MODE_PRIVATE);
		// Defaults to true, like getSplash, until saveFirstSchoolVersion stores false.
		return share.getBoolean("handleSchoolVersion", true);
	}

	/**
	 * 存贮积分商城中的积分数目
	 * 
	 * @param ctx
	 * @param pointsNum
	 */
	public static void savePointsNum(Context ctx, int pointsNum) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("pointsNum", pointsNum);
		editor.commit();
	}

	/**
	 * 取积分商城的积分数目
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getPointsNum(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		// Defaults to 0 before any points count has been saved.
		return share.getInt("pointsNum", 0);
	}

	/**
	 * 存贮生活圈页面的状态
	 * 
	 * @param ctx
	 * @param isBulid
	 */
	public static void saveStateOfBuildCommunity(Context ctx, boolean isBulid) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("bulidCommunity", isBulid);
		editor.commit();
	}

	/**
	 * 取生活圈页面的状态
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean getStateOfBuildCommunity(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		// Defaults to false until saveStateOfBuildCommunity stores true.
		return share.getBoolean("bulidCommunity", false);
	}


	/**
	 * 存贮本地版本号检查是否升级
	 * 
	 * @param ctx
	 * @param version
	 */
	public static void saveHaveNewVersion(Context ctx, String version) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("haveNewVersion", version);
		editor.commit();
	}

	/**
	 * 取本地版本号检查是否升级
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getHaveNewVersion(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		// When nothing is saved, the default comes from the R.string.latest_version resource, so
		// it follows the app's resources rather than a literal.
		return share.getString("haveNewVersion", ctx.getResources().getString(R.string.latest_version));
	}
	
	/**
	 * 取网络获得的最新版本号
	 * @param ctx
	 * @return
	 */
	public static String getLocalNewVersion(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		return share.getString("appNetVersion", "22.0");
	}
	
	/**
	 * 取消息收集新闻版本
	 * @param ctx
	 * @return
	 */
	public static String getXXT(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		return share.getString("xxtVersion", "22.0");
	}
	
	/**
	 * 存贮学校园版本
	 * @param ctx
	 * @param schoolNetVersion
	 */
	public static void saveSchoolNewVersion(Context ctx, String schoolNetVersion) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("schoolNetVersion", schoolNetVersion);
		editor.commit();
	}
	
	/**
	 * 取学校园版本
	 * @param ctx
	 * @return
	 */
	public static String getSchoolLocalVersion(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		// Reads the key written by saveSchoolNewVersion and returns "2.71" when none was saved.
		return share.getString("schoolNetVersion", "2.71");
	}
	
	/**
	 * 存贮认证信息类型和连接地址
	 * @param ctx
	 * @param type
	 * @param url
	 */
	public static void saveRenZhengInfomation(Context ctx, int type, String url) {
		// Type and url are written in one commit, so a reader never sees a type from one save with
		// the url from another.
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("renZhengInfomationType", type);
		editor.putString("renZhengInfomationUrl", url);
		editor.commit();
	}
	
	/**
	 * 取认证信息类型、连接地址(整合为一个字符串 "类型,地址")
	 * @param ctx
	 * @return
	 */
	public static String getRenZhengInfomation(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		// Joins the two values with a comma. Example: type 2 and url "a" give "2,a"; with nothing
		// saved the result is "0,".
		return share.getInt("renZhengInfomationType", 0)+","+share.getString("renZhengInfomationUrl", "");
	}
	
	/**
	 * 取推送记录
	 * @param ctx
	 * @return
	 */
	public static int getPushCount(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		// Defaults to 0. savePushCount overwrites the stored count rather than adding to it, so
		// callers pass the new total.
		return share.getInt("pushCount", 0);
	}
	
	/**
	 * 存贮推送记录
	 * @param ctx
	 */
	public static void savePushCount(Context ctx, int count) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("pushCount", count);
		editor.commit();
	}
	
	public static String getNet(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		return share.getString("net", "");
	}
	
	public static void saveNet(Context ctx,String net) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("net", net);
		editor.commit();
	}
	
	public static String getAutoLoginCookies(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		return share.getString("autoLoginCookies", "");
	}
	
	/**
	 * Kept under a key separate from the "Cookie" key used by saveCookies; both live in
	 * "community", so clearSharePreference erases both.
	 */
	public static void saveAutoLoginCookies(Context ctx,String net) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("autoLoginCookies", net);
		editor.commit();
	}
	

	/**
	 * @return the globalAdvLinkType
	 */
	public static int getGlobalAdvLinkType(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		// Defaults to 1, the same value clearGlobalAllInfo writes back.
		return share.getInt("globalAdvLinkType", 1);
	}
	/**
	 * 设置链接类型
	 * @param link_type the globalAdvLinkType to set
	 */
	public static void setGlobalAdvLinkType(Context ctx,int link_type) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("globalAdvLinkType", link_type);
		editor.commit();
	}
	/**
	 * 获得是否需要登录状态
	 * @return
	 */
	public static int getGlobalAdvLogin(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		// Defaults to 1, matching the value clearGlobalAllInfo restores.
		return share.getInt("globalAdvLogin", 1);
	}
	/**
	 * 设置是否需要登录状态
	 * @param login
	 */
	public static void setGlobalAdvLogin(Context ctx,int login) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("globalAdvLogin", login);
		editor.commit();
	}
	/**
	 * @return the globalAdvUrl
	 */
	public static String getGlobalAdvUrl(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		return share.getString("globalAdvUrl", "");
	}
	/**
	 * @param url the globalAdvUrl to set
	 */
	public static void setGlobalAdvUrl(Context ctx,String url) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("globalAdvUrl", url);
		editor.commit();
	}
	/**
	 * @return the globalAdvImg
	 */
	public static String getGlobalAdvImg(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		return share.getString("globalAdvImg", "");
	}
	/**
	 * @param img the globalAdvImg to set
	 */
	public static void setGlobalAdvImg(Context ctx,String img) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("globalAdvImg", img);
		editor.commit();
	}
	/**
	 * @return the globalAdvName
	 */
	public static String getGlobalAdvName(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		return share.getString("globalAdvName", "");
	}
	/**
	 * @param name the globalAdvName to set
	 */
	public static void setGlobalAdvName(Context ctx,String name) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("globalAdvName", name);
		editor.commit();
	}
	//把键值对清空
	public static void clearGlobalAllInfo(Context ctx) {
		// Resets the five advertisement keys to their getter defaults ("" for the strings, 1 for
		// the two ints) instead of removing them. Each setter commits separately, so a reader
		// between these calls can see a partly reset set.
		setGlobalAdvImg(ctx, "");
		setGlobalAdvUrl(ctx, "");
		setGlobalAdvLogin(ctx, 1);
		setGlobalAdvLinkType(ctx, 1);
		setGlobalAdvName(ctx, "");
	}

	
	/**
	 * 存贮拍照原图
	 * @param ctx
	 * @param orginal
	 */
	public static void saveOriginalPic(Context ctx, boolean orginal) {
		// Kept in User_msg rather than "community", so clearSharePreference leaves this setting
		// alone.
		SharedPreferences share = ctx.getSharedPreferences("User_msg",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("originalPic", orginal);
		editor.commit();
	}
	
	/**
	 * 取拍照原图
	 * @param ctx
	 * @return
	 */
	public static boolean getOriginalPic(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("User_msg",Context.MODE_PRIVATE);
		return share.getBoolean("originalPic", false);
	}
	
	/**
	 * 存贮动态发送图片状态
	 */
	public static void saveUpPicState(Context mContext,boolean upPic){
		// The only pair that uses the Friends file; getUpPicState returns false until true is
		// saved.
		SharedPreferences share = mContext.getSharedPreferences("Friends",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("upPicState",upPic);
		editor.commit();
	}
	
	/**
	 * 取动态发送图片状态
	 */
	public static boolean getUpPicState(Context mContext){
		SharedPreferences share = mContext.getSharedPreferences("Friends",Context.MODE_PRIVATE);
		return share.getBoolean("upPicState", false);
	}
	
	/**
	 * 是否发送设备号给服务器做个标识
	 */
	public static void saveIsDeviceToken(Context mContext,boolean isSend){
		// Shares the LoginStatus file with the login status under a separate key; getIsDeviceToken
		// returns false until true is saved.
		SharedPreferences share = mContext.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("deviceTokenSend", isSend);
		editor.commit();
	}
	
	/**
	 * 获取是否发送设备号给服务器的标识
	 */
	public static boolean getIsDeviceToken(Context mContext){
		SharedPreferences share = mContext.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
		return share.getBoolean("deviceTokenSend", false);
	}
	
	
	public static void saveDBPath(Context context,String path) {
		// Uses its own DB file; getDBPath returns "" when no path was saved, which is how an unset
		// path reads.
		SharedPreferences share = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("dbPath", path);
		editor.commit();
	}
	public static String getDBPath(Context context) {
		SharedPreferences share = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
		return share.getString("dbPath", "");
	}
	
	/** 获得本地保存的scrollViewXPosition位置 */
	public static int getCountryScrollViewXPosition(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		// Both scroll readers default to 0, so an unsaved position starts at the origin.
		return share.getInt("scrollX", 0);
	}
	/** 获得本地保存的scrollViewYPosition位置 */
	public static int getCountryScrollViewYPosition(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		return share.getInt("scrollY", 0);
	}
	
	/**
	 * Writes both coordinates in one commit, so the two getters never mix an x from one save with
	 * a y from another.
	 */
	public static void saveCountryScrollViewXYPosition(Context ctx,int x,int y){
		SharedPreferences share = ctx.getSharedPreferences("community",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("scrollX", x);
		editor.putInt("scrollY", y);
		editor.commit();
	}

}
