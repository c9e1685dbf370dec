/*
 * Holds an initSdk call made before the init plugin was registered. It blocks on the manager's
 * init queue until a token arrives while the plugin is present, then forwards the stored context,
 * ids and observer.
 */
package com.obsato.sdk.proguard.plugin;

import android.content.Context;

import com.obsato.sdk.IHTInitObsv;
import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.util.Logger;

class InitWaitThread extends Thread {
    final PluginInterfaceManager manager;
    final Context context;
    final String appId;
    final String appKey;
    final IHTInitObsv observer;

    InitWaitThread(PluginInterfaceManager manager, Context context, String appId, String appKey, IHTInitObsv observer) {
        this.manager = manager;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.observer = observer;
    }

    public void run() {
        super.run();
        do {
            Logger.info("PluginInterfaceManager", "init while");
            try {
                Logger.info("PluginInterfaceManager", "wait block");
                manager.initQueue.take();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (manager.pendingCounts[2] <= 0 || !PluginRegistry.getInstance().has("initSdk"));
        Logger.info("PluginInterfaceManager", "isInitReady");
        // The slot is freed before forwarding, so when it reaches 0 any other woken init thread
        // goes back to waiting.
        manager.pendingCounts[2]--;
        PluginRegistry.getInstance().get("initSdk").initSdk(context, appId, appKey, observer);
    }

}
