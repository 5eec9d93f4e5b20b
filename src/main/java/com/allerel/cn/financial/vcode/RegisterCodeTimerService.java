/*
 * Runs the shared countdown for registration, with its own broadcast action prefix, and keeps text
 * and tag in Constants.registerCode and registerCodeTag.
 */
package com.allerel.cn.financial.vcode;

import com.allerel.cn.financial.Constants;

/** 注册验证码倒计时 (LoginActivity). */
public class RegisterCodeTimerService extends CodeTimerService {

    @Override
    protected String actionPrefix() {
        return "com.talentclass.countdown.";
    }

    @Override
    protected void saveState(String text, String tag) {
        Constants.registerCode = text;
        Constants.registerCodeTag = tag;
    }
}
