/*
 * Holds day and month investor rankings, each entry with a mobile and an amount; month entries
 * reuse the day type through subclassing.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_sortInvest: investor rankings.
 */
public class PlateformBottomBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Each list may be null when the reply omits it, so check them separately.
         */
        private List<DayInvestBean> dayInvest;
        private List<MonthInvestBean> monthInvest;

        public List<DayInvestBean> getDayInvest() {
            return dayInvest;
        }

        public List<MonthInvestBean> getMonthInvest() {
            return monthInvest;
        }

        /**
         * Base entry; the empty subclasses add nothing, so any code that handles DayInvestBean
         * handles them too.
         */
        public static class DayInvestBean {

            private String mobile;
            private String amount;

            public String getMobile() {
                return mobile;
            }

            public String getAmount() {
                return amount;
            }
        }

        /** Same entry as a day's. */
        public static class MonthInvestBean extends DayInvestBean {
        }

        /** Same entry as a day's. */
        public static class TotalInvestBean extends DayInvestBean {
        }
    }
}
