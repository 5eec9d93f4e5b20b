package com.allerel.cn.financial.bean;

import java.util.List;

/**
 * Reply to api/v1_get_informs: notices, FAQ entries or splash images.
 */
public class PlateformBean extends BaseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** id is an increasing integer in text form. */
    public static class ListBean {

        /**
         * Compare ids as numbers, not as text: as strings, "10" sorts before "9".
         */
        private String id;
        private String title;
        /**
         * time is text; parse it before sorting by date.
         */
        private String time;
        private String author;
        private String img;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getAuthor() {
            return author;
        }

        public String getImg() {
            return img;
        }
    }
}
