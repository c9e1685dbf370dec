/*
 * A thread that holds one exit call until the plugin can serve it. Each token taken from the
 * manager's exitQueue triggers a recheck. It goes on only when pendingCounts[1] is above zero and
 * the registry has an exit entry. Then it closes the loading screen, uses up one pending count and
 * calls exit on that entry with the saved observer.
 */
package com.obsato.sdk.proguard.plugin;

import com.obsato.sdk.IHTExitObsv;
import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.util.Logger;

/**
 * Waits for a release token and an exit entry, closes the loading screen, then replays the saved call.
 */
class ExitWaitThread extends Thread {
    final PluginInterfaceManager manager;
    final IHTExitObsv observer;

    ExitWaitThread(PluginInterfaceManager manager, IHTExitObsv observer) {
        this.manager = manager;
        this.observer = observer;
    }

    public void run() {
        super.run();
        do {
            Logger.info("PluginInterfaceManager", "exit while");
            try {
                Logger.info("PluginInterfaceManager", "wait block");
                manager.exitQueue.take();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (manager.pendingCounts[1] <= 0 || !PluginRegistry.getInstance().has("exit"));
        Logger.info("PluginInterfaceManager", "isexitReady");
        manager.dismissLoadingActivity();
        manager.pendingCounts[1]--;
        PluginRegistry.getInstance().get("exit").exit(observer);
    }

}
