/*
 * Wraps the id of the investment a purchase created; getData() returns null when the reply has no
 * data object.
 */
package com.allerel.cn.financial.bean;

/**
 * Reply to api/v1_buy.
 */
public class BuyBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String investId;

        public String getInvestId() {
            return investId;
        }
    }
}
