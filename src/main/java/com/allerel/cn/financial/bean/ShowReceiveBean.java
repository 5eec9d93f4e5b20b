package com.allerel.cn.financial.bean;

/**
 * Reply to api/v1_get_paymentByToday: today's repayments and the reinvest bonus rate (a fraction).
 */
public class ShowReceiveBean extends BaseBean {

    /**
     * Fraction: "0.005" is shown as 0.5%, so multiply by 100.
     */
    private String rate;
    private String count;
    private String amount;

    public String getRate() {
        return rate;
    }

    public String getCount() {
        return count;
    }

    public String getAmount() {
        return amount;
    }
}
