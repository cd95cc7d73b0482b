/*
 * Shared constants for the push-manager client: log ids, Thrift server settings, JSON reply keys,
 * user states, regexes and limits. PMClient reads its server-mode default, USER_STATE_ERROR and
 * DELMSG_ERR_RETURNVALUE from here. Fields not marked final are public mutable statics, so any
 * code can change them for the whole process.
 */
package com.ralvalor.pushmanagerclient.common;

public class DefaultValues {

	public final static String CHARSET = "UTF-8";
	
	public final static int METRICS_LOGGAP = 10000;
	public static long LOG_INDEX_INIT = -1;
	public static long LOG_INDEX_START = 1;
	public static long LOG_INDEX_TEST = -2;
	
	public static int THRIFT_THREAD_NUM_LISTENER = 10;
	public static int THRIFT_THREAD_NUM_WORKER = 50;
	/**
	 * Server modes are plain ints from 1 to 3; PMClient defaults to 3 and passes the chosen mode
	 * unchanged to the stub factory.
	 */
	public static int SERVER_MODE_THREAD_POOL = 1;
	public static int SERVER_MODE_NONBLOCK = 2; 
	public static int SERVER_MODE_THREADEDSELECTOR = 3; 
	
	//消息id在Json中的键值
	public static String MESSAGE_ID = "messageId";
	public static String NOTIFICATION_ID = "notificationId";
	public static String LOG_ID = "logId";
	public static long ID_ERROR = -1;
	//推送服务器存的路径
	public static final String ZKROOT_PM = "/ps/pm";

	public static int USER_STATE_ONLINE = 1;
	public static int USER_STATE_OFFLINE = 2;
	public static int USER_STATE_ERROR = -1;
	
	public static int USER_CLIENTID_ERROR = -2;
	/**
	 * Captures the word-character segment right after the fixed two-segment prefix and needs a
	 * slash and more text after it. REGEX_CLIENTID below is anchored at both ends, so prefix/abc
	 * matches with group 1 = abc while prefix/abc/x does not.
	 */
	public static String REGEX_TOPIC = "xdja/d/(\\w+)/.*";
	public static String REGEX_CLIENTID = "^xdja/d/(\\w+)$";
	public static String REGEX_DEVICEID = "^\\w+$";
	//消息过期时间
	public static int EXPIRED_NEVER = -1;
	public static int EXPIRED_FOR_SWITCH = 300;
	public static final long LOG_INDEX_JMX = -100;
	
	public static final String JMX_CALLER = "JMX";
	
	//是否使用zk
	public static final String ZK_USE = "1";
	
	public static long THRIFT_MAX_READ_BUF = 16384000L;
	
	//返回值定义
	public static final String GETMSG_ERR_RETURNVALUE = "SERVER_UNWORKING";
	public static final int DELMSG_ERR_RETURNVALUE = -1; 
	//返回json串的KEY值
	public static final String ERR_CODE = "res";
	public static final String ERR_DESC = "errdesc";
	public static final String ERR_SEND_DESC = "faillist";
	public static final String ERR_GET_DESC = "msgs";
	public static final String ERR_DEL_DESC = "value";
	public static final String ERR_SERV_DESC = "mosquitto";
	//返回值定义
	public static final String ERR_FAIL = "fail";
	
	public static final String ERR_SUCC = "success";
	
	public static final String ERR_INVAD_PARAM = "invalid parameter";
	
	public static final int MAX_MSG_LEN = 1024;
	
	public static final int MAX_DSTUSER_NUM = 50;
	
}
