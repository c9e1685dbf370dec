package com.obsato.sdk.proguard.loader;

/**
 * Loads what the SDK needs before its API runs. This build of the SDK ships no native library, so
 * there is nothing to load and the load always succeeds.
 */
public class LibraryLoader {

    public static boolean load() {
        return true;
    }
}
