/*
 * Thin static wrappers over the app's default SharedPreferences. Each getter returns defaultValue
 * when the key is missing. Each setter commits with apply, which updates memory at once and writes
 * to disk in the background. The gesture code, "isOn", "number" and "isOn2" keys used elsewhere
 * all live in these same preferences.
 */
package applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPrefString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static int getPrefInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	/**
	 * Removes every key in the default preferences, not only the keys set through this class.
	 */
	public static void clearPreference(Context context) {
		prefs(context).edit().clear().apply();
	}
}
