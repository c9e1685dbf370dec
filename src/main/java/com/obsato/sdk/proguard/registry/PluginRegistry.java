package com.obsato.sdk.proguard.registry;

import android.app.Application;

import com.obsato.sdk.IHTApi;
import com.obsato.sdk.proguard.constants.FileConstants;
import com.obsato.sdk.proguard.plugin.PluginInterfaceManager;
import com.obsato.sdk.proguard.storage.StoragePaths;
import com.obsato.sdk.proguard.util.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dalvik.system.DexClassLoader;

/**
 * Holds the loaded plugin's entry object under the name of each IHTApi method it serves.
 */
public class PluginRegistry {
    private static final String TAG = "PluginRegistry";
    private static PluginRegistry sInstance;

    private final Map<String, IHTApi> mEntries = new ConcurrentHashMap<String, IHTApi>();

    public static synchronized PluginRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new PluginRegistry();
        }
        return sInstance;
    }

    public static void init(Application application) {
        Logger.log(TAG, "init " + application.getPackageName());
    }

    /**
     * Opens the plugin archive as Android loads plugin code, creates its entry object and registers
     * it, then wakes the calls that wait for it. A failed load registers nothing.
     */
    public boolean load(File archive) {
        try {
            new File(StoragePaths.dexDir).mkdirs();
            ClassLoader loader = new DexClassLoader(archive.getAbsolutePath(), StoragePaths.dexDir,
                    null, PluginRegistry.class.getClassLoader());
            IHTApi entry = (IHTApi) loader.loadClass(FileConstants.PLUGIN_ENTRY_CLASS).newInstance();
            for (Method method : IHTApi.class.getMethods()) {
                mEntries.put(method.getName(), entry);
            }
        } catch (Throwable e) {
            Logger.info(TAG, "load " + archive + " failed: " + e);
            return false;
        }
        Logger.info(TAG, "loaded " + archive);
        PluginInterfaceManager.getInstance().releaseWaiters();
        return true;
    }

    public boolean has(String name) {
        return mEntries.containsKey(name);
    }

    public IHTApi get(String name) {
        return mEntries.get(name);
    }

    /**
     * A loading screen has nothing to wait for once the plugin is in.
     */
    public boolean shouldFinish() {
        return !mEntries.isEmpty();
    }
}
