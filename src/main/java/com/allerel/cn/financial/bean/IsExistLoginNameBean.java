/*
 * Adds one public String, data, which is read directly without accessors.
 */
package com.allerel.cn.financial.bean;

/**
 * Description : 用户名是否存在
 */

public class IsExistLoginNameBean extends BaseBean {

    public String data;
}
