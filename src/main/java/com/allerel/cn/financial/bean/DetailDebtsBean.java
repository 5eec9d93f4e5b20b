/*
 * Carries the full details of a single product under data, which is null if the reply omits it.
 * The total and invested amounts are ints, while the investment limits stay text. imgFiles is a
 * list of strings for the product's images.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_debt: one product.
 */
public class DetailDebtsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * rate is annual percent, plusRate a fraction, schedule the sold share 0..1; state 5 on sale,
     * 10 repaying, 15 repaid.
     */
    public static class DataBean {

        private String title;
        private String state;
        private String isNew;
        private String rate;
        private String plusRate;
        /**
         * Sold share as a float, for example 0.35 means 35% sold, so multiply by 100 for a percent
         * label.
         */
        private float schedule;
        private String period;
        private String periodUnit;
        private String periodUnitN;
        /**
         * Held as int, so these values cannot exceed Integer.MAX_VALUE (2147483647).
         */
        private int amount;
        private int investedAmount;
        /**
         * Limits arrive as text, unlike amount, so parse them before comparing with a user's
         * entry.
         */
        private String minInvestAmount;
        private String maxInvestAmount;
        private String interestTypeN;
        private String paymentTypeN;
        /**
         * May be null if the reply omits it, so check it before iterating.
         */
        private List<String> imgFiles;

        public String getTitle() {
            return title;
        }

        public String getState() {
            return state;
        }

        public String getIsNew() {
            return isNew;
        }

        public String getRate() {
            return rate;
        }

        public String getPlusRate() {
            return plusRate;
        }

        public float getSchedule() {
            return schedule;
        }

        public String getPeriod() {
            return period;
        }

        public String getPeriodUnit() {
            return periodUnit;
        }

        public String getPeriodUnitN() {
            return periodUnitN;
        }

        public int getAmount() {
            return amount;
        }

        public int getInvestedAmount() {
            return investedAmount;
        }

        public String getMinInvestAmount() {
            return minInvestAmount;
        }

        public String getMaxInvestAmount() {
            return maxInvestAmount;
        }

        public String getInterestTypeN() {
            return interestTypeN;
        }

        public String getPaymentTypeN() {
            return paymentTypeN;
        }

        public List<String> getImgFiles() {
            return imgFiles;
        }
    }
}
