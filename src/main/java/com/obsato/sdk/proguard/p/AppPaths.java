package com.obsato.sdk.proguard.p;

/**
 * Where the crash reporter keeps its sessions and sends them.
 */
public class AppPaths {
    /** Folder of the session files, this run's and earlier runs'. */
    public static String sessionDir;
    /** The count of the sessions merged into this run's session. */
    public static int pendingSessionCount;
    /** The report server's address, from the host app's meta-data; null when not given. */
    public static String reportUrl;
}
