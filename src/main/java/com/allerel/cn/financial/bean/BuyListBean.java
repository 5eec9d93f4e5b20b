/*
 * Lists the purchases of one product, each with a mobile, a time and an amount kept as text.
 * Fields are read through getters only.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_debtInvests: purchases of one product (mobile comes masked).
 */
public class BuyListBean extends BaseBean {

    /**
     * Stays null when the reply has no list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String mobile;
        private String time;
        private String amount;

        public String getMobile() {
            return mobile;
        }

        public String getTime() {
            return time;
        }

        public String getAmount() {
            return amount;
        }
    }
}
