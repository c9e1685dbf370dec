/*
 * Static file helpers: recursive deletion, copying a stream into a file, reading a whole file as
 * bytes or text, and appending lines. copyFile and readBytes both feed a FileInputStream through
 * one private 8 KB copy loop. Each stream these methods open is closed in a finally block, even
 * when the copy throws. readText turns any IOException into a logged null, while the other methods
 * pass IOExceptions to the caller.
 */
package com.obsato.sdk.proguard.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(String path) {
        // A null or empty path returns false without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    /**
     * Deletes depth first, children before the folder, because File.delete only removes an empty
     * directory. listFiles gives null for a plain file or a missing path, so those go straight to
     * file.delete. A child's result is ignored and only the last delete counts, so a folder with a
     * child that could not be removed reports false.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Throws when src can't be read, a missing file included.
     */
    public static void copyFile(String src, String dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            copy(in, dst);
        } finally {
            // The input is closed here because copy(in, dst) closes only the output stream it
            // opens.
            in.close();
        }
    }

    public static void copy(InputStream in, String dst) throws IOException {
        File target = new File(dst);
        // Parent folders are made first because FileOutputStream does not create them; an existing
        // file at dst is truncated, not appended to.
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies until read returns -1 and closes neither stream, which the callers do. Writing
        // only count bytes matters because the last read usually fills part of the buffer: a
        // 10000-byte file reads 8192, then 1808.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    public static byte[] readBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readText(String path, String charset) {
        try {
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also ends in null.
            return new String(readBytes(path), charset);
        } catch (IOException e) {
            Logger.info("FileUtils", "read " + path + " failed: " + e);
            return null;
        }
    }

    /**
     * Appends the line and a line break to the file, creating it when missing.
     */
    public static void appendLine(String path, String line) throws IOException {
        // The true flag opens the file in append mode; FileWriter encodes with the platform
        // default charset.
        FileWriter writer = new FileWriter(path, true);
        try {
            // A bare \n is written on every platform, not the system line separator.
            writer.write(line + "\n");
        } finally {
            writer.close();
        }
    }
}
