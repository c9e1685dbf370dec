package com.obsato.sdk.proguard.storage;

/**
 * Build facts of the SDK: this SDK runs its service from a loaded plugin.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getSdkType() {
        return "plugin";
    }
}
