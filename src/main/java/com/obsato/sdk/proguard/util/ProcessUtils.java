/*
 * Tells whether the code runs in the app's main process by finding this pid among the running
 * processes and comparing that process's name with the package name.
 */
package com.obsato.sdk.proguard.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    /**
     * The main process is the one named as the app's package.
     */
    public static boolean isInMainProcess() {
        Application application = AppContext.getApplication();
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses may return null; that case and a pid not in the list both give
        // false.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return application.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
