/*
 * Player data that a game fills in and passes to IHTApi.uploadPlayerInfo; toString prints every
 * field, quoting the strings.
 */
package com.obsato.sdk;

/**
 * Player data uploaded to the SDK.
 */
public class HTPlayerInfo {
    public int mType;
    /**
     * The string fields start as empty strings, so readers and toString meet null only if a caller
     * assigns it.
     */
    public String mServerId = "";
    public String mServerName = "";
    public String mPlayerNickName = "";
    public String mGameLevel = "";
    public String mPlayerId = "";
    public float mBalance;
    public String mGameVipLevel = "";
    public String mPartyName = "";

    @Override
    public String toString() {
        return "HTPlayerInfo{" +
                "mType=" + mType +
                ", mServerId='" + mServerId + '\'' +
                ", mServerName='" + mServerName + '\'' +
                ", mPlayerNickName='" + mPlayerNickName + '\'' +
                ", mGameLevel='" + mGameLevel + '\'' +
                ", mPlayerId='" + mPlayerId + '\'' +
                ", mBalance=" + mBalance +
                ", mGameVipLevel='" + mGameVipLevel + '\'' +
                ", mPartyName='" + mPartyName + '\'' +
                '}';
    }
}
