/*
 * Holds a login response: data carries the user record as public fields, and _id sits beside it.
 */
package com.allerel.cn.financial.bean;

public class LoginBean extends BaseBean {
    public UserInfo data;
    public String _id;

    public static class UserInfo {
        public String isNew;//是否首次登陆
        public String inviteCode; //邀请码
        public String payPassword;
        public String realName;
        public String bindCard;
        /**
         * Money and score values such as balance, freeze and score are strings, so callers parse
         * them.
         */
        public String balance;
        public String collectCorpus;
        public String collectInterest;
        public String totalInvestAmount;
        public String totalReceivedInterest;
        public String totalReceivedCorpus;
        public String freeze;
        public String score;
        public String inviteUrl;
        public String cardNo;
        public String createTime;
        public String mobile;
    }
}
