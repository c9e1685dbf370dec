package com.obsato.sdk.proguard.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obsato.sdk.proguard.p.AppPaths;
import com.obsato.sdk.proguard.p.SessionStore;
import com.obsato.sdk.proguard.z.SessionMerger;

import java.io.File;
import java.util.UUID;

/**
 * The crash reporter: this run's session takes its log lines and version; earlier runs' sessions
 * are merged into it and uploaded to the address in the host's meta-data obsato_crash_url.
 */
public class CrashReporter {
    public static boolean debugEnabled;
    private static Context sContext;

    public static synchronized void init(Context context, String appKey) {
        sContext = context.getApplicationContext();
        if (SessionStore.getSessionPath() != null) {
            return;
        }
        AppPaths.sessionDir = new File(sContext.getFilesDir(), "crash_sessions").getPath();
        new File(AppPaths.sessionDir).mkdirs();
        AppPaths.reportUrl = readReportUrl();
        // This run is one session; the merge adds the earlier ones to it and uploads them.
        SessionStore.setSessionCount(1);
        SessionMerger.mergeSessions();
        SessionStore.append("appKey:" + appKey);
    }

    private static String readReportUrl() {
        try {
            Bundle metaData = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("obsato_crash_url");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void log(String line) {
        SessionStore.append("log:" + line);
    }

    public static void setVersion(String version) {
        SessionStore.append("version:" + version);
    }

    /**
     * This install's id, kept across runs of the app.
     */
    public static synchronized String getUuid() {
        SharedPreferences prefs = sContext.getSharedPreferences("crash_reporter", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
