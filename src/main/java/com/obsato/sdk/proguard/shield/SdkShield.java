package com.obsato.sdk.proguard.shield;

import com.obsato.sdk.proguard.plugin.SdkApi;

/**
 * Runs before login and buy: retries the SDK's library load while it has not succeeded. It
 * refuses no call.
 */
public class SdkShield {

    public static void checkSdk() {
        SdkApi.ensureInitialized();
    }
}
