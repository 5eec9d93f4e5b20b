/*
 * Holds one bank's details under data: the same figures as BankListBean.DataBean, but with every
 * value kept as a String.
 */
package com.allerel.cn.financial.bean;

public class GetBankCardName extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Two accessor pairs are named differently from their fields: getSameMonthQuote and
     * setSameMonthQuote use sameMonthQuota, and getCodeX and setCodeX use code.
     */
    public static class DataBean {
        /**
         * singleQuota : 5
         * sameDayQuota : 50000
         * sameMonthQuote : 200000
         * code : ICBC
         * desc : 中国工商银行
         */

        private String singleQuota;
        private String sameDayQuota;
        private String sameMonthQuota;
        private String code;
        /**
         * Unlike BankListBean.DataBean, this class has no quota field.
         */
        private String desc;

        public String getSingleQuota() {
            return singleQuota;
        }

        public void setSingleQuota(String singleQuota) {
            this.singleQuota = singleQuota;
        }

        public String getSameDayQuota() {
            return sameDayQuota;
        }

        public void setSameDayQuota(String sameDayQuota) {
            this.sameDayQuota = sameDayQuota;
        }

        public String getSameMonthQuote() {
            return sameMonthQuota;
        }

        public void setSameMonthQuote(String sameMonthQuote) {
            this.sameMonthQuota = sameMonthQuote;
        }

        public String getCodeX() {
            return code;
        }

        public void setCodeX(String codeX) {
            this.code = codeX;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
