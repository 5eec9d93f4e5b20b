/*
 * Lists the instalments of one investment; each has scheduled and actual interest, principal and
 * time, all as text.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_payments: the repayment plan of one investment.
 */
public class HuiKuanBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** state "0" pending, "1" received. */
    public static class ListBean {

        /**
         * Compare as a string, for example "1".equals(state).
         */
        private String state;
        /**
         * Scheduled figures; the real_payment_ trio below holds the actual ones, which matter once
         * state is "1".
         */
        private String payment_interest;
        private String payment_corpus;
        private String payment_time;
        private String real_payment_interest;
        private String real_payment_corpus;
        private String real_payment_time;

        public String getState() {
            return state;
        }

        public String getPayment_interest() {
            return payment_interest;
        }

        public String getPayment_corpus() {
            return payment_corpus;
        }

        public String getPayment_time() {
            return payment_time;
        }

        public String getReal_payment_interest() {
            return real_payment_interest;
        }

        public String getReal_payment_corpus() {
            return real_payment_corpus;
        }

        public String getReal_payment_time() {
            return real_payment_time;
        }
    }
}
