package com.obsato.sdk.proguard.checks;

import android.text.TextUtils;

import com.obsato.sdk.proguard.util.ArchiveVerifier;
import com.obsato.sdk.proguard.util.PrefStore;

/**
 * Checks of the plugin slots kept in PrefStore and of plugin archives.
 */
public class PluginChecks {

    /** A downloaded plugin waits in the new slot. */
    public static boolean isApkUpdated() {
        return !TextUtils.isEmpty(PrefStore.getString("PLUGIN_INFO_NEW_VERSION"));
    }

    public static boolean isValid(String path) {
        return !TextUtils.isEmpty(path) && ArchiveVerifier.isValid(path);
    }

    public static boolean isCurrentValid() {
        return isSlotSet("PLUGIN_INFO_CUR_VERSION", "PLUGIN_INFO_CUR_PATH");
    }

    public static boolean isLastValid() {
        return isSlotSet("PLUGIN_INFO_LAST_VERSION", "PLUGIN_INFO_LAST_PATH");
    }

    private static boolean isSlotSet(String versionKey, String pathKey) {
        return !TextUtils.isEmpty(PrefStore.getString(versionKey)) && !TextUtils.isEmpty(PrefStore.getString(pathKey));
    }
}
