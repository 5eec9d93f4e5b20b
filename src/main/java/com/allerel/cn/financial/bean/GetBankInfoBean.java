/*
 * Describes the user's bound bank card under data. When code is "-3" there is no card, so check
 * code before reading data.
 */
package com.allerel.cn.financial.bean;

/**
 * Reply to api/v1_get_bankcard: the user's bound card (code "-3" when there is none).
 */
public class GetBankInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * province and city are region codes from assets/city1.json; mobile is the card's reserved
     * phone.
     */
    public static class DataBean {

        private String bankN;
        /**
         * Card number kept as text, so leading digits and length are preserved.
         */
        private String cardId;
        private String accountName;
        private String mobile;
        /**
         * The single, daily and monthly quotas arrive as text, so parse them before comparing with
         * an amount.
         */
        private String singleQuota;
        private String sameDayQuota;
        private String sameMonthQuota;
        /**
         * Codes, not names: look them up in the region data to show a label.
         */
        private String province;
        private String city;
        private String branch;

        public String getBankN() {
            return bankN;
        }

        public String getCardId() {
            return cardId;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSingleQuota() {
            return singleQuota;
        }

        public String getSameDayQuota() {
            return sameDayQuota;
        }

        public String getSameMonthQuota() {
            return sameMonthQuota;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getBranch() {
            return branch;
        }
    }
}
