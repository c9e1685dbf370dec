package com.obsato.sdk;

/**
 * Answer of the real-name certification calls: mResultCode 0 when the plugin answered, and
 * whether the player is certified.
 */
public class HTCertResult {
    public int mResultCode;
    public boolean mCertified;
}
