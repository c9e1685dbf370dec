/*
 * Returns the display density from the resources of AppContext's application.
 */
package com.obsato.sdk.proguard.util;

public class DisplayUtil {

    public static float getDensity() {
        return AppContext.getApplication().getResources().getDisplayMetrics().density;
    }
}
