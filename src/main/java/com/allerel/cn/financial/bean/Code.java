package com.allerel.cn.financial.bean;

/**
 * Reply to api/v1_login; sessionid is the session sent with later requests.
 */
public class Code extends BaseBean {

    /**
     * Stays null when the reply carries none, so check it before storing the session.
     */
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
