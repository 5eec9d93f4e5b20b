/*
 * Holds a response whose data carries three strings: order, signPay and externalOrder.
 */
package com.allerel.cn.financial.bean;

public class CreateApiPayBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an enclosing instance; under field-based parsing,
     * the unannotated fields map to JSON keys of the same names.
     */
    public static class DataBean {

        private String order;
        private String signPay;
        private String externalOrder;

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getSignPay() {
            return signPay;
        }

        public void setSignPay(String signPay) {
            this.signPay = signPay;
        }

        public String getExternalOrder() {
            return externalOrder;
        }

        public void setExternalOrder(String externalOrder) {
            this.externalOrder = externalOrder;
        }
    }
}
