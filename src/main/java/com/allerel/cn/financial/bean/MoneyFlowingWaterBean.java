/*
 * Lists cash ledger entries, each with a type label, an amount, a time and a balance, all as text.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_cashFlow: the cash ledger.
 */
public class MoneyFlowingWaterBean extends BaseBean {

    /**
     * Null when the reply omits it, so check it before binding it to a list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String typeN;
        private String amount;
        private String time;
        private String balance;

        public String getTypeN() {
            return typeN;
        }

        public String getAmount() {
            return amount;
        }

        public String getTime() {
            return time;
        }

        public String getBalance() {
            return balance;
        }
    }
}
