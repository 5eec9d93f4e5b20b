package com.allerel.cn.financial.bean;

/**
 * Reply to api/v1_sub_apiPay (top-up confirmed with the SMS code).
 */
public class TopSuccessBean extends BaseBean {
}
