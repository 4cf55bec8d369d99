package com.dornevan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app keeps between launches, such as "isFirstSetup" and "COUNTRY_CODE", in the app's
 * SharedPreferences.
 */
public class AppUtils {
    private static final String PREFS_NAME = "AppUtils";

    public static String get(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
