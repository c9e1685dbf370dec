/*
 * Public entry point that hands each API call to the PluginInterfaceManager singleton, after
 * LibraryLoader.load runs when the class is loaded. initSdk and login are posted to the main
 * thread as InitTask and LoginTask. initSdk first records the application that later steps read
 * from AppContext. buy is validated before it is forwarded, and the other calls go straight
 * through on the caller's thread.
 */
package com.obsato.sdk.proguard.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obsato.sdk.HTBuyParams;
import com.obsato.sdk.HTBuyResult;
import com.obsato.sdk.HTPlayerInfo;
import com.obsato.sdk.IHTApi;
import com.obsato.sdk.IHTBuyObsv;
import com.obsato.sdk.IHTExitObsv;
import com.obsato.sdk.IHTInitObsv;
import com.obsato.sdk.IHTInnerEventObsv;
import com.obsato.sdk.IHTOpenCertObsv;
import com.obsato.sdk.IHTQueryCertInfoObsv;
import com.obsato.sdk.IHTUploadPlayerInfoObsv;
import com.obsato.sdk.IHTUserObsv;
import com.obsato.sdk.proguard.loader.LibraryLoader;
import com.obsato.sdk.proguard.shield.SdkShield;
import com.obsato.sdk.proguard.util.AppContext;

public class SdkApi implements IHTApi {
	static {
		// This static block runs before the declaration of initialized below. Because that field
		// has no initializer, the value set here is not reset afterwards.
		ensureInitialized();
	}

	private static boolean initialized;
	public static void ensureInitialized() {
		if(!initialized) {
			// The flag takes the result of LibraryLoader.load, so a false return leaves it unset
			// and the next call tries the load again.
			initialized = LibraryLoader.load();
		}
	}

	public String getVersion(){
		return PluginInterfaceManager.getInstance().getVersion();
	}

	public void setLogOpen(boolean isOpen){ }

	private void postToMainThread(Runnable task) {
		// A new Handler on the application's main looper is made for each post. AppContext must
		// already hold the application, which doInit stores.
		Handler mainThread = new Handler(AppContext.getApplication().getMainLooper());
		mainThread.post(task);
	}

	@Override
	public void initSdk(Context context, String partnerId, String userId,
			IHTInitObsv observer) {
		Log.i("HTApi", "invoke obsato init");
		doInit(context, partnerId, userId, observer, true);
	}

	private void doInit(Context context, String partnerId, String userId,
			IHTInitObsv observer, boolean retry) {
		// Stored before posting, since postToMainThread reads it and the posted InitTask may make
		// the first getInstance call, whose plugin loading also reads the application from
		// AppContext.
		AppContext.setApplication((Application) context.getApplicationContext());
		// partnerId and userId are passed on in the appId and appKey positions.
		postToMainThread(new InitTask(this, context, partnerId, userId,
				observer));
	}

	@Override
	public void login(Context context, IHTUserObsv observer) {
		Log.i("HTApi", "invoke obsato login");
		// The check runs on the caller's thread before the login is posted to the main thread.
		SdkShield.checkSdk();
		postToMainThread(new LoginTask(this, context, observer));
	}
	public void reLogin(Context context, IHTUserObsv observer) {
		// reLogin is not posted to the main thread, so the manager handles it on the caller's
		// thread.
		PluginInterfaceManager.getInstance().reLogin(context, observer);
	}

	@Override
	public boolean isLogin() {
		return PluginInterfaceManager.getInstance().isLogin();
	}

	@Override
	public String getLoginToken() {
		return PluginInterfaceManager.getInstance().getLoginToken();
	}

	@Override
	public String getLoginUin() {
		return PluginInterfaceManager.getInstance().getLoginUin();
	}

	@Override
	public void logout() {
		PluginInterfaceManager.getInstance().logout();
	}
	

	@Override
	public void buy(HTBuyParams params, IHTBuyObsv observer) {
		Log.i("HTApi", "invoke obsato buy");
		Log.i("HTApi", params.toString());
		SdkShield.checkSdk();
		// Invalid params never reach the manager: the observer gets error code -2 at once, and no
		// loading screen or wait thread is started.
		if (!params.checkIsValid(AppContext.getApplication())) {
			HTBuyResult result = new HTBuyResult();
			result.mErrCode = -2;
			observer.onPayFinish(result);
			return;
		}
		PluginInterfaceManager.getInstance().buy(params, observer);
	}

	@Override
	public void uploadPlayerInfo(HTPlayerInfo info, IHTUploadPlayerInfoObsv observer) {
		Log.i("HTApi", "invoke obsato uploadPlayerInfo");
		PluginInterfaceManager.getInstance().uploadPlayerInfo(info, observer);
	}

	@Override
	public void exit(IHTExitObsv observer) {
		PluginInterfaceManager.getInstance().exit(observer);
	}

	@Override
	public void setSDKInnerEventObserver(IHTInnerEventObsv observer) {
		PluginInterfaceManager.getInstance().setSDKInnerEventObserver(observer);
	}

	@Override
	public String getChannelName() {
		return PluginInterfaceManager.getInstance().getChannelName();
	}

	@Override
	public String getAccountName() {
		return PluginInterfaceManager.getInstance().getAccountName();
	}

	@Override
	public void queryCertInfo(IHTQueryCertInfoObsv observer) {
		Log.i("HTApi", "invoke obsato queryCertInfo");
		PluginInterfaceManager.getInstance().queryCertInfo(observer);
	}

	@Override	
	public void openCertWindow(IHTOpenCertObsv observer) {
		Log.i("HTApi", "invoke obsato openCertWindow");
		PluginInterfaceManager.getInstance().openCertWindow(observer);
	}

}
