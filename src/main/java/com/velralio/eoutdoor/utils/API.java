/*
 * Holds the server endpoint URLs as string constants. Almost all of them are built by appending an
 * action name to one shared base address. Callers pass these strings to the HTTP helpers, for
 * example PURCHASE_LIST in the buy-list data source. Each value is a compile-time constant, so
 * Java inlines it into every class that reads it, and those classes must be recompiled after a
 * value changes.
 */
package com.velralio.eoutdoor.utils;

public class API {
	/**
	 * Ends with "action=", so appending a name yields the complete request URL with its action
	 * query parameter.
	 */
	public static final String BASE = "http://api.example/api/appapi.aspx?action=";

	public final static String REGISTER = BASE + "reg2";
	public final static String LOGIN = BASE + "login";
	/**
	 * An absolute address on another host with an explicit port, not built from BASE, so changing
	 * BASE leaves it untouched.
	 */
	public final static String GET_ACCESSTOKEN = "https://open.ys7.com:443/api/method";
	public final static String TERMINNAL_BINDING = BASE + "terminalbinding";
	public final static String TERMINNAL_UNBINDING = BASE + "delterminalbinding";
	public final static String GET_MSG_CHECK_CODE = BASE + "getyzm";
	/**
	 * The two check-code constants name different actions and are separate endpoints.
	 */
	public final static String GET_MSG_CHECK_CODE2 = BASE + "GetSendYZM2";
	public final static String GET_CAMERA_LIST = BASE + "equipmentlist";
	public final static String UPDATE_CAMERA_NAME = BASE + "upequipment";
	public final static String CHECK_HAS_USER = BASE + "isuser";
	public final static String UPDATE_PASSWORD = BASE + "uppwd";
	public final static String RESET_PASSWORD = BASE + "zhmm";

	// 设备

	public static final String APPLY_CONTROL = BASE + "equipmentcontrol";
	/**
	 * A concatenation split across lines is still a single constant string.
	 */
	public static final String APPLY_CONTROL_LIST = BASE
			+ "equipmentcontrollist2";
	public static final String AGREE_CONTROL = BASE + "equipmentp1";
	public static final String REFUSE_CONTROL = BASE + "equipmentp2";
	// 订单
	public static final String ADD_PURCHASE = BASE + "addpurchase";
	public static final String UPDATE_PURCHASE = BASE + "uppurchase";
	public static final String DEL_PURCHASE = BASE + "delpurchase";
	public static final String PURCHASE_LIST = BASE + "purchaselist";
	public static final String MY_PURCHASE_LIST = BASE + "mypurchaselist";
	public static final String PURCHASE_INFO = BASE + "purchaseinfo";
	// 产品
	public static final String ADD_PRODUCT = BASE + "addprod";
	public static final String UPDATE_PRODUCT = BASE + "upprod";
	public static final String UPDATE_PRODUCT2 = BASE + "upprod2";
	public static final String DEL_PRODUCT = BASE + "delprod";
	public static final String PRODUCT_LIST = BASE + "productlist";
	public static final String MY_PRODUCT_LIST = BASE + "myproductlist";
	public static final String PRODUCT_INFO = BASE + "prodinfo";
	// 留言
	public static final String ADD_COMMENT = BASE + "prodmessage";
	public static final String COMMENT_LIST = BASE + "prodmessagelist";
	// 用户
	public static final String GET_USER_INFO = BASE + "getuserinfo";
	public static final String UPDATE_USERINFO = BASE + "upuserinfo";
	// 产品类别列表
	public static final String PRODUCT_TYPE_LIST = BASE
			+ "getprodtypelist2";
	// 反馈
	public static final String ADD_FACEBACK = BASE + "addfeedback";
	// 城市
	public static final String GET_ALLCITY = BASE + "getcitylist";
	/**
	 * The all-city and hot-city lists use different actions and return separate data.
	 */
	public static final String GET_HOTCITY = BASE + "getcity";
	// 版本号
	public static final String GET_VERSION = BASE + "getbanben";
	// 首頁
	public static final String HOME_IMG = BASE + "gethomeimg";
	public static final String HOME_RECOMMEND = BASE + "gethometj";

	public static final String ADD_ATTENTION = BASE + "addattention";
	public static final String DEL_ATTENTION = BASE + "delattention";
	public static final String MY_ATTENTION_LIST = BASE + "attentionlist";
	public static final String ADD_PRODUCT_MESSAGE = BASE + "prodmessage";

	public static final String GET_TEL = BASE + "gettel";// 400热线

	/**
	 * Uses a different action from GET_USER_INFO, so one cannot be swapped for the other.
	 */
	public static final String GET_COMPANY_INFO = BASE + "getuserinfobyid";

}
