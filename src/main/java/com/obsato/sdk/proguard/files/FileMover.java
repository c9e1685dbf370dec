package com.obsato.sdk.proguard.files;

import com.obsato.sdk.proguard.util.FileUtils;

import java.io.File;

/**
 * Moves a file over another; where a rename can't, copies it and deletes the source.
 */
public class FileMover {

    public static boolean move(File from, File to) {
        FileUtils.delete(to.getPath());
        to.getParentFile().mkdirs();
        if (from.renameTo(to)) {
            return true;
        }
        return DirCopier.copy(from.getPath(), to.getPath()) && FileUtils.delete(from.getPath());
    }
}
