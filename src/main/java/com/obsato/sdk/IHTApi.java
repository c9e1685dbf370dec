package com.obsato.sdk;

import android.content.Context;

/**
 * The SDK's API as a game calls it. SdkApi is the game's entry, PluginInterfaceManager forwards to
 * the plugin, and the plugin's entry object implements it too.
 */
public interface IHTApi {
    String getVersion();

    void initSdk(Context context, String appId, String appKey, IHTInitObsv observer);

    void login(Context context, IHTUserObsv observer);

    void reLogin(Context context, IHTUserObsv observer);

    boolean isLogin();

    String getLoginToken();

    String getLoginUin();

    void logout();

    void buy(HTBuyParams params, IHTBuyObsv observer);

    void uploadPlayerInfo(HTPlayerInfo info, IHTUploadPlayerInfoObsv observer);

    void exit(IHTExitObsv observer);

    void setSDKInnerEventObserver(IHTInnerEventObsv observer);

    String getChannelName();

    String getAccountName();

    void queryCertInfo(IHTQueryCertInfoObsv observer);

    void openCertWindow(IHTOpenCertObsv observer);
}
