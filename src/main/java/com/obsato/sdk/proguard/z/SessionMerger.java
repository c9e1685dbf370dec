/*
 * Folds leftover session files into one count: it lists matching files in the session directory,
 * deletes each one, adds up the count encoded in each name, and when the sum is positive stores it
 * and starts an upload. Nothing happens when the listing fails or holds fewer than two files.
 */
package com.obsato.sdk.proguard.z;

import com.obsato.sdk.proguard.ab.SessionUploader;
import com.obsato.sdk.proguard.p.AppPaths;
import com.obsato.sdk.proguard.p.Reporter;
import com.obsato.sdk.proguard.p.SessionStore;
import com.obsato.sdk.proguard.x.Logger;

import java.io.File;

/**
 * 采样数据本地文件合并管理类
 */
public class SessionMerger {
    /**
     * 用于保存本次app运行期间，所有可合并文件保存的采样数量
     */
    private static int sessionCount = 0;

    public static void mergeSessions() {
        File files[] = new File(AppPaths.sessionDir).listFiles(new SessionFileFilter());
        if (files == null) {
            return;
        }
        if (files.length <= 1) {
            return;
        }

        /*将可以合并文件中的采样数量进行相加*/
        for (final File file : files) {
            final String fileName = file.getName();
            final int sessionCount = parseSessionIndex(fileName);
            // deleteFile runs first, so a file is removed even when its name yields no count, and
            // the count is added only if deletion succeeded. The static total is never reset, so
            // repeated calls in one process keep adding to it.
            if (deleteFile(file) && sessionCount > 0) {
                SessionMerger.sessionCount += sessionCount;
            }
        }
        if (sessionCount <= 0) {
            return;
        }
        saveSessionCount(sessionCount);
    }

    public static int parseSessionIndex(String sessionFileName) {
        int sessionCount = 0;
        String[] split = sessionFileName.split("-");
        try {
            // Reads the third dash-separated field: "a-b-7" gives 7, while a missing field or
            // non-numeric text gives 0.
            sessionCount = Integer.valueOf(split[2]);
        }
        catch (Exception ex) {
            // Ignorable exception
        }
        return sessionCount;
    }

    private static void saveSessionCount(int sessionCount) {
        AppPaths.pendingSessionCount = sessionCount;
        /*获取本次app对应的sessionId*/
        String sessionId = Reporter.getInstance(0).getSessionId();
        Logger.info("Merge session count: " + sessionCount);
        // sessionCount是本次app运行期间所有需要进行合并的文件里面存储的总采样数据量
        SessionStore.setSessionCount(sessionCount);
        /*合并完成后再上传*/
        SessionUploader.upload(SessionStore.getSessionPath(), sessionId);
    }

    /**
     * Returns false for a null, missing or non-regular file, or when delete fails or throws.
     */
    private static boolean deleteFile(File sessionFile) {
        if (sessionFile == null) {
            return false;
        }
        boolean done = false;
        try {
            if (sessionFile.exists() && sessionFile.isFile()) {
                done = sessionFile.delete();
            }
        }
        catch (Exception ex) {
            // ignore,
        }
        return done;
    }
}
