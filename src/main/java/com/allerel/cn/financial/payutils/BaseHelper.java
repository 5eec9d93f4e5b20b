package com.allerel.cn.financial.payutils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON helpers for the pay SDK: parsing its result string and serialising the order.
 */
public class BaseHelper {

    /** Returns an empty object when the string is null or not a JSON object. */
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * A new Gson per call. Fields are written under their Java names, and null fields are left
     * out.
     */
    public static String toJSONString(Object obj) {
        return new Gson().toJson(obj);
    }
}
