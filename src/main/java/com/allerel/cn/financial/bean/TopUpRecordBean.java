/*
 * Lists top-up records, each with a time, an amount and a status label, all as text.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_recharges: top-up records.
 */
public class TopUpRecordBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String time;
        private String amount;
        /**
         * Only the display label is given here, with no raw status code.
         */
        private String stateN;

        public String getTime() {
            return time;
        }

        public String getAmount() {
            return amount;
        }

        public String getStateN() {
            return stateN;
        }
    }
}
