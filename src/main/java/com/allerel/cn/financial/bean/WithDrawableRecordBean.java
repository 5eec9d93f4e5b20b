/*
 * Read-only holder for the withdrawal-record reply: an outer list of ListBean rows, each a set of
 * string fields exposed through getters only.
 */
package com.allerel.cn.financial.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to api/v1_get_withdraws: withdrawal records.
 */
public class WithDrawableRecordBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Being Serializable, a single record can be placed in an Intent extra or a Bundle.
     */
    public static class ListBean implements Serializable {

        private String id;
        /**
         * Amount and fee stay as strings; nothing here parses or formats them.
         */
        private String amount;
        private String fee;
        private String bankN;
        private String cardId;
        private String time;
        private String stateN;

        public String getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }

        public String getFee() {
            return fee;
        }

        public String getBankN() {
            return bankN;
        }

        public String getCardId() {
            return cardId;
        }

        public String getTime() {
            return time;
        }

        public String getStateN() {
            return stateN;
        }
    }
}
