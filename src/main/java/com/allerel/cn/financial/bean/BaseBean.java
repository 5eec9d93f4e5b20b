package com.allerel.cn.financial.bean;

import java.io.Serializable;

/**
 * Envelope shared by every response: code "1" is success, "-1" a business error with
 * message, "-2" an expired session. Also stands for a failed request (both fields null).
 */
public class BaseBean implements Serializable {

    /**
     * Public as well as exposed by getters; code is text, so compare it with equals, never with
     * ==.
     */
    public String code;
    public String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
