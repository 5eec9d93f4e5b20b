/*
 * Carries home banner entries, each with an image, a name and a link.
 */
package com.allerel.cn.financial.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to api/v1_get_ads: home banners; cached with SharePrefUtil.saveObj.
 */
public class GetRecommendListBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable so entries can be stored together with the enclosing bean, which is
     * Serializable through BaseBean.
     */
    public static class ListBean implements Serializable {

        private String img;
        private String name;
        private String url;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
