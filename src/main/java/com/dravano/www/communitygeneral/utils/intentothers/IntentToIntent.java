/*
 * Each static method here builds an explicit Intent aimed at one screen of the app, puts its
 * arguments in as extras under fixed string keys, and launches that screen from the calling
 * Activity. The key names and value types written here form a contract with the target screens,
 * which must read the same keys with matching getters, so changing either side alone breaks the
 * handoff. Methods that use startActivityForResult pass fixed or caller-chosen request codes, and
 * the caller's onActivityResult must test for those same numbers. Two methods leave the app's own
 * screens: one opens a URL in an outside app after checking that one can handle it, and one places
 * a phone call after a confirmation dialog. The class holds no state, and every method works only
 * through the Activity passed in.
 */
package com.dravano.www.communitygeneral.utils.intentothers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.model.Friends;
import com.dravano.www.communitygeneral.model.Memorabilia;
import com.dravano.www.communitygeneral.model.ShopGoods;
import com.dravano.www.communitygeneral.model.activity.LineActivityType;
import com.dravano.www.communitygeneral.model.bbs.TieType;
import com.dravano.www.communitygeneral.model.header.Header;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.Adv.AdvertisementActivity;
import com.dravano.www.communitygeneral.view.CommunityBbs.MyTieZiActivity;
import com.dravano.www.communitygeneral.view.CommunityBbs.OtherPersonTieZiActivity;
import com.dravano.www.communitygeneral.view.CommunityBbs.PublishTieZiActivity;
import com.dravano.www.communitygeneral.view.CommunityBbs.SearchTieZiActivity;
import com.dravano.www.communitygeneral.view.CommunityBbs.TieZiDetailsActivity;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.ActiveDetailsActivity;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.ConsultationActiveActivity;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.DaYiActivity;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.ImageViewShowActivity;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.LineActiveActivity;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.MyHoldActiveActivity;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.ProjectInfoActivity;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.VideoInfoActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.ApplicationForAddFriends;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CommunityMessageActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CommunityTypeChooseActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.HotAndNewActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.MemorabiliaActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.MemorabiliaDetailsActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.MemorabiliaPictureActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.NewAMemorbiliaActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.SocietyFengCaiActivity;
import com.dravano.www.communitygeneral.view.CommunityOfHeader.DiscussActivity;
import com.dravano.www.communitygeneral.view.CommunityOfHeader.PreviousActivity;
import com.dravano.www.communitygeneral.view.CommunityOfHeader.WebViewOfHeader;
import com.dravano.www.communitygeneral.view.CommunityOfMy.DownloadSchoolVersionActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.EarnMoneyActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.ExchangeRecordActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.ExchangeRecordDetailsActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.FriendsMessageDetailsActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.MyIntegrateActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.PersonalDataActivity;
import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;
import com.dravano.www.communitygeneral.view.WebView.HorizontalWebViewActivity;
import com.dravano.www.communitygeneral.view.WebView.MyWebView;
import com.dravano.www.communitygeneral.view.WebView.ProjectWebInfo;
import com.dravano.www.communitygeneral.view.WebView.VerticalWebViewActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Holder of static launch methods. Every method needs a live Activity, because it both resolves
 * the target class against that context and starts the new screen from it.
 */
public class IntentToIntent {
    //好友验证
    public static void intentToAddFreinds(Activity activity, Friends friends){
        // Friends can be passed to putSerializable only because it is Serializable; the target
        // reads it back under key friends and casts it.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("friends", friends);
        intent.putExtras(mBundle);
        intent.setClass(activity, ApplicationForAddFriends.class);
        activity.startActivity(intent);
    }

    //跳转到大事记页面
    public static void intentToMemorabilia(Activity activity, int position, int id, boolean manager){
        // Extras go straight on the Intent here instead of through a Bundle. Both ways fill the
        // same extras map, so the target reads position, id and manager the same way. Request code
        // 51 marks the return from this screen.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("id", id);
        intent.putExtra("manager", manager);
        intent.setClass(activity, MemorabiliaActivity.class);
        activity.startActivityForResult(intent, 51);
    }

    //跳转到详情页面
    public static void intentToActiveDetails(Activity activity, com.dravano.www.communitygeneral.model.activity.Activity ac, String type, String a_id, boolean is_community, int result){
        // The is_community flag is stored under key manager, not under its parameter name. The
        // caller's result argument becomes the request code, so each caller picks the number its
        // onActivityResult checks for.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("activity", ac);
        mBundle.putString("type", type);
        mBundle.putString("a_id", a_id);
        mBundle.putBoolean("manager", is_community);
        intent.putExtras(mBundle);
        intent.setClass(activity, ActiveDetailsActivity.class);
        activity.startActivityForResult(intent, result);
    }

    //跳转到mainActivity
    public static void intentToMain(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
        // finish runs after startActivity, so the main screen is already on its way. The caller
        // leaves the back stack, and pressing back from MainActivity does not return to it.
        activity.finish();
    }

    //跳转到登录注册界面
    public static void intentToLogin(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, LoginAndRegisterActivity.class);
        activity.startActivity(intent);
        // As with intentToMain, the calling screen is finished, so back from the login screen does
        // not reopen it.
        activity.finish();
    }

    //跳转到discuss
    public static void intentToDiscuss(Activity activity, int id, String type){
        // The target reads id as an int and type as a String. The call does not wait for a result.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.setClass(activity, DiscussActivity.class);
        activity.startActivity(intent);
    }

    //跳转到往期页面，request小于0时不等待返回结果
    public static void intentToPrevious(Activity activity, int id, String title, int is_manager, int request){
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("id", id);
        mBundle.putString("name", title);
        mBundle.putInt("type", is_manager);
        intent.putExtras(mBundle);
        intent.setClass(activity, PreviousActivity.class);
        // A negative request means the caller wants no result. With request -1 the screen opens
        // through startActivity, while 0 or above, for example 7, goes through
        // startActivityForResult(intent, 7). The title is sent under key name, and is_manager is
        // sent as an int under key type.
        if(request < 0)
            activity.startActivity(intent);
        else
            activity.startActivityForResult(intent, request);
    }

    //跳转到WebView
    public static void intentToWebView(Activity activity, String title, String url, Header header, int result){
        // The Header object goes under key header next to the url and title Strings. The result
        // argument is used directly as the request code.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("header", header);
        mBundle.putString("url", url);
        mBundle.putString("title", title);
        intent.putExtras(mBundle);
        intent.setClass(activity, WebViewOfHeader.class);
        activity.startActivityForResult(intent, result);
    }

    //跳转到MyWebView
    public static void intentToMyWebView(Activity activity, String title, String url){
        // Same keys as intentToWebView, url and title, but no Header and no result is awaited, so
        // MyWebView must not expect a header extra.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("url", url);
        mBundle.putString("title", title);
        intent.putExtras(mBundle);
        intent.setClass(activity, MyWebView.class);
        activity.startActivity(intent);
    }

    //跳转到系统浏览器
    public static void intentToOutSide(Activity activity, String url){
        // The VIEW action with the parsed URL as data lets any installed app that handles that
        // URL's scheme open it, instead of naming a fixed target class.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        //如果有安装手机浏览器
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 32);
        // The list is checked first so that startActivity does not throw ActivityNotFoundException
        // when nothing on the device handles the intent. A null or empty list shows a toast saying
        // no browser is installed.
        if (resolveInfoList != null && resolveInfoList.size() != 0){
            activity.startActivity(intent);
        }else {
            ShowToastUtils.showToast(activity, "当前手机还没有安装浏览器，无法打开web页面");
        }
    }

    //跳转到站内信详情
    public static void intentToInternalLetter(Activity activity, int id, String name){
        // The message thread's id goes as an int and its display name as a String under key name.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("id", id);
        mBundle.putString("name", name);
        intent.putExtras(mBundle);
        intent.setClass(activity, FriendsMessageDetailsActivity.class);
        activity.startActivity(intent);
    }

    //跳转到个人资料
    public static void intentToPersonalData(Activity activity, int id){
        // Only the user id is sent, so the personal data screen must load everything else from
        // that id.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("id", id);
        intent.putExtras(mBundle);
        intent.setClass(activity, PersonalDataActivity.class);
        activity.startActivity(intent);
    }

    //跳转到广告界面
    public static void intentToAdv(Activity activity){
        // No extras, so the advert screen decides its content by itself.
        Intent intent = new Intent();
        intent.setClass(activity, AdvertisementActivity.class);
        activity.startActivity(intent);
    }

    //跳转到在线活动界面
    public static void intentToLineActivity(Activity activity, LineActivityType lineActivityType){
        // The LineActivityType object travels as a Serializable under key lineActivityType.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("lineActivityType", lineActivityType);
        intent.putExtras(mBundle);
        intent.setClass(activity, LineActiveActivity.class);
        activity.startActivity(intent);
    }

    //跳转到下载更新界面
    public static void intentToDownLoadSchoolVersion(Activity activity, String url, String version){
        // url and version are plain String extras, and no result is awaited after the download
        // screen closes.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("version", version);
        intent.setClass(activity, DownloadSchoolVersionActivity.class);
        activity.startActivity(intent);
    }

    //跳转到赚取积分界面
    public static void intentToEarnIntegrate(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, EarnMoneyActivity.class);
        activity.startActivity(intent);
    }

    //跳转到兑换record界面
    public static void intentToIntegrateRecord(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, ExchangeRecordActivity.class);
        activity.startActivity(intent);
    }

    //跳转到我的积分界面
    public static void intentToMyIntegrate(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, MyIntegrateActivity.class);
        activity.startActivity(intent);
    }

    //跳转到兑换记录详情界面
    public static void intentToExchangeRecordDetails(Activity activity, ShopGoods shop){
        // The ShopGoods record for one exchange goes under key shop, so the details screen can
        // show it without another lookup by id.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("shop", shop);
        intent.putExtras(mBundle);
        intent.setClass(activity, ExchangeRecordDetailsActivity.class);
        activity.startActivity(intent);
    }

    //跳转到帖子详情界面
    public static void intentToTieZiDetails(Activity activity, int id){
        // Request code 90 lets the caller know when the post details screen closes, for example to
        // refresh its list.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(activity, TieZiDetailsActivity.class);
        activity.startActivityForResult(intent, 90);
    }

    //跳转到水平加载网页
    public static void intentToHorizontalWebView(Activity activity, String url){
        // Differs from intentToVerticalWebView only in the target class; both send just the url.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(activity, HorizontalWebViewActivity.class);
        activity.startActivity(intent);
    }

    //跳转到垂直加载网页
    public static void intentToVerticalWebView(Activity activity, String url){
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(activity, VerticalWebViewActivity.class);
        activity.startActivity(intent);
    }

    //跳转到图片界面
    public static void intentToMemorabiliaPicture(Activity activity, List<String> listUrl, int position){
        // The cast needs the list's runtime class to implement Serializable, as ArrayList does;
        // any other list class throws ClassCastException here. position is stored as an autoboxed
        // Integer, and showBigPic is always 1 from this method.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("position", position);
        mBundle.putSerializable("imageListUrl", (Serializable) listUrl);
        mBundle.putInt("showBigPic", 1);
        intent.putExtras(mBundle);
        intent.setClass(activity, MemorabiliaPictureActivity.class);
        activity.startActivity(intent);
    }

    //跳转到个人帖子界面
    public static void intentToOtherPersonTieZi(Activity activity, int uid, TieType type){
        // The uid is an int, and the TieType object goes as a Serializable under key tieType.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("uid", uid);
        mBundle.putSerializable("tieType", type);
        intent.putExtras(mBundle);
        intent.setClass(activity, OtherPersonTieZiActivity.class);
        activity.startActivity(intent);
    }

    //跳转到发帖界面
    public static void intentToPublishTieZi(Activity activity, String type){
        // Uses the same key tieType as intentToOtherPersonTieZi, but here the value is a String,
        // so a target reading it must use getString. Request code 91 marks the return after
        // publishing.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("tieType", type);
        intent.putExtras(mBundle);
        intent.setClass(activity, PublishTieZiActivity.class);
        activity.startActivityForResult(intent, 91);
    }

    //跳转到我的帖子界面
    public static void intentToMyTieZi(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, MyTieZiActivity.class);
        activity.startActivity(intent);
    }

    //跳转到搜索界面
    public static void intentToSearchTieZi(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, SearchTieZiActivity.class);
        activity.startActivity(intent);
    }

    //跳转到新建大事记界面
    public static void intentToNewAMemorbilia(Activity activity, int id){
        // type is always add here, telling the editor it is creating an entry for the given id.
        // Request code 50 marks the return.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("type", "add");
        mBundle.putInt("id", id);
        intent.putExtras(mBundle);
        intent.setClass(activity, NewAMemorbiliaActivity.class);
        activity.startActivityForResult(intent, 50);
        // overridePendingTransition applies to the transition just started, so it must follow
        // startActivityForResult. The exit animation of 0 means the calling screen leaves with
        // none.
        activity.overridePendingTransition(R.anim.second_open,0);
    }

    //跳转到界面communitymessage
    public static void intentToCommunityMessage(Activity activity, int position, Community community){
        // Request code 30 is also used by intentToSocietyFengCai, so a caller that opens both gets
        // the same code back from either screen. position lets the caller tell which list item the
        // result belongs to.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("position", position);
        mBundle.putSerializable("community", community);
        intent.putExtras(mBundle);
        intent.setClass(activity, CommunityMessageActivity.class);
        activity.startActivityForResult(intent, 30);
    }

    //跳转到hotnew界面
    public static void intentToHotNew(Activity activity, int position, String type){
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        // The int position goes under key type and the String type under key title, so the target
        // must read them under those swapped-looking keys.
        mBundle.putInt("type", position);
        mBundle.putString("title", type);
        intent.putExtras(mBundle);
        intent.setClass(activity, HotAndNewActivity.class);
        activity.startActivity(intent);
    }

    //跳转到选取圈子类型界面，position为-1时不传入之前的选择
    public static void intentToCommunityType(Activity activity, String hintText, String hintColor, String textColor, int position){
        Intent intent = new Intent();
        // With position -1 no extras are sent and the chooser opens with nothing preselected. Any
        // other value sends all four: hintText as type, textColor as preTextColor and hintColor as
        // preInsideColor. Request code 0 is also used by intentToConsultationActive.
        if(position != -1){
            Bundle mBundle = new Bundle();
            mBundle.putString("type", hintText);
            mBundle.putInt("position", position);
            mBundle.putString("preTextColor", textColor);
            mBundle.putString("preInsideColor", hintColor);
            intent.putExtras(mBundle);
        }
        intent.setClass(activity, CommunityTypeChooseActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    //跳转到大事记详情
    public static void intentToMemorabiliaDetails(Activity activity, Memorabilia memorabilia, boolean manager){
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("memorabilia", memorabilia);
        // The boolean manager is stored through putSerializable as an autoboxed Boolean, next to
        // the Memorabilia object. Request code 81 marks the return from the details screen.
        mBundle.putSerializable("manager", manager);
        intent.putExtras(mBundle);
        intent.setClass(activity, MemorabiliaDetailsActivity.class);
        activity.startActivityForResult(intent, 81);
    }

    //跳转到项目详情
    public static void intentToProjectInfo(Activity activity, int id, String title){
        // The project id and title go as plain extras, with no result awaited.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.setClass(activity, ProjectInfoActivity.class);
        activity.startActivity(intent);
    }

    //拨打电话
    public static void intentToCall(final Activity activity, final String phone){
        // No call is placed right away. A dialog titled with the call_friends string appears
        // first, and only its positive button builds and starts the call intent.
        new AlertDialog(activity).builder().setTitle(activity.getResources().getString(R.string.call_friends))
                .setPositiveButton(activity.getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tel: prefix turns the raw number into a URI. The CALL action starts
                        // the call without a separate dialer step, so this dialog is the user's
                        // only chance to back out.
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                        activity.startActivity(intent);
                    }
                }).setNegativeButton(activity.getResources().getString(R.string.text_cancle), new View.OnClickListener() {
            // The negative listener is empty, so tapping cancel runs no code of this class.
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    //跳转到项目信息
    public static void intentToProjectWebInfo(Activity activity, int itemId, String type, String url){
        // itemId is sent under key id, next to the type and url Strings.
        Intent intent = new Intent();
        intent.putExtra("id",itemId);
        intent.putExtra("type",type);
        intent.putExtra("url", url);
        intent.setClass(activity, ProjectWebInfo.class);
        activity.startActivity(intent);
    }

    //跳转到咨询活动
    public static void intentToConsultationActive(Activity activity, int item){
        // Request code 0 is also used by intentToCommunityType, so a caller that starts both
        // cannot tell the results apart by code alone.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("id", item);
        intent.putExtras(mBundle);
        intent.setClass(activity, ConsultationActiveActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    //跳转到活动中查看图片
    public static void intentToImageShow(Activity activity, int id){
        // Only the activity id is sent, and the image screen looks up the pictures from it.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("id", id);
        intent.putExtras(mBundle);
        intent.setClass(activity, ImageViewShowActivity.class);
        activity.startActivity(intent);
    }

    //跳转到搭谊活动
    public static void intentDaYi(Activity activity, int id){
        // Same single id extra as intentToImageShow, but the target is the DaYi screen.
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("id", id);
        intent.putExtras(mBundle);
        intent.setClass(activity, DaYiActivity.class);
        activity.startActivity(intent);
    }

    //跳转视频专场
    public static void intentToVideoInfo(Activity activity, int id){
        // The id is put straight on the Intent, and the target reads it the same way as a Bundle
        // int.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(activity, VideoInfoActivity.class);
        activity.startActivity(intent);
    }

    //跳转到社团风采
    public static void intentToSocietyFengCai(Activity activity, int id){
        // Request code 30 is also used by intentToCommunityMessage.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(activity, SocietyFengCaiActivity.class);
        activity.startActivityForResult(intent, 30);
    }

    //跳转到我主办的活动
    public static void intentToMyHoldActive(Activity activity, int id, String name){
        // The name argument is sent under key title, not name, next to the int id.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("title", name);
        intent.setClass(activity, MyHoldActiveActivity.class);
        activity.startActivity(intent);
    }
}
