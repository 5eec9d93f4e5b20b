/*
 * Lists the user's investments, with every value held as text. Each entry is Serializable, so it
 * can be stored or handed on as one object, and the getters are the only way to read it.
 */
package com.allerel.cn.financial.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to api/v1_get_invests: the user's investments.
 */
public class LiCaiBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * debtRate and couponRate are fractions (couponRate "0" = none); protocol is the contract PDF
     * URL.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String debtId;
        private String state;
        private String title;
        private String time;
        /**
         * A fraction as text, for example "0.085" shows as 8.5% after multiplying by 100.
         */
        private String debtRate;
        private String debtPeriod;
        private String debtPeriodUnit;
        private String amount;
        private String protocol;
        /**
         * Amount as text, so parse it before summing.
         */
        private String bonusAmount;
        /**
         * Compare it with "0" as text before showing a coupon rate; any other value is a fraction
         * like debtRate.
         */
        private String couponRate;

        public String getId() {
            return id;
        }

        public String getDebtId() {
            return debtId;
        }

        public String getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getDebtRate() {
            return debtRate;
        }

        public String getDebtPeriod() {
            return debtPeriod;
        }

        public String getDebtPeriodUnit() {
            return debtPeriodUnit;
        }

        public String getAmount() {
            return amount;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getBonusAmount() {
            return bonusAmount;
        }

        public String getCouponRate() {
            return couponRate;
        }
    }
}
