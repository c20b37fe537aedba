/*
 * Builds string-keyed parameter maps, one static builder per request type. Every builder first
 * calls init, which empties and drops the previous map and puts a fresh HashMap in the shared
 * static field. It then fills that map with fixed keys and returns the same field. Because the map
 * is shared, a map returned by one builder is emptied as soon as any builder runs again, so
 * callers must use or copy it before the next call. Key names often differ from parameter names,
 * and the keys are what end up in the map.
 */
package com.dravano.www.communitygeneral.utils;

import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CommunityPostMap {

    /**
     * Shared by every builder and replaced on each call. It is null until init first runs, and
     * cancle sets it back to null.
     */
    public static Map<String, String> map = null;

    /**
     * Calls cancle first so the old instance is both cleared and detached before a new empty
     * HashMap takes its place; any caller still holding the old reference now sees it empty.
     */
    public static void init() {
        cancle();
        map = new HashMap<String, String>();
    }

    public static void cancle() {
        // The guard makes cancle a no-op when no map exists yet or it was already cancelled, so it
        // can be called any number of times.
        if (map != null) {
            map.clear();
            map = null;
        }
    }

    //获取验证码
    public static Map<String, String> getVcode(String tel, String type) {
        // Produces exactly two entries, tel and type. Values go in as given, and HashMap accepts
        // null values, so a null argument becomes a key mapped to null rather than an error.
        init();
        map.put("tel", tel);
        map.put("type", type);
        return map;
    }

    //注册

    public static Map<String, String> register(String username, String password, String vcode, String recPhone, String deviceToken, String time, String random) {
        init();
        map.put("username", username);
        map.put("password", password);
        map.put("vcode", vcode);
        map.put("recPhone", recPhone);
        // The device token is stored under r_md5, and the time and random values under r_time and
        // r_key, so these parameter names never appear as keys.
        map.put("r_md5", deviceToken);
        map.put("r_time", time);
        map.put("r_key", random);
        return map;
    }

    //登录
    public static Map<String, String> login(String username, String password) {
        init();
        map.put("username", username);
        map.put("password", password);
        // osType is the literal 2. The OS release and device model are read from Build at call
        // time, so they describe the running device rather than caller input.
        map.put("osType", "2");
        Log.d("--------------->", Build.VERSION.RELEASE);
        Log.d("--------------->", Build.MODEL);
        map.put("systemVersion", Build.VERSION.RELEASE);
        map.put("phoneModel", Build.MODEL);
        // pushKey and version are fixed literals, so every login map carries the same two values
        // whatever the arguments.
        map.put("pushKey", "YOUR_PUSH_KEY");
        map.put("version", "1.0");
        return map;
    }

    //忘记密码

    public static Map<String, String> forgetPwd(String tel, String pwd, String vcode) {
        init();
        map.put("tel", tel);
        // The new password goes under pwd here, while register uses password, so maps from the two
        // builders are not interchangeable.
        map.put("pwd", pwd);
        map.put("vcode", vcode);
        return map;
    }

    //完善资料

    public static Map<String, String> perfectInfo(String name, String school_id, String school_time, String qq, String mail, String signature, String type) {
        init();
        // Seven entries, one per argument, with keys matching the parameter names exactly,
        // including the snake_case school_id and school_time.
        map.put("name", name);
        map.put("school_id", school_id);
        map.put("school_time", school_time);
        map.put("qq", qq);
        map.put("mail", mail);
        map.put("signature", signature);
        map.put("type", type);
        return map;
    }

    //获取优惠券

    public static Map<String, String> ticket(String status) {
        init();
        // Writes only the status key, as getUserTicketsList does, so the two builders produce
        // identical maps for the same argument.
        map.put("status", status);
        return map;
    }

    //使用日志

    public static Map<String, String> useLog(String type, String pN) {
        init();
        map.put("type", type);
        // pN goes in unchanged as a string; the builder does no conversion, so the caller supplies
        // the value already formatted.
        map.put("pN", pN);
        return map;
    }

    //累计使用

    public static Map<String, String> useAllLog(String pN) {
        init();
        map.put("pN", pN);
        return map;
    }

    //修改密码

    public static Map<String, String> updPwd(String pwd, String xpwd) {
        init();
        map.put("pwd", pwd);
        // pwd and xpwd are stored side by side; this builder does no comparison or validation of
        // them.
        map.put("xpwd", xpwd);
        return map;
    }

    //意见反馈

    public static Map<String, String> feedBack(String content) {
        init();
        map.put("content", content);
        return map;
    }

    //坐标上报

    public static Map<String, String> heartBeat(String log, String lat) {
        init();
        // This two-argument heartBeat overloads the one-argument version further down, which
        // stores only version; Java chooses between them by argument count.
        map.put("log", log);
        map.put("lat", lat);
        return map;
    }

    //商家列表

    public static Map<String, String> shopList(String pN) {
        init();
        map.put("pN", pN);
        return map;
    }

    //商品列表

    public static Map<String, String> shopId(String shopId) {
        init();
        // The argument is stored under goods_id, the key exchangeSubmit also uses, not under a key
        // named after the parameter.
        map.put("goods_id", shopId);
        return map;
    }

    //商品兑换

    public static Map<String, String> exchangeSubmit(String shopId, String number, String addr_id, String sendTime, String remarks, String contact) {
        init();
        map.put("goods_id", shopId);
        map.put("number", number);
        map.put("addr_id", addr_id);
        // sendTime is written as send_time and shopId as goods_id; the other four keys keep the
        // parameter spelling.
        map.put("send_time", sendTime);
        map.put("remarks", remarks);
        map.put("contact", contact);
        return map;
    }

    //修改地址

    public static Map<String, String> upAddr(String id, String mobile, String name, String sys_city_id, String address, String postCode, String def) {
        init();
        // Uses the same keys as addAddr plus id. In both builders, postCode becomes lowercase
        // postcode.
        map.put("id", id);
        map.put("mobile", mobile);
        map.put("name", name);
        map.put("sys_city_id", sys_city_id);
        map.put("address", address);
        map.put("postcode", postCode);
        map.put("def", def);
        return map;
    }

    //添加地址

    public static Map<String, String> addAddr(String mobile, String name, String sys_city_id, String address, String postCode, String def) {
        init();
        // The Log.d calls only write argument values to logcat and do not change the map built
        // below.
        Log.d("--------->", mobile);
        Log.d("--------->", name);
        Log.d("--------->", address);
        Log.d("--------->", sys_city_id);

        Log.d("--------->", address);
        Log.d("--------->", postCode);
        Log.d("--------->", def);
        map.put("mobile", mobile);
        map.put("name", name);
        map.put("sys_city_id", sys_city_id);
        map.put("address", address);
        map.put("postcode", postCode);
        map.put("def", def);
        return map;
    }

    //删除地址

    public static Map<String, String> del(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //好友列表

    public static Map<String, String> friendsList(String pN) {
        init();
        map.put("pN", pN);
        return map;
    }

    //删除好友

    public static Map<String, String> delFriends(String uid) {
        init();
        map.put("uid", uid);
        return map;
    }

    //删除报名人
    public static Map<String, String> delActivityMem(String id, String uid) {
        init();
        map.put("id", id);
        map.put("uid", uid);
        return map;
    }

    //同意入团
    public static Map<String, String> agreeApply(String id) {
        // agreeApply and disagreeApply build identical id-only maps, so the map itself does not
        // say which of the two requests it is for.
        init();
        map.put("id", id);
        return map;
    }

    //不同意入团
    public static Map<String, String> disagreeApply(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //同步联系人

    public static Map<String, String> phone(String phone) {
        init();
        map.put("phone", phone);
        return map;
    }

    //社团申请

    public static Map<String, String> applySubmit(String uid, String msg) {
        init();
        map.put("uid", uid);
        map.put("msg", msg);
        return map;
    }

    //搜索

    public static Map<String, String> search(String keyWord, String pN, String type) {
        init();
        // keyWord is stored under lowercase keyword, the same key SearchBlurList uses.
        map.put("keyword", keyWord);
        map.put("pN", pN);
        map.put("type", type);
        return map;
    }

    //我的圈子

    public static Map<String, String> getUserMagList(String lastId) {
        init();
        // lastId becomes last_id; a null or empty value is stored as given.
        map.put("last_id", lastId);
        return map;
    }

    //优惠券

    public static Map<String, String> getUserTicketsList(String status) {
        init();
        map.put("status", status);
        return map;
    }

    //签到
    public static Map<String, String> signTickets(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //添加附近
    public static Map<String, String> addNear(String title, String content, String tag, String address, String star) {
        init();
        map.put("title", title);
        map.put("content", content);
        map.put("tag", tag);
        map.put("address", address);
        map.put("star", star);
        return map;
    }


    //文章列表
    public static Map<String, String> articleList(String pN, String id) {
        init();
        map.put("pN", pN);
        // id is stored under type_id, matching activeTypeList, not under id.
        map.put("type_id", id);
        return map;
    }

    //文章详情
    public static Map<String, String> articleDetails(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //活动列表
    public static Map<String, String> activityList(String type, String pN) {
        init();
        map.put("type", type);
        map.put("pN", pN);
        return map;
    }

    //社团列表
    public static Map<String, String> cityAssnList(String pN) {
        init();
        map.put("pN", pN);
        return map;
    }

    //社团升级
    public static Map<String, String> getInfo(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //报名
    public static Map<String, String> sign(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //报名者
    public static Map<String, String> signActiveMembers(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //活动发布
    public static Map<String, String> createActive(String a_id, String title, String con, String tag, String addr, String startTime, String endTime, String limit_num, String cost, String cost_type, String show, String msgSend) {
        init();

        map.put("a_id", a_id);
        map.put("title", title);
        map.put("con", con);
        map.put("tag", tag);
        map.put("addr", addr);
        // startTime and endTime become lowercase starttime and endtime; every other key keeps the
        // parameter spelling, giving twelve entries in all.
        map.put("starttime", startTime);
        map.put("endtime", endTime);
        map.put("limit_num", limit_num);
        map.put("cost", cost);
        map.put("cost_type", cost_type);
        map.put("show", show);
        map.put("msgSend", msgSend);
        return map;
    }

    //社团列表
    public static Map<String, String> assnList(String pN) {
        init();
        map.put("pN", pN);
        return map;
    }


    //交友活动列表
    public static Map<String, String> activeTypeList(String pN, String typeId) {
        init();
        map.put("pN", pN);
        map.put("type_id", typeId);
        return map;
    }

    //我与丁个社团
    public static Map<String, String> signCommunity(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //所有社团列表
    public static Map<String, String> sTCommunity(String id, String pN) {
        init();
        map.put("id", id);
        map.put("pN", pN);
        return map;
    }

    //更新内容
    public static Map<String, String> upDateCon(String id, String con) {
        init();
        map.put("id", id);
        map.put("con", con);
        return map;
    }

    //申请创建社团
    public static Map<String, String> createCommunity(String name, String type, String con) {
        init();
        map.put("name", name);
        map.put("type", type);
        map.put("con", con);
        return map;
    }

    //申请加入社团
    public static Map<String, String> addCommunity(String id, String word) {
        init();
        map.put("id", id);
        map.put("word", word);
        return map;
    }

    //发布关注的活动
    public static Map<String, String> focusActive(String id, String content) {
        init();
        map.put("id", id);
        map.put("content", content);
        return map;
    }


    //消息列表
    public static Map<String, String> msgList(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //社团信息
    public static Map<String, String> info(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //删除消息
    public static Map<String, String> delMsg(String id) {
        init();
        map.put("id", id);
        return map;
    }

//检查申请人

    public static Map<String, String> chkDo(String id, String op) {
        init();
        map.put("id", id);
        map.put("op", op);
        return map;
    }

    //发布公告
    public static Map<String, String> addNotice(String id, String title, String content, String msgSend) {
        init();
        map.put("id", id);
        map.put("title", title);
        // content is stored under con, the key many other builders use for body text, while title
        // keeps its own name.
        map.put("con", content);
        map.put("msgSend", msgSend);
        return map;
    }

    //事件列表
    public static Map<String, String> eventList(String id, String pN) {
        init();
        map.put("id", id);
        map.put("pN", pN);
        return map;
    }

    //删除事件
    public static Map<String, String> eventDel(String id, String eid) {
        init();
        map.put("id", id);
        map.put("eid", eid);
        return map;
    }

    //成员列表
    public static Map<String, String> memList(String id, String pN) {
        init();
        map.put("id", id);
        map.put("pN", pN);
        return map;
    }

    //退社
    public static Map<String, String> exitAssn(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //成员变更
    public static Map<String, String> upJob(String id, String mid, String op) {
        init();
        map.put("id", id);
        // op is passed through unchanged; this builder does not check its value.
        map.put("mid", mid);
        map.put("op", op);
        return map;
    }

    //删除成员
    public static Map<String, String> delMem(String id, String mid) {
        init();
        map.put("id", id);
        map.put("mid", mid);
        return map;
    }

    //发送消息(发布关注的活动)
    public static Map<String, String> addMsg(String r_id, String msg, String s_id) {
        init();
        map.put("r_id", r_id);
        map.put("msg", msg);
        map.put("s_id", s_id);
        return map;
    }

    //评论列表
    public static Map<String, String> comment(String id, String pN) {
        init();
        map.put("id", id);
        map.put("pN", pN);
        return map;
    }

    //评论点赞
    public static Map<String, String> commentPraise(String i_id) {
        init();
        // Stores i_id, the same key tieZiZan writes from its id parameter, so the two maps have
        // the same shape.
        map.put("i_id", i_id);
        return map;
    }

    //发布评论
    public static Map<String, String> addComment(String i_id, String con) {
        init();
        map.put("i_id", i_id);
        map.put("con", con);
        return map;
    }

    //注册检查手机号码是否注册

    public static Map<String, String> chkName(String name) {
        init();
        map.put("name", name);
        return map;
    }


    //添加回忆录

    public static Map<String, String> addMemorabilia(String id, String title, String con, String showTime) {
        init();
        map.put("id", id);
        map.put("title", title);
        map.put("con", con);
        // showTime becomes showtime.
        map.put("showtime", showTime);
        return map;
    }

    //编辑回忆录
    public static Map<String, String> editMemorabilia(String id, String title, String con, String showTime, String delPic) {
        init();
        map.put("id", id);
        map.put("title", title);
        map.put("con", con);
        map.put("showtime", showTime);
        // delPic is stored under delImgIds exactly as passed; no splitting or joining of ids
        // happens here.
        map.put("delImgIds", delPic);
        return map;
    }

    //举报
    public static Map<String, String> report(String id, String con) {
        init();
        map.put("id", id);
        // con is stored under content here, the reverse of the renaming in addNotice.
        map.put("content", con);
        return map;
    }

    //赞
    public static Map<String, String> zhan(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //附近列表
    public static Map<String, String> nearByList(String pN) {
        init();
        map.put("pN", pN);
        return map;
    }

    //社团信息
    public static Map<String, String> assn_info(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //分享得推送
    public static Map<String, String> getPush(String deviceToken) {
        init();
        // osType is fixed at 2, as in login, and the token is stored under deviceToken.
        map.put("osType", "2");
        map.put("deviceToken", deviceToken);
        return map;
    }

    //获取关注得社团
    public static Map<String, String> communityID(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //删除关注得活动
    public static Map<String, String> delActivity(String id) {
        init();
        // id is stored under activity_id.
        map.put("activity_id", id);
        return map;
    }

    //获取关注得活动
    public static Map<String, String> activityInfo(String type, String id) {
        init();
        // The parameters come in as type then id, but HashMap keeps no insertion order, so the
        // order of the put calls has no effect on the result.
        map.put("id", id);
        map.put("type", type);
        return map;
    }

    //检测版本
    public static Map<String, String> heartBeat(String version) {
        init();
        // This one-argument overload of heartBeat shares only its name with the coordinate version
        // above and builds an unrelated single-entry map.
        map.put("version", version);
        return map;
    }


    //用户信息
    public static Map<String, String> userInfo(String uid) {
        init();
        map.put("uid", uid);
        return map;
    }

    //我加入社团得列表

    public static Map<String, String> userAssn(String uid, String pN) {
        init();
        map.put("uid", uid);
        map.put("pN", pN);
        return map;
    }

    //积分使用记录
    public static Map<String, String> integrateRecord(String pN) {
        init();
        map.put("pN", pN);
        return map;
    }

    //积分商城
    public static Map<String, String> getShopList(String pN) {
        init();
        map.put("pN", pN);
        return map;
    }

    //更换负责人
    public static Map<String, String> changeLeader(String id, String tel) {
        init();
        map.put("id", id);
        map.put("tel", tel);
        return map;
    }


    //帖子列表
    public static Map<String, String> tieZiList(String type, String pN) {
        init();
        map.put("type", type);
        map.put("pN", pN);
        return map;
    }

    //帖子详情
    public static Map<String, String> tieZiDetails(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //帖子点赞
    public static Map<String, String> tieZiZan(String id) {
        init();
        map.put("i_id", id);
        return map;
    }

    //交友列表关注人
    public static Map<String, String> userList(String id, String pN) {
        init();
        // id is stored under uid here.
        map.put("uid", id);
        map.put("pN", pN);
        return map;
    }

    //评论赞
    public static Map<String, String> tieZiCommentFollowZan(String id) {
        init();
        // id becomes fid.
        map.put("fid", id);
        return map;
    }

    //添加评论或者评论关注的人
    public static Map<String, String> addDFollowReply(String i_id, String fid, String b_uid, String comment, String type) {
        init();
        // Logs all five arguments on one line. String concatenation renders a null as the text
        // null, so this line does not fail on null values.
        Log.d("-----xxx---xxx-->", "type = " + type + ",,,I_ID = " + i_id + ",,,fid = " + fid + ",,,b_uid = " + b_uid + ",,,comment = " + comment);

        map.put("i_id", i_id);
        map.put("fid", fid);
        map.put("b_uid", b_uid);
        map.put("comment", comment);
        map.put("type", type);
        return map;
    }

    //回复帖子

    public static Map<String, String> addTieReply(String i_id, String comment) {
        init();

        map.put("i_id", i_id);
        map.put("comment", comment);
        return map;
    }

    //发布帖子
    public static Map<String, String> addPost(String op, String title, String content) {
        init();

        // op is stored unchanged alongside title and content.
        map.put("op", op);
        map.put("title", title);
        map.put("content", content);
        return map;
    }

    //活动列表
    public static Map<String, String> SearchList(String op, String pN) {
        init();
        map.put("op", op);
        map.put("pN", pN);
        return map;
    }

    //搜索活动
    public static Map<String, String> SearchBlurList(String op, String keyWord, String pN) {
        init();
        map.put("op", op);
        map.put("keyword", keyWord);
        map.put("pN", pN);
        return map;
    }

    //上传设备标识md5
    public static Map<String, String> deviceToken(String deviceToken, String time, String md5) {
        init();
        // deviceToken becomes token, while time and md5 keep their names, unlike register, which
        // uses r_time and r_md5.
        map.put("token", deviceToken);
        map.put("time", time);
        map.put("md5", md5);
        return map;
    }

    //删除帖子
    public static Map<String, String> delTieZi(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //收藏帖子
    public static Map<String, String> collectTieZi(String id) {
        init();
        map.put("id", id);
        return map;
    }

    //交友列表关注人
    public static Map<String, String> daList(String pN) {
        init();
        map.put("pN", pN);
        return map;
    }

    //甜蜜故事列表
    public static Map<String, String> moreList(String type, String pN) {
        init();
        map.put("type", type);
        map.put("pN", pN);
        return map;
    }


    //社团一共###条感想 列表
    public static Map<String, String> ganXiangList(String pN, String id) {
        init();
        map.put("pN", pN);
        // From here on most builders store their id argument under pid; assnArticleInfo is the
        // exception and keeps id.
        map.put("pid", id);
        return map;
    }

    //三级评论列表
    public static Map<String, String> commentInfoList(String id, String pN) {
        init();
        map.put("pid", id);
        map.put("pN", pN);
        return map;
    }

    //视屏福利图片
    public static Map<String, String> imgInfo(String id) {
        init();
        map.put("pid", id);
        return map;
    }

    //意见反馈
    public static Map<String, String> faqSubmit(String id, String con) {
        init();
        map.put("pid", id);
        map.put("con", con);
        return map;
    }

    //有才视屏列表
    public static Map<String, String> fagInfoList(String id, String pN) {
        init();
        map.put("pid", id);
        map.put("pN", pN);
        return map;
    }

    //视屏信息
    public static Map<String, String> videoInfo(String id) {
        init();
        map.put("pid", id);
        return map;
    }

    //社团文章信息
    public static Map<String, String> assnArticleInfo(String id, String pN) {
        init();
        map.put("id", id);
        map.put("pN", pN);
        return map;
    }

    //社团感想点赞
    public static Map<String, String> assnArticleZan(String id) {
        init();
        // id becomes pid, as in addCommentP.
        map.put("pid", id);
        return map;
    }

    //社团感想评论
    public static Map<String, String> addCommentP(String id, String con) {
        init();
        map.put("pid", id);
        map.put("con", con);
        return map;
    }

    //参与活动列表
    public static Map<String, String> joinActiveList(String id, String pN) {
        init();
        // Stores pid and pN, following the same pid convention.
        map.put("pid", id);
        map.put("pN", pN);
        return map;
    }

}
