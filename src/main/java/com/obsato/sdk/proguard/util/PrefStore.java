package com.obsato.sdk.proguard.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences, where the plugin slots (version and path of new, current, last) live.
 */
public class PrefStore {
    private static final String NAME = "obsato_sdk_plugin";

    private static SharedPreferences prefs() {
        return AppContext.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }
}
