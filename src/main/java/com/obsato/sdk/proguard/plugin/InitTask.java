/*
 * Runnable that SdkApi posts to the main thread, so that the manager singleton is fetched there
 * and its initSdk runs with the caller's arguments.
 */
package com.obsato.sdk.proguard.plugin;

import android.content.Context;

import com.obsato.sdk.IHTInitObsv;

class InitTask implements Runnable {
	final SdkApi owner;
	final Context context;
	final String appId;
	final String appKey;
	final IHTInitObsv observer;

	InitTask(SdkApi owner, Context context, String appId, String appKey,
			IHTInitObsv observer) {
		this.owner = owner;
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		this.observer = observer;
	}

	@Override
	public void run() {
		PluginInterfaceManager.getInstance().initSdk(context, appId, appKey, observer);
	}
}
