/*
 * Central constant holder for the app: server endpoint URLs, SharedPreferences key names, settings
 * for the bundled city database, and a few mutable static flags. Most endpoint strings end in
 * ".htm?" so callers append the query string directly, e.g. USER_LOGIN + params. The non-final
 * fields act as process-wide state that any class reads or writes. A static initializer computes
 * appFolder from external storage when the class is first initialized.
 */
package com.jallatec.hfco2o.constants;

import android.os.Environment;

/**
 * Every member is static, and the seven non-final fields (xg_Title, xg_Content, xg_Push,
 * oldVersion, singleFlag, appFolder, MODIFYTAG) are shared by all callers with no synchronization.
 */
public class Constant {

	/**
	 * 字符串转换使用
	 */
	public static final String SUFFIX = ".htm?";

	/*******************************************************************************************************************/
	/*********************************** 调用接口信息 **********************************************************************/
	/*******************************************************************************************************************/
//	会员中心
	public static final String PERSONAL_CENTER = "http://203.0.113.1/shoppingm/m/myCenter.htm?";

//	一元抢购
	public static final String ADDORDER = "http://203.0.113.1/shoppingm/m/addOrder.htm?";
	/**
	 * Each endpoint in this group ends in '?', so adding parameters means appending "key=value"
	 * pairs without another separator.
	 */
	public static final String GET_KILL = "http://203.0.113.1/shoppingm/m/kill.htm?";
	/**
	 * This points to goodsDetails2 while GOODS_DETAILS points to goodDetails, so swapping the two
	 * constants changes which server page answers.
	 */
	public static final String GOODS_DETAILS_FOR_H5 = "http://203.0.113.1/shoppingm/m/goodsDetails2.htm?";
	public static final String GOODS_DETAILS = "http://203.0.113.1/shoppingm/m/goodDetails.htm?";
	/**
	 * Built on the same base as HOST but written out in full; editing HOST does not update this
	 * literal or any of its siblings.
	 */
	public static final String GET_GOOD_NEW_PRICE = "http://203.0.113.1/shoppingm/m/loadGoodGsp.htm?";

//	查询订单
	public static final String ALL_ORDER = "http://203.0.113.1/shoppingm/m/myOrder.htm?";
	/**
	 * The order endpoints below all share the ".htm?" suffix held in SUFFIX, which allows
	 * prefix-plus-params string building.
	 */
	public static final String ORDER_DETAILS = "http://203.0.113.1/shoppingm/m/orderDetails.htm?";
	public static final String BUG_NOW = "http://203.0.113.1/shoppingm/m/buyNow.htm?";
	public static final String RE_FUND_INNER = "http://203.0.113.1/shoppingm/m/refundInner.htm?";
	public static final String REFUND_SAVE = "http://203.0.113.1/shoppingm/m/refundSave.htm?";
//	确认收货---
	public static final String BUYER_CASH_SAVE = "http://203.0.113.1/shoppingm/m/buyCashSave.htm?";

	public static final String REFUND = "http://203.0.113.1/shoppingm/m/refund.htm?";
	public static final String RE_ORDER_SHIP_SAVE = "http://203.0.113.1/shoppingm/m/reOrderShipSave.htm?";
	public static final String EXPRESS_COMPANYS = "http://203.0.113.1/shoppingm/m/expressCompanys.htm?";
	public static final String ORDER_EVALUATE_SAVE = "http://203.0.113.1/shoppingm/m/orderEvaluateSave.htm?";
	public static final String ORDER_COFIRM_SAVE = "http://203.0.113.1/shoppingm/m/orderCofirmSave.htm?";
//	我的钱包

	public static final String VERIFY_CHECK_NUM = "http://203.0.113.1/shoppingm/m/verify.htm?";
	/**
	 * The wallet and bank-card endpoints follow the same '?'-terminated pattern as the others.
	 */
	public static final String PREDEPOSIT_SAVE = "http://203.0.113.1/shoppingm/m/predepositSave.htm?";
	/**
	 * The path segment is a numeric page name taken as written; any change must match the server
	 * exactly.
	 */
	public static final String GET_AD_MAG = "http://203.0.113.1/shoppingm/m/900019.htm?";
	public static final String VERSION_CHECK = "http://203.0.113.1/shoppingm/m/checkVersion.htm?";
	public static final String GET_BILL = "http://203.0.113.1/shoppingm/m/getBill.htm?";
	public static final String BACK_CARD_LIST = "http://203.0.113.1/shoppingm/m/backCardList.htm?";
	public static final String ADD_USER_BACK_CARD = "http://203.0.113.1/shoppingm/m/addUserBackCard.htm?";
	public static final String DEL_USER_BACK_CARD = "http://203.0.113.1/shoppingm/m/delUserBackCard.htm?";
	public static final String GET_BALANCE = "http://203.0.113.1/shoppingm/m/getBalance.htm?";
	public static final String PREDEPSMS = "http://203.0.113.1/shoppingm/m/predepSms.htm?";
//	查询购物车
	public static final String FIND_CART = "http://203.0.113.1/shoppingm/m/findCart.htm?";
	public static final String DEL_GOODS_FROM_CART = "http://203.0.113.1/shoppingm/m/delGoodsFromCart.htm?";
	public static final String ADD_CAR  = "http://203.0.113.1/shoppingm/m/addCart.htm?";
	public static final String UPDATE_GOODS_NUM  = "http://203.0.113.1/shoppingm/m/updateGoodsNum.htm?";
	public static final String PAY_UNION  = "http://203.0.113.1/shoppingm/m/payunionPay.htm?";
	public static final String PAY_PSD_SET  = "http://203.0.113.1/shoppingm/m/setPayPwd.htm?";
	/**
	 * FREIGHT1 maps to freight.htm and FREIGHT maps to freight1.htm. Choose the constant by its
	 * path, not by its suffix.
	 */
	public static final String FREIGHT1  = "http://203.0.113.1/shoppingm/m/freight.htm?";
	public static final String FREIGHT  = "http://203.0.113.1/shoppingm/m/freight1.htm?";
	public static final String PAY_BALANCE  = "http://203.0.113.1/shoppingm/m/paybalance.htm?";
	public static final String TRANS_INFO  = "http://203.0.113.1/shoppingm/m/transInfo.htm?";
	public static final String PAY_WECHAT  = "http://203.0.113.1/shoppingm/m/paywachat.htm?";


	/**默认图片 */
	public static final String DEFAULT_GOOD_PIC  = "http://203.0.113.1/shoppingm/upload/system/0b441d1e-a8b9-4aac-ba58-b71f16c01e2c.png";
	/**
	 * Full image URLs with no trailing '?', used as they stand rather than as request prefixes.
	 */
	public static final String DEFAULT_LOGO_PIC  = "http://203.0.113.1/shoppingm/upload/system/140815ca-e97e-4ad6-ae8c-092c29f0c788.jpg";
	public static final String DEFAULT_STORE_HEAD_PIC  = "http://203.0.113.1/shoppingm/upload/system/decd8307-515b-4a62-b410-eb01bdea7fed.png";

	/**
	 * 商品
	 * */
	public static final String GET_CHECK_NUM = "http://203.0.113.1/shoppingm/m/sms.htm?";
	/**
	 * The goods, store, favorite and address endpoints below use the same prefix-plus-params form.
	 */
	public static final String RE_SET_LOGIN_PSD = "http://203.0.113.1/shoppingm/m/upwd.htm?";
	public static final String HOME_PAGE = "http://203.0.113.1/shoppingm/m/index.htm?";
	public static final String GET_GOODS_SORT = "http://203.0.113.1/shoppingm/m/goodsClassify.htm?";
	public static final String GOODS_LIST = "http://203.0.113.1/shoppingm/m/goodsList.htm?";

	public static final String GET_STORE_INFO = "http://203.0.113.1/shoppingm/m/storeInfo.htm?";
	public static final String FAVORITE_GOOD = "http://203.0.113.1/shoppingm/m/addGoodsFavorite.htm?";
	public static final String DELFAVORITE_GOOD = "http://203.0.113.1/shoppingm/m/delGoodsFavorite.htm?";
	public static final String FAVORITE_STORE = "http://203.0.113.1/shoppingm/m/addStoreFavorite.htm?";
	public static final String DELFAVORITE_STORE = "http://203.0.113.1/shoppingm/m/delStoreFavorite.htm?";

	public static final String GET_ALL_EVALUATE = "http://203.0.113.1/shoppingm/m/goodsEvaluation.htm?";
	public static final String GET_EVALUATE_LIST = "http://203.0.113.1/shoppingm/m/goodsEvaluationList.htm?";

	public static final String SAVE_ADDRESS = "http://203.0.113.1/shoppingm/m/saveAddr.htm?";
	public static final String DELETE_ADDRESS = "http://203.0.113.1/shoppingm/m/delAddr.htm?";
	public static final String GET_AREA = "http://203.0.113.1/shoppingm/m/getArea.htm?";
	public static final String MY_TICKET= "http://203.0.113.1/shoppingm/m/myTicket.htm?";
	public static final String GET_STORE_GOOD_LIST= "http://203.0.113.1/shoppingm/m/storeGoods.htm?";
	public static final String GET_STORE_GOOD_TYPE_LIST= "http://203.0.113.1/shoppingm/m/storeGoodsType.htm?";
	public static final String SEARCH_STOREGOOD= "http://203.0.113.1/shoppingm/m/storeGoodsSearch.htm?";
	public static final String ADDRESS_LIST= "http://203.0.113.1/shoppingm/m/addr.htm?";
	public static final String HOT_GOODS= "http://203.0.113.1/shoppingm/m/indexHotGoods.htm?";
	public static final String DEFAULT_ADDRESS= "http://203.0.113.1/shoppingm/m/setAddr.htm?";

	/*******************************************************************************************************************/
	/******************************************** 注册+登录 ***********************************************************/
	/*******************************************************************************************************************/

	public static final String USER_REGISTER = "http://203.0.113.1/shoppingm/m/reg.htm?";
	/**
	 * Login-related endpoints repeat HOST's prefix as literals instead of concatenating it.
	 */
	public static final String USER_LOGIN = "http://203.0.113.1/shoppingm/m/login.htm?";
	public static final String USER_LOGIN_OUT = "http://203.0.113.1/shoppingm/m/logout.htm?";
	public static final String USER_QUICK_LOGIN = "http://203.0.113.1/shoppingm/m/quickLogin.htm?";
	public static final String HOST = "http://203.0.113.1/shoppingm/m/";
	/**
	 * HOST + "certify.htm?" is a constant expression, so javac folds it into one string. A change
	 * to HOST therefore reaches callers only after they are recompiled.
	 */
	public static final String CERTIFY = HOST+ "certify.htm?";
	/**
	 * A parameter or key name, not a URL; it is the only entry in this group without the server
	 * prefix.
	 */
	public static final String USER_QUICK_LOGIN_TAG = "loginType";

	/*******************************************************************************************************************/
	/*********************************** 信鸽参数 **********************************************************************/
	/*******************************************************************************************************************/

	//信鸽推送标题,内容
	public static String xg_Title;
	/**
	 * Neither push field has an initializer, so both stay null until some code assigns them, and
	 * readers must handle null.
	 */
	public static String xg_Content;

	//日志标签---信鸽推送
	public static final String XGTOKEN = "xgtoken";

	//程序标志位---获取一次token
	public static boolean xg_Push = false;

	/*******************************************************************************************************************/
	/*********************************** 各历史版本实例化对象 **********************************************************************/
	/*******************************************************************************************************************/
	public static int oldVersion = -1;


	/**
	 * Already carries the query parameter type=0, so further parameters need a leading '&' rather
	 * than being appended bare.
	 */
	public static final String DOWNLOAD_APP = HOST+"downLoadApp.htm?type=0";

	/*******************************************************************************************************************/
	/*********************************** sharedPreference 储存参数信息 **********************************************************************/
	/*******************************************************************************************************************/

	//1.登录状态
	public static final String LOGIN_FLAG = "login_flag";

	//2.设置密码顺序（输入密码，使用密码登录）

	public static Boolean singleFlag = false;

	public static final String MODIFYPSD = "";

	//3.SP  需要储存的字节      那个用户
	public static final String USER_ACCOUNT = "user_account";

	//4.SP  需要标志用户是否更换 修改密码
	public static final String PASSWORD = "password";

	//用于账户管理 提币使用
	public static final String CUST_NAME = "cust_name";
	/**
	 * These strings are preference key names, not values. Renaming one leaves data saved under the
	 * old key unreachable.
	 */
	public static final String CUST_CRED_NO = "cust_cred_no";
	public static final String USR_STATUS = "usr_status";
	public static final String CARD = "card";
	public static final String HAND_BODY_CARD = "hand_body_card";

	/**
	 * Key under which a token is stored; its value lives in preferences, not here.
	 */
	public static final String TOKEN = "token";

	public static final String PWD = "pwd";

	/**
	 * A literal value rather than a key name. As a String it keeps its leading zeros exactly as
	 * written.
	 */
	public static final String TELLERID = "00000000000001";

	public static final String HEADER = "header";

	public static final String SUMMARY = "summary";

	public static final String PHONE = "phone";

	public static final String NOTE_MESSAGE = "notemessage";

	public static final String HEAD_PHOTO = "head_photo";

	/**
	 * Preference key, like the neighbouring entries; only the key text is fixed here.
	 */
	public static final String ISSAFE = "issafe";

	public static final String DEFAULT_ADDR_ID = "default_addr_id";

	/**
	 * An endpoint URL placed among the preference keys; the surrounding keys are not URLs.
	 */
	public static final String ABOUT_MESSAGE_NEW = "http://203.0.113.1/shoppingm/m/900003.htm?";

	/**
	 * PRD_URL and STG_URL hold the same string as HOST, so selecting either one produces the same
	 * requests.
	 */
	public static final String PRD_URL = "http://203.0.113.1/shoppingm/m/";

	public static final String STG_URL = "http://203.0.113.1/shoppingm/m/";

	/**
	 * Uses a different path prefix from HOST, so paths appended here do not resolve against the m/
	 * API base.
	 */
	public static final String H5_HOST = "http://203.0.113.1/shopping/";

	/**
	 * One level above HOST's m/ segment; PERSON_LOGON_URL holds the identical string.
	 */
	public static final String PIC_HOST = "http://203.0.113.1/shoppingm/";

	public static final String PERSON_LOGON_URL = "http://203.0.113.1/shoppingm/";

	public static final String SET_INFO = "http://203.0.113.1/shoppingm/m/setInfo.htm?";

	public static final String MY_INFO = "http://203.0.113.1/shoppingm/m/myInfo.htm?";

	public static final String REVISE_MOBILE = "http://203.0.113.1/shoppingm/m/reviseMobile.htm?";

	/**
	 * Preference key for the user id, stored separately from USER_ACCOUNT.
	 */
	public static final String USER_ID = "user_id";

	public static final String BANK_PROVICE = "bank_provice";

	public static final String BANK_CITY = "bank_city";

	/**
	 * Upload endpoint with the same '?' suffix as the other requests.
	 */
	public static final String UPLOAD_PHOTO = "http://203.0.113.1/shoppingm/m/upload_photo.htm?";

	//数据库
	public static final String DB_PATH = "schema";

	/**定位城市*/
	public static final String DB_NAME = "chinacity.db";

	/**
	 * Together with DB_PATH and DB_NAME, this describes the bundled city database. As a
	 * compile-time constant it is inlined, so callers see a new value only after rebuilding.
	 */
	public static final int DB_VERSION = 1;

	/**
	 * Preference key for a registration flag; only its name is fixed here.
	 */
	public static final String ID_REGISTER_FLAG = "id_register_flag";

	/**
	 * Name under which the app's storage space is opened; a different string would open a
	 * separate, empty space.
	 */
	public static final String FILE_NAME = "hdkj_hfc";//空间名称


	//程序下载地址
	public static String appFolder;
	static {

		// Runs once, on the first use of a non-constant member such as appFolder or xg_Push.
		// Reading a compile-time constant like HOST does not trigger it. For example, with
		// external storage at /storage/emulated/0 the folder becomes /storage/emulated/0/hfc.
		appFolder = Environment.getExternalStorageDirectory().getPath() + "/hfc";
	}

	/**
	 * 15 * 1000 evaluates to 15000, which is 15 seconds if the consumer reads it as milliseconds.
	 */
	public static final int CONNECT_TIMEOUT = 15 * 1000;//连接超时

	/**修改密码标识*/
	public static boolean MODIFYTAG = false;

}
