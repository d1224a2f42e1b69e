/*
 * Gathers the app's shared constants and a few process-wide mutable values in a class that has
 * only static members. All URL fields are built by string concatenation while the class
 * initializes, in the order they are declared: BASE first, then API and APP_WEB_ROOT from it, then
 * every page and endpoint from those two, so a field may only refer to fields declared above it.
 * Loading the class also runs cameraPath(), which creates a folder on disk as a side effect. The
 * non-final statics hold state that any code can read or overwrite, and it lasts as long as the
 * process.
 */
package cn.brarafen.ishow.app;

import android.graphics.Point;

import cn.brarafen.ishow.util.SdCardTool;

import java.io.File;

/**
 * App-wide constants and a few shared flags. Every server address is BASE plus a path; BASE comes
 * from the system property "ishow.server" (default http://127.0.0.1:8765), so it must be set
 * before this class is first used. API calls live under BASE/api, web pages under BASE/web.
 */
public class Config {

	public static final String BASE = System.getProperty("ishow.server", "http://127.0.0.1:8765").replaceAll("/+$", "");
	public static final String API = BASE + "/api";
	public static final String APP_WEB_ROOT = BASE + "/web";

	// Envelope and intent keys
	public static final String CODE = "code";
	/**
	 * ChooseImageActivity returns the single picked path under this key in its plain mode.
	 */
	public static final String DATA = "data";
	public static final String PAGES = "page_count";
	/**
	 * ChooseImageActivity and ImageZoomActivity compare the value under this key with
	 * TogetherToGift's class name to choose their mode.
	 */
	public static final String FROM = "from";
	public static final String ID = "id";
	/**
	 * TogetherToGift reads its goods under this key. Its value is the same text as the literal
	 * "name" key that ContactsActivity returns.
	 */
	public static final String NAME = "name";
	public static final String URL = "url";
	public static final String POSITION = "position";
	public static final String BOOLEAN = "boolean";
	public static final String HID_TITLE = "hid_title";
	public static final String IS_CACHE = "is_cache";
	public static final String IS_PAY_SUCC = "is_pay_succ";
	// Preference keys for the size of the last picked picture
	public static final String WIDTH = "width";
	/**
	 * The stored key is spelled "heigh", so saved values are found only under that exact text.
	 */
	public static final String HEIGH = "heigh";

	public static final int pageSize = 10;
	/** Days a wished gift stays valid, sent as Validity_time. */
	public static final int GIFT_DAY = 30;
	// Goods.getSource() values
	public static final String JD = "jd";
	public static final String TAOBAO = "taobao";
	public static final String TMALL = "tmall";
	/** Alibaba Taoke pid. */
	public static final String PID = "YOUR_TAOKE_PID";

	// Device credentials from DEV_INIT (also kept in the "ishow" preferences)
	public static String Dev_NAME;
	public static String DEV_PASSWORD;
	/** Set when a push says this account signed in on another device. */
	public static boolean DEV_LOGIN = false;
	/** 1 = showing my own wedding, 2 = someone else's. */
	public static int SHOWTYPE = 1;
	/** Target of the gesture lock: 1 = red packets, 2 = password manager. */
	public static int flag = 1;
	public static String avatarString = "";

	/**
	 * Stays null until setPoint is called, so readers of getPoint must allow for null.
	 */
	private static Point point;

	public static Point getPoint() {
		return point;
	}

	public static void setPoint(Point p) {
		// Stores the caller's Point object itself, so later changes to that object are seen
		// through getPoint.
		point = p;
	}

	// Local files
	public static final String CAMERA_PATH = cameraPath();
	public static final String PATH = "file://" + CAMERA_PATH + "/addshow.jpg";
	// Offline copies of the guide pages, set by LoadingActivity
	public static String MONTHER_PATH;
	/**
	 * These three, like MONTHER_PATH, start as null and must be checked before use.
	 */
	public static String BABY_PATH;
	public static String HOME_PATH;
	public static String ROOM_PATH;

	/**
	 * The "ishow" folder on external storage; without it, the app's files folder (when the
	 * application exists yet) rather than the unwritable data root.
	 */
	private static String cameraPath() {
		// "ishow" is appended with no separator, so this relies on the root path ending in a
		// slash. For example, a root of /storage/emulated/0/ gives /storage/emulated/0/ishow.
		String path = SdCardTool.getRootFilePath() + "ishow";
		// The files-folder fallback is taken only when there is no card and the application object
		// already exists. If this class loads before the application instance is set, the external
		// path is kept even without a card.
		if (!SdCardTool.hasSDCard() && IshowApplication.getmInstance() != null) {
			path = IshowApplication.getmInstance().getFilesDir().getAbsolutePath() + "/ishow";
		}
		// The boolean from mkdirs is ignored. It is false both when the folder already exists and
		// when creation fails, and the path is returned in either case.
		new File(path).mkdirs();
		return path;
	}

	// Web pages
	public static final String MOTHRE_URL = APP_WEB_ROOT + "/guide/mother.html";
	public static final String BABY_URL = APP_WEB_ROOT + "/guide/baby.html";
	public static final String HOME_URL = APP_WEB_ROOT + "/guide/home.html";
	public static final String ROOM_URL = APP_WEB_ROOT + "/guide/room.html";
	/**
	 * This folder URL has no trailing slash, so a file name must be joined to it with "/".
	 */
	public static final String ROOT_IMAGE_PATH = APP_WEB_ROOT + "/guide/images";
	/**
	 * Ends in an empty id= parameter, so the id has to be appended to get a complete address, such
	 * as show.html?id=42.
	 */
	public static final String MICROSHOWURL = APP_WEB_ROOT + "/weishow/show.html?id=";
	public static final String QIANG_DESC = APP_WEB_ROOT + "/goods/qiang_desc.html";

	// Sharing
	public static final String ICON = APP_WEB_ROOT + "/images/icon.png";
	public static final String ICON_ADDRESS = APP_WEB_ROOT + "/images/icon_address.png";
	/**
	 * Like SHARE_TO_SUBJECT_URL and SHARE_TO_WRITE_ADDRESS, this ends in an open query parameter
	 * (sn= or id=) whose value must be appended.
	 */
	public static final String SHARE_TO_CHOU_URL = APP_WEB_ROOT + "/gift/chou/share?sn=";
	public static final String SHARE_TO_SUBJECT_URL = APP_WEB_ROOT + "/subject/share?id=";
	public static final String SHARE_TO_WRITE_ADDRESS = APP_WEB_ROOT + "/receiver/address/write?sn=";
	/**
	 * The *_DESC and *_TITLE strings are fixed share texts, not addresses, and they do not depend
	 * on BASE.
	 */
	public static final String SHARE_TO_MY_CHOU_DESC = "我看中了一份礼物，快来和我一起合购吧";
	public static final String SHARE_TO_TA_CHOU_DESC = "我为TA准备了一份礼物，快来一起合购吧";
	public static final String SHARE_TO_QIANG_DESC = "限时抢购，快来一起抢吧";
	public static final String SHARE_TO_SUBJECT_DESC = "精选专题，为你的婚礼挑好物";
	public static final String SHARE_TO_WRITE_ADDRESS_TITLE = "我送了你一份礼物";
	public static final String SHARE_TO_WRITE_ADDRESS_DESC = "快来填写收货地址，礼物马上寄给你";

	// Server API
	public static final String DEV_INIT = API + "/dev/init";
	public static final String LOGINURL = API + "/user/login";
	public static final String THIRD_LOGIN = API + "/user/third_login";
	public static final String REGISTERURL = API + "/user/register";
	public static final String LOGOUTURL = API + "/user/logout";
	public static final String USERINFOURL = API + "/user/info";
	public static final String UPDATEUSERINFO = API + "/user/update";
	public static final String UPDATEHEADURL = API + "/user/avatar";
	public static final String GET_USER_BY_ID = API + "/user/by_id";
	public static final String GETUSERLISTURL = API + "/user/list";
	public static final String USERSEARCH = API + "/user/search";
	public static final String UPDATELOGINPSWURL = API + "/user/psw/update";
	public static final String RESETPSWURL = API + "/user/psw/reset";
	public static final String CHECKPSWURL = API + "/user/psw/check";
	public static final String ISSETPAYPSWURL = API + "/user/pay_psw/is_set";
	public static final String USERPAYPSWURL = API + "/user/pay_psw/set";
	public static final String GETCODEURL = API + "/code/send";
	public static final String CHECKCODEURL = API + "/code/check";
	public static final String RELATIONURL = API + "/relation/request";
	public static final String GETFAMILYFRIEND = API + "/friend/family_list";
	public static final String GET_FRIEND_LIST = API + "/friend/list";
	public static final String MY_FANS = API + "/follow/fans";
	public static final String MY_FOUCS = API + "/follow/mine";
	public static final String ADDFOUCSWEDDINGURL = API + "/follow/add";
	public static final String DELFAVURL = API + "/follow/delete";
	public static final String FOUCSWEDDINGURL = API + "/follow/wedding_list";
	public static final String FOUCS_STORY = API + "/follow/story_list";
	public static final String ADDFAVORURL = API + "/favor/add";
	public static final String CANFAVORURL = API + "/favor/cancel";
	public static final String GET_FAV_DATAS = API + "/favor/summary";
	public static final String GET_FAV_DATAS_LIST = API + "/favor/list";
	public static final String GET_FAV_GOODS = API + "/favor/goods_list";
	public static final String ADDSHOWLIKEURL = API + "/like/add";
	public static final String IS_LIKE = API + "/like/is_liked";
	public static final String GET_FOLLOW_HEADS = API + "/like/heads";
	public static final String MYWEDDINGURL = API + "/wedding/mine";
	public static final String GETWEDDINGBYUIDURL = API + "/wedding/by_uid";
	public static final String UPDATE_MARRY = API + "/wedding/update";
	public static final String SEARCHWEDDINGURL = API + "/wedding/search";
	public static final String SEARCHWEDDINGURL_NEW = API + "/wedding/search_new";
	public static final String GET_MARRY_FROM_PHONE_NEW = API + "/wedding/by_phones";
	public static final String GETSPOUSEINFO = API + "/spouse/info";
	public static final String DELETESPOUSEURL = API + "/spouse/delete";
	public static final String USERSPOUSEPROCESSURL = API + "/spouse/process";
	public static final String GETRELEASEIMAGEURL = API + "/show/wedding_list";
	public static final String ALL_PUBLIC_PHOTO = API + "/show/public_list";
	public static final String RELEASEIMAGEURL = API + "/show/release";
	public static final String UPDATE_IMAGE_SHOW = API + "/show/update";
	public static final String DELIMAGEURL = API + "/show/delete";
	/**
	 * Resolves to BASE + "/api/file/upload". Changing ishow.server moves this along with every
	 * other endpoint, because each is derived from the same BASE.
	 */
	public static final String UPLOADIMG = API + "/file/upload";
	public static final String GETURLIMGURL = API + "/file/from_url";
	public static final String ADDSHOWURL = API + "/weishow/add";
	public static final String DELWEISHOW = API + "/weishow/delete";
	public static final String WEISHOWTEMPLATEDETAILURL = API + "/weishow/template";
	public static final String PREVIEWSHOWURL = API + "/weishow/preview";
	public static final String MUSICURL = API + "/music/list";
	public static final String INVITATIONINFOURL = API + "/invitation/info";
	public static final String ADDINVITATIONURL = API + "/invitation/add";
	public static final String InvitationPreViewURL = API + "/invitation/preview";
	public static final String QINGJIANREPLY = API + "/invitation/reply_list";
	public static final String QINGJIANREPLYNUM = API + "/invitation/reply_count";
	public static final String GET_MAIN_STORYS = API + "/story/main_list";
	public static final String GET_STORY_VIEW_PAGER = API + "/story/banner";
	public static final String GET_MY_STORY = API + "/story/my_list";
	public static final String COLLECT_STORY = API + "/story/collect_list";
	public static final String GET_STORY = API + "/story/get";
	public static final String GET_STORY_CHILD = API + "/story/child";
	public static final String ADD_STORY = API + "/story/add";
	public static final String UPDATE_STORY = API + "/story/update";
	public static final String DEL_STORY = API + "/story/delete";
	public static final String ADD_STORY_IMAGE = API + "/story/image/add";
	public static final String DEL_IMAGE_SHOW = API + "/story/image/delete";
	public static final String DEL_SAY = API + "/say/delete";
	public static final String GETCOMMENTURL = API + "/comment/list";
	public static final String WRITECOMMENTURL = API + "/comment/add";
	public static final String GETMESSAGELIST = API + "/message/list";
	public static final String GET_MSG = API + "/message/get";
	public static final String USERMESSAGEREADURL = API + "/message/read";
	public static final String GIFTLISTURL = API + "/gift/list";
	public static final String GETGIFTINFOURL = API + "/gift/info";
	public static final String GIFTSENDERURL = API + "/gift/senders";
	public static final String ADDGIFTURL = API + "/gift/add";
	public static final String ADD_GIFT_LIST = API + "/gift/add_list";
	public static final String UPDATE_GIFT = API + "/gift/update";
	public static final String DELETEGIFTURL = API + "/gift/delete";
	public static final String DEL_MUTIL_GIFT = API + "/gift/delete_multi";
	public static final String GIVEGIFTURL = API + "/gift/give";
	public static final String GET_CHOU_GIFT = API + "/gift/chou_list";
	public static final String IS_ADD_WISH_GOODS = API + "/wish/is_added";
	public static final String GET_GOODS_TYPES = API + "/goods/categories";
	public static final String GET_GOODS_BY_TYPE = API + "/goods/by_category";
	public static final String GET_HOT_GOODS = API + "/goods/hot";
	public static final String GET_GOODS_FROM_ID = API + "/goods/info";
	public static final String GOOD_COMMENTS = API + "/goods/comments";
	public static final String GOOD_EVALUTE = API + "/goods/evaluate";
	public static final String GET_ADDRESS = API + "/address/list";
	public static final String ADD_ADDRESS = API + "/address/add";
	public static final String UPDATE_ADDRESS = API + "/address/update";
	public static final String DELLECT_ADDRESS = API + "/address/delete";
	public static final String GET_CITY = API + "/area/city";
	public static final String GET_DISTRICT = API + "/area/district";
	public static final String CREATE_DEAL = API + "/order/create";
	public static final String CREATE_GIFT_DEAL = API + "/order/create_gift";
	public static final String GET_ORDER_LIST = API + "/order/list";
	public static final String GET_ORDER_ID = API + "/order/by_gift";
	public static final String CANCLE_OR_DEL_DEAL = API + "/order/cancel_or_delete";
	public static final String RECEIVE_GOODS = API + "/order/receive";
	public static final String QUERY_LOGISTICS = API + "/order/logistics";
	public static final String APPLAY_SERVICES = API + "/aftersale/apply";
	public static final String APPLAY_LOGISTIC = API + "/aftersale/logistic";
	public static final String GET_COMPANY = API + "/aftersale/companies";
	public static final String PAYQUERYURL = API + "/wallet/balance";
	public static final String PAYMENTSURL = API + "/wallet/payments";
	public static final String WITHDRAWCASHURL = API + "/wallet/withdraw";
	public static final String GETBANKLISTURL = API + "/bank/list";
	public static final String GETSUBBANKURL = API + "/bank/sub_list";
	public static final String CASHURL = API + "/pay/cash";
	public static final String ORDERURL = API + "/pay/order";
	public static final String PAYALIPAYASDKURL = API + "/pay/alipay";
	public static final String PAYBALANCEURL = API + "/pay/balance";
	public static final String CREATE_WX_ORDER = API + "/pay/wx_order";
	public static final String GETRECEIVELISTURL = API + "/redpkg/receive_list";
	public static final String GETSENDLISTURL = API + "/redpkg/send_list";
	public static final String OPENHONGBAOURL = API + "/redpkg/open";
	public static final String THINKFRIENDURL = API + "/redpkg/thank";
	public static final String GETPLANLISTURL = API + "/plan/list";
	public static final String ADDPLANURL = API + "/plan/add";
	public static final String UPDATEPLANURL = API + "/plan/update";
	public static final String DELETEPLANURL = API + "/plan/delete";
	public static final String CHANGE_PLANS_STATUS = API + "/plan/status";
	public static final String ADD_WARN_TIME = API + "/warn/add";
	public static final String UPDATE_WARN_TIME = API + "/warn/update";
	public static final String GET_NOTES = API + "/note/list";
	public static final String ADD_NOTE = API + "/note/add";
	public static final String UPDATE_NOTE = API + "/note/update";
	public static final String DEL_NOTE = API + "/note/delete";
	public static final String GET_SEATS = API + "/seat/list";
	public static final String ADD_SEATS = API + "/seat/add";
	public static final String UPDATE_SEATS = API + "/seat/update";
	public static final String OPINIONURL = API + "/opinion/add";
	/**
	 * This and UPDATE_VERSION are two distinct paths under /api/app: check_update and version.
	 */
	public static final String CHECKUPDATEURL = API + "/app/check_update";
	public static final String UPDATE_VERSION = API + "/app/version";
}
