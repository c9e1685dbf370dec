/*
 * Holds one reLogin call on its own thread until the reLogin queue delivers a token while the
 * reLogin plugin is registered. It then dismisses the loading screen, frees slot 4 and forwards
 * the context and observer.
 */
package com.obsato.sdk.proguard.plugin;

import android.content.Context;

import com.obsato.sdk.IHTUserObsv;
import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.util.Logger;

class ReLoginWaitThread extends Thread {
    final PluginInterfaceManager manager;
    final Context context;
    final IHTUserObsv observer;

    ReLoginWaitThread(PluginInterfaceManager manager, Context context, IHTUserObsv observer) {
        this.manager = manager;
        this.context = context;
        this.observer = observer;
    }

    public void run() {
        super.run();
        do {
            Logger.info("PluginInterfaceManager", "relogin while");
            try {
                Logger.info("PluginInterfaceManager", "wait block");
                manager.reLoginQueue.take();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (manager.pendingCounts[4] <= 0 || !PluginRegistry.getInstance().has("reLogin"));
        Logger.info("PluginInterfaceManager", "isreLoginReady");
        manager.dismissLoadingActivity();
        manager.pendingCounts[4]--;
        PluginRegistry.getInstance().get("reLogin").reLogin(context, observer);
    }

}
