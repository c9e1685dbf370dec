/*
 * Holds one buy call made before the buy plugin was registered. It blocks until a token from the
 * manager's buy queue finds the plugin present, then closes the loading screen, frees its pending
 * slot and forwards the original params and observer.
 */
package com.obsato.sdk.proguard.plugin;

import com.obsato.sdk.HTBuyParams;
import com.obsato.sdk.IHTBuyObsv;
import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.util.Logger;

class BuyWaitThread extends Thread {
    final PluginInterfaceManager manager;
    final HTBuyParams params;
    final IHTBuyObsv observer;

    BuyWaitThread(PluginInterfaceManager manager, HTBuyParams params, IHTBuyObsv observer) {
        this.manager = manager;
        this.params = params;
        this.observer = observer;
    }

    public void run() {
        super.run();
        do {
            Logger.info("PluginInterfaceManager", "buy while");
            try {
                Logger.info("PluginInterfaceManager", "wait block");
                manager.buyQueue.take();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (manager.pendingCounts[0] <= 0 || !PluginRegistry.getInstance().has("buy"));
        manager.dismissLoadingActivity();
        Logger.info("PluginInterfaceManager", "isBuyReady");
        manager.pendingCounts[0]--;
        PluginRegistry.getInstance().get("buy").buy(params, observer);
    }

}
