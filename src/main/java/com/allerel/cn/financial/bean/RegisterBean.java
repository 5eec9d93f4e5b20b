package com.allerel.cn.financial.bean;

/**
 * Reply to api/v1_register; sessionid is the new user's session.
 */
public class RegisterBean extends BaseBean {

    /**
     * Stays null if the reply lacks it; check it before storing it.
     */
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
