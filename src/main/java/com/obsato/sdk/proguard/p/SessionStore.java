package com.obsato.sdk.proguard.p;

import com.obsato.sdk.proguard.util.FileUtils;
import com.obsato.sdk.proguard.x.Logger;

import java.io.File;
import java.io.IOException;

/**
 * This run's session file, named session-&lt;session id&gt;-&lt;count&gt;: the count is the number of
 * runs whose sessions it carries and that are not reported yet.
 */
public class SessionStore {
    private static String sessionPath;

    public static synchronized String getSessionPath() {
        return sessionPath;
    }

    public static synchronized void setSessionCount(int count) {
        File target = new File(AppPaths.sessionDir, "session-" + Reporter.getInstance(0).getSessionId() + "-" + count);
        if (sessionPath != null) {
            new File(sessionPath).renameTo(target);
        }
        sessionPath = target.getPath();
        try {
            target.createNewFile();
        } catch (IOException e) {
            Logger.error("session file: " + e);
        }
    }

    public static synchronized void append(String line) {
        if (sessionPath == null) {
            return;
        }
        try {
            FileUtils.appendLine(sessionPath, line);
        } catch (IOException e) {
            Logger.error("session file: " + e);
        }
    }
}
