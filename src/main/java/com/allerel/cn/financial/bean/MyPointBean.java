/*
 * Lists point records, each with an action label, a time and a number of points, all as text.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_integrals: point records.
 */
public class MyPointBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String actionN;
        private String time;
        /**
         * Text, so parse it before adding points up.
         */
        private String number;

        public String getActionN() {
            return actionN;
        }

        public String getTime() {
            return time;
        }

        public String getNumber() {
            return number;
        }
    }
}
