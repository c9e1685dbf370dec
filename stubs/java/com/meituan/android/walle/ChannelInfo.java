package com.meituan.android.walle;

import java.util.Map;

/**
 * STAND-IN for Walle's channel info (the package is served by no registry here): the channel and the
 * other entries of an APK's channel block.
 */
public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
