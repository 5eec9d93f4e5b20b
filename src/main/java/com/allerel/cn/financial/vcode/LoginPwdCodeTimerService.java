/*
 * Binds the shared countdown to the login-password screen: its broadcasts use the "loginpwd."
 * prefix, and its state lives in Constants.loginPWD and loginPWDTag.
 */
package com.allerel.cn.financial.vcode;

import com.allerel.cn.financial.Constants;

/** 找回登录密码验证码倒计时 (ModifyLoginPwdActivity). */
public class LoginPwdCodeTimerService extends CodeTimerService {

    @Override
    protected String actionPrefix() {
        return "loginpwd.";
    }

    @Override
    protected void saveState(String text, String tag) {
        Constants.loginPWD = text;
        Constants.loginPWDTag = tag;
    }
}
