/*
 * Holds one page of product summaries for a list screen, beside the shared code and message;
 * entries expose their values through getters only.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_debts: a page of products.
 */
public class DebtsBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** rate is percent, plusRate a fraction; todayFull "0" means sold out for today. */
    public static class ListBean {

        private String id;
        private String title;
        private String rate;
        private String plusRate;
        private String period;
        private String periodUnitN;
        /**
         * Numeric, unlike most fields around it, which arrive as text.
         */
        private float schedule;
        private String state;
        private String isNew;
        /**
         * Compare as a string: the "0" flag is text, not a number.
         */
        private String todayFull;
        /**
         * A real boolean, unlike todayFull, whose flag arrives as text.
         */
        private boolean fullAward;

        public String getId() {
            return id;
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

        public String getPeriod() {
            return period;
        }

        public String getPeriodUnitN() {
            return periodUnitN;
        }

        public float getSchedule() {
            return schedule;
        }

        public String getState() {
            return state;
        }

        public String getIsNew() {
            return isNew;
        }

        public String getTodayFull() {
            return todayFull;
        }

        public boolean getFullAward() {
            return fullAward;
        }
    }
}
