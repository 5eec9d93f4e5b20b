// Stand-in for the LianLian Pay SDK payer (not served by any registry): there is no payment
// channel, so every payment is answered as unpaid (1006, cancelled by the user).
package com.allerel.cn.financial.payutils;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

    public boolean pay(String content, Handler handler, int what, Activity activity, boolean isTestMode) {
        JSONObject result = new JSONObject();
        try {
            result.put("ret_code", "1006");
            result.put("ret_msg", "用户中途取消支付");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.sendMessage(handler.obtainMessage(what, result.toString()));
        return true;
    }
}
