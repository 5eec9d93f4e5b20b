/*
 * Builds the request parameters for several server calls and passes them to HttpManager.post,
 * together with the response bean class and the caller's listener. Every map carries a "service"
 * key naming the endpoint and a "sessionid" read from the "user_info" preferences under
 * "sessionId", so a stored session must exist before a call is useful. The methods share no state
 * and may be called in any order.
 */
package com.allerel.cn.financial.http;

import android.content.Context;

import com.allerel.cn.financial.bean.DetailDebtsBean;
import com.allerel.cn.financial.bean.GetRecommendListBean;
import com.allerel.cn.financial.bean.ShowReceiveBean;
import com.allerel.cn.financial.bean.UserInfoBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpInforms {



    /**开机页图片接口*/
    public static void getWelcomeImage(Context context, HttpManager.Requester requestLisener) {

        Map<String, String> maps = new HashMap<>();
        maps.put("service", "api/v1_get_ads");
        maps.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(context, maps, GetRecommendListBean.class, requestLisener);

    }


    /**获取红包和优惠券*/
    public static void getRedOrCoupons(Context context, String service, String debtId, HttpManager.Requester requestLisener, Class<?> beanType) {

        Map<String, String> maps = new HashMap<>();
        maps.put("service", service);
        maps.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // Paging is fixed: page "1" with a size of "200", so any items past the first 200 are not
        // requested.
        maps.put("pn", "1");
        maps.put("size", "200");
        maps.put("debtId", debtId);
        // The state and isExpiry values are constant on every call; only service and debtId come
        // from the caller.
        maps.put("state", "0");
        maps.put("isExpiry", "false");

        // The caller picks both the service and the bean class, so the same parameter set can
        // serve whichever endpoint is named.
        HttpManager.post(context, maps, beanType, requestLisener);

    }

    /**获取用户信息*/
    public static void getUserInfo(Context context, HttpManager.Requester requestLisener) {

        Map<String, String> maps = new HashMap<>();
        maps.put("service", "api/v1_get_user");
        maps.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        HttpManager.post(context, maps, UserInfoBean.class, requestLisener);

    }

    /**债权详情接口*/
    public static void getDetailDebt(Context context, String debtId, HttpManager.Requester requestLisener) {
        Map<String, String> maps = new HashMap<>();
        maps.put("service", "api/v1_get_debt");
        maps.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // String concatenation turns a null debtId into the text "null" instead of putting a null
        // value in the map.
        maps.put("id", debtId + "");
        HttpManager.post(context, maps, DetailDebtsBean.class, requestLisener);
    }

    // 查询当天应收和其他提示信息
    public static void getTheDayOfReceiveble(Context context, HttpManager.Requester requestLisener, String type) {
        Map<String, String> maps = new HashMap<>();
        maps.put("service", "api/v1_get_paymentByToday");
        maps.put("sessionid", SPUtil.getString("user_info", "sessionId"));
        // The type value is forwarded unchanged, and the response is parsed as ShowReceiveBean.
        maps.put("type", type);
        HttpManager.post(context, maps, ShowReceiveBean.class, requestLisener);

    }



}
