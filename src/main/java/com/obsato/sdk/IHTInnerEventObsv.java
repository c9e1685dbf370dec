package com.obsato.sdk;

/**
 * Events that the SDK raises on its own, such as a logout from its account screen.
 */
public interface IHTInnerEventObsv {
    void onSdkLogout();
}
