package com.obsato.sdk;

/**
 * Hands the game the API once the permissions are settled; null when one was denied.
 */
public interface HTCallback {
    void onCallBack(IHTApi api);
}
