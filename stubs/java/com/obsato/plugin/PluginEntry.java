package com.obsato.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.obsato.sdk.HTBuyParams;
import com.obsato.sdk.HTBuyResult;
import com.obsato.sdk.HTCertResult;
import com.obsato.sdk.HTExitResult;
import com.obsato.sdk.HTInitResult;
import com.obsato.sdk.HTPlayerInfo;
import com.obsato.sdk.HTUploadPlayerInfoResult;
import com.obsato.sdk.HTUserResult;
import com.obsato.sdk.IHTApi;
import com.obsato.sdk.IHTBuyObsv;
import com.obsato.sdk.IHTExitObsv;
import com.obsato.sdk.IHTInitObsv;
import com.obsato.sdk.IHTInnerEventObsv;
import com.obsato.sdk.IHTOpenCertObsv;
import com.obsato.sdk.IHTQueryCertInfoObsv;
import com.obsato.sdk.IHTUploadPlayerInfoObsv;
import com.obsato.sdk.IHTUserObsv;

import java.util.Random;
import java.util.UUID;

/**
 * STAND-IN for the SDK's plugin, the maker's sign-in, payment, exit and real-name service, which is
 * not to be had here. On a phone this class comes from the plugin archive's code; here the
 * registry's class loader finds it on the class path. It keeps its player in memory, answers a
 * purchase unpaid unless a test's own call set it paid, and answers exit as the player chose.
 */
public class PluginEntry implements IHTApi {
    public static final String VERSION = "1.0.0";

    private static boolean sPaid;
    private static int sExitChoice = 1;
    private static PluginEntry sInstance;

    private String mUin;
    private String mToken;
    private boolean mCertified;
    private IHTInnerEventObsv mInnerEventObserver;

    public PluginEntry() {
        sInstance = this;
    }

    /** For a test only: whether the next purchases are paid. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** What the player picks in the exit dialog: 1 confirm, 7 close the dialog. */
    public static void setExitChoice(int resultCode) {
        sExitChoice = resultCode;
    }

    /** The player logs out on the plugin's account screen, which tells the game. */
    public static void logoutFromAccountScreen() {
        sInstance.logout();
        if (sInstance.mInnerEventObserver != null) {
            sInstance.mInnerEventObserver.onSdkLogout();
        }
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public void initSdk(Context context, String appId, String appKey, IHTInitObsv observer) {
        HTInitResult result = new HTInitResult();
        // 0 ready, 2 configuration error
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
        observer.onInitFinish(result);
    }

    @Override
    public void login(Context context, IHTUserObsv observer) {
        mUin = String.valueOf(100000 + new Random().nextInt(900000));
        mToken = UUID.randomUUID().toString();
        observer.onFinish(new HTUserResult());
    }

    @Override
    public void reLogin(Context context, IHTUserObsv observer) {
        logout();
        login(context, observer);
    }

    @Override
    public boolean isLogin() {
        return mToken != null;
    }

    @Override
    public String getLoginToken() {
        return mToken;
    }

    @Override
    public String getLoginUin() {
        return mUin;
    }

    @Override
    public String getAccountName() {
        return mUin == null ? null : "player" + mUin;
    }

    @Override
    public void logout() {
        mUin = null;
        mToken = null;
    }

    @Override
    public void buy(HTBuyParams params, IHTBuyObsv observer) {
        HTBuyResult result = new HTBuyResult();
        // 0 paid, 4 cancelled
        result.mErrCode = sPaid ? 0 : 4;
        observer.onPayFinish(result);
    }

    @Override
    public void uploadPlayerInfo(HTPlayerInfo info, IHTUploadPlayerInfoObsv observer) {
        observer.onUploadFinish(new HTUploadPlayerInfoResult());
    }

    @Override
    public void exit(IHTExitObsv observer) {
        HTExitResult result = new HTExitResult();
        result.mResultCode = sExitChoice;
        observer.onExitFinish(result);
    }

    @Override
    public void setSDKInnerEventObserver(IHTInnerEventObsv observer) {
        mInnerEventObserver = observer;
    }

    @Override
    public String getChannelName() {
        return "obsato";
    }

    @Override
    public void queryCertInfo(IHTQueryCertInfoObsv observer) {
        HTCertResult result = new HTCertResult();
        result.mCertified = mCertified;
        observer.onQueryCertInfoFinish(result);
    }

    @Override
    public void openCertWindow(IHTOpenCertObsv observer) {
        // The player fills in the real-name window.
        mCertified = true;
        HTCertResult result = new HTCertResult();
        result.mCertified = true;
        observer.onOpenCertFinish(result);
    }
}
