/*
 * Implements the SDK API by forwarding each call to the plugin entry that the registry holds under
 * the method's name. Calls that need the plugin are parked until it loads: the manager raises that
 * call's slot in pendingCounts, for most kinds starts the loading activity, and starts a wait
 * thread that blocks on that kind's queue. Building the singleton starts plugin loading on a
 * background thread. releaseWaiters fills the queues with tokens, and each woken thread re-checks
 * its slot and the registry before forwarding. Query methods instead return fixed fallback results
 * when no entry exists.
 */
package com.obsato.sdk.proguard.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obsato.sdk.HTBuyParams;
import com.obsato.sdk.HTPlayerInfo;
import com.obsato.sdk.HTUploadPlayerInfoResult;
import com.obsato.sdk.IHTApi;
import com.obsato.sdk.IHTBuyObsv;
import com.obsato.sdk.IHTExitObsv;
import com.obsato.sdk.IHTInitObsv;
import com.obsato.sdk.IHTInnerEventObsv;
import com.obsato.sdk.IHTOpenCertObsv;
import com.obsato.sdk.IHTQueryCertInfoObsv;
import com.obsato.sdk.IHTUploadPlayerInfoObsv;
import com.obsato.sdk.IHTUserObsv;
import com.obsato.sdk.PluginActivity;
import com.obsato.sdk.proguard.crash.CrashReporter;
import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.storage.SdkConfig;
import com.obsato.sdk.proguard.storage.StoragePaths;
import com.obsato.sdk.proguard.util.AppContext;
import com.obsato.sdk.proguard.util.Logger;
import com.obsato.sdk.proguard.util.PrefStore;
import com.obsato.sdk.proguard.util.ProcessUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PluginInterfaceManager implements IHTApi {

    /**
     * Created lazily by getInstance; building it is what triggers loadPlugins.
     */
    private static PluginInterfaceManager instance;

    private void loadPlugins() {
        // Storage paths are set up in every process, before the main-process check, so only the
        // registry setup and the version thread are limited to the main process.
        StoragePaths.init(AppContext.getApplication());
        // Outside the main process the method returns before any plugin load is started.
        if (!ProcessUtils.isInMainProcess()) {
            Log.i("PluginInterfaceManager", "loadPlugin is not inMainProcess");
            return;
        }
        Log.i("PluginInterfaceManager", "loadPlugin inMainProcess");
        PluginRegistry.init(AppContext.getApplication());
        // The version check and the plugin load run on a separate thread, so getInstance returns
        // before the plugin is available, and calls made meanwhile take the waiting paths.
        new VersionUpdateThread(this).start();
    }



    public String getVersion(){

        // Prefers the plugin's own version. Otherwise it uses the stored current version, and when
        // that is null or empty it uses the version from PluginUpdateManager.readTempVersion.
        if (PluginRegistry.getInstance().has("getVersion")) {
            String version = PluginRegistry.getInstance().get("getVersion").getVersion();
            Logger.info("PluginInterfaceManager", "getVersion by plugin: " + version);
            return version;
        } else {
            String currentVersion = PrefStore.getString("PLUGIN_INFO_CUR_VERSION");
            return TextUtils.isEmpty(currentVersion) ? PluginUpdateManager.readTempVersion() : currentVersion;
        }
    }

    public void setLogOpen(boolean isOpen) {
        Logger.setDebugEnabled(false);
        Logger.setFileEnabled(false);
    }


    private PluginInterfaceManager() {
        loadPlugins();
    }

    /**
     * Synchronized so that concurrent first calls construct the manager, and so load plugins, only
     * once.
     */
    public static synchronized PluginInterfaceManager getInstance() {
        if (instance == null) {
            instance = new PluginInterfaceManager();
        }
        return instance;
    }


    /**
     * Wake-up tokens for init wait threads. The values added are never read; only their arrival
     * matters.
     */
    BlockingQueue initQueue = new LinkedBlockingQueue();

    public void initSdk(Context context, String appId, String appKey, IHTInitObsv observer) {
        // Crash reporting setup is wrapped in catch Throwable, so any failure there, including
        // linkage errors, still lets the init below go ahead.
        try {
            CrashReporter.init(context, "YOUR_CRASHEYE_APP_KEY");
            CrashReporter.log("sdkType" + SdkConfig.getInstance().getSdkType());
            CrashReporter.setVersion(getVersion());
            Log.i("PluginInterfaceManager", "Crasheye.getCrasheyeUUID():" + CrashReporter.getUuid());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (PluginRegistry.getInstance().has("initSdk")) {
            PluginRegistry.getInstance().get("initSdk").initSdk(context, appId, appKey, observer);
        } else {
            // Unlike login or buy, a parked init starts no loading activity, and InitWaitThread
            // never dismisses one.
            pendingCounts[2]++;
            new InitWaitThread(this, context, appId, appKey, observer).start();
        }
    }



    public void login(Context context, IHTUserObsv observer) {
        if (PluginRegistry.getInstance().has("login")) {
            PluginRegistry.getInstance().get("login").login(context, observer);
        } else {
            // The loading screen is started before the count is raised and the thread is started;
            // LoginWaitThread dismisses it when it forwards the call.
            launchLoadingActivity();
            pendingCounts[3]++;
            new LoginWaitThread(this, context, observer).start();
        }
    }

    public void reLogin(Context context, IHTUserObsv observer) {
        if (PluginRegistry.getInstance().has("reLogin")) {
            PluginRegistry.getInstance().get("reLogin").reLogin(context, observer);
        } else {
            launchLoadingActivity();
            pendingCounts[4]++;
            new ReLoginWaitThread(this, context, observer).start();
        }
    }

    /**
     * One unbounded queue per parked-call kind, each carrying wake-up tokens for the matching slot
     * in pendingCounts.
     */
    BlockingQueue buyQueue = new LinkedBlockingQueue();
    BlockingQueue loginQueue = new LinkedBlockingQueue();
    BlockingQueue reLoginQueue = new LinkedBlockingQueue();
    BlockingQueue exitQueue = new LinkedBlockingQueue();
    BlockingQueue innerEventQueue = new LinkedBlockingQueue();
    BlockingQueue queryCertQueue = new LinkedBlockingQueue();
    BlockingQueue openCertQueue = new LinkedBlockingQueue();

    /**
     * These queries never wait for the plugin: without it isLogin reports false and the getters
     * below return null.
     */
    public boolean isLogin() {
        if (PluginRegistry.getInstance().has("isLogin")) {
            return PluginRegistry.getInstance().get("isLogin").isLogin();
        } else {
            return false;
        }
    }

    public String getLoginToken() {
        if (PluginRegistry.getInstance().has("getLoginToken")) {
            return PluginRegistry.getInstance().get("getLoginToken").getLoginToken();
        } else {
            return null;
        }
    }

    public String getLoginUin() {
        if (PluginRegistry.getInstance().has("getLoginUin")) {
            return PluginRegistry.getInstance().get("getLoginUin").getLoginUin();
        } else {
            return null;
        }
    }

    /**
     * Without a plugin entry, logout does nothing.
     */
    public void logout() {
        if (PluginRegistry.getInstance().has("logout")) {
            PluginRegistry.getInstance().get("logout").logout();
        }
    }

    public String getAccountName() {
        if (PluginRegistry.getInstance().has("getAccountName")) {
            return PluginRegistry.getInstance().get("getAccountName").getAccountName();
        } else {
            return null;
        }
    }

    public void buy(HTBuyParams params, IHTBuyObsv observer) {
        if (PluginRegistry.getInstance().has("buy")) {
            PluginRegistry.getInstance().get("buy").buy(params, observer);
        } else {
            // As with login, the loading screen starts first, and BuyWaitThread dismisses it once
            // the buy is forwarded; several buys can be parked at once, each with its own thread.
            launchLoadingActivity();
            pendingCounts[0]++;
            new BuyWaitThread(this, params, observer).start();
        }
    }

    public void uploadPlayerInfo(HTPlayerInfo info, IHTUploadPlayerInfoObsv observer) {
        if (PluginRegistry.getInstance().has("uploadPlayerInfo")) {
            Log.i("PluginInterfaceManager", info.toString());
            PluginRegistry.getInstance().get("uploadPlayerInfo").uploadPlayerInfo(info, observer);
        } else {
            // Uploads are never parked: without the plugin, the observer gets a result with code 1
            // at once, on the caller's thread.
            HTUploadPlayerInfoResult result = new HTUploadPlayerInfoResult();
            result.mResultCode = 1;
            observer.onUploadFinish(result);
        }
    }

    // Calls waiting for the plugin, indexed: 0 buy, 1 exit, 2 init, 3 login, 4 reLogin,
    // 5 inner event observer, 6 query cert, 7 open cert.
    int[] pendingCounts = {0, 0, 0, 0, 0, 0, 0, 0};

    public void exit(IHTExitObsv observer) {
        if (PluginRegistry.getInstance().has("exit")) {
            PluginRegistry.getInstance().get("exit").exit(observer);
        } else {
            launchLoadingActivity();
            pendingCounts[1]++;
            new ExitWaitThread(this, observer).start();
        }
    }

    public void setSDKInnerEventObserver(IHTInnerEventObsv observer) {
        if (PluginRegistry.getInstance().has("setSDKInnerEventObserver")) {
            PluginRegistry.getInstance().get("setSDKInnerEventObserver").setSDKInnerEventObserver(observer);
        } else {
            // Registering the inner event observer parks without any loading screen.
            pendingCounts[5]++;
            new InnerEventWaitThread(this, observer).start();
        }
    }


    /**
     * The channel name is fixed here and is never asked of the plugin.
     */
    public String getChannelName() {
        return "obsato";
    }
    @Override
    public void queryCertInfo(IHTQueryCertInfoObsv observer) {
        if (PluginRegistry.getInstance().has("queryCertInfo")) {
            PluginRegistry.getInstance().get("queryCertInfo").queryCertInfo(observer);
        } else {
            launchLoadingActivity();
            pendingCounts[6]++;
            new QueryCertWaitThread(this, observer).start();
        }
    }
    
    @Override
    public void openCertWindow(IHTOpenCertObsv observer) {
        if (PluginRegistry.getInstance().has("openCertWindow")) {
            PluginRegistry.getInstance().get("openCertWindow").openCertWindow(observer);
        } else {
            launchLoadingActivity();
            pendingCounts[7]++;
            new OpenCertWaitThread(this, observer).start();
        }
    }

    private void launchLoadingActivity() {
        Intent intent = new Intent(AppContext.getApplication(),
                PluginActivity.class);
        // The activity is started from the application context rather than from an activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("HT_SDK_LOADINGACTIVITY", true);
        AppContext.getApplication().startActivity(intent);
    }

    final void dismissLoadingActivity() {
        // The static reference is checked and then cleared, so a second dismiss from another wait
        // thread does nothing.
        if (PluginActivity.mLoadingActivity != null) {
            PluginActivity.mLoadingActivity.finish();
            PluginActivity.mLoadingActivity = null;
        }
    }

    // Wakes every waiting thread of every kind so each re-checks whether the plugin is ready:
    // one token per parked call, and one more for a call that is just being parked.
    public void releaseWaiters() {
        // Example: with two parked inits, pendingCounts[2] is 2 and three tokens go in. Two
        // threads forward and bring the count to 0, and the spare token stays queued, so the next
        // init thread re-checks once before it blocks.
        for (int i = 0; i <= pendingCounts[2]; i++) initQueue.add(0);
        for (int i = 0; i <= pendingCounts[0]; i++) buyQueue.add(0);
        for (int i = 0; i <= pendingCounts[3]; i++) loginQueue.add(0);
        for (int i = 0; i <= pendingCounts[1]; i++) exitQueue.add(0);
        for (int i = 0; i <= pendingCounts[4]; i++) reLoginQueue.add(0);
        for (int i = 0; i <= pendingCounts[5]; i++) innerEventQueue.add(0);
        for (int i = 0; i <= pendingCounts[6]; i++) queryCertQueue.add(0);
        for (int i = 0; i <= pendingCounts[7]; i++) openCertQueue.add(0);

    }


}
