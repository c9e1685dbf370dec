/*
 * Runnable that SdkApi posts to the main thread, so that the manager's login runs there with the
 * caller's context and observer.
 */
package com.obsato.sdk.proguard.plugin;

import android.content.Context;

import com.obsato.sdk.IHTUserObsv;

class LoginTask implements Runnable {
	final SdkApi owner;
	final Context context;
	final IHTUserObsv observer;

	LoginTask(SdkApi owner, Context context, IHTUserObsv observer) {
		this.owner = owner;
		this.context = context;
		this.observer = observer;
	}

	@Override
	public void run() {
		PluginInterfaceManager.getInstance().login(context, observer);
	}
}
