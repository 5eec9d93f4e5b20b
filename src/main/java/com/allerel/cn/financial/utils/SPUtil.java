/*
 * Static wrapper over SharedPreferences files chosen by name. Each call fetches the file through
 * MyApplication.instance, so that field must be set before any call. Typed getters supply fixed
 * defaults, put() picks the editor method from the value's runtime type, and saveObj/getObj
 * round-trip Java-serialized objects through a Base64 string. Every write uses apply(), so it is
 * queued rather than committed before the call returns.
 */
package com.allerel.cn.financial.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.allerel.cn.financial.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences by file name, using the application context (MyApplication.instance).
 */
public class SPUtil {

    private static SharedPreferences sp(String spName) {
        return MyApplication.instance.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /** Returns "" when the key is absent. */
    public static String getString(String spName, String key) {
        return sp(spName).getString(key, "");
    }

    public static int getInt(String spName, String key) {
        // An absent key returns 0, which cannot be told apart from a stored 0.
        return sp(spName).getInt(key, 0);
    }

    /** Defaults to true, so an absent flag means first launch. */
    public static boolean getBooleanStart(String spName, String key) {
        return sp(spName).getBoolean(key, true);
    }

    public static void put(String spName, String key, Object value) {
        SharedPreferences.Editor editor = sp(spName).edit();
        // Checks run in order Integer, Boolean, Long, Float, null. Anything else, including Double
        // or String, is stored through toString(), so a Double comes back only via getString.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            // A null value removes the key instead of storing anything.
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** Stores a Serializable object as Base64; null removes it. */
    public static void saveObj(String spName, String key, Object obj) {
        if (obj == null) {
            sp(spName).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.close();
            // NO_WRAP keeps the encoding on one line, and getObj decodes with the same flag.
            sp(spName).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            ILog.e("saveObj " + key + ": " + e);
        }
    }

    /** Returns null when nothing is stored or the stored value cannot be read. */
    public static Object getObj(String spName, String key) {
        // The default here is null, unlike getString's "", so an absent key can be told apart from
        // a stored value.
        String data = sp(spName).getString(key, null);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {
            ILog.e("getObj " + key + ": " + e);
            return null;
        }
    }

    public static void clearSP(String spName) {
        // Removes every key in this one named file only.
        sp(spName).edit().clear().apply();
    }
}
