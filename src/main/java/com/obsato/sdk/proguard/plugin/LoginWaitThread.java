/*
 * Parks one login call on its own thread until a token from the login queue finds the login plugin
 * registered. It then closes the loading screen the manager opened, frees slot 3 and forwards the
 * call.
 */
package com.obsato.sdk.proguard.plugin;

import android.content.Context;

import com.obsato.sdk.IHTUserObsv;
import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.util.Logger;

class LoginWaitThread extends Thread {
    final PluginInterfaceManager manager;
    final Context context;
    final IHTUserObsv observer;

    LoginWaitThread(PluginInterfaceManager manager, Context context, IHTUserObsv observer) {
        this.manager = manager;
        this.context = context;
        this.observer = observer;
    }

    public void run() {
        super.run();
        do {
            Logger.info("PluginInterfaceManager", "login while");
            try {
                Logger.info("PluginInterfaceManager", "wait block");
                manager.loginQueue.take();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (manager.pendingCounts[3] <= 0 || !PluginRegistry.getInstance().has("login"));
        Logger.info("PluginInterfaceManager", "isLoginReady");
        manager.dismissLoadingActivity();
        manager.pendingCounts[3]--;
        PluginRegistry.getInstance().get("login").login(context, observer);
    }

}
