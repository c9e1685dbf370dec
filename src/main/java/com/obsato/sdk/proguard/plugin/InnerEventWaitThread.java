package com.obsato.sdk.proguard.plugin;

import com.obsato.sdk.IHTInnerEventObsv;
import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.util.Logger;

/**
 * Waits for a release token and a setSDKInnerEventObserver entry, then replays the saved call. No
 * loading screen was shown for it, so none is closed.
 */
class InnerEventWaitThread extends Thread {
    final PluginInterfaceManager manager;
    final IHTInnerEventObsv observer;

    InnerEventWaitThread(PluginInterfaceManager manager, IHTInnerEventObsv observer) {
        this.manager = manager;
        this.observer = observer;
    }

    public void run() {
        super.run();
        do {
            Logger.info("PluginInterfaceManager", "innerEvent while");
            try {
                Logger.info("PluginInterfaceManager", "wait block");
                manager.innerEventQueue.take();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (manager.pendingCounts[5] <= 0 || !PluginRegistry.getInstance().has("setSDKInnerEventObserver"));
        Logger.info("PluginInterfaceManager", "isinnerEventReady");
        manager.pendingCounts[5]--;
        PluginRegistry.getInstance().get("setSDKInnerEventObserver").setSDKInnerEventObserver(observer);
    }

}
