/*
 * Copies a named asset of the app, reached through AppContext, to a file path.
 */
package com.obsato.sdk.proguard.util;

import java.io.IOException;
import java.io.InputStream;

public class AssetExtractor {

    /**
     * Copies the app's asset to destPath; false when it can't.
     */
    public static boolean extract(String destPath, String assetName) {
        try {
            InputStream in = AppContext.getApplication().getAssets().open(assetName);
            try {
                FileUtils.copy(in, destPath);
            } finally {
                // Closed in finally, so the asset stream is released even when the copy fails.
                in.close();
            }
            return true;
        } catch (IOException e) {
            // A failure is logged and reported as false rather than thrown.
            Logger.info("AssetExtractor", "extract " + assetName + " failed: " + e);
            return false;
        }
    }
}
