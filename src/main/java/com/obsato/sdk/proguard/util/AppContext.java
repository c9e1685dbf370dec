/*
 * Gives static access to the app's Application and a Context. An Application passed to
 * setApplication is cached. Otherwise getApplication reads it through Android internal classes by
 * reflection and caches any non-null result. getContext falls back to that lookup, and
 * getTargetSdkVersion reads the target SDK from the package manager through it.
 */
package com.obsato.sdk.proguard.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppContext {

    public static Application application;
    private static Context context;

    public static boolean initialized = false;

    public static void setApplication(Application app) {
        // A null argument is ignored, so an earlier cached value stays.
        if (app == null) {
            return;
        }
        AppContext.application = app;
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        try {
            // 通过 RuntimeInit 持有的 ApplicationThread 反射取得 ActivityThread，再取当前 Application
            Class runtimeInitClass = Class.forName("com.android.internal.os.RuntimeInit");
            Field appObjectField = runtimeInitClass.getDeclaredField("mApplicationObject");
            appObjectField.setAccessible(true);
            // The field is static, so the object passed to Field.get is ignored.
            Object appThread = appObjectField.get(runtimeInitClass);
            Class<?> appThreadClass = Class.forName("android.app.ActivityThread$ApplicationThread");
            Field outerField = appThreadClass.getDeclaredField("this$0");
            outerField.setAccessible(true);
            Object activityThread = outerField.get(appThread);
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("getApplication");
            method.setAccessible(true);
            Application app = (Application) method.invoke(activityThread);
            // Only a non-null result is cached, so a later call tries the reflection again.
            if (app != null) {
                application = app;
            }
        } catch (Exception e) {
            // Any reflection failure is printed, and the cached value, possibly null, is returned.
            e.printStackTrace();
        }

        return application;
    }

    public static Context getContext() {
        if (context != null) {
            return context;
        }
        if (application != null) {
            return application;
        }
        return getApplication();
    }

    public static int getTargetSdkVersion() {
        // Requires getContext to return non-null; otherwise getPackageManager is called on null.
        PackageManager packageManager = getContext().getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 when the package is not found, and also when applicationInfo is null.
            return 0;
        }
        if (applicationInfo != null) {
            return applicationInfo.targetSdkVersion;
        }
        return 0;
    }
}
