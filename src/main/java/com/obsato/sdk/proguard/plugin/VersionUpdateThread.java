/*
 * Runs on its own thread for each manager built in the main process. When the stored plugin
 * version is older than the temp version, it clears the cached plugin files, then loads into the
 * registry the plugin file chosen by PluginUpdateManager.
 */
package com.obsato.sdk.proguard.plugin;

import android.text.TextUtils;
import android.util.Log;

import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.storage.StoragePaths;
import com.obsato.sdk.proguard.util.FileUtils;
import com.obsato.sdk.proguard.util.Logger;
import com.obsato.sdk.proguard.util.PrefStore;
import com.obsato.sdk.proguard.util.VersionUtils;

import java.io.File;

class VersionUpdateThread extends Thread {
    final PluginInterfaceManager manager;

    VersionUpdateThread(PluginInterfaceManager manager) {
        this.manager = manager;
    }


    public void run() {

        // When no version is stored, the default 0.0.0 is compared, so a first run also clears the
        // caches whenever the temp version compares higher.
        String apkVersion = PluginUpdateManager.readTempVersion();
        Log.i("PluginInterfaceManager", PrefStore.getString("PLUGIN_INFO_CUR_VERSION") + ", " + apkVersion);
        // An older stored plugin version means the app was installed over; drop the cached plugin files.
        if (VersionUtils.compareVersion(PrefStore.getString("PLUGIN_INFO_CUR_VERSION", "0.0.0"), apkVersion) < 0) {
            Logger.info("PluginInterfaceManager", "覆盖升级！");
            FileUtils.delete(StoragePaths.pluginBackupDir);
            FileUtils.delete(StoragePaths.dexDir);
            // The stored plugin path is deleted only when one is recorded; an empty value skips
            // it.
            if (!TextUtils.isEmpty(PrefStore.getString("PLUGIN_INFO_CUR_PATH", ""))) {
                FileUtils.delete(PrefStore.getString("PLUGIN_INFO_CUR_PATH", ""));
            }
        }

        PluginUpdateManager updateManager = new PluginUpdateManager();
        // The load runs after the cleanup, so resolvePluginPath sees the directories and the
        // stored path as the cleanup left them.
        PluginRegistry.getInstance().load(new File(updateManager.resolvePluginPath()));
    }
}
