/*
 * Hands an IHTApi to the caller through HTCallback. getHTApi first stores the application in
 * AppContext. When the target SDK is M or newer, it parks a success runnable and a failure
 * runnable in PluginActivity's static fields and starts that activity to ask for storage and
 * phone-state permissions. The callback then fires later, with null if a permission is refused.
 * Older targets get the API at once.
 */
package com.obsato.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obsato.sdk.proguard.plugin.SdkApi;
import com.obsato.sdk.proguard.util.AppContext;

import java.util.ArrayList;

public class HTFactory {

	static IHTApi doGetApi() {
        return new SdkApi();
    }

	public static void getHTApi(Context context, final HTCallback callback) {
    	AppContext.setApplication((Application) context.getApplicationContext());
		if(AppContext.getTargetSdkVersion() >= Build.VERSION_CODES.M) {
            PluginActivity.mRequestSuccessRunnable = new Runnable() {
                @Override
                public void run() {
                    callback.onCallBack(doGetApi());
                }
            };
            PluginActivity.mRequestFailRunnable = new Runnable() {
                @Override
                public void run() {
                    callback.onCallBack(null);
                }
            };
            Intent intent = new Intent(AppContext.getApplication(), PluginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("HT_SDK_REQUEST_PERMISSION", true);
            ArrayList<String> permissionList = new ArrayList<String>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            intent.putExtra("HT_SDK_REQUEST_PERMISSION_LIST", permissionList.toArray(new String[permissionList.size()]));
            AppContext.getApplication().startActivity(intent);
        } else {
            callback.onCallBack(doGetApi());
        }
	}
}
