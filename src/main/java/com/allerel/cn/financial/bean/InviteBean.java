/*
 * Holds the title, text, link and image of an invitation to share, read straight from the reply
 * with no nested data object.
 */
package com.allerel.cn.financial.bean;

/**
 * Reply to api/v1_get_share: the invitation shared through OnekeyShare.
 */
public class InviteBean extends BaseBean {

    private String title;
    private String content;
    private String url;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
