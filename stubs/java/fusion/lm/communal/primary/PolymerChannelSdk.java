package fusion.lm.communal.primary;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.Map;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call, and the calls through which the host drives a channel.
 */
public abstract class PolymerChannelSdk {
    public static final String TAG = "FusionSdk";

    public void init(Activity activity, initListener listener) {
        FusionCommonSdk.getInstance().init(activity.getApplicationContext());
        initChannel(activity, listener);
    }

    public void login(Activity activity, loginStateListener listener) {
        loginChannel(activity, listener);
    }

    public void logout(Activity activity) {
        logoutChannel(activity, false);
    }

    public void submitData(Activity activity, FusionUserExtraData data) {
        submitChannelData(activity, data);
    }

    public void pay(Activity activity, FusionPayParams params, payListener listener) {
        payChannel(activity, params, listener);
    }

    public boolean exit(Activity activity, dialogListener listener) {
        return exitChannel(activity, listener);
    }

    protected abstract void initChannel(Activity activity, initListener listener);

    protected abstract void loginChannel(Activity activity, loginStateListener listener);

    protected abstract void logoutChannel(Activity activity, boolean isV);

    protected abstract void changeLogo(String logo);

    protected abstract void submitChannelData(Activity activity, FusionUserExtraData data);

    protected abstract void payChannel(Activity activity, FusionPayParams params, payListener listener);

    protected abstract boolean exitChannel(Activity activity, dialogListener listener);

    protected abstract Map<String, String> getTfChannelMap();

    public abstract int getChannelId();

    public abstract String getChannelName();

    public abstract String getChannelVersion();

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onBackPressed(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfigurationChanged(Activity activity, Configuration configuration);

    public abstract void onStop(Activity activity);

    public void onDestroy(Activity activity) {
        LmGameLogger.d(TAG, "onDestroy " + getChannelName());
    }

    public abstract void onRestart(Activity activity);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
