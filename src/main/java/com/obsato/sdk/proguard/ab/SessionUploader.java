/*
 * Uploads one session file to the report address on a new thread named SessionUploader, sending
 * the file's bytes with the session id and file name as headers. When reportUrl is null, it logs a
 * warning and sends nothing. After a request that throws nothing, the session count returns to 0
 * through SessionStore, which renames this run's session file. IO and network failures are only
 * logged, and the count is kept for a later run.
 */
package com.obsato.sdk.proguard.ab;

import com.obsato.sdk.proguard.p.AppPaths;
import com.obsato.sdk.proguard.p.SessionStore;
import com.obsato.sdk.proguard.util.FileUtils;
import com.obsato.sdk.proguard.v.NetworkException;
import com.obsato.sdk.proguard.w.HttpTransport;
import com.obsato.sdk.proguard.x.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a session file to the report server, off the main thread.
 */
public class SessionUploader {

    public static void upload(final String path, final String sessionId) {
        // Read once on the calling thread, so the upload uses the address as it was at call time.
        final String url = AppPaths.reportUrl;
        if (url == null) {
            Logger.warn("no report address, session not uploaded");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "text/plain; charset=utf-8");
                    headers.put("Session-Id", sessionId);
                    // Only the file's name goes to the server, not its full path.
                    headers.put("Session-File", new File(path).getName());
                    new HttpTransport().performRequest(url, headers, FileUtils.readBytes(path));
                    // Reported: later runs must not count these sessions again.
                    SessionStore.setSessionCount(0);
                } catch (IOException e) {
                    Logger.error("session upload: " + e);
                } catch (NetworkException e) {
                    Logger.error("session upload: " + e.getMessage());
                }
            }
        }, "SessionUploader").start();
    }
}
