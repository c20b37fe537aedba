/*
 * Holds the shared values the app looks up by name. These are storage paths for a local database
 * and a video folder, JSON field names and text result codes for reading server replies,
 * query-string fragments, intent and bundle keys, request and result codes for moving between
 * screens, and small numeric limits. Nearly every member is static, so callers write Constants.X
 * without making an instance. The static fields are set once, when the class first loads. Many
 * different names hold the same string or number, so editing one of them never changes its twins.
 */
package com.dravano.www.communitygeneral.constant;

import android.os.Environment;

/**
 * Members are grouped by the screen or module that uses them, using block and dash-line comments.
 * The grouping is only visual: every field sits in one flat namespace, so two groups cannot reuse
 * a name even if their keys differ.
 */
public class Constants {
    /**
     * Application
     * */
    public final static String DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xxtDb";
    /**
     * DB_PATH above is worked out once, at class load, from the external storage root. If that
     * root were /storage/emulated/0, the folder would be /storage/emulated/0/xxtDb. Nothing here
     * creates that folder.
     */
    public final static String DB_NAME = "school.db";
    /**
     * Joins folder and file with a slash, giving <root>/xxtDb/school.db. DB_PATH is built from a
     * method call, so it is not a compile-time constant, and neither is this value. It is
     * therefore fixed when the class initializes, not copied into callers by the compiler.
     */
    public final static String DB_PATH_NAME = DB_PATH + "/" + DB_NAME;
    /**
     * Sibling of DB_PATH under the same external storage root, computed the same way at class
     * load.
     */
    public final static String VIDEO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xxtVideo";
    public final static String CHAT_ID = "chat_id";
    public final static int MIN_NUMBER = 0;
    public final static String PREFERENCE_NAME = "community";
    public final static String UM_APP_KEY = "YOUR_UMENG_APP_KEY";
    /**
     *  Json module
     * */
    public final static String JSON_MSG = "msg";
    /**
     * The status constants further down, such as JSON_OK, JSON_ERROR_TOAST, JSON_ERROR_VERSION,
     * JSON_UN_LOGIN and JSON_ERROR_PASSWORD, are all String values. A code read under this key
     * therefore has to be matched as text, for example with equals, and not as a number.
     */
    public final static String JSON_CODE = "code";
    public final static String JSON_DATA = "data";
    public final static String JSON_NUMBER = "number";
    public final static String JSON_SURPLUS = "surplus";
    public final static String JSON_ADDR = "addr";
    public final static String JSON_TAG = "tag";
    public final static String JSON_IMGS = "imgs";
    public final static String JSON_TYPE = "type";
    public final static String JSON_STATUS = "status";
    public final static String JSON_ADDRESS = "address";
    public final static String JSON_ADD_TIME = "addtime";
    public final static String JSON_USER = "user";
    public final static String JSON_UID = "uid";
    public final static String JSON_USERNAME = "username";
    public final static String JSON_REGISTRATION_TIME= "registrationtime";
    public final static String JSON_JX = "jx";
    public final static String JSON_ID = "id";
    public final static String JSON_SCAN_SUM = "scan_sum";
    public final static String JSON_C_USER_NAME = "c_username";
    public final static String JSON_SUM = "sum";
    public final static String JSON_PAGER_COUNT = "pageCount";
    public final static String JSON_IMG = "img";
    public final static String JSON_G_Z = "gz";
    public final static String JSON_IMG_DA = "img_da";
    public final static String POWERS =  "powers";
    public final static String JSON_SYS_CITY_ID = "sys_city_id";
    public final static String JSON_STUDENT_CARD = "student_card";
    public final static String JSON_STUDENT_CARD_IMG = "student_card_img";
    public final static String JSON_RESULT = "result";
    public final static String JSON_HOT_TEST = "hottest";
    public final static String JSON_OWN = "own";
    public final static String JSON_ACTIVITY_TITLE = "activity_title";
    public final static String JSON_INTRO = "intro";
    public final static String JSON_ACTIVITY_ID = "activity_id";
    public final static String JSON_NEW = "new";
    public final static String JSON_LIMITS = "limits";
    public final static String JSON_DISTRICT = "district";
    public final static String JSON_U_ID = "u_id";
    /**
     * Success code as the text "0". The int 0 and this String are different types, so comparing an
     * int field against it with equals always yields false.
     */
    public final static String JSON_OK = "0";
    public final static String JSON_ERROR_VERSION = "100";
    /**
     * JSON_RESULT_CODE further down also holds "1", so a reply code of "1" matches both names. The
     * two cannot be told apart by value alone.
     */
    public final static String JSON_ERROR_TOAST = "1";
    public final static String JSON_LOGIN = "login";
    public final static String JSON_GLOBAL_ADV = "global_adv";
    public final static String JSON_DEF = "def";
    public final static String JSON_VERSION = "version";
    public final static String LIST = "list";
    /**
     * A five-digit text code, unlike the one- to three-digit codes around it. It stays a String,
     * so a reply sending it as a JSON number has to be converted to text before it matches.
     */
    public final static String JSON_ERROR_PASSWORD = "10032";
    public final static String JSON_RESULT_CODE = "1";
    public final static String JSON_DETAILED = "detailed";
    public final static String JSON_POST_CODE = "postcode";
    public final static String JSON_MOBILE = "mobile";
    public final static String JSON_EXCHANGE_STATUS = "exchangeStatus";
    public final static String BANNER = "banner";
    public final static String XXT_ACTIVITY = "xxtActivity";
    public final static String JSON_SHARE = "share";
    public final static String JSON_HISTORY = "history";
    /**
     * Shares its text "90" with no other constant in this class, so a match on it is unambiguous.
     */
    public final static String JSON_UN_LOGIN = "90";
    public final static String JSON_START_TIME = "start_time";
    public final static String JSON_END_TIME = "end_time";
    public final static String JSON_UINFO = "uinfo";
    public final static String C_ID = "c_id";
    public final static String F_ID = "f_id";
    public final static String F__ID = "fid";
    public final static String G_ID = "g_id";
    public final static String I_ID = "i_id";
    public final static String R_ID = "r_id";
    public final static String R_KEY = "r_key";
    public final static String R_MD5 = "r_md5";
    public final static String R_TIME = "r_time";
    public final static String S_ID = "s_id";
    public final static String U_NAME = "uname";
    public final static String U_ID = "u_id";
    public final static String B_UID = "b_uid";
    public final static String B_UID_NAME = "buid_name";
    public final static String B_U_NAME = "b_uname";
    public final static String DEL_ACTIVITY_ID = "activity_id";
    /**
     * Each GET_ fragment starts with "&", so it can only follow a URL that already has a "?" query
     * part. For example, base + "?x=1" + GET_UID + 12 + GET_TIME_STAMP + t gives
     * "...?x=1&uid_=12&time_=t". Appended to a URL with no query, the first "&" would sit where
     * "?" belongs.
     */
    public final static String GET_UID = "&uid_=";
    public final static String GET_TIME_STAMP = "&time_=";
    public final static String GET_ACT = "&act=";
    public final static String GET_AID = "&aid=";
    /**
     * Ends with "=", like the other GET_ fragments, so the value must be appended right after it
     * with no separator in between.
     */
    public final static String GET_MD5 = "&md5_=";
    /**
     * Plain key "md5" with no leading "&" or trailing "=", unlike GET_MD5 just above. The two
     * cannot be swapped when building a query string.
     */
    public final static String MD5 = "md5";
    public final static String K1 = "YOUR_SIGN_KEY_1";
    public final static String K2 = "YOUR_SIGN_KEY_2";
    public final static String TEL = "tel";
    public final static String QQ = "qq";
    public final static String MAIL = "mail";
    public final static String MEDAL_IMG  = "medalImg";
    public final static String LIVENESS = "liveness";
    public final static String RANKING = "ranking";
    public final static String LOTTERY = "lottery";
    public final static String PRICE = "price";
    public final static String BAO_MING = "baoMing";
    public final static String CHKMEMBER = "chkMember";
    public final static String CHKMEM = "chkMem";
    public final static String SHOW_TIME = "showtime";
    public final static String USERNAME = "username";
    public final static String SIGN_COUNT = "sign_count";
    public final static String MOON = "moon";
    public final static String SUN = "sun";
    public final static String CON = "con";
    public final static String REMIND = "remind";
    public final static String COMMENTNUM = "commentNum";
    public final static String COMMENT_NUM = "comment_num";
    public final static String PRAISENUM = "praiseNum";
    public final static String PRAISE_COUNT = "praise_count";
    public final static String COMMENT_NUMS = "comment_nums";
    public final static String IMG_NUM = "imgNum";
    public final static String IMG_URL = "img_url";
    public final static String UID_NAME = "uid_name";
    public final static String ADDRESS = "address";
    public final static String TIME = "time";
    public final static String VIDEO_URL = "video_url";
    public final static String VIDEO_LINK = "video_link";
    public final static String VIDEO_NUM = "videoNum";
    public final static String SHOW_BIG_PIC = "showBigPic";
    public final static String IN_FO = "info";
    public final static String IN_FOR = "infor";
    /**
     * Http module
     * */
    public final static String DESCRIPTOR = "com.umeng.share";
    public final static String APPLY = "apply";
    /**
     * SINGLE_PIC and MULTI_PIC are 0 and 1, so code can test the mode with a simple equality or
     * use it as an index into a two-element array.
     */
    public final static int SINGLE_PIC = 0;
    public final static int MULTI_PIC = 1;
    /**
     * WAITING is 0 and CHECKING is -1. A check such as value > 0 therefore treats both as not yet
     * done, and only their exact values tell them apart.
     */
    public final static int WAITING = 0;
    public final static int CHECKING = -1;
    public final static String SUCCESS = "success";
    /**
     * FAILURE is an int while SUCCESS above is a String, so the two can never be compared to each
     * other directly.
     */
    public final static int FAILURE = 3;
    /**
     * GET, POST, PUT and DELETE run 0 to 3 with no gaps. They work as switch labels or as indexes
     * into a four-element array, and any new method would have to take 4 to stay contiguous.
     */
    public final static int GET = 0;
    public final static int POST = 1;
    public final static int PUT = 2;
    public final static int DELETE = 3;
    public final static String UID = "uid";
    public final static String CONTENT = "content";
    public final static String NUMS = "nums";
    public final static String WORD = "word";
    public final static String MY = "my";
    public final static String CHK = "chk";
    public final static String COUNT = "count";
    public final static String XPWD = "xpwd";
    public final static String PWD = "pwd";
    public final static String NO_READ = "no_read";
    public final static String STATES = "states";
    public final static String USER_ID = "userID";
    public final static String THIS_NAME = "thisName";
    public final static String CODE = "code";
    public final static String DEL_IMG_IDS = "delImgIds";
    public final static String ADV = "adv";
    public final static String FAG_NUM = "faqNum";
    public final static String JU_BAN_ACTIVE = "ju_ban_active";
    public final static String MY_ACTIVE = "my_active";
    public final static String ASSN = "assn";
    public final static String ASSN_ACTIVITY = "assn_activity";
    public final static String RECEIVER = "receiver";
    public final static String PUSH_KEY = "pushKey";
    public final static String DEVICE_TOKEN = "deviceToken";
    public final static String HEADER_TYPE = "headerType";
    public final static String ZHAN = "zhan";
    public final static String ZHAN_OP = "zhan_op";
    public final static String OS_TYPE = "osType";
    public final static String PHONE = "phone";
    public final static String MODEL = "model";
    public final static String VERSION = "version";
    public final static String ACTIVITY_ID = "activityID";
    public final static String TOKEN = "token";
    public final static String THOUGHTS_NUM = "thoughtsNum";
    public final static String BROWSE_NUM = "browse_num";
    public final static String SCHOOLs_ID = "schoolID";
    public final static String STAR = "star";
    /**
     * STAR_GET "1" and STAR_USE "2" are the same texts as REGISTER and FIND_PASSWORD further down.
     * Each pair only means something next to the key it is sent with.
     */
    public final static String STAR_GET = "1";
    public final static String STAR_USE = "2";
    public final static String STARTTIME = "starttime";
    public final static String ENDTIME = "endtime";
    public final static String HANDLE = "handle";
    public final static String VCODE = "vcode";
    /**
     * REGISTER and FIND_PASSWORD are the texts "1" and "2". They hold the same values as STAR_GET
     * and STAR_USE, so context decides which pair a value belongs to.
     */
    public final static String REGISTER = "1";
    public final static String FIND_PASSWORD = "2";
    public final static String INTEGRATE = "integrate";
    public final static String INTEGRAL = "integral";
    public final static String FOLLOW_LIST = "followList";
    public final static String ALL_INTEGRAL = "allIntegral";
    public final static String USER_TIME = "usetime";
    public final static String MEMBERS = "members";
    public final static String MEMBER_NUM = "member_num";
    public final static String ABSTRACT = "abstract";
    public final static String CROWN = "crown";
    public final static String UPDATE_INSTRUCTION = "updateInstruction";
    public final static String COST = "cost";
    public final static String REMARKS = "remarks";
    public final static String TYPE_NAME = "typeName";
    public final static String STATUS = "status";
    public final static String TYPE_ID = "type_id";
    public final static String TYPE = "type";
    public final static String ALL_TYPE = "all_type";
    public final static String POPULATION = "population";
    public final static String SIZE = "size";
    public final static String BROWSE = "browse";
    public final static String THEME = "theme";
    public final static String SIGN = "sign";
    public final static String SING = "sing";
    public final static String ZAN = "zan";
    public final static String ZAN_NUMS = "zan_nums";
    public final static String IS_ZAN = "is_zan";
    public final static String IS_ZAN_SON = "is_zan_son";
    public final static String SON_ZAN = "son_zan";
    public final static String SON_NUMS = "sonnums";
    public final static String SIGNED = "signed";
    public final static String TOP = "top";
    public final static String BEST ="best";
    public final static String LAST_ID = "last_id";
    public final static String LAST_TIME = "last_time";
    public final static String RANDOM = "random";
    /**
     * Both version strings are "1.0". Changing one does not change the other, because they are
     * separate fields.
     */
    public final static String COMMUNITY_IS_VERSION = "1.0";
    public final static String COMMUNITY_VERSION = "1.0";
    public final static String AREA = "area";
    public final static String ATTEND_NUM = "attend_num";
    public final static String A_ID = "a_id";
    public final static String LEVEL = "level";
    public final static String GOODS_ID = "goods_id";
    public final static String VITALITY = "vitality";
    public final static String SIGNATURE = "signature";
    public final static String LOOK_NUMS = "look_nums";
    public final static String TIME_STAMP = "timeStamp";
    public final static String API = "Api";
    public final static String OP = "op";
    public final static String ORD = "ord";
    public final static String MID = "mid";
    public final static String URL = "url";
    public final static String LINK = "link";
    public final static String TEXT = "text";
    public final static String TAG = "tag";

    /**
     * UI module
     * */
    //---------------notice module---------------
    public final static String TIE_TYPE = "tieType";
    public final static String ADD = "add";
    public final static String EDIT = "edit";
    public final static String KEY_WORD = "keyword";
    public final static String FRIENDS = "friends";

    //---------------community module---------------
    public final static String NOTICE = "notice";
    public final static String COMMUNITY_TYPE = "community_type";
    public final static String TAB_INDEX = "tabIndex";
    public final static String COMMUNITY_MAIN = "communityMain";
    public final static String COMMUNITY_INTERNAL = "communityInternal";
    public final static String COMMUNITY_MEMBERS = "communityMembers";
    /**
     * An int cap of 5. A list sized by it holds at most five entries, and a check like count <
     * COMMUNITY_MEMBERS_MAX_NUM allows indexes 0 to 4.
     */
    public final static int COMMUNITY_MEMBERS_MAX_NUM = 5;
    public final static String DISSOLVE = "dissolve";
    public final static String MANAGER = "manager";
    public final static String COM_USER = "com_user";
    /**
     * Text "1", which is the same value as JSON_ERROR_TOAST and JSON_RESULT_CODE. It is only
     * meaningful next to its own key.
     */
    public final static String GONG_KAI = "1";
    public final static String RULES = "rules";
    public final static String SHOP = "shop";
    public final static String SHOW = "show";
    public final static String GROWTH = "growth";
    public final static String GROWTH_IMG = "growthImg";
    public final static String SAIZHI = "saiZhi";
    public final static String JOIN = "join";
    public final static String JOIN_TIME = "joinTime";
    public final static String SYS_JOB_ID = "sys_job_id";
    public final static String TASK_NAME = "taskName";
    public final static String STUDENT = "student";
    public final static String SCHOOL_TIME = "school_time";
    public final static String SAME_CITY = "city";
    /**
     * The value "school" is identical to SCHOOL in the guide block below, so either name produces
     * the same key.
     */
    public final static String SAME_SCHOOL = "school";
    /**
     * The value starts with "=", so appending it to a parameter name gives a key=value pair. For
     * example, "&type" + NEAR_BY gives "&type=near_by". Appended after a value instead of a name,
     * it would produce a stray "=".
     */
    public final static String NEAR_BY = "=near_by";
    public final static String COOL = "\u5b89\u9759\u7684\u7f8e\u7537\u5b50";

    //---------------activity module---------------
    public final static String MEMORABILIA = "memorabilia";
    public final static String ACTIVITY = "activity";

    //---------------message module---------------
    public final static String SEND = "send";
    public final static String REC_PHONE = "recPhone";
    public final static String MSG_COUNT = "msg_count";
    /**
     * Same text "msg" as JSON_MSG, so either constant reads the same field.
     */
    public final static String MSG = "msg";
    public final static String MSG_SEND = "msgSend";
    public final static String SEND_NAME = "sendname";
    public final static String SEND_TIME = "send_time";
    public final static String SEND_USER = "send_user";
    public final static String READ = "read";
    public final static String COMMENT = "comment";
    //---------------consult module---------------
    public final static String CONSULT = "consult";

    //---------------guide module---------------
    public final static String CITY_NAME = "cityName";
    public final static String CITY_ID = "cityID";
    public final static String SCHOOL_NAME = "schoolName";
    public final static String SCHOOL = "school";
    //---------------login module---------------
    public final static String PASSWORD = "password";
    public final static String YAN_ZHENG_MA = "yanZhangMa";
    //---------------set module---------------
    public final static String IS_SHOCK = "isShock";
    public final static String IS_SOUND = "isSound";
    public final static String DISPLAY = "display";

    //---------------tab module---------------
    public final static String BITMAP = "bitmap";
    //---------------test module---------------
    public final static String IMAGE_LIST = "imageList";
    public final static String IMAGE_LIST_URL = "imageListUrl";

    //---------------communityActivity module---------------
    public final static String LOG = "log";
    public final static String REPLY = "reply";
    public final static String PROJECT_INFO = "projectInfo";
    /**
     * REQUEST_CODE_ONE and REQUEST_CODE_TWO are 1 and 2, the same numbers as several result codes
     * in this class. They only stay distinct if they are never mixed into the same
     * onActivityResult switch.
     */
    public final static int REQUEST_CODE_ONE = 1;
    public final static int REQUEST_CODE_TWO = 2;
    public final static String POSITION = "position";
    public final static String SUB_LIST = "subList";
    public final static String HEADER = "header";

    //---------------friendDynamic module---------------
    public final static String TITLE = "title";

    //---------------handleWebView module---------------
    public final static String CONTENT_URL = "contentUrl";
    public final static String WANG_JIE = "wangJie";
    public final static String TASK_LIST = "taskList";
    public final static String IS_FRIENDS = "is_friends";
    public final static String FRIEND_STATUS = "friendStatus";
    //---------------receiveEvent module---------------
    public final static String COMMEN_LIST = "commenList";
    public final static String COST_TYPE = "cost_type";
    public final static String LINK_TYPE = "link_type";
    public final static String SCHOOL_ID = "school_id";
    public final static String IMAGE_URL = "image_url";
    public final static String TAG_FRIENDS = "100100";
    public final static String TAG_ZAN_NEI_XIN = "100200";
    public final static String TAG_GONG_GAO = "100300";
    public final static String TAG_CHECKING = "100400";
    public final static String NO_INFO_NUM = "noinfo_num";
    public final static String BACK_GROUND_COLOR = "backgroundColor";
    public final static String PRE_TEXT_COLOR = "preTextColor";
    public final static String PRE_INSIDE_COLOR = "preInsideColor";
    public final static String IMGLIST = "imgList";
    public final static String IMG_LIST = "img_list";
    public final static String INFO_IMG = "info_img";
    public final static String P_LIST = "plist";
    public final static String SOCIETY_WONDER = "societyWonder";
    public final static String SOCIETY_ACTIVITY = "societyActivity";
    public final static String NAME = "name";
    //---------------getLatitude module---------------
    public final static String LAT = "lat";
    //---------------adapterCostAndExchange module---------------
    public final static String ID = "id";
    public final static String ICON = "icon";

    //---------------create community module---------------
    public final static int ACTIVITY_TIME = 1;
    /**
     * ACTIVITY_REQUEST_CODE 40 and SOCIETY_DYNAMIC_REQUEST_CODE 41 fill the 40s range that the
     * other request-code groups leave free, so they do not collide with the 20, 30 to 32 or 50 to
     * 52 codes.
     */
    public final static int ACTIVITY_REQUEST_CODE = 40;
    public final static int SOCIETY_DYNAMIC_REQUEST_CODE = 41;
    public final static String CONTACT = "contact";
    public final static String TOTAL_COUNT = "totalCount";
    public final static String FILE_NAME ="file";
    public final static String PHONE_MODEL = "phoneModel";
    public final static String SYSTEM_VERSION = "systemVersion";
    public final static String IMAGE_UNSPECIFIED = "image/*";
    public final static String TEMP_JPG = "temp.jpg";
    /**
     * An exact MIME type, unlike the wildcard IMAGE_UNSPECIFIED above. A filter using it matches
     * PNG data only.
     */
    public final static String MINE_NAME = "image/png";
    /**
     * IMAGE_NAME and IMAGE_TYPE frame a generated file name. For example, IMAGE_NAME + 3 +
     * IMAGE_TYPE gives "image_3.png", and the extension agrees with MINE_NAME.
     */
    public final static String IMAGE_NAME = "image_";
    public final static String IMAGE_TYPE = ".png";
    public final static String LIMIT_NUM = "limit_num";
    public final static String COMMUNITY = "community";
    public final static String COMMUNITY_ACTIVITY = "communityActivity";
    public final static String TIE_ZI = "tieZi";
    public final static String PN = "pN";
    public final static String ACTIVIT_NUM = "activit_num";
    public final static String EVENT = "event";
    public final static String MEMBER_NAME = "memberName";
    public final static String JIESHAO = "jieShao";
    public final static String COMMUNITY_FRIEND = "communityFriend";
    public final static String LIST_TYPE = "listType";
    public final static String EID = "eid";
    public final static String LINE_ACTIVITY_TYPE = "lineActivityType";
    public final static String COMMUNITY_FRIENDS_MESSAGE = "communityFriendsMessage";
    /**
     * ACTIVITY_ZERO through ACTIVITY_THREE run 0 to 3 with no gaps, the same values as ZERO and
     * ONE further down and as GET through DELETE.
     */
    public final static int ACTIVITY_ZERO = 0;
    public final static int ACTIVITY_ONE = 1;
    public final static int ACTIVITY_TWO = 2;
    public final static int ACTIVITY_THREE = 3;

    /**
     * HEIGHT, WIDTH, PID and NUMBER are plain keys. NUMBER's text "number" equals JSON_NUMBER, so
     * both read the same field.
     */
    public final static String HEIGHT = "height";
    public final static String WIDTH = "width";
    public final static String PID = "pid";
    public final static String NUMBER = "number";

    /**
     * Javascript module
     * */
    public final static String COMMUNITY_INSTRUCTION = "community_instruction";
    public final static String COMMUNITY_CHECK = "check_community";
    public final static String COMMUNITY_WEB_VIEW = "communityWebView";
    public final static String ADDR_ID = "addr_id";
    public final static String WHERE_FROM = "whereFrom";
    public final static String MEDAL_LIST = "medal_list";
    public final static String COMMENT_LIST = "commentList";
    public final static String PRAISE_STATUS = "praise_status";


    /**
     * Activity result request code to other page constant
     * */
    // Public constant
    public final static int REQUEST_CODE = 0;
    /**
     * RESULT_CODE is 1, which is the value Android gives Activity.RESULT_FIRST_USER.
     * RESULT_CODE_ZERO is 0, the value of Activity.RESULT_CANCELED. A screen that returns
     * RESULT_CODE_ZERO therefore looks exactly like one the user backed out of.
     */
    public final static int RESULT_CODE = 1;
    public final static int RESULT_CODE_TWO = 2;
    /**
     * UP 1 and DOWN 2 hold the same numbers as RESULT_CODE and RESULT_CODE_TWO, so a direction and
     * a result code can only be told apart by where they are read.
     */
    public final static int UP = 1;
    public final static int DOWN = 2;
    public final static int RESULT_CODE_ZERO = 0;
    public final static String OPEN_WINDOW = "openWindow";

    // JavascriptObject request constant
    public final static int ONE_PAGER_REQUEST_CODE = 20;
    public final static int COMMUNITY_REQUEST_CODE = 30;
    public final static int COMMUNITY_CHECKING_REQUEST_CODE = 31;
    public final static int NOTICE_CHECKING_REQUEST_CODE = 32;
    public final static int MEMORABILIA_REQUEST_CODE = 50;
    public final static int MEMORABILIA_S_REQUEST_CODE = 51;
    public final static int ACTIVE_REQUEST_CODE = 52;

    //---------------update community activity request constant-start---------------
    public final static int ECODING_VIEW_CODE = 70;
    public final static int BBS_DELETE_CODE = 71;
    public final static String BBS_FILE_NAME = "filename";
    //---------------update community activity request constant-end---------------

    // FriendsDynamicAdapter  constant
    public final static int FRIENDS_CODE = 80;
    public final static int MEMORABILIA_DETAILS_REQUEST_CODE = 81;
    public final static int SOCIETY_FEN_CAI = 82;
    //---------------bbs constant-start---------------
    public final static int BBS_COMMENT_DISCUSS = 0;
    public final static int BBS_COMMENT_ZAN = 1;
    public final static int BBS_COMMENT_COMMENT_FOLLOW_DISCUSS = 2;
    public final static int BBS_COMMENT_LOU_ZU = 3;
    public final static int BBS_ADD_POST_COUNT = 9;
    /**
     * BBS_REQUEST_CODE 90 and BBS_PUBLISH_REQUEST_CODE 91 share the 90s range, so they stay
     * distinct from every other request code here.
     */
    public final static int BBS_REQUEST_CODE = 90;
    //---------------bbs constant-end---------------
    /**
     *  PublishCommunityActivity constant
     * */
    public final static int TAKE_PHOTO = 1;
    public final static int PHOTO_RESULT = 2;
    public final static int PHOTO_ZOOM = 0;
    /**
     * PHOTO_WIDTH carries no unit suffix, unlike the dp-marked widths below, so the caller decides
     * how the 60 is scaled.
     */
    public final static int PHOTO_WIDTH = 60;
    public final static int BBS_PUBLISH_REQUEST_CODE = 91;

    /**
     *  Adapter constant
     * */
    //---------------ActivityFriendsAdapter constant-start---------------
    public final static int IMAGE_LEFT_SURPLUS_WIDTH = 15; // dp
    public final static int IMAGE_MIDDLE_SURPLUS_WIDTH = 10; // dp
    public final static int IMAGE_RIGHT_SURPLUS_WIDTH = 40; // dp

    /**
     * Set constant
     */
    public static String OVER = "over";
    private String imageDir;
    /**
     * Resolved once, at class load, to the absolute path of the public Downloads folder. A
     * different place from DB_PATH, which sits under the storage root itself.
     */
    public final static String DB_FILE_PATH = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .getAbsolutePath();

    /**
     *  CommunityActivity constant
     * */
    public final static int ZERO = 0;
    public final static int ONE = 1;
    public final static int FU_ONE = -1;
    public final static int GO_SCHOOL = -1;
    /**
     * CHILD and SHE_ZHANG are both 1, while GROUP is 0. Only the place where a value is checked
     * tells these roles apart.
     */
    public final static int CHILD = 1;
    public final static int SHE_ZHANG = 1;
    public final static int GROUP = 0;
    /**
     * A bare int 6, with no unit given in the code. It has the same value as PASS_WORD_LENGTH at
     * the end of the class, but the two are not linked.
     */
    public final static int ENTER_SCHOOL_TIME = 6;
    public final static int MEMORABILIA_TIME = -1;
    public final static int MOREN_INDEX = 2;
    /**
     * COMMUNITY_HEIGHT has no unit mark, while SURPLUS_WIDTH below is marked as dp and must be
     * scaled by display density like the adapter widths.
     */
    public final static int COMMUNITY_HEIGHT = 90;
    public final static int SURPLUS_WIDTH = 20; // dp

    // Community state
    public final static int STARTED = 1;
    public final static int LOADING = 2;
    public final static int CANCELLED = 4;

    /**
     *  Integral constant
     * */
    public final static int REQUEST_INTERNALLETTER = 1;

    /**
     *  CommunityNoticeActivity
     * */
    public final static int MEMBER = 0;
    public final static int MAMAGER = 2;
    /**
     * MEMORABILIA_COUNT, NOTICE_COUNT and NEAR_BY_COUNT are each 4, so a list capped by any of
     * them holds indexes 0 to 3.
     */
    public final static int MEMORABILIA_COUNT = 4;
    public final static int NOTICE_COUNT = 4;
    public final static int NEAR_BY_COUNT = 4;
    /**
     * Request code 60 fills the 60s range, which no other request-code group uses.
     */
    public final static int NEAR_BY_REQUEST_CODE = 60;
    public final static int UN_MEMBER = -2;

    /**
     * Modify community activity
     * */
    public final static int UNLOAD = -1;
    public final static String UN_SHOW_ID = "unShowId";


    /**
     * Communit internal letter
     * */

    public final static int RESULT_CODE_EXIT = 3;
    public final static int RESULT_CODE_DELETE = 4;
    public final static int RESULT_CODE_CHANGE_LEADER = 7;
    public final static int SUCCESSFUL = 5;
    public final static int STOP = 6;

    /**
     * A fixed length of 6. A length check such as text.length() >= PASS_WORD_LENGTH would accept
     * six or more characters.
     */
    public final static int PASS_WORD_LENGTH = 6;

    public final static String OPEN_IM = "YOUR_OPEN_IM_APP_KEY";

}
