/*
 * Wraps the total of invitation rewards as text; getData() returns null when the reply has no data
 * object.
 */
package com.allerel.cn.financial.bean;

/**
 * Reply to api/v1_get_inviteAwardSum.
 */
public class InviteRewardSumBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String totalAmount;

        public String getTotalAmount() {
            return totalAmount;
        }
    }
}
