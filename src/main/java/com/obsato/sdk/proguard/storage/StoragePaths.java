package com.obsato.sdk.proguard.storage;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the SDK: its own, the plugins' and the optimized code's in the app's storage, and the
 * plugin backup on external storage (the SD card).
 */
public class StoragePaths {
    public static String sdkDir;
    public static String pluginDir;
    public static String dexDir;
    public static String pluginBackupDir;

    public static void init(Application application) {
        sdkDir = application.getFilesDir() + File.separator + "obsato_sdk";
        pluginDir = sdkDir + File.separator + "plugin";
        dexDir = sdkDir + File.separator + "dex";
        pluginBackupDir = Environment.getExternalStorageDirectory() + File.separator + "obsato_sdk"
                + File.separator + application.getPackageName();
        for (String dir : new String[]{sdkDir, pluginDir, dexDir, pluginBackupDir}) {
            new File(dir).mkdirs();
        }
    }
}
