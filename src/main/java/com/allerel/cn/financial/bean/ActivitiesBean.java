/*
 * Carries the reply's list of activities on top of the shared code and message. Each entry exposes
 * its values only through getters, with no setters, so they stay as the reply set them.
 */
package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_activity: promotional activities.
 */
public class ActivitiesBean extends BaseBean {

    /**
     * Null when the reply omits the list, so check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        private String beginTime;
        private String endTime;
        private String img;
        private String url;
        private boolean isExpiry;

        public String getTitle() {
            return title;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public boolean isExpiry() {
            return isExpiry;
        }
    }
}
