/*
 * Copies src to dst recursively: a path whose list() returns null is copied as one file; otherwise
 * dst is created and each child is copied under the same name.
 */
package com.obsato.sdk.proguard.files;

import com.obsato.sdk.proguard.util.FileUtils;
import com.obsato.sdk.proguard.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Copies a file, or a folder with all it holds.
 */
public class DirCopier {

    public static boolean copy(String src, String dst) {
        File source = new File(src);
        String[] children = source.list();
        if (children == null) {
            try {
                FileUtils.copyFile(src, dst);
                return true;
            } catch (IOException e) {
                Logger.info("DirCopier", "copy " + src + " failed: " + e);
                return false;
            }
        }
        new File(dst).mkdirs();
        boolean done = true;
        for (String child : children) {
            // &= keeps going after a child fails, so the remaining children are still copied, yet
            // the method returns false.
            done &= copy(src + File.separator + child, dst + File.separator + child);
        }
        return done;
    }
}
