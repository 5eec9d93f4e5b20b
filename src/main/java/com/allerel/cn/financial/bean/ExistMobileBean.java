/*
 * Empty subclass of BaseBean; all of its state comes from BaseBean.
 */
package com.allerel.cn.financial.bean;

public class ExistMobileBean extends BaseBean {
}
