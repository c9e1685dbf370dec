/*
 * A thread that holds one queryCertInfo call until the plugin can serve it. Each token from the
 * manager's queryCertQueue triggers a recheck, and the thread leaves the loop once
 * pendingCounts[6] is positive and the registry has a queryCertInfo entry. It then dismisses the
 * loading screen, lowers the count by one and forwards the saved observer.
 */
package com.obsato.sdk.proguard.plugin;

import com.obsato.sdk.IHTQueryCertInfoObsv;
import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.util.Logger;

/**
 * Waits for a release token and a queryCertInfo entry, closes the loading screen, then replays the saved call.
 */
class QueryCertWaitThread extends Thread {
    final PluginInterfaceManager manager;
    final IHTQueryCertInfoObsv observer;

    QueryCertWaitThread(PluginInterfaceManager manager, IHTQueryCertInfoObsv observer) {
        this.manager = manager;
        this.observer = observer;
    }

    public void run() {
        super.run();
        do {
            Logger.info("PluginInterfaceManager", "queryCert while");
            try {
                Logger.info("PluginInterfaceManager", "wait block");
                manager.queryCertQueue.take();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (manager.pendingCounts[6] <= 0 || !PluginRegistry.getInstance().has("queryCertInfo"));
        Logger.info("PluginInterfaceManager", "isqueryCertReady");
        manager.dismissLoadingActivity();
        // The count is spent before the plugin call, so the slot is used up even if that call
        // throws.
        manager.pendingCounts[6]--;
        PluginRegistry.getInstance().get("queryCertInfo").queryCertInfo(observer);
    }

}
