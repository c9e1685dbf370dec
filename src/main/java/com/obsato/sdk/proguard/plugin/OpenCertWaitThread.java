/*
 * A thread that holds one openCertWindow call until the plugin can serve it. It blocks on the
 * manager's openCertQueue and rechecks after each token, leaving the loop only when
 * pendingCounts[7] is positive and the registry holds an openCertWindow entry. It then closes the
 * loading screen, takes one from the count and forwards the saved observer.
 */
package com.obsato.sdk.proguard.plugin;

import com.obsato.sdk.IHTOpenCertObsv;
import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.util.Logger;

/**
 * Waits for a release token and an openCertWindow entry, closes the loading screen, then replays the saved call.
 */
class OpenCertWaitThread extends Thread {
    final PluginInterfaceManager manager;
    final IHTOpenCertObsv observer;

    OpenCertWaitThread(PluginInterfaceManager manager, IHTOpenCertObsv observer) {
        this.manager = manager;
        this.observer = observer;
    }

    public void run() {
        super.run();
        do {
            Logger.info("PluginInterfaceManager", "openCert while");
            try {
                Logger.info("PluginInterfaceManager", "wait block");
                // take blocks until a token arrives; a token only wakes a recheck and does not by
                // itself release the call.
                manager.openCertQueue.take();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (manager.pendingCounts[7] <= 0 || !PluginRegistry.getInstance().has("openCertWindow"));
        Logger.info("PluginInterfaceManager", "isopenCertReady");
        manager.dismissLoadingActivity();
        manager.pendingCounts[7]--;
        PluginRegistry.getInstance().get("openCertWindow").openCertWindow(observer);
    }

}
