/*
 * Picks regular files whose name starts with session-, leaving folders out.
 */
package com.obsato.sdk.proguard.z;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the session files, session-&lt;session id&gt;-&lt;count&gt;.
 */
public class SessionFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        // Only the prefix is checked; the id and count parts are not parsed here.
        return file.isFile() && file.getName().startsWith("session-");
    }
}
