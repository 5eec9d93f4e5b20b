/*
 * Carries newcomer products for the home screen. The entries are Serializable so they can be
 * cached together with the enclosing bean, which is Serializable through BaseBean.
 */
package com.allerel.cn.financial.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to api/v1_get_novice: newcomer products; cached with SharePrefUtil.saveObj.
 */
public class NewStandardBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String id;
        private String isNew;
        private String state;
        private String title;
        private String rate;
        private String plusRate;
        /**
         * The only numeric field; all the others, amounts included, are text.
         */
        private float schedule;
        private String period;
        private String periodUnitN;
        /**
         * Text here, while the single-product reply holds the same amounts as ints, so parse them
         * before computing with them.
         */
        private String amount;
        private String investedAmount;
        private String minInvestAmount;

        public String getId() {
            return id;
        }

        public String getIsNew() {
            return isNew;
        }

        public String getState() {
            return state;
        }

        public String getTitle() {
            return title;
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

        public String getPeriodUnitN() {
            return periodUnitN;
        }

        public String getAmount() {
            return amount;
        }

        public String getInvestedAmount() {
            return investedAmount;
        }

        public String getMinInvestAmount() {
            return minInvestAmount;
        }
    }
}
