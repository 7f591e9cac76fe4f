/*
 * Collects the string keys, and a few default values, under which the app reads and stores
 * preferences; CameraDataSource, for instance, passes ACCOUNT to PreferenceUtils.getPrefString to
 * find the username. Keys are looked up by their string value, so after a value is edited, lookups
 * no longer find entries saved under the old string.
 */
package com.velralio.eoutdoor.personal.utils;

/**
 * Keys and default values for stored preferences.
 */
public class PreferenceConstants {
	/** common */
	public static final String ISLOGIN = "islogin";
	public static final String USER_TYPE = "usertype";
	public static final String ACCESSTOKEN = "accesstoken";
	public static final String LATLNG = "latlng";// 纬度、经度（以逗号分隔）
	/** login */
	public static final String PRIORITY = "account_prio";
	/**
	 * The same port number appears as an int here and as a string in DEFAULT_PORT, so both must
	 * change together.
	 */
	public static final int DEFAULT_PORT_INT = 5222;
	public static final String CUSTOM_SERVER = "account_customserver";
	public static final String REQUIRE_TLS = "require_tls";
	public static final String JID = "account_jabberID";
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String AUTO_LOGIN = "auto_login";
	public static final String LAST_LOGIN_TIME = "last_login_time";

	public static final String GMAIL_SERVER = "talk.google.com";
	public static final String DEFAULT_PORT = "5222";
	public static final String PORT = "account_port";
	public static final String DEFAULT_SERVER = "203.0.113.10";
	public static final String RESSOURCE = "account_resource";
	public static final String AUTO_START = "auto_start";// 开机自动启动

	public static final String STATUS_MODE = "status_mode";// 最后登录状态
	public static final String STATUS_MESSAGE = "status_message";

	public static final String TICKER = "ticker";
	public static final String FOREGROUND = "foregroundService";
	public static final String SHOW_OFFLINE = "showOffline";

	/** 保留开关状态 */
	public static final String AVAILABLE = "available";// 在线
	/**
	 * Each of the five values AVAILABLE through OFFLINE is a different string, so one stored
	 * status maps back to exactly one constant.
	 */
	public static final String AWAY = "away";
	public static final String XA = "xa";
	public static final String DND = "dnd";
	public static final String OFFLINE = "offline";

	/** message */
	public static final String CHAT = "chat";
	public static final String HISTORY = "history";
	public static final String AUTO_RECONNECT = "reconnect";
	public static final String CONN_STARTUP = "connstartup";
	/**
	 * VIBRATIONNOTIFY and SCLIENTNOTIFY store under "vibration_list" and "ringtone", which differ
	 * from the constant names, so search by value when tracing stored settings.
	 */
	public static final String VIBRATIONNOTIFY = "vibration_list";
	public static final String SCLIENTNOTIFY = "ringtone";
	public static final String LEDNOTIFY = "led";
	public static final String SMACKDEBUG = "smackdebug";
	public static final String REPORT_CRASH = "reportcrash";

	public static final String APP_VERSION = "app_version";// 当前版本

	public static final String USERID = "userid";
	public static final String SEX = "sex";
	public static final String PHONE = "phone";
	public static final String MAIL = "mail";
	public static final String BIRTHDAY = "birthday";
	public static final String NICKNAME = "nickname";
	public static final String SHOW_MY_HEAD = "show_my_head";// 是否显示自己头像
	public static final String ISNEEDLOG = "isneedlog";

	/**
	 * Unlike its neighbours this name is mixed case, but the key itself is the lower-case
	 * "server".
	 */
	public static final String Server = "server";

	public static final String DEVICEID = "deviceid";// 上次登录要接收消息的设备ID

	public static final String IMG = "img";
	public static final String MESSAGE_CARBONS = "carbons";

	public static final String COMPANY_TEL = "companytel";
	/**
	 * The key string ends with a space, so only this constant, not a retyped "contactname",
	 * reaches the stored value.
	 */
	public static final String COMPANY_CONTACTNAKME = "contactname ";
	public static final String COMPANY_INTRODUCTION = "companytext";

}
