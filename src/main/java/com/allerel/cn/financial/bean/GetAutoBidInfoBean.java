/*
 * Holds a user's auto-invest settings: bounds on rate, on period in days, on purchase size and on
 * the remaining balance, plus an on/off state, all as text.
 */
package com.allerel.cn.financial.bean;

/**
 * Reply to api/v1_get_autoInvest; data is null while auto-invest was never set up.
 */
public class GetAutoBidInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** productType is the comma-joined type codes; rates are fractions; state "1" on, "0" off. */
    public static class DataBean {

        /**
         * Split on commas to get the individual codes; for example "1,3" gives "1" and "3".
         */
        private String productType;
        /**
         * Fractions as text, so "0.08" stands for 8%; multiply by 100 for display.
         */
        private String minRate;
        private String maxRate;
        private String minPeriodDay;
        private String maxPeriodDay;
        private String minBuy;
        private String maxBuy;
        private String minBalance;
        /**
         * Compare with "1" as text; it is not a boolean.
         */
        private String state;

        public String getProductType() {
            return productType;
        }

        public String getMinRate() {
            return minRate;
        }

        public String getMaxRate() {
            return maxRate;
        }

        public String getMinPeriodDay() {
            return minPeriodDay;
        }

        public String getMaxPeriodDay() {
            return maxPeriodDay;
        }

        public String getMinBuy() {
            return minBuy;
        }

        public String getMaxBuy() {
            return maxBuy;
        }

        public String getMinBalance() {
            return minBalance;
        }

        public String getState() {
            return state;
        }
    }
}
