package com.obsato.sdk.proguard.util;

import android.util.Log;

import com.obsato.sdk.proguard.storage.StoragePaths;

import java.io.File;
import java.io.IOException;

/**
 * The SDK's own log: debug lines go to logcat while debugging is on, info lines always; with the
 * file log on, both are appended to sdk.log in the SDK's folder.
 */
public class Logger {
    private static boolean debugEnabled = true;
    private static boolean fileEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setFileEnabled(boolean enabled) {
        fileEnabled = enabled;
    }

    public static void log(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
        writeFile(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        writeFile(tag, msg);
    }

    private static synchronized void writeFile(String tag, String msg) {
        if (!fileEnabled || StoragePaths.sdkDir == null) {
            return;
        }
        try {
            FileUtils.appendLine(StoragePaths.sdkDir + File.separator + "sdk.log", tag + ": " + msg);
        } catch (IOException e) {
            Log.w("Logger", "log file: " + e);
        }
    }
}
