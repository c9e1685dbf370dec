/*
 * Converts sp to whole pixels, rounding to nearest: 13 sp at scaledDensity 1.5 gives 20.
 */
package com.obsato.sdk.proguard.util;

public class UiUtil {

    public static int spToPx(float sp) {
        return (int) (sp * AppContext.getApplication().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
