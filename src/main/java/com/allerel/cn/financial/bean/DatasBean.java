/*
 * Carries a set of platform-wide figures under data: a start and end rate, today's counts and
 * amounts, and running totals. Every figure is a String, so callers must parse it before any
 * arithmetic, and a field that is never set is null rather than 0.
 */
package com.allerel.cn.financial.bean;

public class DatasBean extends BaseBean {

    /**
     * Null until set, so check getData() for null before reading any figure.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created on its own without a DatasBean; each getter and setter
     * passes its field through unchanged.
     */
    public static class DataBean {

        /**
         * endRate and startRate form a pair; the class stores them side by side and neither
         * relates nor compares them.
         */
        private String endRate;
        private String startRate;
        /**
         * Today and total figures pair up by name: todayDebt with totalDebt, todayDebtAmount with
         * totalDebtAmount, and todayInvest with totalInvest.
         */
        private String todayDebt;
        private String todayDebtAmount;
        private String todayInvest;
        /**
         * todayPieceAmount has no total counterpart in this class.
         */
        private String todayPieceAmount;
        /**
         * Recharge and withdraw amounts come in both forms: these two today values, and
         * totalRechargeAmount and totalWithdrawAmount below.
         */
        private String todayRechargeAmount;
        private String todayWithdrawAmount;
        private String totalDebt;
        private String totalDebtAmount;
        /**
         * totalInterest, totalRegister and the two totalWaitPayment fields have no today
         * counterpart.
         */
        private String totalInterest;
        private String totalInvest;
        private String totalRechargeAmount;
        private String totalRegister;
        /**
         * Text such as "12.50" stays text here; new BigDecimal(getTotalWaitPaymentAmount()) would
         * give 12.50, while a null or empty field makes that constructor throw.
         */
        private String totalWaitPaymentAmount;
        /**
         * This count is also a String; Integer.parseInt turns "3" into 3 and throws
         * NumberFormatException on null or non-digit text.
         */
        private String totalWaitPaymentCount;
        private String totalWithdrawAmount;

        public String getEndRate() {
            return endRate;
        }

        public void setEndRate(String endRate) {
            this.endRate = endRate;
        }

        public String getStartRate() {
            return startRate;
        }

        public void setStartRate(String startRate) {
            this.startRate = startRate;
        }

        public String getTodayDebt() {
            return todayDebt;
        }

        public void setTodayDebt(String todayDebt) {
            this.todayDebt = todayDebt;
        }

        public String getTodayDebtAmount() {
            return todayDebtAmount;
        }

        public void setTodayDebtAmount(String todayDebtAmount) {
            this.todayDebtAmount = todayDebtAmount;
        }

        public String getTodayInvest() {
            return todayInvest;
        }

        public void setTodayInvest(String todayInvest) {
            this.todayInvest = todayInvest;
        }

        public String getTodayPieceAmount() {
            return todayPieceAmount;
        }

        public void setTodayPieceAmount(String todayPieceAmount) {
            this.todayPieceAmount = todayPieceAmount;
        }

        public String getTodayRechargeAmount() {
            return todayRechargeAmount;
        }

        public void setTodayRechargeAmount(String todayRechargeAmount) {
            this.todayRechargeAmount = todayRechargeAmount;
        }

        public String getTodayWithdrawAmount() {
            return todayWithdrawAmount;
        }

        public void setTodayWithdrawAmount(String todayWithdrawAmount) {
            this.todayWithdrawAmount = todayWithdrawAmount;
        }

        public String getTotalDebt() {
            return totalDebt;
        }

        public void setTotalDebt(String totalDebt) {
            this.totalDebt = totalDebt;
        }

        public String getTotalDebtAmount() {
            return totalDebtAmount;
        }

        public void setTotalDebtAmount(String totalDebtAmount) {
            this.totalDebtAmount = totalDebtAmount;
        }

        public String getTotalInterest() {
            return totalInterest;
        }

        public void setTotalInterest(String totalInterest) {
            this.totalInterest = totalInterest;
        }

        public String getTotalInvest() {
            return totalInvest;
        }

        public void setTotalInvest(String totalInvest) {
            this.totalInvest = totalInvest;
        }

        public String getTotalRechargeAmount() {
            return totalRechargeAmount;
        }

        public void setTotalRechargeAmount(String totalRechargeAmount) {
            this.totalRechargeAmount = totalRechargeAmount;
        }

        public String getTotalRegister() {
            return totalRegister;
        }

        public void setTotalRegister(String totalRegister) {
            this.totalRegister = totalRegister;
        }

        public String getTotalWaitPaymentAmount() {
            return totalWaitPaymentAmount;
        }

        public void setTotalWaitPaymentAmount(String totalWaitPaymentAmount) {
            this.totalWaitPaymentAmount = totalWaitPaymentAmount;
        }

        public String getTotalWaitPaymentCount() {
            return totalWaitPaymentCount;
        }

        public void setTotalWaitPaymentCount(String totalWaitPaymentCount) {
            this.totalWaitPaymentCount = totalWaitPaymentCount;
        }

        public String getTotalWithdrawAmount() {
            return totalWithdrawAmount;
        }

        public void setTotalWithdrawAmount(String totalWithdrawAmount) {
            this.totalWithdrawAmount = totalWithdrawAmount;
        }
    }
}
