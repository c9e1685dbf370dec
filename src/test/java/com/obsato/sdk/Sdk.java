package com.obsato.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obsato.plugin.PluginEntry;
import com.obsato.sdk.proguard.p.Reporter;
import com.obsato.sdk.proguard.p.SessionStore;
import com.obsato.sdk.proguard.plugin.PluginInterfaceManager;
import com.obsato.sdk.proguard.registry.PluginRegistry;
import com.obsato.sdk.proguard.util.AppContext;
import com.obsato.sdk.proguard.z.SessionMerger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Test helpers: a fresh SDK for each test, the permission screen as Android would run it, and
 * waiting for the SDK's background threads while the main looper runs.
 */
public final class Sdk {
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private Sdk() {
    }

    /** Drops what the last test's process left in the SDK's singletons. */
    public static void reset() throws Exception {
        setStatic(PluginInterfaceManager.class, "instance", null);
        setStatic(PluginRegistry.class, "sInstance", null);
        setStatic(SessionStore.class, "sessionPath", null);
        setStatic(Reporter.class, "instance", null);
        setStatic(SessionMerger.class, "sessionCount", 0);
        AppContext.application = null;
        PluginActivity.mLoadingActivity = null;
        PluginEntry.setPaid(false);
        PluginEntry.setExitChoice(1);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the next activity that the SDK asked for, as Android would. */
    public static PluginActivity openStartedActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        return Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
    }

    /** The API as HTFactory hands it once the permission screen has run with all granted. */
    public static IHTApi getApi() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        final IHTApi[] api = new IHTApi[1];
        HTFactory.getHTApi(app(), new HTCallback() {
            @Override
            public void onCallBack(IHTApi result) {
                api[0] = result;
            }
        });
        openStartedActivity();
        return api[0];
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void awaitPlugin() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PluginRegistry.getInstance().has("initSdk");
            }
        });
    }
}
