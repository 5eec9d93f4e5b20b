/*
 * Maps a bank list response: data holds one DataBean per bank, each with integer quota limits, a
 * bank code and a description.
 */
package com.allerel.cn.financial.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankListBean extends BaseBean {

    /**
     * Gson leaves this null when the response has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson can build it without an enclosing BankListBean instance.
     */
    public static class DataBean {
        /**
         * singleQuota : 5
         * sameDayQuota : 50000
         * sameMonthQuota : 200000
         * quota : 500
         * code : ICBC
         * desc : 中国工商银行
         */

        private int singleQuota;
        /**
         * Numeric fields default to 0 when their key is absent, so 0 can mean either a missing
         * value or a real zero.
         */
        private int sameDayQuota;
        private int sameMonthQuota;
        private int quota;
        /**
         * Gson reads the JSON key "code" into codeX; the accessors keep the codeX name, so callers
         * use getCodeX().
         */
        @SerializedName("code")
        private String codeX;
        private String desc;

        public int getSingleQuota() {
            return singleQuota;
        }

        public void setSingleQuota(int singleQuota) {
            this.singleQuota = singleQuota;
        }

        public int getSameDayQuota() {
            return sameDayQuota;
        }

        public void setSameDayQuota(int sameDayQuota) {
            this.sameDayQuota = sameDayQuota;
        }

        public int getSameMonthQuota() {
            return sameMonthQuota;
        }

        public void setSameMonthQuota(int sameMonthQuota) {
            this.sameMonthQuota = sameMonthQuota;
        }

        public int getQuota() {
            return quota;
        }

        public void setQuota(int quota) {
            this.quota = quota;
        }

        public String getCodeX() {
            return codeX;
        }

        public void setCodeX(String codeX) {
            this.codeX = codeX;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
