/*
 * Declares no members and, unlike the other beans here, does not extend BaseBean.
 */
package com.allerel.cn.financial.bean;

public class InvestmentBean {
}
