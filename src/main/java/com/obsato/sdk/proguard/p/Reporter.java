package com.obsato.sdk.proguard.p;

import java.util.UUID;

/**
 * This run of the app as the crash reporter sees it.
 */
public class Reporter {
    private static Reporter instance;

    // No '-' in it: session file names are split on '-'.
    private final String sessionId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized Reporter getInstance(int type) {
        if (instance == null) {
            instance = new Reporter();
        }
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }
}
