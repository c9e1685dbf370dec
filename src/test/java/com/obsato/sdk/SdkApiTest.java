/*
 * Robolectric tests for the API that HTFactory hands out. They cover how the permission screen
 * decides between an SdkApi and null, and how calls reach the bundled plugin once it is loaded.
 * Calls made before the plugin arrives must wait behind the loading activity and be answered
 * afterwards, and buy must reject bad parameters at once. Each test starts from Sdk.reset so no
 * singleton leaks in from an earlier test. Asynchronous answers land in mCodes, and awaitCode
 * polls them while running the main looper.
 */
package com.obsato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.obsato.plugin.PluginEntry;
import com.obsato.sdk.proguard.plugin.SdkApi;
import com.obsato.sdk.proguard.registry.PluginRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {
    /**
     * One slot per callback; -100 marks a slot not yet answered, since real answers checked here
     * include 0, 1, 4 and -2.
     */
    private final int[] mCodes = {-100, -100, -100, -100};

    @Before
    public void setUp() throws Exception {
        // Without clearing the static singletons, a plugin loaded by one test would already be
        // present in the next.
        Sdk.reset();
    }

    @Test
    public void getHTApiHandsTheApiWhenAllPermissionsAreGranted() {
        assertTrue(Sdk.getApi() instanceof SdkApi);
    }

    @Test
    public void getHTApiHandsNullWhenAPermissionIsDenied() {
        // Both permissions start denied, and the result below reports only the second as denied,
        // so a single missing permission must be enough to refuse.
        shadowOf(Sdk.app()).denyPermissions(Sdk.PERMISSIONS);
        // A non-null marker tells a callback that was given null apart from one that never ran.
        final Object[] api = {"not called"};
        HTFactory.getHTApi(Sdk.app(), new HTCallback() {
            @Override
            public void onCallBack(IHTApi result) {
                api[0] = result;
            }
        });
        PluginActivity activity = Sdk.openStartedActivity();
        // The screen must have requested permissions, starting with external storage write.
        assertEquals(Sdk.PERMISSIONS[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 100 with one denial must hand the callback null and finish the screen.
        activity.onRequestPermissionsResult(100, Sdk.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(api[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstCallLoadsTheBundledPluginAndTheCallsReachIt() throws Exception {
        IHTApi api = Sdk.getApi();
        // initSdk is answered asynchronously, hence awaitCode; the test expects code 0.
        api.initSdk(Sdk.app(), "10086", "key", new IHTInitObsv() {
            @Override
            public void onInitFinish(HTInitResult result) {
                mCodes[0] = result.mInitErrCode;
            }
        });
        awaitCode(0);
        assertEquals(0, mCodes[0]);
        // The version must come from the loaded plugin, so it equals PluginEntry.VERSION.
        assertEquals(PluginEntry.VERSION, api.getVersion());

        api.login(Sdk.app(), new IHTUserObsv() {
            @Override
            public void onFinish(HTUserResult result) {
                mCodes[1] = result.mErrCode;
            }
        });
        awaitCode(1);
        assertEquals(0, mCodes[1]);
        assertTrue(api.isLogin());
        assertNotNull(api.getLoginToken());
        // The plugin names the account after its uin, e.g. uin 7 gives player7.
        assertEquals("player" + api.getLoginUin(), api.getAccountName());

        api.buy(validParams(), new IHTBuyObsv() {
            @Override
            public void onPayFinish(HTBuyResult result) {
                mCodes[2] = result.mErrCode;
            }
        });
        // buy and exit answer synchronously, so their slots are checked without waiting.
        assertEquals(4, mCodes[2]);

        api.exit(new IHTExitObsv() {
            @Override
            public void onExitFinish(HTExitResult result) {
                mCodes[3] = result.mResultCode;
            }
        });
        // 1 matches the exit choice that Sdk.reset gives PluginEntry.
        assertEquals(1, mCodes[3]);
        api.logout();
        assertFalse(api.isLogin());
        assertEquals("obsato", api.getChannelName());

        // Index 0 holds the query answer, index 1 the answer after the cert window.
        final boolean[] certified = new boolean[2];
        api.queryCertInfo(new IHTQueryCertInfoObsv() {
            @Override
            public void onQueryCertInfoFinish(HTCertResult result) {
                certified[0] = result.mCertified;
            }
        });
        api.openCertWindow(new IHTOpenCertObsv() {
            @Override
            public void onOpenCertFinish(HTCertResult result) {
                certified[1] = result.mCertified;
            }
        });
        // Not certified when queried, certified once the window has been opened.
        assertFalse(certified[0]);
        assertTrue(certified[1]);
    }

    @Test
    public void callsBeforeThePluginWaitWithTheLoadingScreenAndRunOnceItIsIn() throws Exception {
        IHTApi api = Sdk.getApi();
        PluginActivity loading;
        // The registry's lock keeps the plugin out until the block ends.
        synchronized (PluginRegistry.class) {
            // Calls that answer at once get defaults while no plugin is in: not logged in, no
            // token, and upload code 1.
            assertFalse(api.isLogin());
            assertNull(api.getLoginToken());
            api.uploadPlayerInfo(new HTPlayerInfo(), new IHTUploadPlayerInfoObsv() {
                @Override
                public void onUploadFinish(HTUploadPlayerInfoResult result) {
                    mCodes[0] = result.mResultCode;
                }
            });
            assertEquals(1, mCodes[0]);
            api.login(Sdk.app(), new IHTUserObsv() {
                @Override
                public void onFinish(HTUserResult result) {
                    mCodes[1] = result.mErrCode;
                }
            });
            // A second parked call of the same kind is answered too.
            api.login(Sdk.app(), new IHTUserObsv() {
                @Override
                public void onFinish(HTUserResult result) {
                    mCodes[2] = result.mErrCode;
                }
            });
            // Idling lets the SDK start the loading activity, which is then created as Android
            // would create it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            loading = Sdk.openStartedActivity();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The loading screen registers itself in a static field and stays open while calls are
            // parked.
            assertEquals(loading, PluginActivity.mLoadingActivity);
            assertFalse(loading.isFinishing());
            // No login answer can arrive while the lock is held.
            assertEquals(-100, mCodes[1]);
        }
        // Leaving the block lets the plugin load; both parked logins then get 0, and the loading
        // screen finishes and clears its static reference.
        awaitCode(1);
        awaitCode(2);
        assertEquals(0, mCodes[1]);
        assertEquals(0, mCodes[2]);
        assertTrue(loading.isFinishing());
        assertNull(PluginActivity.mLoadingActivity);
    }

    @Test
    public void buyWithInvalidParamsAnswersMinusTwoAtOnceWithToasts() {
        IHTApi api = Sdk.getApi();
        HTBuyParams params = validParams();
        // An empty item id makes buy answer -2 synchronously.
        params.mItemId = "";
        api.buy(params, new IHTBuyObsv() {
            @Override
            public void onPayFinish(HTBuyResult result) {
                mCodes[2] = result.mErrCode;
            }
        });
        assertEquals(-2, mCodes[2]);
        // The toast is posted to the main looper, so it appears only after idling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The toast text names the empty field, mItemId.
        assertEquals("支付参数：mItemId不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Parameters that pass validation; a test blanks one field to trigger rejection.
     */
    private HTBuyParams validParams() {
        HTBuyParams params = new HTBuyParams();
        params.mItemName = "gems";
        params.mPaymentDes = "buy gems";
        params.mItemId = "gem60";
        params.mSerialNumber = "order-1";
        params.mItemPrice = 6;
        return params;
    }

    /**
     * Waits until the slot leaves -100, running the main looper between polls; Sdk.await fails the
     * test after 15 seconds.
     */
    private void awaitCode(final int index) throws Exception {
        Sdk.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mCodes[index] != -100;
            }
        });
    }
}
