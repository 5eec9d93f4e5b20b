/*
 * Binds the shared countdown to the payment-password screen, broadcasting under "paypwd." and
 * keeping text and tag in Constants.payPWD and payPWDTag.
 */
package com.allerel.cn.financial.vcode;

import com.allerel.cn.financial.Constants;

/** 找回交易密码验证码倒计时 (ModifyPayPwdActivity). */
public class PayPwdCodeTimerService extends CodeTimerService {

    @Override
    protected String actionPrefix() {
        return "paypwd.";
    }

    @Override
    protected void saveState(String text, String tag) {
        Constants.payPWD = text;
        Constants.payPWDTag = tag;
    }
}
