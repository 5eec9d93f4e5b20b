/*
 * Holds preference keys, request parameter names, and mutable static state shared across screens.
 */
package com.allerel.cn.financial;

import java.util.ArrayList;
import java.util.Map;

public class Constants {

	public static final String KEY = "YOUR_SIGN_KEY";
	public static final String SERVICE = "service", SIGN = "sign",
			TICKS = "ticks";

	/**
	 * SESSIONID is the name of the request parameter, while SP_SESSIONID is the preference key it
	 * is read from; the logout request uses both.
	 */
	public static final String SESSIONID = "sessionid",SP_SESSIONID="sessionId";
	/**
	 * This is the preference group that the forced logout wipes with SPUtil.clearSP.
	 */
	public static final String USER_INFO = "user_info";
	public static final String IDCARD="idCard";
	public static final String INVITECODE = "inviteCode";
	/**
	 * Besides storing the login name, this value is read to get the preference key under which the
	 * gesture pattern is kept.
	 */
	public static final String LOGIN_NAEM = "loginName";
	public static final String ISFIRST = "isFirst";
	public static final String S_BUY_TYPE = "buytype";

	public static final String S_BUY_TAG = "buytag";

	public static final String BANK_CODE = "bankCode";
	public static final String IS_NEW_DEBT = "isnewdebt";
	public static final String CACHE_NAME = "cache_name";

	public static final String PN = "pn";
	public static final String VERSION = "version";
	public static final String SIZE = "size";
	public static final String COUPON_COUNT = "coupon_count";// 优惠券的数量
	public static final String RED_COUNT = "red_count";// 红包个数

	public static final String ROUTE = "route";

	public static final int I_BUY_TYPE = 2;// 2 购买

	public static final int I_BUY_TAG = 66;

	public static final int KEYBOARD_INPUT = 0;// 键盘输入

	/**
	 * Never assigned in this class, so it stays null until some other code sets it.
	 */
	public static Map<String, Long> map;

	// 存放选中的红包的id 定义成全局的，即使finish了，再次进入还能当时的状态
	public static ArrayList<Boolean> checkList = new ArrayList<Boolean>();

	// 判断优惠券是否选中
	public static ArrayList<Boolean> checkListCoupon = new ArrayList<Boolean>();


	//手势密码
	public static String gesturePWD="";
	public static String gesturePWDTag="1";

	//注册验证码
	public static String registerCode="";
	public static String registerCodeTag="1";

	//登录密码
	public static String loginPWD="";
	public static String loginPWDTag="1";

	//交易密码
	public static String payPWD="";
	public static String payPWDTag="1";

}
