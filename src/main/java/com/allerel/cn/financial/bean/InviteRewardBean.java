/*
 * Lists rewards tied to invitees' investments, with each entry's amounts, period and times kept as
 * text.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_inviteAward: rewards earned from invitees' investments.
 */
public class InviteRewardBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** period_unit "1" months, "2" days; invest_time may be empty. */
    public static class ListBean {

        /**
         * Check it for empty before formatting or parsing it as a date.
         */
        private String invest_time;
        private String time;
        private String inviteMobile;
        private String buy_amount;
        private String period;
        /**
         * Pairs with period: for example period "3" with unit "1" reads as 3 months, and with "2"
         * as 3 days.
         */
        private String period_unit;
        /**
         * The reward itself, separate from buy_amount.
         */
        private String amount;

        public String getInvest_time() {
            return invest_time;
        }

        public String getTime() {
            return time;
        }

        public String getInviteMobile() {
            return inviteMobile;
        }

        public String getBuy_amount() {
            return buy_amount;
        }

        public String getPeriod() {
            return period;
        }

        public String getPeriod_unit() {
            return period_unit;
        }

        public String getAmount() {
            return amount;
        }
    }
}
