package com.allerel.cn.financial.bean;

import java.util.Map;

/**
 * Pay order handed to the LianLian payment SDK: data holds the order parameters.
 */
public class TopBean extends BaseBean {

    /**
     * Order parameters as text pairs; stays null when the reply has no data.
     */
    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}
