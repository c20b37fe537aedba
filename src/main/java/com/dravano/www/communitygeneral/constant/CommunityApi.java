/*
 * Holds the strings the app uses to reach one remote HTTP service, plus one helper that can
 * redirect those addresses. ICON_HEADER_URL and NEW_VERSION are whole addresses. COMMUNITY_HEADER
 * is a host prefix, COMMUNITY_BODY_ONE ends in "ctl=" and COMMUNITY_BODY_TWO is "&act=". The
 * prefix, the first body, a name, the second body and another name can therefore be joined into
 * one gateway query. Nothing in this class does that joining, and the many short names are
 * separate values with no link between them. server() is the only method with logic.
 */
package com.dravano.www.communitygeneral.constant;

/**
 * Every member is static, so the class is used without an instance. The final String fields are
 * compile-time constants, which Java copies into each class that reads them, so those classes must
 * be recompiled to see a changed value. The two non-final address fields are read at run time
 * instead.
 */
public class CommunityApi {

    /**
     * Same text as COMMUNITY_HEADER followed by COMMUNITY_IMAGE, but written out on its own, so
     * editing either of those leaves this field unchanged. Being public and not final, it can be
     * reassigned by any code, and every later read sees the new value.
     */
    public static String ICON_HEADER_URL = "http://www.community.example/attr/";
    /**
     * A whole address rather than a fragment, so it needs none of the body pieces. It is public
     * and not final like ICON_HEADER_URL. Passing it through server() would change only its scheme
     * and host and keep the file path.
     */
    public static String NEW_VERSION     = "http://www.community.example/xxt.apk";

    /**
     * 小丸网接口
     */
    /** 地址head  */
    public static final String COMMUNITY_HEADER = "http://www.community.example/";

    /** 图片路径 */
    public static final String COMMUNITY_IMAGE = "attr/";

    /** 地址body_one  */
    public static final String COMMUNITY_BODY_ONE = "api/gateway.php?xxtv=android_2.80_xxt&ctl=";

    /** 地址body_two */
    public static final String COMMUNITY_BODY_TWO = "&act=";

    /**登录模块*/
    /** 登录 */
    public static final String COMMUNITY_LOGIN = "Login";

    /** (发送验证码)获取验证码*/
    public static final String COMMUNITY_GET_VCODE = "getVcode";

    /** (注册)注册 */
    public static final String COMMUNITY_REGISTER = "reg";

    /** (忘记密码)忘记密码 */
    public static final String COMMUNITY_FORGET_PWD = "forgetPwd";

    /**个人模块*/
    /** (页面显示)我的模块 */
    public static final String COMMUNITY_CENTER = "center";

    /** (页面显示)用户个人资料页面 */
    public static final String COMMUNITY_INFO = "info";

    /** (修改)个人信息 */
    public static final String COMMUNITY_UPINFO = "upInfo";

    /** (修改)职业 */
    public static final String COMMUNITY_UP_JOB = "upJob";

    /** (修改)用户收货地址 */
    public static final String COMMUNITY_UP_ADDR = "upAddr";

    /** (设置)user_setting类 */
    public static final String COMMUNITY_USER_SETTING = "UserSetting";

    /** (列表)好友列表 */
    public static final String COMMUNITY_FRIEND = "Friend";

    /** (修改)修改密码 */
    public static final String COMMUNITY_UPD_PWD = "updPwd";

    /** (退出)退出登录 */
    public static final String COMMUNITY_LOGIN_OUT = "loginOut";

    /** (获取)首次引导图 */
    public static final String COMMUNITY_GET_LIST_BY_TYPE = "getListByType";

    /** (社会动态)社会动态 */
    public static final String SOCIETY_DYNAMIC = "societyDynamic";

    /** (个人中心)【我参加的活动】个人中心  查看所加入的活动 */
    public static final String JOIN_ACTIVITY = "joinActivity";

    /** (执行)报道 */
    public static final String COMMUNITY_USER_NEAR = "UserNear";

    /** (列表)用户报道好友 */
    public static final String COMMUNITY_R_MEMBER = "rMember";

    /** (发布)【个人中心】添加报道信息 */
    public static final String COMMUNITY_ADD_NEAR = "addNear";

    /** (添加)给好友发送留言  */
    public static final String COMMUNITY_ADD_MSG = "addMsg";

    /** (列表)未读消息数量 */
    public static final String COMMUNITY_USER_MSG = "UserMsg";

    /** (列表)好友私信列表   */
    public static final String COMMUNITY_MORE_LIST = "moreList";

    /** (详情)用户个人信息 */
    public static final String COMMUNITY_USER_INFO = "info";

    /** (删除)删除好友  */
    public static final String COMMUNITY_DEL_FRIEND = "delFriend";

    /** 社团基本信息*/
    public static final String COMMUNITY_ASSN_INFO = "assn_info";

    /** (设置)登录 */
    public static final String COMMUNITY_SIGN_IN = "login";

    /** (删除)签到明细页 */
    public static final String COMMUNITY_DEL_SIGN = "delSign";

    /** (设置)user_addr类 */
    public static final String COMMUNITY_USER_ADDR = "UserAddr";

    /** (设置)收货地址编辑 */
    public static final String COMMUNITY_ADD_ADDR = "addAddr";

    /** (列表)地址列表 */
    public static final String COMMUNITY_ST_LIST = "stList";

    /**社团模块*/
    /** (小丸)我的社团 */
    public static final String COMMUNITY_USER_ASSN = "userAssn";

    /** (搜索)搜索 */
    public static final String COMMUNITY_SEARCH = "search";

    /** (搜索)社团容量验证 */
    public static final String COMMUNITY_CHK_COMMUNITY_NAME = "chkName";

    /** (执行)创建社团 */
    public static final String COMMUNITY_CREATE = "create";

    /** 心跳  */
    public static final String COMMUNITY_HEART_BEAT = "heartbeat";

    /** (列表)会员列表 */
    public static final String COMMUNITY_MEM_LIST = "memList";

    /** (按钮)设为管理员 */
    public static final String COMMUNITY_ADD = "add";

    /** (按钮)取消管理员 */
    public static final String COMMUNITY_DEL = "del";

    /** (按钮)转让 */
    public static final String COMMUNITY_EXCHANGE = "exchange";

    /** (列表)管理员列表 */
    public static final String COMMUNITY_DA_LIST = "daList";

    /** (提交)提交 */
    public static final String COMMUNITY_EXCHANGE_SUBMIT = "exchangeSubmit";

    /** (详情)详情 */
    public static final String COMMUNITY_APPLY_NOTICE = "applyNotice";

    /** (提交)同意申请 */
    public static final String COMMUNITY_AGREE_APPLY = "agreeApply";

    /** (提交)拒绝申请 */
    public static final String COMMUNITY_DISS_AGREE_APPLY = "disagreeApply";

    /** (设置)修改所有会员通讯状态 */
    public static final String COMMUNITY_UPDATE_CON = "updateCon";

    /** (修改)修改社团头像 */
    public static final String COMMUNITY_UPLCON = "upIcon";

    /** (提交)添加社团公告 */
    public static final String COMMUNITY_APPLY_SUBMIT = "applySubmit";

    /** (获取)获取社团类型 */
    public static final String COMMUNITY_GET_TYPE = "getType";

    /** (删除)删除社团 */
    public static final String COMMUNITY_ASSN_DEL = "assnDel";

    /** (退出)退出社团 */
    public static final String COMMUNITY_EXIT_ASSN = "exitAssn";

    /** (社团首页消息数量)社团首页消息数量 */
    public static final String COMMUNITY_ASSN_MSG_COUNT = "msgCount";

    /**活动模块*/
    /** (首页)最新最热 */
    public static final String COMMUNITY_ZHAN = "zhan";

    /** (查询)点赞的人数 */
    public static final String COMMUNITY_RVITALITY = "rVitality";

    /** (点击)点赞 */
    public static final String COMMUNITY_FOCUS = "focus";

    /** (删除)删除原创 */
    public static final String COMMUNITY_ASSN_ACTIVITY_DEL = "assnActivityDel";

    /**活动模块*/
    /** (列表)参加的活动 */
    public static final String COMMUNITY_ACTIVITY = "Activity";

    /** 会员制 点赞数*/
    public static final String COMMUNITY_RANK = "rank";

    /** (列表)最新公告 */
    public static final String COMMUNITY_AFF_LIST = "affList";

    /** (发送)发表公告 */
    public static final String COMMUNITY_AFF_ADD = "affAdd";

    /** (详情)公告详情 */
    public static final String COMMUNITY_AFF_INFO = "affInfo";

    /** (删除)删除最新公告 */
    public static final String COMMUNITY_AFF_DEL = "affDel";

    /**分批生长模块*/
    /** (列表)版本更新日记列表 */
    public static final String COMMUNITY_FRM = "frm";

    /** (成长)生长步骤 */
    public static final String COMMUNITY_GROWTH = "growth";

    /**分批成长模块*/
    /** (列表)敬请期待列表*/
    public static final String COMMUNITY_CHK_LIST = "chkList";

    /** (详情)敬请期待详情*/
    public static final String COMMUNITY_CHK_INFO = "chkInfo";

    /** (提交)提交留言*/
    public static final String COMMUNITY_CHK_LOGIN = "chkLogin";

    /** (按钮)开始*/
    public static final String COMMUNITY_CHK_DO = "chkDo";

    /**反馈模块*/
    /** (提交)项目启动反馈提交 */
    public static final String COMMUNITY_PROJECT_ITEM = "projectItem";

    /** (列表)提交问答 */
    public static final String COMMUNITY_FAQ_INFO = "faqInfo";

    /** (提交)提交问答 */
    public static final String COMMUNITY_FAQ_SUBMIT = "faqSubmit";

    /** (提交)Thoughts */
    public static final String COMMUNITY_THOUGHTS_INFO = "thoughtsInfo";

    /**工作申请模块*/
    /** (列表)工作申请 用户列表*/
    public static final String COMMUNITY_ASSN_EVENT = "AssnEvent";

    /** (操作)报名 审核*/
    public static final String COMMUNITY_ASSN_MSG = "AssnMsg";

    /** (搜索)报名用户*/
    public static final String COMMUNITY_ASSN_SEARCH = "AssnSearch";

    /** (列表)审批员列表*/
    public static final String COMMUNITY_ASSN_MEMBER = "AssnMember";

    /** (添加)设置审批员*/
    public static final String COMMUNITY_ASSN_CREATE = "AssnCreate";

    /**意见反馈模块*/
    /** (添加)意见反馈*/
    public static final String COMMUNITY_FEED_BACK = "Feedback";

    /**社团动态模块*/
    /** (列表)直属当前社团意见列表 */
    public static final String COMMUNITY_SCHOOL_ASSN = "schoolAssn";

    /** (列表)上级意见列表 */
    public static final String COMMUNITY_CITY_ASSN = "CityAssn";

    /** (增加)普遍意见表 */
    public static final String COMMUNITY_COMMON = "Common";

    /** (执行)同意邀请 */
    public static final String COMMUNITY_USER_TICKET = "UserTicket";

    /** (列表)用户积分记录 */
    public static final String COMMUNITY_USER_INTEGRAL = "UserIntegral";

    /** (增加)意见 */
    public static final String COMMUNITY_REPORT = "report";

    /** (列表)邻里购物 */
    public static final String COMMUNITY_USER_SHOP = "UserShop";

    /** (列表)购物列表 */
    public static final String COMMUNITY_GET_SHOP_LIST = "getShopList";

    /** (列表)首页滑动 */
    public static final String COMMUNITY_SHOP_ADV = "adv";

    /** (详情)商品详情 */
    public static final String COMMUNITY_SHOP_INFO = "info";

    /**工作申请模块*/
    /** (发帖)发帖 */
    public static final String COMMUNITY_PROJECT = "Project";
    /** (获取)获取所有帖子的类型 */
    public static final String COMMUNITY_TIE_ZI_ALL_TYPE = "tieAllType";

    /** (文章)文章 */
    public static final String COMMUNITY_ARTICLE = "Article";

    /** (收藏)收藏 */
    public static final String COMMUNITY_TIE_ZI_COLLECT = "tieCollect";

    /** (列表)社团内文章列表 */
    public static final String COMMUNITY_ARTICLE_ARTICLE = "article";

    /**
     * No other constant here holds "tieType". COMMUNITY_TIE_ZI_ALL_TYPE and
     * COMMUNITY_GET_TYPE_LIST are close in spelling but are different strings.
     */
    public static final String COMMUNITY_TIE_ZI_TYPE = "tieType";

    /** (列表)列表 */
    public static final String COMMUNITY_TIE_ZI_LIST = "tieZiList";

    /** (获取)获取板块 */
    public static final String COMMUNITY_GET_TYPE_LIST = "getTypeList";

    /** (列表)首页广告位 */
    public static final String COMMUNITY_ADV_LIST = "advList";

    /** (列表)社团联动列表 */
    public static final String COMMUNITY_ACTIVITY_CONSULT = "ActivityConsult";

    /** (搜索)搜索好友 搜索用户进行后续操作直接使用User*/
    public static final String COMMUNITY_SEARCH_USER = "searchUser";

    /**光荣榜模块*/
    /** (列表)光荣榜参加活动列表 */
    public static final String COMMUNITY_PROJECT_LIST = "projectList";

    /** (列表)光荣榜规则*/
    public static final String COMMUNITY_PROJECT_Rules = "projectRules";

    /** 新增模块*/
    /** (列表)社团优秀作品列表 */
    public static final String COMMUNITY_ASSN_ARTICLE = "assnArticle";

    /** (新增)社团优秀图片内容 */
    public static final String COMMUNITY_ASSN_ARTICLE_INFO = "assnaArticleInfo";

    /** (新增)社团评论点赞 */
    public static final String ZAN_ASSN_COMMENT = "assnArticlePraise";

    /** (新增)社团评论内容 */
    public static final String ADD_ASSN_COMMENT = "addAssnComment";

    /**订单模块*/
    public static final String COMMUNITY_ARTICLE_DETAILS = "details";

    /**
     * Sits with COMMUNITY_ARTICLE_DETAILS, whose value "details" is also held by
     * COMMUNITY_TIE_ZI_DETAILS. No other constant here holds "first".
     */
    public static final String COMMUNITY_ARTICLE_FIRST = "first";

    /**评论模块*/
    /** (列表)评论列表 */
    public static final String COMMUNITY_COMMENT = "comment";

    /** (评论)评论 */
    public static final String COMMUNITY_ADD_COMMENT = "addComment";

    /** (点赞)点赞 */
    public static final String COMMUNITY_COMMENT_PRAISE = "commentPraise";

    /** (详情)文章详情 */
    public static final String COMMUNITY_COMMENT_INFO = "commentInfo";

    /** (执行)获取底部广告 */
    public static final String COMMUNITY_GET_ADV_LIST = "getAdvList";

    /** 新增接口 */
    public static final String COMMUNITY_USE_LOG         = "useLog";
    public static final String COMMUNITY_USE_ALL_LOG     = "useAllLog";

    /** 跟多活动详情 */
    public static final String COMMUNITY_ACTIVITY_INFO = "ActivityInfo";

    /** 工作申请详情 */
    public static final String COMMUNITY_PROJECT_INFO = "projectInfo";

    /** 视频详情 */
    public static final String COMMUNITY_VIDEO_INFO = "videoInfo";

    /** 图片详情 */
    public static final String COMMUNITY_IMAGE_INFO = "imgInfo";

    public static final String COMMUNITY_PERFECT = "perfect";

    /** 小丸流量单个删除*/
    public static final String COMMUNITY_TIE_ZI_DEL_TIE = "delTie";

    /**
     * Distinct from JOIN_ACTIVITY ("joinActivity") and COMMUNITY_ACTIVITY ("Activity") despite the
     * similar names. String comparison sees three different values.
     */
    public static final String COMMUNITY_MY_ACTIVITY = "myActivity";

    /**
     * Starts with a capital letter, like COMMUNITY_USER_SETTING and COMMUNITY_USER_NEAR. Java
     * string comparison is case-sensitive, so "User" and "user" are different values.
     */
    public static final String COMMUNITY_USER = "User";

    public static final String COMMUNITY_SIGN_LIST = "signList";

    public static final String COMMUNITY_MY_ASSN = "myAssn";

    public static final String COMMUNITY_STUDENT_CARD = "studentCard";


    /** 获取时间*/
    public static final String COMMUNITY_GET_TIME = "getTime";

    /** 发帖子*/
    public static final String COMMUNITY_TIE_ZI_ADD_POST = "addPost";

    /** 楼栋回复*/
    public static final String COMMUNITY_TIE_ZI_ADD_TIE_REPLY = "addTieReply";

    /** 楼栋回复点赞*/
    public static final String COMMUNITY_TIE_ZI_TIE_ZAN = "tieZan";

    /** 楼层回复*/
    public static final String COMMUNITY_TIE_ZI_ADD_FOLLOW_REPLY = "addFollowReply";

    /** 楼层回复点赞*/
    public static final String COMMUNITY_TIE_ZI_FOLLOW_ZAN = "followZan";

    /** 评论点赞*/
    public static final String COMMUNITY_TIE_ZI_REPLY_ZAN = "replyZan";

    /** 搜索帖子*/
    public static final String COMMUNITY_TIE_ZI_SEARCH_LIST = "tieSearchList";

    /** 社团成员帖子*/
    public static final String COMMUNITY_TIE_ZI_USER_LIST = "userList";

    /** 帖子详情接口*/
    public static final String COMMUNITY_TIE_ZI_DETAILS = "details";

    /** 获取首页数据*/
    public static final String COMMUNITY_GET_GLOABAL_ADV = "getGlobalAdv";

    /** 获取活动轮播图*/
    public static final String COMMUNITY_GET_ACTIVITY_ADV = "getActivityAdv";

    /** 获取PUSH消息*/
    public static final String COMMUNITY_GET_PUSH = "getPush";

    /** 获取更新*/
    public static final String COMMUNITY_GET_VERSION = "getVersion";

    /** 获取数据库版本*/
    public static final String COMMUNITY_GET_DB_VERSION = "getDbVersion";


    /** 设备令牌*/
    public static final String DEVICE_TOKEN = "deviceToken";


    /** 获得社会动态*/
    public static final String NEW_CATEGORY = "newCategory";

    /** 获取附近信息*/
    public static final String NEARBY_INFO = "info";

    /**历史话题 添加历史话题评论*/
    public static final String ADD_HISTORY_COMMENT = "addHistoryComment";
    /**
     * One of three related values with ADD_HISTORY_COMMENT and HISTORY_COMMENT_PRAISE. Unlike most
     * fields here, their names carry no COMMUNITY_ prefix, so a search on that prefix misses them.
     */
    public static final String HISTORY_COMMENT = "historyComment";
    public static final String HISTORY_COMMENT_PRAISE = "historyCommentPraise";

    /**
     * From here to COMMUNITY_UP_IMG the fields have no comments and are in alphabetical order of
     * their names. This value differs from COMMUNITY_SHOP_ADV ("adv") only by letter case, so
     * equals treats the two as different while equalsIgnoreCase does not.
     */
    public static final String COMMUNITY_ADV = "Adv";
    /**
     * The AssnEvent group (COMMUNITY_ASSN_EVENT, COMMUNITY_ASSN_MSG and others) also starts with
     * "Assn". Each of those is a full separate string, not built from this one.
     */
    public static final String COMMUNITY_ASSN = "Assn";
    public static final String COMMUNITY_ASSN_CHANGE_LEADER = "changeLeader";
    public static final String COMMUNITY_ASSN_ICON = "icon";
    public static final String COMMUNITY_BBS = "Bbs";
    /**
     * Shares the "chk" start with COMMUNITY_CHK_LIST, COMMUNITY_CHK_INFO, COMMUNITY_CHK_LOGIN and
     * COMMUNITY_CHK_DO.
     */
    public static final String COMMUNITY_CHK_DEL = "chkDel";
    public static final String COMMUNITY_DEL_MEMBER = "delMember";
    /**
     * Begins a run of four values sharing the "event" start: add, del, edit and list. The run is
     * separate from COMMUNITY_ASSN_EVENT ("AssnEvent").
     */
    public static final String COMMUNITY_EVENT_ADD = "eventAdd";
    public static final String COMMUNITY_EVENT_DEL = "eventDel";
    public static final String COMMUNITY_EVENT_EDIT = "eventEdit";
    public static final String COMMUNITY_EVENT_LIST = "eventList";
    /**
     * COMMUNITY_GET_LIST_BY_TYPE begins with this same text but is a different value, as are
     * COMMUNITY_GET_SHOP_LIST and COMMUNITY_GET_TYPE_LIST.
     */
    public static final String COMMUNITY_GET_LIST = "getList";
    /**
     * Separate from COMMUNITY_SIGN_LIST and COMMUNITY_DEL_SIGN. COMMUNITY_SIGN_IN holds "login",
     * which contains no "sign" and differs from COMMUNITY_LOGIN ("Login") only by case.
     */
    public static final String COMMUNITY_SIGN = "sign";
    public static final String COMMUNITY_UP_IMG = "upImg";

    /**
     * 系统属性 community.server（如 http://127.0.0.1:8080/）指向另一台服务器时，换掉地址的协议和主机，路径和参数不变；
     * 没有设置时地址不变。
     */
    public static String server(String url) {
        // Looked up on every call with no caching, so setting or clearing the property while the
        // app runs changes the next result. System.getProperty returns null when the property is
        // unset.
        String server = System.getProperty("community.server");
        if (server == null || url == null || !url.matches("https?://.*")) {
            // Returns the argument itself, not a copy.
            return url;
        }
        // Trailing slashes are cut from the property, and the scheme plus everything up to the
        // next "/" is cut from the url. The two parts are then joined. For property "P//" and a
        // url whose text after the host is "/attr/a.png", this gives "P" and "/attr/a.png", so the
        // result is "P/attr/a.png". A path inside the property stays in front, so "P/base/" gives
        // "P/base/attr/a.png". If a "?" follows the host with no "/", the pattern takes the query
        // too, and the result is just "P".
        return server.replaceAll("/+$", "") + url.replaceFirst("^https?://[^/]*", "");
    }
}
