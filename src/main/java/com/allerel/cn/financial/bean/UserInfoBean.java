/*
 * Holds the account summary under data. Balances and totals come as text, and two booleans tell
 * whether a card is bound and a pay password is set. It also carries identity fields, points and
 * the invite code.
 */
package com.allerel.cn.financial.bean;

/**
 * Reply to api/v1_get_user.
 */
public class UserInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Amounts are decimal text (collectCorpus and totalReceivedCorpus whole numbers); realName and
     * idCard are "" until verified.
     */
    public static class DataBean {

        /**
         * Decimal text, for example "1024.50"; parse it with BigDecimal rather than float to keep
         * cents exact.
         */
        private String balance;
        private String freeze;
        /**
         * Whole-number text, for example "5000", unlike collectInterest, which may carry decimals.
         */
        private String collectCorpus;
        private String collectInterest;
        private String totalReceivedCorpus;
        private String totalReceivedInterest;
        private String totalRewardAmount;
        private String mobile;
        private String idCard;
        private String realName;
        /**
         * Real booleans, unlike isNew, which is text.
         */
        private boolean bindCard;
        private boolean payPassword;
        private String isNew;
        private String inviteCode;
        /**
         * Points as text, so parse them before any arithmetic.
         */
        private String score;

        public String getBalance() {
            return balance;
        }

        public String getFreeze() {
            return freeze;
        }

        public String getCollectCorpus() {
            return collectCorpus;
        }

        public String getCollectInterest() {
            return collectInterest;
        }

        public String getTotalReceivedCorpus() {
            return totalReceivedCorpus;
        }

        public String getTotalReceivedInterest() {
            return totalReceivedInterest;
        }

        public String getTotalRewardAmount() {
            return totalRewardAmount;
        }

        public String getMobile() {
            return mobile;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getRealName() {
            return realName;
        }

        public boolean getBindCard() {
            return bindCard;
        }

        public boolean getPayPassword() {
            return payPassword;
        }

        public String getIsNew() {
            return isNew;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getScore() {
            return score;
        }
    }
}
