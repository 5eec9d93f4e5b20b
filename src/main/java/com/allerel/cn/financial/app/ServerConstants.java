/*
 * Holds the server address and the endpoint strings for the app's requests. Apart from HOST, most
 * values are relative paths such as "api/v1_login", and three are full URLs on the same host.
 * Constant names don't always match the words in their paths, so pick an entry by its value.
 */
package com.allerel.cn.financial.app;

public class ServerConstants {
    public static final String GET_PRODUCT_TYPE = "api/v1_get_product_type";
    /**
     * Description :现金流信息表
     */
    public static final String GET_CASHFLOW = "api/v1_get_cashFlow";

    /**
     * Description :获得活期,定期固定宝,月月生,季季生等等数据的接口 --标的
     */
    public static final String GET_DEBTS = "api/v1_get_debts";
    /**
     * Description :获取某个债权人的所有标的。投资记录说具体信息。
     */
    public static final String GET_DEBTINVESTS = "api/v1_get_debtInvests";
    /**
     * Description :查询未来还款信息
     */
    public static final String GET_PAYMENTS = "api/v1_get_payments";
    /**
     * The three bank entries differ: this one is "v1_get_bankcard", GET_BANKS is "v1_get_banks"
     * and GET_BANKCODE is "v1_get_bankCode".
     */
    public static final String GET_BANKCARD = "api/v1_get_bankcard";

    /**
     * Description :充值中心---充值表
     */
    public static final String GET_RECHAGES = "api/v1_get_recharges";
    /**
     * Description :体现记录
     */
    public static final String GET_WITHDRAWS = "api/v1_get_withdraws";
//    Description : 余额明细
    public static final String GET_EXPECT ="api/v1_get_expect";
//    Description : 积分明细
    public static final String GET_INTEGRALS ="api/v1_get_integrals";
//    Description : 查询邀请记录
    public static final String GET_INVITEUSER ="api/v1_get_inviteUser";
//    Description : 查询我的邀请奖励
    public static final String GET_INVITEAWARD ="api/v1_get_inviteAward";
    //   邀请奖励总计
    public static final String GET_INVITEAWARDSUM ="api/v1_get_inviteAwardSum";
//    Description : 散标
    public static final String GET_INVESTS ="api/v1_get_invests";

//    Description : 投资列表
    public static final String GET_DEBT ="api/v1_get_debt";

    /**
     * Prefixed with HOST and followed by "/inform", this path gives exactly DETAIL_PALTEFORM.
     */
    public static final String GET_INFORMS ="api/v1_get_informs";
//    Description : 获取是否新用户，是否首次投资
    public static final String GET_USER ="api/v1_get_user";
//    Description : 获取平台总数据
    public static final String STATISTICS ="api/v1_get_total";
//    Description : 添加提现银行卡
    public static final String SAVE_BANKCARD ="api/v1_save_bankcard";
    //提现
    public static final String WITHDRAW ="api/v1_withdraw";
    public static final String GET_VERSION = "api/v1_get_version";
    public static final String LOGIN = "api/v1_login";
    public static final String LOGOUT = "api/v1_logout";
    public static final String GET_COUPON = "api/v1_get_coupon";

    public static final String BUY = "api/v1_buy";
    /**
     * The path is "v1_reset_payPassword", while RESET_PAY_PASSWORD below points at
     * "v1_find_payPassword", so the two names don't follow their paths.
     */
    public static final String RESET_PAYPWD_BY_OLD = "api/v1_reset_payPassword";

    /**
     * Differs from SAVE_BANKCARD only by the "_info" suffix, and the two are separate endpoints.
     */
    public static final String SAVE_BANKCARD_INFO = "api/v1_save_bankcard_info";

    /**
     * Ends in a slash and the relative paths start without one, so HOST + LOGIN joins them with
     * exactly one slash before "api/v1_login".
     */
    public static final String HOST = "https://www.finance-app.example/";
    public static final String EXISTS_MOBILE = "api/v1_exists_mobile";
    public static final String SEND_CODE = "api/v1_send_code";
    public static final String REGISTER = "api/v1_register";
    /**
     * The login-password entries by path: this one is "v1_reset_loginPasswordByPwd",
     * FIND_LOGIN_PASSWORD is "v1_find_loginPassword" and RESET_LOGIN_PASSWORD is
     * "v1_reset_loginPassword".
     */
    public static final String RESET_lOGIN_BY_OLD="api/v1_reset_loginPasswordByPwd";
    /**
     * These two end in ".html" and have no v1_ prefix, unlike the action paths around them.
     */
    public static final String NEW_BONUS = "api/bonus/index.html";
    public static final String INVITE = "api/invite/index.html";
    public static final String RESET_PAY_PASSWORD = "api/v1_find_payPassword";
    public static final String SAVE_PAY_PASSWORD = "api/v1_save_payPassowrd";
    public static final String FIND_LOGIN_PASSWORD = "api/v1_find_loginPassword";
    public static final String RESET_LOGIN_PASSWORD = "api/v1_reset_loginPassword";

    /**
     * INTRODUCE, ABOUT_US, PROTOCOL and INFORMATION are unversioned paths with no v1_ prefix.
     */
    public static final String INTRODUCE="api/introduce";
    /**
     * Already absolute and equal to HOST + "api/helpdetail"; prefixing HOST again would repeat the
     * host.
     */
    public static final String COMMON_PROBLEMS="https://www.finance-app.example/api/helpdetail";//常用问题
    public static final String ABOUT_US="api/about";//关于我们
    public static final String PROTOCOL="api/protocol";//投资协议
    /**
     * Also absolute: HOST + GET_INFORMS + "/inform".
     */
    public static final String DETAIL_PALTEFORM="https://www.finance-app.example/api/v1_get_informs/inform";//平台动态
    public static final String INFORMATION="api/inform";//文章
    public static final String SAVE_REALNAME="api/v1_save_realName";
    public static final String POINT_RULE="api/integralRule";
    public static final String FEED_BACK = "api/v1_save_feedback";
    public static final String GET_SORTINVEST = "api/v1_get_sortInvest";
    public static final String CREATE_APIPAY = "api/v1_create_apiPay";
    /**
     * Absolute as well, HOST + "api/autoBuy"; AUTO_BID_RULE, by contrast, is relative.
     */
    public static final String AUTO_AUTHORIZATION = "https://www.finance-app.example/api/autoBuy";

    /**
     * More unversioned paths, like POINT_RULE above.
     */
    public static final String SECURITY = "api/security";
    public static final String REGISTER_RULE = "api/registerRule";
    public static final String RISK = "api/risk";
    /**
     * GET_BONUS is a v1_ call and is separate from the NEW_BONUS html path.
     */
    public static final String GET_BONUS="api/v1_get_bonus";
    public static final String PAYMENT_BYTODAY = "api/v1_get_paymentByToday";
    public static final String GET_NOVICE = "api/v1_get_novice";
    public static final String GET_BANKCODE = "api/v1_get_bankCode";
    public static final String SAVE_EMAIL = "api/v1_save_email";
    public static final String RESET_EMAIL = "api/v1_reset_email";
    public static final String GET_ACTIVITY = "api/v1_get_activity";
    public static final String GET_SHARE = "api/v1_get_share";
    /**
     * SUB_APIPAY and CREATE_APIPAY differ only in their action words, "sub" and "create".
     */
    public static final String SUB_APIPAY = "api/v1_sub_apiPay";
    public static final String RECHARGE = "api/v1_recharge";
    public static final String LUCK_DRAW = "api/v1_luckDraw";

    public static final String GET_BANKS = "api/v1_get_banks";
    public static final String BIND_CARD = "api/v1_bindCard";
    public static final String AUTO_BID_RULE = "api/autobuyRule    ";
    /**
     * These three auto-invest paths differ only by the get, save and change action words.
     */
    public static final String GET_AUTOINVEST = "api/v1_get_autoInvest";
    public static final String SAVE_AUTOINVEST = "api/v1_save_autoInvest";
    public static final String CHANGE_AUTOINVEST = "api/v1_change_autoInvest";

    //获取后台广告列表
    public static final String ADS_LIST="api/v1_get_ads";

}
