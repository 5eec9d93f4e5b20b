/*
 * Lists users the current user invited, each with a time, a mobile and an investment count.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_inviteUser: invited users.
 */
public class InviteRecordBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String time;
        private String mobile;
        /**
         * An int count, unlike the text fields beside it; zero means no investments yet.
         */
        private int investCount;

        public String getTime() {
            return time;
        }

        public String getMobile() {
            return mobile;
        }

        public int getInvestCount() {
            return investCount;
        }
    }
}
