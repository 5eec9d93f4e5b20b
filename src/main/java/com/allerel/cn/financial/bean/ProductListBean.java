/*
 * Carries the product-type catalogue as a list of value and description pairs, kept under data
 * rather than list.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_product_type: the product-type catalogue.
 */
public class ProductListBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String v;
        private String desc;

        public String getV() {
            return v;
        }

        public String getDesc() {
            return desc;
        }
    }
}
