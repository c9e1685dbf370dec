/*
 * Writes to the Android log under one fixed tag and drops null messages; info is printed only
 * while CrashReporter.debugEnabled is set, while warnings and errors always are.
 */
package com.obsato.sdk.proguard.x;

import android.util.Log;

import com.obsato.sdk.proguard.crash.CrashReporter;

public class Logger {
    public static void info(String message) {
        if (CrashReporter.debugEnabled && null != message) {
            Log.i("Crasheye", message);
        }
    }

    public static void warn(String message) {
        if (null != message) {
            Log.w("Crasheye", message);
        }
    }

    public static void error(String message) {
        if (null != message) {
            Log.e("Crasheye", message);
        }
    }
}
