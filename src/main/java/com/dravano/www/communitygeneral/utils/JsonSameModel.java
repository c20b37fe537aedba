/*
 * Turns JSON response strings from the community server into model objects and lists for the rest
 * of the app. Every public method parses its input into a JSONObject, reads the top-level "code"
 * as a string, and treats "0" as success. What a method returns on failure differs from method to
 * method: null, an empty list, an object with unset fields, or false. Required fields are read
 * with getInt, getString, getJSONObject or getJSONArray, so a missing or mistyped field throws
 * JSONException to the caller. Fields read with the opt methods fall back to 0, "" or null
 * instead. Most paged list parsers copy the server's page count onto every item, and the only
 * outside state read is the heartbeat list in the SaveHeartBeat singleton, consulted when
 * communities are parsed with type 3.
 */
package com.dravano.www.communitygeneral.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.model.DaYi;
import com.dravano.www.communitygeneral.model.HoldActive;
import com.dravano.www.communitygeneral.model.ImageViewShow;
import com.dravano.www.communitygeneral.model.Members;
import com.dravano.www.communitygeneral.model.Memorabilia;
import com.dravano.www.communitygeneral.model.OnLineActive;
import com.dravano.www.communitygeneral.model.Sender;
import com.dravano.www.communitygeneral.model.ShopGoods;
import com.dravano.www.communitygeneral.model.Video;
import com.dravano.www.communitygeneral.model.WonderfulActive;
import com.dravano.www.communitygeneral.model.activity.Activity;
import com.dravano.www.communitygeneral.model.activity.MyActive;
import com.dravano.www.communitygeneral.model.activity.ads.ActivityAndAds;
import com.dravano.www.communitygeneral.model.activity.ads.Ads;
import com.dravano.www.communitygeneral.model.bbs.Bbs;
import com.dravano.www.communitygeneral.model.bbs.BbsUserName;
import com.dravano.www.communitygeneral.model.bbs.Comment;
import com.dravano.www.communitygeneral.model.bbs.Follow;
import com.dravano.www.communitygeneral.model.bbs.Icon;
import com.dravano.www.communitygeneral.model.bbs.TieType;
import com.dravano.www.communitygeneral.model.customurl.CustomUrl;
import com.dravano.www.communitygeneral.model.growth.GrowthLevel;
import com.dravano.www.communitygeneral.model.heartbeat.HeartBeat;
import com.dravano.www.communitygeneral.model.pic.Pic;
import com.dravano.www.communitygeneral.model.societydynamic.SocietyDynamic;
import com.dravano.www.communitygeneral.model.societydynamic.User;
import com.dravano.www.communitygeneral.model.societypinglun.SocietyFengCai;
import com.dravano.www.communitygeneral.utils.saveheartbeat.SaveHeartBeat;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so each call depends only on its input string and, for
 * communities, on the SaveHeartBeat singleton.
 */
public class JsonSameModel {

    /**
     * Parses a paged community list that may come in either of two layouts: nested as
     * data.result.{pageCount, data}, or flat as data.{pageCount, list or data}. Returns null when
     * the code is not "0", when the flat layout has neither array, or when the chosen array is
     * empty. Callers must therefore null-check the result instead of testing for an empty list.
     * The type argument is passed through to returnCommunity, where it decides whether heartbeat
     * flags are applied.
     */
    public static List<Community> getCommunityList(int type, String result) throws JSONException {
        int pager;
        List<Community> communityList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String success = jsonObject.getString("code");
        if (success.equals("0")) {
            JSONObject jsonObject_list = jsonObject.getJSONObject("data");
            JSONArray jsonArray;
            // optJSONObject returns null both when "result" is absent and when it is not an
            // object, and either case selects the flat layout below.
            JSONObject jsonObject_result = jsonObject_list.optJSONObject("result");
            if (jsonObject_result != null) {
                // In the nested layout, pageCount and data are both required, so a missing one
                // throws instead of falling back.
                pager = jsonObject_result.getInt("pageCount");
                jsonArray = jsonObject_result.getJSONArray("data");
            } else {
                // optInt yields 0 when pageCount is absent in the flat layout; the check further
                // down turns that 0 into 1.
                pager = jsonObject_list.optInt("pageCount");
                // "list" is tried before "data". If both are missing or not arrays, the method
                // returns null before any item is built.
                jsonArray = jsonObject_list.optJSONArray("list");
                if (jsonArray == null) {
                    jsonArray = jsonObject_list.optJSONArray("data");
                    if (jsonArray == null) {
                        return null;
                    }
                }
            }

            // For example, a flat payload with a list but no pageCount gives pager 0, which
            // becomes 1, so every parsed item reports at least one page.
            if (pager == 0) {
                pager = 1;
            }
            // An empty array yields null rather than an empty list, the same result as a failed
            // request.
            if (jsonArray.length() == 0) {
                communityList = null;
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject_community = jsonArray.getJSONObject(i);
                    // Passing "0" as the category makes returnCommunity leave the category unset,
                    // which distinguishes plain list items from the hot and new sections.
                    communityList.add(returnCommunity("0", type, jsonObject_community, pager));

                }
            }
        } else {
            communityList = null;
        }
        return communityList;
    }

    /**
     * Parses a response holding two required arrays, data.new and data.hottest, into one list: all
     * "new" entries first, then all "hottest" entries. An empty section is represented by a single
     * placeholder Community with id -1 and the section name as its category, so each section
     * always contributes at least one element. For example, two new entries and an empty hottest
     * array give three items: two parsed entries followed by one hottest placeholder. Returns null
     * when the code is not "0".
     */
    public static List<Community> getHotAndNewsCommunity(int type, String result) throws JSONException {
        List<Community> communityList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String success = jsonObject.getString("code");
        if (success.equals("0")) {
            JSONObject jsonObject_list = jsonObject.getJSONObject("data");
            JSONArray jsonArray = jsonObject_list.getJSONArray("new");
            if (jsonArray.length() == 0) {
                // The placeholder carries only a category and id -1. It has no name, icon or other
                // fields, so consumers must check the id before reading them.
                Community c = new Community();
                c.setCategory("new");
                c.setId(-1);
                communityList.add(c);
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject_community = jsonArray.getJSONObject(i);
                    // These sections are not paged, so every parsed entry is given a page count of
                    // 1.
                    communityList.add(returnCommunity("new", type, jsonObject_community, 1));
                }
            }
            // "hottest" is required even when "new" parsed fine; its absence throws and discards
            // the entries already collected.
            JSONArray jsonArray_hot = jsonObject_list.getJSONArray("hottest");
            if (jsonArray_hot.length() == 0) {
                Community c = new Community();
                c.setCategory("hottest");
                c.setId(-1);
                communityList.add(c);
            } else {
                for (int i = 0; i < jsonArray_hot.length(); i++) {
                    JSONObject jsonObject_community = jsonArray_hot.getJSONObject(i);
                    communityList.add(returnCommunity("hottest", type, jsonObject_community, 1));
                }
            }

        } else {
            communityList = null;
        }
        return communityList;
    }

    /**
     * Builds one Community from a single JSON entry for both community list parsers. Most scalar
     * fields are required, while i_id, vitality, ranking, chk and id fall back to 0 when absent.
     * Three nested structures are then read in order: the "event" array becomes memorabilia, the
     * "members" array becomes members, and "assn_activity" becomes at most one activity.
     */
    private static Community returnCommunity(String category, int type, JSONObject jsonObject, int pager) throws JSONException {
        Community community = new Community();
        // Only "new" and "hottest" are stored as the category. Any other value, including the "0"
        // passed by getCommunityList, leaves the category at whatever Community starts with.
        if (category.equals("new")) {
            community.setCategory(category);
        } else if (category.equals("hottest")) {
            community.setCategory(category);
        }
        community.setPagerNum(pager);
        community.setI_id(jsonObject.optInt("i_id"));
        community.setVitality(jsonObject.optInt("vitality"));
        community.setRanking(jsonObject.optInt("ranking"));
        community.setChk(jsonObject.optInt("chk"));
        community.setId(jsonObject.optInt("id"));
        // From here on, the fields use get methods, so a missing name, icon, type, infor,
        // liveness, level, integral, addtime, member_num, chkMember or sign throws JSONException.
        community.setName(jsonObject.getString("name"));
        community.setIcon(jsonObject.getString("icon"));
        community.setType(jsonObject.getString("type"));
        community.setInfor(jsonObject.getString("infor"));
        community.setLiveness(jsonObject.getInt("liveness"));
        community.setLevel(jsonObject.getInt("level"));
        community.setIntegral(jsonObject.getInt("integral"));
        community.setAddTime(jsonObject.getString("addtime"));
        community.setMember_num(jsonObject.getInt("member_num"));
        community.setChkMember(jsonObject.getInt("chkMember"));

        community.setSign(jsonObject.getInt("sign"));
        // Only type 3 consults the heartbeat list; other types never set the heartbeat flag here.
        if (type == 3) {
            // The loop has no break, so several matching heartbeats just set the same flag again.
            // The singleton list is fetched afresh on each pass.
            for (int i = 0; i < SaveHeartBeat.getInstance().getHeartBeatList().size(); i++) {
                HeartBeat heartBeat = (HeartBeat) SaveHeartBeat.getInstance().getHeartBeatList().get(i);
                // The match is by string: an id of 42 matches a heartbeat whose getData() returns
                // "42". The id must already be set above for this to work, which is why the flag
                // check comes after setId.
                if (heartBeat.getData().equals("" + community.getId())) {
                    community.setShowHeartBeat(true);
                }
            }
        }
        JSONArray jsonArray = jsonObject.getJSONArray("event");
        // An empty event array leaves the memorabilia list null rather than empty.
        if (jsonArray.length() == 0) {
            community.setMemorabiliaList(null);
        } else {
            List<Memorabilia> memorabiliaList = new ArrayList<>();
            // Each event needs id, title, con and showtime, and a missing one throws.
            for (int j = 0; j < jsonArray.length(); j++) {
                Memorabilia memorabilia = new Memorabilia();
                JSONObject jsonObject_memo = jsonArray.getJSONObject(j);
                memorabilia.setId(jsonObject_memo.getInt("id"));
                memorabilia.setTitle(jsonObject_memo.getString("title"));
                memorabilia.setCon(jsonObject_memo.getString("con"));
                memorabilia.setShowTime(jsonObject_memo.getString("showtime"));
                memorabiliaList.add(memorabilia);
            }
            community.setMemorabiliaList(memorabiliaList);
        }

        JSONArray jsonArray1 = jsonObject.getJSONArray("members");
        // An empty members array gives a null members list.
        if (jsonArray1.length() == 0) {
            community.setMembersList(null);
        } else {
            List<Members> membersList = new ArrayList<>();
            for (int k = 0; k < jsonArray1.length(); k++) {
                Members members = new Members();
                Object member_Object = jsonArray1.get(k);
                // Entries that are not JSON objects are skipped without error. An array holding
                // only such entries therefore yields an empty list rather than null.
                if (member_Object instanceof JSONObject) {
                    JSONObject jsonObject_member = (JSONObject) member_Object;
                    members.setMemberId(jsonObject_member.getInt("id"));
                    members.setImageUrl(jsonObject_member.getString("icon"));
                    membersList.add(members);
                }
            }
            community.setMembersList(membersList);
        }
        // get throws if the key is absent, so assn_activity must always be present. An empty array
        // means no activity and yields a null list. An object is wrapped as a one-element list.
        // Any other value type leaves the activity list untouched.
        Object a_object = jsonObject.get("assn_activity");
        if (a_object instanceof JSONArray) {
            community.setActiveList(null);
        } else if (a_object instanceof JSONObject) {
            JSONObject jsonObject_active = (JSONObject) a_object;
            List<Activity> activityList = new ArrayList<>();
            Activity activity = new Activity();
            activity.setId(jsonObject_active.getInt("id"));
            activity.setTitle(jsonObject_active.getString("title"));
            activity.setStart_time(jsonObject_active.getString("start_time"));
            activity.setEnd_time(jsonObject_active.getString("end_time"));
            activity.setAddr(jsonObject_active.getString("addr"));
            activity.setInfor(jsonObject_active.getString("infor"));
            // At most one activity is ever attached per community, because the server sends a
            // single object here.
            activityList.add(activity);
            community.setActiveList(activityList);
        }
        return community;
    }

    /**
     * Parses a response whose data is directly an array of challenge entries. Each entry becomes
     * an OnLineActive with its name and img, plus a CustomUrl built from link_type, login and url.
     * Returns null when the code is not "0" or data is not an array; an empty array gives an empty
     * list, not null.
     */
    public static List<OnLineActive> getDaRenChallengeList(String result) throws JSONException {
        List<OnLineActive> onLineActiveList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String success = jsonObject.getString("code");
        if (success.equals("0")) {
            Object data_Object = jsonObject.get("data");
            if (data_Object instanceof JSONArray) {
                JSONArray jsonArray_data = (JSONArray) data_Object;
                for (int i = 0; i < jsonArray_data.length(); i++) {
                    JSONObject jsonObject_list = jsonArray_data.getJSONObject(i);
                    OnLineActive bean = new OnLineActive();
                    bean.setName(jsonObject_list.getString("name"));
                    bean.setImg(jsonObject_list.getString("img"));
                    // The three link fields are grouped into a CustomUrl so navigation code can
                    // treat them the same way as links from other parsers here.
                    CustomUrl currentActiveUrl = new CustomUrl();
                    currentActiveUrl.setLink_type(jsonObject_list.getInt("link_type"));
                    currentActiveUrl.setLogin(jsonObject_list.getInt("login"));
                    currentActiveUrl.setUrl(jsonObject_list.getString("url"));
                    bean.setCustomUrl(currentActiveUrl);
                    onLineActiveList.add(bean);
                }
            } else {
                onLineActiveList = null;
            }
        } else {
            onLineActiveList = null;
        }
        return onLineActiveList;
    }

    /**
     * Parses a paged online-activity response laid out as data.list.{pageCount, data}. The picture
     * comes from "img_da", and the name and picture are copied both onto the bean and onto its
     * CustomUrl. Returns null when the code is not "0" or the inner data is not an array; an empty
     * array gives an empty list.
     */
    public static List<OnLineActive> getOnLineActiveList(String result) throws JSONException {
        List<OnLineActive> onLineActiveList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String success = jsonObject.getString("code");
        if (success.equals("0")) {
            JSONObject data_Object = jsonObject.getJSONObject("data");
            JSONObject jsonObject_list = data_Object.getJSONObject("list");
            // pageCount is required and read before the type of data is checked, so it must be
            // present even when data turns out not to be an array.
            int pagerCount = jsonObject_list.getInt("pageCount");
            Object list_Object = jsonObject_list.get("data");
            if (list_Object instanceof JSONArray) {
                JSONArray jsonArray_list = (JSONArray) list_Object;
                for (int i = 0; i < jsonArray_list.length(); i++) {
                    JSONObject jsonObject_entry = jsonArray_list.getJSONObject(i);
                    OnLineActive bean = new OnLineActive();
                    bean.setName(jsonObject_entry.getString("name"));
                    bean.setImg(jsonObject_entry.getString("img_da"));
                    bean.setIntro(jsonObject_entry.getString("intro"));
                    bean.setScan_sum(jsonObject_entry.getInt("scan_sum"));
                    CustomUrl currentActiveUrl = new CustomUrl();
                    currentActiveUrl.setName(jsonObject_entry.getString("name"));
                    currentActiveUrl.setImg(jsonObject_entry.getString("img_da"));
                    currentActiveUrl.setLink_type(jsonObject_entry.getInt("link_type"));
                    currentActiveUrl.setLogin(jsonObject_entry.getInt("login"));
                    currentActiveUrl.setUrl(jsonObject_entry.getString("url"));
                    bean.setCustomUrl(currentActiveUrl);
                    // Every item carries the same page count, so a pager can read it from any
                    // element.
                    bean.setPagerCount(pagerCount);
                    onLineActiveList.add(bean);
                }
            } else {
                onLineActiveList = null;
            }
        } else {
            onLineActiveList = null;
        }
        return onLineActiveList;
    }

    /**
     * Parses a combined response holding an optional advertisement array and a paged activity
     * list. "data" is read before the code is checked, so it must be an object even on a failed
     * request, or getJSONObject throws. When the code is not "0", the returned ActivityAndAds has
     * neither list set.
     */
    public static ActivityAndAds getActivityAndAds(String result) throws JSONException {
        List<Activity> activityList = new ArrayList<>();
        List<Ads> adsList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        JSONObject data_Object = jsonObject.getJSONObject("data");
        ActivityAndAds activityAndAds = new ActivityAndAds();
        if (code.equals("0")) {
            // Ads are optional: a missing "adv" key, a non-array value or an empty array all leave
            // the ads list null.
            JSONArray jsonArray_f_adv = data_Object.optJSONArray("adv");
            if (jsonArray_f_adv == null || jsonArray_f_adv.length() == 0) {
                activityAndAds.setAdsList(null);
            } else {
                for (int i = 0; i < jsonArray_f_adv.length(); i++) {
                    JSONObject jsonObject_adv = jsonArray_f_adv.getJSONObject(i);
                    Ads ads = new Ads();
                    CustomUrl customUrl = new CustomUrl();
                    // Each ad needs link_type, url and img, and a missing one throws. Only the
                    // link type and url go into the CustomUrl; login is not read for ads.
                    customUrl.setLink_type(jsonObject_adv.getInt("link_type"));
                    customUrl.setUrl(jsonObject_adv.getString("url"));
                    ads.setImg(jsonObject_adv.getString("img"));
                    ads.setCustomUrl(customUrl);
                    adsList.add(ads);
                }
                activityAndAds.setAdsList(adsList);
            }
            // Unlike "adv", the "list" object and its pageCount and data are required.
            JSONObject jsonObject_list = data_Object.getJSONObject("list");
            int a_count = jsonObject_list.getInt("pageCount");
            JSONArray jsonArray_list_data = jsonObject_list.getJSONArray("data");
            if (jsonArray_list_data.length() == 0) {
                activityAndAds.setActivityList(null);
            }
            for (int j = 0; j < jsonArray_list_data.length(); j++) {
                Activity activity = new Activity();
                JSONObject jsonObject_entry = jsonArray_list_data.getJSONObject(j);
                activity.setPagerCount(a_count);
                activity.setStatus(jsonObject_entry.getInt("status"));
                activity.setId(jsonObject_entry.getInt("id"));
                activity.setTitle(jsonObject_entry.getString("title"));
                activity.setTag(jsonObject_entry.getString("tag"));
                // An image value of "0" or "" is normalised to "". For example, img "0" stores "",
                // while img "pic/1.png" is stored as is. getString also turns a numeric 0 into
                // "0", so the check catches it either way.
                if (!(jsonObject_entry.getString("img").equals("0")) && !(jsonObject_entry.getString("img").equals(""))) {
                    activity.setImg(jsonObject_entry.getString("img"));
                } else {
                    activity.setImg("");
                }
                // a_id, s_id and u_id are read here but not by getActivity, so activities from
                // this parser carry more ids than those from the detail parsers.
                activity.setA_id(jsonObject_entry.getInt("a_id"));
                activity.setC_id(jsonObject_entry.getInt("c_id"));
                activity.setS_id(jsonObject_entry.getInt("s_id"));
                activity.setU_id(jsonObject_entry.getInt("u_id"));
                activity.setStart_time(jsonObject_entry.getString("start_time"));
                activity.setCost(jsonObject_entry.getInt("cost"));
                activity.setAddr(jsonObject_entry.getString("addr"));
                activity.setInfor(jsonObject_entry.getString("infor"));
                activity.setBrowse_num(jsonObject_entry.getInt("browse_num"));
                activity.setCost_type(jsonObject_entry.getInt("cost_type"));
                activity.setLimit_num(jsonObject_entry.getInt("limit_num"));
                activity.setEnd_time(jsonObject_entry.getString("end_time"));
                activity.setAddTime(jsonObject_entry.getString("addtime"));
                activity.setSign_count(jsonObject_entry.getInt("sign_count"));
                activity.setSigned(jsonObject_entry.getInt("signed"));
                // The link is optional; optString gives "" when it is absent.
                activity.setLink(jsonObject_entry.optString("link"));
                // "send" must be present. An array means no sender and yields null, an object
                // becomes a Sender, and any other type leaves the sender unset.
                Object sender_Object = jsonObject_entry.get("send");
                if (sender_Object instanceof JSONArray) {
                    activity.setSender(null);
                } else if (sender_Object instanceof JSONObject) {
                    JSONObject jsonObject_send = (JSONObject) sender_Object;
                    Sender sender = new Sender();
                    sender.setName(jsonObject_send.getString("name"));
                    sender.setImageUrl(jsonObject_send.getString("icon"));
                    activity.setSender(sender);
                }
                // Members are required here, and each entry must be an object, since getJSONObject
                // throws otherwise. This differs from returnCommunity, which skips entries that
                // are not objects.
                JSONArray jsonArray_member = jsonObject_entry.getJSONArray("members");
                if (jsonArray_member.length() == 0) {
                    activity.setMembersList(null);
                } else {
                    List<Members> membersList = new ArrayList<>();
                    for (int k = 0; k < jsonArray_member.length(); k++) {
                        Members members = new Members();
                        JSONObject jsonObject_member_entry = jsonArray_member.getJSONObject(k);
                        members.setMemberId(jsonObject_member_entry.getInt("id"));
                        members.setImageUrl(jsonObject_member_entry.getString("icon"));
                        // The join time, name, school id and school time are optional and fall
                        // back to "" or 0.
                        members.setJoinTime(jsonObject_member_entry.optString("addtime"));
                        members.setName(jsonObject_member_entry.optString("name"));
                        members.setSchoolId(jsonObject_member_entry.optInt("school_id"));
                        members.setSchoolTime(jsonObject_member_entry.optString("school_time"));
                        membersList.add(members);
                    }
                    activity.setMembersList(membersList);
                }
                activityList.add(activity);
            }
            // The activity list is assigned whenever the code is "0", once every entry has been
            // parsed.
            activityAndAds.setActivityList(activityList);
        }
        return activityAndAds;
    }

    /**
     * Parses a paged activity list laid out as data.list.{pageCount, data} and delegates each
     * entry to getActivity. A page count of 0 returns an empty list without reading "data" at all,
     * and a code other than "0" also returns an empty list. "data" and "list" are read before the
     * code check, so both must exist even on failure.
     */
    public static List<Activity> getActivityConsultList(String result) throws JSONException {
        List<Activity> activityList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        JSONObject data_Object = jsonObject.getJSONObject("data");
        if (code.equals("0")) {
            JSONObject jsonObject_list = data_Object.getJSONObject("list");
            int a_count = jsonObject_list.getInt("pageCount");
            // Writes the page count to the debug log.
            Log.d("------------>", a_count + "");
            if (a_count == 0) {
            } else {
                JSONArray jsonArray_list_data = jsonObject_list.getJSONArray("data");
                for (int j = 0; j < jsonArray_list_data.length(); j++) {
                    Activity activity = new Activity();
                    JSONObject jsonObject_entry = jsonArray_list_data.getJSONObject(j);
                    // Entries go through getActivity, so they also get video_link and img_list but
                    // not a_id, s_id, u_id, the sender or the members that getActivityAndAds
                    // reads.
                    Activity activity1 = getActivity(jsonObject_entry);
                    // The page count is copied onto every parsed activity so the list screen can
                    // know when to stop paging.
                    activity1.setPagerCount(a_count);
                    activityList.add(activity1);
                }
            }
        }
        return activityList;
    }

    /**
     * Reports only whether the code is "0"; no payload field is read, so a response without "data"
     * still works.
     */
    public static boolean IntentToDetails(String result) throws JSONException {
        boolean flag;
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");//server code is "0",success;others is fall
        if (code.equals("0")) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns whether the code is "0" and shows a toast either way: the caller's own message on
     * success, or the server's data.msg on failure. "data" is read before the branch and must be
     * an object even on success. On failure it must contain "msg", or getString throws before any
     * toast is shown.
     */
    public static boolean getResult(String result, Context context, String not) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");//server code is "0",success;others is fall
        boolean flag;
        JSONObject data_object = jsonObject.getJSONObject("data");
        if (code.equals("0")) {
            flag = true;
            ShowToastUtils.showToast(context, not);
        } else {
            flag = false;
            String msg = data_object.getString("msg");
            ShowToastUtils.showToast(context, msg);
        }
        return flag;
    }

    /**
     * Returns true only when the code is "0" and the server's version number is strictly greater
     * than the one stored locally through SharedPreferenceUtils. For example, a server result of
     * 2.1 against a stored 2.0 gives true, while an equal or lower value gives false. A code other
     * than "0" also gives false, but "data" must still be an object because it is read first.
     */
    public static boolean getVersionResult(Context context, String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");//server code is "0",success;others is fall
        boolean flag = false;
        JSONObject data_object = jsonObject.getJSONObject("data");
        if (code.equals("0")) {
            // getDouble also accepts a numeric string such as "2.1" and throws if the value is not
            // a number.
            Double version = data_object.getDouble("result");
            if (version > Double.valueOf(SharedPreferenceUtils.getLocalNewVersion(context))) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Parses a paged dynamic list nested as data.list.{pageCount, data.{list}}. A list that is an
     * object, or an empty array, yields null, the same as a code other than "0". Each entry
     * becomes a SocietyDynamic with a CustomUrl from url, login and link_type, and a User from the
     * required nested "user" object.
     */
    public static List<SocietyDynamic> getSocietyDynamictList(String result) throws JSONException {
        List<SocietyDynamic> societyDynamicList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        if (code.equals("0")) {
            JSONObject data_object = jsonObject.getJSONObject("data");
            JSONObject object = data_object.getJSONObject("list");
            // pageCount sits one level above the array, so it is read once and copied onto every
            // item.
            int pageCount = object.getInt("pageCount");
            JSONObject object_data = object.getJSONObject("data");
            Object array_object = object_data.get("list");
            // The server can send an object here when there are no items; this case returns null.
            // The list value must be either an object or an array.
            if (array_object instanceof JSONObject) {
                societyDynamicList = null;
            } else {
                JSONArray jsonArray_list_ = (JSONArray) array_object;
                if (jsonArray_list_.length() == 0) {
                    societyDynamicList = null;
                } else {
                    for (int i = 0; i < jsonArray_list_.length(); i++) {
                        SocietyDynamic societyDynamic = new SocietyDynamic();
                        JSONObject entry_object = jsonArray_list_.getJSONObject(i);
                        societyDynamic.setType(entry_object.getInt("type"));
                        societyDynamic.setId(entry_object.getInt("id"));
                        societyDynamic.setTitle(entry_object.getString("title"));
                        societyDynamic.setImg(entry_object.getString("img"));
                        societyDynamic.setShowTime(entry_object.getString("showtime"));
                        CustomUrl customUrl = new CustomUrl();
                        customUrl.setUrl(entry_object.getString("url"));
                        customUrl.setLogin(entry_object.getInt("login"));
                        customUrl.setLink_type(entry_object.getInt("link_type"));
                        societyDynamic.setCustomUrl(customUrl);
                        User user = new User();
                        // Each entry must contain a "user" object with icon, name and sendname,
                        // and a missing one throws.
                        JSONObject user_object = entry_object.getJSONObject("user");
                        user.setIcon(user_object.getString("icon"));
                        user.setName(user_object.getString("name"));
                        // The user's sender is taken from the "sendname" key.
                        user.setSender(user_object.getString("sendname"));
                        societyDynamic.setUser(user);
                        societyDynamic.setPagerCount(pageCount);
                        societyDynamicList.add(societyDynamic);
                    }
                }

            }
        } else {
            societyDynamicList = null;
        }
        return societyDynamicList;
    }

    /**
     * Parses a paged list laid out as data.result.{pageCount, data} into SocietyFengCai items.
     * Returns null when the code is not "0", when data is not an array, or when the array is
     * empty. Every field of an entry is required.
     */
    public static List<SocietyFengCai> getSocietyPingLunList(String result) throws JSONException {
        List<SocietyFengCai> societyFengCaiList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String codeRespond = jsonObject.getString("code");
        if (codeRespond.equals("0")) {
            JSONObject object_data = jsonObject.getJSONObject("data");
            JSONObject object_result = object_data.getJSONObject("result");
            int pageCount = object_result.getInt("pageCount");
            Object object_ = object_result.get("data");
            if (object_ instanceof JSONArray) {
                JSONArray jsonArray_ = (JSONArray) object_;
                if (jsonArray_.length() == 0) {
                    societyFengCaiList = null;
                } else {
                    for (int i = 0; i < jsonArray_.length(); i++) {
                        SocietyFengCai societyFengCai = new SocietyFengCai();
                        JSONObject entry_object = jsonArray_.getJSONObject(i);
                        societyFengCai.setId(entry_object.getInt("id"));
                        societyFengCai.setTitle(entry_object.getString("title"));
                        societyFengCai.setImg(entry_object.getString("img"));
                        societyFengCai.setName(entry_object.getString("name"));
                        // The JSON key is "abstract", stored through setAbstra.
                        societyFengCai.setAbstra(entry_object.getString("abstract"));
                        societyFengCai.setEnd_time(entry_object.getString("end_time"));
                        societyFengCai.setCommentNum(entry_object.getInt("commentNum"));
                        societyFengCai.setPraiseNum(entry_object.getInt("praiseNum"));
                        // The same page count goes on every item so any element can drive paging.
                        societyFengCai.setPager(pageCount);
                        societyFengCaiList.add(societyFengCai);
                    }
                }
            } else {
                societyFengCaiList = null;
            }
        } else {
            societyFengCaiList = null;
        }
        return societyFengCaiList;
    }

    /**
     * Parses a paged list laid out as data.list.{pageCount, data} into MyActive items, each with a
     * CustomUrl built from url, login and link_type. Returns null when the code is not "0", when
     * data is not an array, or when the array is empty.
     */
    public static List<MyActive> getMyActivetList(String result) throws JSONException {
        List<MyActive> myActiveList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        if (code.equals("0")) {
            JSONObject object_data = jsonObject.getJSONObject("data");
            JSONObject object_list = object_data.getJSONObject("list");
            int pageCount = object_list.getInt("pageCount");
            Object object_data_ = object_list.get("data");
            if (object_data_ instanceof JSONArray) {
                JSONArray jsonArray_data = (JSONArray) object_data_;
                if (jsonArray_data.length() == 0) {
                    myActiveList = null;
                } else {
                    for (int i = 0; i < jsonArray_data.length(); i++) {
                        MyActive myActive = new MyActive();
                        JSONObject entry_object = jsonArray_data.getJSONObject(i);
                        myActive.setId(entry_object.getInt("id"));
                        myActive.setTitle(entry_object.getString("title"));

                        CustomUrl current = new CustomUrl();
                        current.setUrl(entry_object.getString("url"));
                        current.setLogin(entry_object.getInt("login"));
                        current.setLink_type(entry_object.getInt("link_type"));
                        myActive.setCustomUrl(current);

                        myActive.setStart_time(entry_object.getString("start_time"));
                        myActive.setEnd_time(entry_object.getString("end_time"));
                        myActive.setImg(entry_object.getString("img"));
                        // remind, population and attend_num are optional and default to 0, "" and
                        // 0. The fields above them are required.
                        myActive.setRemind(entry_object.optInt("remind"));
                        myActive.setPopulation(entry_object.optString("population"));
                        myActive.setAttend_num(entry_object.optInt("attend_num"));
                        myActive.setPagerCount(pageCount);
                        myActiveList.add(myActive);
                    }
                }
            } else {
                myActiveList = null;
            }
        } else {
            myActiveList = null;
        }
        return myActiveList;
    }

    /**
     * Parses a flat paged list laid out as data.{pageCount, data} into WonderfulActive items
     * holding only id, img and name. Returns null on a code other than "0", on a data value that
     * is not an array, or on an empty array.
     */
    public static List<WonderfulActive> getWonderfulActivetList(String result) throws JSONException {
        List<WonderfulActive> wonderfulActiveList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        if (code.equals("0")) {
            JSONObject object_data = jsonObject.getJSONObject("data");
            // pageCount is required even when data turns out not to be an array.
            int pageCount = object_data.getInt("pageCount");
            Object object_data_ = object_data.get("data");
            if (object_data_ instanceof JSONArray) {
                JSONArray jsonArray_data = (JSONArray) object_data_;
                if (jsonArray_data.length() == 0) {
                    wonderfulActiveList = null;
                } else {
                    for (int i = 0; i < jsonArray_data.length(); i++) {
                        WonderfulActive wonderfulActive = new WonderfulActive();
                        JSONObject entry_object = jsonArray_data.getJSONObject(i);
                        wonderfulActive.setId(entry_object.getInt("id"));
                        wonderfulActive.setImg(entry_object.getString("img"));
                        wonderfulActive.setName(entry_object.getString("name"));
                        wonderfulActive.setPagerCount(pageCount);
                        wonderfulActiveList.add(wonderfulActive);
                    }
                }
            } else {
                wonderfulActiveList = null;
            }
        } else {
            wonderfulActiveList = null;
        }
        return wonderfulActiveList;
    }

    /**
     * Parses a paged event list laid out as data.{pageCount, data} into Memorabilia items, each
     * with an optional share url and a list of pictures from "imgs". Returns null when the code is
     * not "0" or the array is empty.
     */
    public static List<Memorabilia> getEventList(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        List<Memorabilia> memorabiliaList = new ArrayList<>();
        String code = jsonObject.getString("code");
        if (code.equals("0")) {
            JSONObject jsonObject_data = jsonObject.getJSONObject("data");
            // The array is read before the page count, and both are required, so either one
            // missing throws.
            JSONArray jsonArray_data = jsonObject_data.getJSONArray("data");
            int pageCount = jsonObject_data.getInt("pageCount");
            if (jsonArray_data.length() == 0) {
                memorabiliaList = null;
            } else {
                for (int i = 0; i < jsonArray_data.length(); i++) {
                    JSONObject jsonObject_entry = jsonArray_data.getJSONObject(i);
                    Memorabilia memorabilia = new Memorabilia();
                    memorabilia.setPagerCount(pageCount);
                    memorabilia.setId(jsonObject_entry.getInt("id"));
                    memorabilia.setTitle(jsonObject_entry.getString("title"));
                    memorabilia.setCon(jsonObject_entry.getString("con"));
                    memorabilia.setShowTime(jsonObject_entry.getString("showtime"));
                    memorabilia.setU_id(jsonObject_entry.getInt("u_id"));
                    memorabilia.setName(jsonObject_entry.getString("name"));
                    // The share url is optional and becomes "" when absent.
                    memorabilia.setShare(jsonObject_entry.optString("url"));
                    JSONArray imgArray = jsonObject_entry.getJSONArray("imgs");
                    // An empty imgs array gives a null picture list rather than an empty one. The
                    // imgs key itself is required.
                    if (imgArray.length() == 0) {
                        memorabilia.setImageUrlList(null);
                    } else {
                        List<Pic> picList = new ArrayList<>();
                        for (int s = 0; s < imgArray.length(); s++) {
                            JSONObject object = imgArray.getJSONObject(s);
                            Pic pic = new Pic();
                            // The server sends a relative image path, which is prefixed with
                            // CommunityApi.ICON_HEADER_URL by plain string concatenation. For
                            // example, img "a/b.jpg" becomes the header constant followed directly
                            // by "a/b.jpg", with no separator added.
                            pic.setImageUrl(CommunityApi.ICON_HEADER_URL + object.getString("img"));
                            pic.setPicId(object.getInt("id"));
                            picList.add(pic);
                        }
                        memorabilia.setImageUrlList(picList);
                    }
                    memorabiliaList.add(memorabilia);
                }
            }
        } else {
            memorabiliaList = null;
        }
        return memorabiliaList;
    }

    /**
     * Parses a single activity from data.result and returns null when the code is not "0" or when
     * the result is an array. "data" is read before the code check, so it must be an object even
     * on failure.
     */
    public static Activity getActivityInfo(String result) throws JSONException {
        Activity activity = null;
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        JSONObject jsonObject_data = jsonObject.getJSONObject("data");
        if (code.equals("0")) {
            Object r_Object = jsonObject_data.get("result");
            // An array in place of the result object means there is no activity, so null is
            // returned.
            if (r_Object instanceof JSONArray) {
            } else {
                // Any result value that is not an array is treated as an object and passed to
                // getActivity.
                JSONObject r_JSONObject = (JSONObject) r_Object;
                activity = getActivity(r_JSONObject);
            }
        }
        return activity;
    }

    /**
     * Builds one Activity from a JSON object; both getActivityInfo and getActivityConsultList use
     * it. The status, id, title, tag, img, c_id, times, cost fields, addr, infor, counts and
     * signed are required. link and video_link are optional, and img_list optionally holds a
     * picture gallery.
     */
    private static Activity getActivity(JSONObject r_JSONObject) throws JSONException {
        Activity activity1 = new Activity();
        activity1.setStatus(r_JSONObject.getInt("status"));
        activity1.setId(r_JSONObject.getInt("id"));
        activity1.setTitle(r_JSONObject.getString("title"));
        activity1.setTag(r_JSONObject.getString("tag"));
        // Same normalisation as in getActivityAndAds: an image value of "0" or "" is stored as "".
        if (!(r_JSONObject.getString("img").equals("0")) && !(r_JSONObject.getString("img").equals(""))) {
            activity1.setImg(r_JSONObject.getString("img"));
        } else {
            activity1.setImg("");
        }
        activity1.setC_id(r_JSONObject.getInt("c_id"));
        activity1.setStart_time(r_JSONObject.getString("start_time"));
        activity1.setCost(r_JSONObject.getInt("cost"));
        activity1.setCost_type(r_JSONObject.getInt("cost_type"));
        activity1.setAddr(r_JSONObject.getString("addr"));
        activity1.setInfor(r_JSONObject.getString("infor"));
        activity1.setBrowse_num(r_JSONObject.getInt("browse_num"));
        activity1.setLimit_num(r_JSONObject.getInt("limit_num"));
        activity1.setEnd_time(r_JSONObject.getString("end_time"));
        activity1.setAddTime(r_JSONObject.getString("addtime"));
        activity1.setSign_count(r_JSONObject.getInt("sign_count"));
        activity1.setSigned(r_JSONObject.getInt("signed"));
        activity1.setLink(r_JSONObject.optString("link"));
        activity1.setVideo_link(r_JSONObject.optString("video_link"));
        // img_list is read as text and parsed a second time as a JSON array. optString renders an
        // array value as its JSON text too, so either form parses. A missing key gives "", which
        // TextUtils.isEmpty catches, leaving the gallery null.
        String img_string = r_JSONObject.optString("img_list");
        if (TextUtils.isEmpty(img_string)) {
            activity1.setImageUrlList(null);
        } else {
            JSONArray img_array = new JSONArray(img_string);
            List<Pic> picList = new ArrayList<>();
            for (int r = 0; r < img_array.length(); r++) {
                // Each gallery entry must be an object with title and img. The title is stored as
                // the picture's name.
                JSONObject img_object = img_array.getJSONObject(r);
                Pic pic = new Pic();
                pic.setName(img_object.getString("title"));
                pic.setImageUrl(img_object.getString("img"));
                picList.add(pic);
            }
            activity1.setImageUrlList(picList);
        }
        return activity1;
    }

    /**
     * Parses a paged shop list laid out as data.result.{pageCount, data}. A page count of 0
     * returns an empty list without reading data, and a code other than "0" returns an empty list
     * too. The return value therefore can't tell a failure from an empty page.
     */
    public static List<ShopGoods> getShopList(String result) throws JSONException {
        List<ShopGoods> shopGoodsList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String success = jsonObject.getString("code");
        if (success.equals("0")) {
            JSONObject jsonObject_list = jsonObject.getJSONObject("data");
            JSONObject jsonObject_result = jsonObject_list.getJSONObject("result");
            int pager = jsonObject_result.getInt("pageCount");
            // Writes the page count to the debug log.
            Log.d("------------>", pager + "");
            if (pager == 0) {
            } else {
                JSONArray jsonArray = jsonObject_result.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShopGoods shopGoods = new ShopGoods();
                    JSONObject jsonObject_shop = jsonArray.getJSONObject(i);
                    shopGoods.setId(jsonObject_shop.getInt("id"));
                    shopGoods.setIntegral(jsonObject_shop.getInt("integral"));
                    shopGoods.setAddTime(jsonObject_shop.getString("addtime"));
                    // Each entry has a nested "shop" object that supplies name, img and url. id,
                    // integral, addtime and status come from the outer entry.
                    JSONObject jsonObject_shop_ = jsonObject_shop.getJSONObject("shop");
                    shopGoods.setName(jsonObject_shop_.getString("name"));
                    shopGoods.setImageUrl(jsonObject_shop_.getString("img"));
                    // status is taken from the outer entry as a string, even though it is set
                    // between fields read from the nested shop.
                    shopGoods.setStatus(jsonObject_shop.getString("status"));
                    shopGoods.setUrl(jsonObject_shop_.getString("url"));
                    shopGoods.setPagerCount(pager);
                    shopGoodsList.add(shopGoods);
                }
            }
        }
        return shopGoodsList;
    }

    /**
     * Parses a paged post list laid out as data.{pageCount, data} into Bbs items. A page count of
     * 0, or a code other than "0", gives an empty list. Each post must have a "growth" object. The
     * author in "uname" and the pictures in "plist" are optional in shape: a missing shape gives
     * an empty BbsUserName or an empty list, never null.
     */
    public static List<Bbs> getTieZiList(String result) throws JSONException {
        List<Bbs> bbsList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        if (code.equals("0")) {
            JSONObject object_data = jsonObject.getJSONObject("data");
            int pagerCount = object_data.getInt("pageCount");
            // Writes the page count to the debug log.
            Log.d("------------>", pagerCount + "" + "");
            if (pagerCount == 0) {
            } else {
                JSONArray jsonArray = object_data.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Bbs bbs = new Bbs();
                    JSONObject jsonObject_bbs = jsonArray.getJSONObject(i);
                    bbs.setId(jsonObject_bbs.getInt("id"));
                    bbs.setUid(jsonObject_bbs.getInt("uid"));
                    bbs.setTitle(jsonObject_bbs.getString("title"));
                    bbs.setContent(jsonObject_bbs.getString("content"));
                    bbs.setAddTime(jsonObject_bbs.getString("addtime"));
                    bbs.setLook_nums(jsonObject_bbs.getInt("look_nums"));
                    bbs.setTop(jsonObject_bbs.getInt("top"));
                    bbs.setBest(jsonObject_bbs.getInt("best"));
                    bbs.setAll_type(jsonObject_bbs.getString("all_type"));
                    bbs.setBackgroundColor(jsonObject_bbs.getString("backgroundColor"));
                    // Any uname value that is not an object gets a blank BbsUserName, so
                    // getBbsUserName never returns null for these posts.
                    Object uname_Object = jsonObject_bbs.get("uname");
                    if (uname_Object instanceof JSONObject) {
                        JSONObject uname_object = (JSONObject) uname_Object;
                        BbsUserName bbsUserName = new BbsUserName();
                        bbsUserName.setUsername(uname_object.getString("name"));
                        bbsUserName.setIcon(uname_object.getString("icon"));
                        bbsUserName.setSchool(uname_object.getString("school"));
                        bbs.setBbsUserName(bbsUserName);
                    } else {
                        bbs.setBbsUserName(new BbsUserName());
                    }
                    GrowthLevel growthLevel = new GrowthLevel();
                    // growth is required, and so are its crown, sun, moon and star values; any
                    // missing key throws.
                    JSONObject jsonObject_level = jsonObject_bbs.getJSONObject("growth");
                    growthLevel.setCrown(jsonObject_level.getString("crown"));
                    growthLevel.setSun(jsonObject_level.getString("sun"));
                    growthLevel.setMoon(jsonObject_level.getString("moon"));
                    growthLevel.setStar(jsonObject_level.getString("star"));
                    bbs.setGrowthLevel(growthLevel);
                    // A plist that is not an array gives an empty picture list. The fully
                    // qualified bbs Pic type is used because the other Pic class is imported.
                    Object plist_Object = jsonObject_bbs.get("plist");
                    if (plist_Object instanceof JSONArray) {
                        JSONArray p_list = (JSONArray) plist_Object;
                        // Post pictures keep id, filename and addtime; width and height are not
                        // read in the list view.
                        List<com.dravano.www.communitygeneral.model.bbs.Pic> picList = new ArrayList<>();
                        for (int j = 0; j < p_list.length(); j++) {
                            JSONObject p_object = p_list.getJSONObject(j);
                            com.dravano.www.communitygeneral.model.bbs.Pic pic = new com.dravano.www.communitygeneral.model.bbs.Pic();
                            pic.setId(p_object.getInt("id"));
                            pic.setFileName(p_object.getString("filename"));
                            pic.setAddTime(p_object.getString("addtime"));
                            picList.add(pic);
                        }
                        bbs.setPicList(picList);
                    } else {
                        bbs.setPicList(new ArrayList<>());
                    }
                    // comment and zan are required and are read after the nested objects, so their
                    // absence also discards the work done above.
                    bbs.setComment(jsonObject_bbs.getInt("comment"));
                    bbs.setZan(jsonObject_bbs.getInt("zan"));
                    bbs.setPagerCount(pagerCount);
                    bbsList.add(bbs);
                }
            }
        }
        return bbsList;
    }

    /**
     * Parses the detail of a single post. On a code other than "0", it returns a new Bbs whose
     * fields were never set rather than null. Beyond the list fields, it reads zan_nums,
     * comment_nums and is_zan, picture sizes, the "icon" array, and the comment list with each
     * comment's follow replies. It ends with own and share.
     */
    public static Bbs getBbsDetails(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        Bbs bbs = new Bbs();
        if (code.equals("0")) {
            JSONObject object_data = jsonObject.getJSONObject("data");
            bbs.setId(object_data.getInt("id"));
            bbs.setUid(object_data.getInt("uid"));
            bbs.setTitle(object_data.getString("title"));
            bbs.setContent(object_data.getString("content"));
            bbs.setLook_nums(object_data.getInt("look_nums"));
            bbs.setZan_nums(object_data.getInt("zan_nums"));
            bbs.setComment_nums(object_data.getInt("comment_nums"));
            bbs.setAddTime(object_data.getString("addtime"));
            bbs.setTop(object_data.getInt("top"));
            bbs.setBest(object_data.getInt("best"));
            bbs.setAll_type(object_data.getString("all_type"));
            bbs.setBackgroundColor(object_data.getString("backgroundColor"));
            Object uname_Object = object_data.get("uname");
            if (uname_Object instanceof JSONObject) {
                JSONObject uname_object = (JSONObject) uname_Object;
                BbsUserName bbsUserName = new BbsUserName();
                bbsUserName.setUsername(uname_object.getString("name"));
                bbsUserName.setIcon(uname_object.getString("icon"));
                bbsUserName.setSchool(uname_object.getString("school"));
                bbs.setBbsUserName(bbsUserName);
            } else {
                bbs.setBbsUserName(new BbsUserName());
            }
            GrowthLevel growthLevel = new GrowthLevel();
            JSONObject jsonObject_level = object_data.getJSONObject("growth");
            growthLevel.setCrown(jsonObject_level.getString("crown"));
            growthLevel.setSun(jsonObject_level.getString("sun"));
            growthLevel.setMoon(jsonObject_level.getString("moon"));
            growthLevel.setStar(jsonObject_level.getString("star"));
            bbs.setGrowthLevel(growthLevel);
            Object plist_Object = object_data.get("plist");
            if (plist_Object instanceof JSONArray) {
                JSONArray p_list = (JSONArray) plist_Object;
                List<com.dravano.www.communitygeneral.model.bbs.Pic> picList = new ArrayList<>();
                for (int j = 0; j < p_list.length(); j++) {
                    JSONObject p_object = p_list.getJSONObject(j);
                    com.dravano.www.communitygeneral.model.bbs.Pic pic = new com.dravano.www.communitygeneral.model.bbs.Pic();
                    pic.setId(p_object.getInt("id"));
                    pic.setFileName(p_object.getString("filename"));
                    pic.setAddTime(p_object.getString("addtime"));
                    // Unlike getTieZiList, width and height are required for every picture here.
                    pic.setWidth(p_object.getInt("width"));
                    pic.setHeight(p_object.getInt("height"));
                    picList.add(pic);
                }
                bbs.setPicList(picList);
            } else {
                bbs.setPicList(new ArrayList<>());
            }
            bbs.setZan(object_data.getInt("zan"));
            bbs.setIs_zan(object_data.getInt("is_zan"));
            // icon must be present and hold an array, since the value is cast to JSONArray without
            // a type check.
            JSONArray jsonArray = (JSONArray) object_data.get("icon");

            List<Icon> iconList = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject iconObject = jsonArray.getJSONObject(j);
                Icon icon = new Icon();
                icon.setUid(iconObject.getInt("uid"));
                // Each icon entry holds a uid and a nested "img" object whose "icon" string is the
                // picture url.
                JSONObject jsonObject_img = iconObject.getJSONObject("img");
                icon.setImg(jsonObject_img.getString("icon"));
                iconList.add(icon);
            }

            bbs.setIconList(iconList);

            // commentList is cast to JSONArray the same way, so it must be present and be an
            // array.
            JSONArray commentArray = (JSONArray) object_data.get("commentList");

            List<Comment> commentList = new ArrayList<>();
            for (int j = 0; j < commentArray.length(); j++) {
                JSONObject commentObject = commentArray.getJSONObject(j);
                Comment comment = new Comment();
                comment.setId(commentObject.getInt("id"));
                comment.setI_id(commentObject.getInt("i_id"));
                comment.setContent(commentObject.getString("content"));
                comment.setUid(commentObject.getInt("uid"));
                comment.setAddTime(commentObject.getString("addtime"));
                // A comment author that is not an object gets a blank BbsUserName, as for the post
                // itself.
                Object uname_Object1 = commentObject.get("uname");
                if (uname_Object1 instanceof JSONObject) {
                    JSONObject commentUname_object = (JSONObject) uname_Object1;
                    BbsUserName bbsUserName1 = new BbsUserName();
                    bbsUserName1.setUsername(commentUname_object.getString("name"));
                    bbsUserName1.setIcon(commentUname_object.getString("icon"));
                    bbsUserName1.setSchool(commentUname_object.getString("school"));
                    comment.setBbsUserName(bbsUserName1);
                } else {
                    comment.setBbsUserName(new BbsUserName());
                }

                GrowthLevel growthLevel1 = new GrowthLevel();
                // Each comment must have its own growth object with all four values.
                JSONObject jsonObject_level1 = commentObject.getJSONObject("growth");
                growthLevel1.setCrown(jsonObject_level1.getString("crown"));
                growthLevel1.setSun(jsonObject_level1.getString("sun"));
                growthLevel1.setMoon(jsonObject_level1.getString("moon"));
                growthLevel1.setStar(jsonObject_level1.getString("star"));
                comment.setGrowthLevel(growthLevel1);
                comment.setIs_zan_son(commentObject.getInt("is_zan_son"));
                comment.setSon_zan(commentObject.getInt("son_zan"));
                comment.setSonnums(commentObject.getInt("sonnums"));
                // followList is required for every comment, even when empty. Its entries need
                // every one of the nine keys read below.
                JSONArray followArray = commentObject.getJSONArray("followList");
                List<Follow> followList = new ArrayList<>();
                for (int k = 0; k < followArray.length(); k++) {
                    JSONObject followObject = followArray.getJSONObject(k);
                    Follow follow = new Follow();
                    follow.setId(followObject.getInt("id"));
                    follow.setUid(followObject.getInt("uid"));
                    follow.setB_uid(followObject.getInt("b_uid"));
                    follow.setI_id(followObject.getInt("i_id"));
                    follow.setF_id(followObject.getInt("f_id"));
                    follow.setAddTime(followObject.getString("addtime"));
                    follow.setComment(followObject.getString("comment"));
                    follow.setUid_name(followObject.getString("uid_name"));
                    follow.setBuid_name(followObject.getString("buid_name"));
                    followList.add(follow);
                }
                comment.setFollowList(followList);
                commentList.add(comment);
            }

            bbs.setCommentList(commentList);
            bbs.setIconList(iconList);
            // own and share are required and read last. A response missing either throws after the
            // whole comment tree has been parsed, and the parsed post is lost.
            bbs.setOwn(object_data.getInt("own"));
            bbs.setShare(object_data.getString("share"));
        }
        return bbs;
    }

    /**
     * Parses one comment object directly under "data". On a code other than "0", it returns a new
     * Comment with no fields set. The author's uid is taken from uname.id, not from a top-level
     * uid key as in the comment list inside getBbsDetails.
     */
    public static Comment getComment(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        Comment comment = new Comment();
        if (code.equals("0")) {
            JSONObject object_data = jsonObject.getJSONObject("data");
            comment.setId(object_data.getInt("id"));
            comment.setContent(object_data.getString("content"));
            comment.setAddTime(object_data.getString("addtime"));
            comment.setIs_zan_son(object_data.getInt("is_zan_son"));
            comment.setSonnums(object_data.getInt("sonnums"));
            comment.setSon_zan(object_data.getInt("son_zan"));

            Object uname_Object1 = object_data.get("uname");
            if (uname_Object1 instanceof JSONObject) {
                JSONObject commentUname_object = (JSONObject) uname_Object1;
                BbsUserName bbsUserName1 = new BbsUserName();
                bbsUserName1.setUsername(commentUname_object.getString("name"));
                // uid is set only inside this branch, so a uname value that is not an object
                // leaves the uid at Comment's default.
                comment.setUid(commentUname_object.getInt("id"));
                bbsUserName1.setIcon(commentUname_object.getString("icon"));
                bbsUserName1.setSchool(commentUname_object.getString("school"));
                comment.setBbsUserName(bbsUserName1);
            } else {
                comment.setBbsUserName(new BbsUserName());
            }

            GrowthLevel growthLevel1 = new GrowthLevel();
            // growth is required with all four values.
            JSONObject jsonObject_level1 = object_data.getJSONObject("growth");
            growthLevel1.setCrown(jsonObject_level1.getString("crown"));
            growthLevel1.setSun(jsonObject_level1.getString("sun"));
            growthLevel1.setMoon(jsonObject_level1.getString("moon"));
            growthLevel1.setStar(jsonObject_level1.getString("star"));
            comment.setGrowthLevel(growthLevel1);

            // A freshly parsed comment gets an empty, non-null follow list, matching what
            // getBbsDetails produces for comments without replies.
            comment.setFollowList(new ArrayList<>());
        }
        return comment;
    }

    /**
     * Parses one follow reply object directly under "data". On a code other than "0", it returns a
     * new Follow with no fields set. Several keys differ from the followList entries in
     * getBbsDetails: "fid" instead of "f_id", "thisName" instead of "uid_name", and "b_uname"
     * instead of "buid_name". Both sets feed the same setters.
     */
    public static Follow getFollow(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        Follow follow = new Follow();
        if (code.equals("0")) {
            JSONObject followObject = jsonObject.getJSONObject("data");
            follow.setId(followObject.getInt("id"));
            follow.setUid(followObject.getInt("uid"));
            follow.setB_uid(followObject.getInt("b_uid"));
            follow.setI_id(followObject.getInt("i_id"));
            follow.setF_id(followObject.getInt("fid"));
            follow.setAddTime(followObject.getString("addtime"));
            follow.setComment(followObject.getString("comment"));
            follow.setUid_name(followObject.getString("thisName"));
            follow.setBuid_name(followObject.getString("b_uname"));
        }
        return follow;
    }

    /**
     * Parses the post categories from an array directly under "data". A code other than "0" gives
     * an empty list.
     */
    public static List<TieType> getTieTypeList(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        List<TieType> typeList = new ArrayList<>();
        if (code.equals("0")) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                TieType tieType = new TieType();
                tieType.setType(object.getInt("type"));
                tieType.setAll_type(object.getString("all_type"));
                tieType.setBackgroundColor(object.getString("backgroundColor"));
                // The inside colour is the fixed value "ffffff" for every category, and the text
                // colour reuses the background colour. Only type, all_type and backgroundColor
                // come from the server.
                tieType.setInsideColor("ffffff");
                tieType.setTextColor(object.getString("backgroundColor"));
                typeList.add(tieType);
            }
        }

        return typeList;
    }

    /**
     * Parses grouped images from an array directly under "data". Each group has an id, a name from
     * "typeName" and its pictures from "subList". A code other than "0", or a data value that is
     * not an array, gives an empty list.
     */
    public static List<ImageViewShow> getImageViewList(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        List<ImageViewShow> imageList = new ArrayList<>();
        if (code.equals("0")) {
            Object o = jsonObject.get("data");
            if (o instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) o;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ImageViewShow im = new ImageViewShow();
                    im.setId(object.getInt("id"));
                    im.setName(object.getString("typeName"));
                    Object ob = object.get("subList");
                    List<Pic> picList = new ArrayList<>();
                    // A subList that is not an array leaves picList empty.
                    if (ob instanceof JSONArray) {
                        JSONArray jsonArray1 = (JSONArray) ob;
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject sub = jsonArray1.getJSONObject(j);
                            Pic pic = new Pic();
                            pic.setPicId(sub.getInt("id"));
                            pic.setImageUrl(sub.getString("img"));
                            picList.add(pic);
                        }
                    } else {
                        im.setTotalList(new ArrayList<>());
                    }
                    // Every group therefore ends up with a non-null picture list, which is empty
                    // when subList was not an array.
                    im.setTotalList(picList);
                    imageList.add(im);
                }
            }
        }
        return imageList;
    }

    /**
     * Parses a list nested as data.data into DaYi items, and every entry field is required. A code
     * other than "0", or an inner value that is not an array, gives an empty list rather than
     * null.
     */
    public static List<DaYi> getDaYiList(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        List<DaYi> daYiList = new ArrayList<>();
        if (code.equals("0")) {
            JSONObject object = jsonObject.getJSONObject("data");
            Object o = object.get("data");
            if (o instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) o;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    DaYi daYi = new DaYi();
                    daYi.setId(jsonObject1.getInt("id"));
                    daYi.setCon(jsonObject1.getString("con"));
                    daYi.setCom_user(jsonObject1.getString("com_user"));
                    daYi.setReply(jsonObject1.getString("reply"));
                    daYi.setAddtime(jsonObject1.getString("addtime"));
                    daYi.setIcon(jsonObject1.getString("icon"));
                    daYiList.add(daYi);
                }
            }
        }
        return daYiList;
    }

    /**
     * Parses videos from an array directly under "data". A code other than "0", or a data value
     * that is not an array, gives an empty list.
     */
    public static List<Video> getVideoInfoList(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        List<Video> videoList = new ArrayList<>();
        if (code.equals("0")) {
            Object data = jsonObject.get("data");
            if (data instanceof JSONArray) {
                JSONArray dataArray = (JSONArray) data;
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    Video video = new Video();
                    video.setId(object.getInt("id"));
                    video.setName(object.getString("name"));
                    video.setVideo_url(object.getString("video_url"));
                    video.setImg_url(object.getString("img_url"));
                    video.setAddtime(object.getString("addtime"));
                    // loadingState -1, current "0", progress 0 and infoId -1 are set locally as
                    // each video's starting state; none of them comes from the server.
                    video.setLoadingState(-1);
                    video.setSize(object.getString("size"));
                    video.setCurrent("0");
                    video.setProgress(0);
                    video.setInfoId(-1);
                    videoList.add(video);
                }
            }
        }

        return videoList;
    }

    /**
     * Parses a flat paged list laid out as data.{pageCount, data} into HoldActive items, each with
     * a CustomUrl from url, login and link_type. Returns null on a code other than "0", on a data
     * value that is not an array, or on an empty array.
     */
    public static List<HoldActive> getMyHoldActivetList(String result) throws JSONException {
        List<HoldActive> myActiveList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);
        String code = jsonObject.getString("code");
        if (code.equals("0")) {
            JSONObject object_data = jsonObject.getJSONObject("data");
            int pageCount = object_data.getInt("pageCount");
            Object object_data_ = object_data.get("data");
            if (object_data_ instanceof JSONArray) {
                JSONArray jsonArray_data = (JSONArray) object_data_;
                if (jsonArray_data.length() == 0) {
                    myActiveList = null;
                } else {
                    for (int i = 0; i < jsonArray_data.length(); i++) {
                        HoldActive myActive = new HoldActive();
                        JSONObject entry_object = jsonArray_data.getJSONObject(i);
                        myActive.setId(entry_object.getInt("id"));
                        myActive.setTitle(entry_object.getString("title"));

                        CustomUrl current = new CustomUrl();
                        current.setUrl(entry_object.getString("url"));
                        current.setLogin(entry_object.getInt("login"));
                        current.setLink_type(entry_object.getInt("link_type"));
                        myActive.setCustomUrl(current);

                        myActive.setStart_time(entry_object.getString("start_time"));
                        myActive.setEnd_time(entry_object.getString("end_time"));

                        // attend_num is optional and defaults to 0, while icon and com_user are
                        // required and throw when absent.
                        myActive.setAttend_num(entry_object.optInt("attend_num"));
                        // The page count is copied onto every item, as in the other paged parsers.
                        myActive.setPageCount(pageCount);
                        myActive.setIcon(entry_object.getString("icon"));
                        myActive.setCom_user(entry_object.getString("com_user"));
                        myActiveList.add(myActive);
                    }
                }
            } else {
                myActiveList = null;
            }
        } else {
            myActiveList = null;
        }
        return myActiveList;
    }

}
