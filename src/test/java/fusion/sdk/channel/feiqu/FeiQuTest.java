/*
 * Drives the FeiQu channel through init, login, logout, pay, submitData, exit and permission
 * results, with the PluginEntry class registered behind it. Every listener callback is recorded as
 * a label in mEvents, so the tests can check both order and content. Each test starts from a reset
 * Sdk, a new channel and a set-up Activity, with the Sdk's permissions granted. Some callbacks
 * come later than the call that caused them, so the tests wait with awaitEvents before reading an
 * index.
 */
package fusion.sdk.channel.feiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.obsato.plugin.PluginEntry;
import com.obsato.sdk.Sdk;
import com.obsato.sdk.proguard.registry.PluginRegistry;

import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.utils.various.PermissionHelper;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeiQuTest {
    /**
     * Each callback appends one label, and assertions read positions in this ordered log; an extra
     * callback would shift every later index.
     */
    private final List<String> mEvents = new ArrayList<String>();
    private FeiQu mFeiQu;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        mFeiQu = new FeiQu();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants on the shadow application the permissions listed in Sdk.PERMISSIONS, so every
        // test runs with them already held.
        shadowOf(Sdk.app()).grantPermissions(Sdk.PERMISSIONS);
    }

    @Test
    public void initFailsWithoutTheAppKey() throws Exception {
        // Removes the obsato_app_key meta-data from the package info the shadow package manager
        // serves. PluginEntry answers an empty key with init error code 2, which the channel is
        // expected to report as initFailed.
        shadowOf(Sdk.app().getPackageManager()).getInternalMutablePackageInfo(Sdk.app().getPackageName())
                .applicationInfo.metaData.remove("obsato_app_key");
        init();
        assertEquals("initFailed", mEvents.get(0));
    }

    @Test
    public void loginHandsUidAndTokenAndAnSdkLogoutLogsInAgain() throws Exception {
        init();
        assertEquals("initSuc", mEvents.get(0));
        mFeiQu.login(mActivity, new loginStateListener() {
            @Override
            public void onLoginSuc(Map<String, String> params, String msg) {
                mEvents.add("login " + params.get("uid") + " " + params.get("token"));
            }

            @Override
            public void onLoginFailed(String msg) {
                mEvents.add("loginFailed");
            }

            @Override
            public void onLogout(boolean success) {
                mEvents.add("logout " + success);
            }
        });
        // Index 0 is initSuc and index 1 is the login result, so this waits for two events.
        awaitEvents(2);
        // The object registered under "login" is cast to PluginEntry to read the uin and token it
        // created; the listener should have received these as uid and token.
        PluginEntry plugin = (PluginEntry) PluginRegistry.getInstance().get("login");
        assertEquals("login " + plugin.getLoginUin() + " " + plugin.getLoginToken(), mEvents.get(1));

        // PluginEntry clears its uin and token and then calls the inner event observer's
        // onSdkLogout. The channel is expected to pass this on as "logout true" and then start a
        // new login.
        PluginEntry.logoutFromAccountScreen();
        // This is checked without waiting, so the logout callback must arrive during the call
        // above; the new login at index 3 is waited for next.
        assertEquals("logout true", mEvents.get(2));
        awaitEvents(4);
        assertTrue(mEvents.get(3).startsWith("login "));
        // A non-null token shows that the new login replaced the one cleared by the account-screen
        // logout.
        assertNotNull(plugin.getLoginToken());

        // A logout asked for by the game must reach the plugin too; isLogin is false only when the
        // plugin's token is null.
        mFeiQu.logout(mActivity);
        assertEquals("logout true", mEvents.get(4));
        assertFalse(plugin.isLogin());
    }

    @Test
    public void payChargesTheUnitPriceInYuanAndReportsTheResult() throws Exception {
        init();
        // The logged values below expect 3 as mItemCount, 19.9 as mItemPrice (1990 divided by 100)
        // and order-7 as the serial number.
        FusionPayParams params = new FusionPayParams("gem60", "gems", 3, 1990, "order-7", "ext", "r1", "Hero", "12", "S12");
        mFeiQu.pay(mActivity, params, payListener());
        // With sPaid false, PluginEntry answers error code 4, which must come out as payFail.
        // Index 0 is initSuc.
        assertEquals("payFail", mEvents.get(1));
        // The purchase fields are checked through the last HTApi log entry because PluginEntry.buy
        // ignores its params.
        assertTrue(lastLog("HTApi").contains("mItemPrice=19.9"));
        assertTrue(lastLog("HTApi").contains("mItemCount=3"));
        assertTrue(lastLog("HTApi").contains("mSerialNumber='order-7'"));

        // With sPaid true the plugin answers code 0, which is expected as paySuc at the next
        // index.
        PluginEntry.setPaid(true);
        mFeiQu.pay(mActivity, params, payListener());
        assertEquals("paySuc", mEvents.get(2));
    }

    @Test
    public void submitDataMapsTheDataTypes() throws Exception {
        init();
        // Each pair holds the data type passed in and the HTPlayerInfo mType it must become: 2
        // gives 102, 3 gives 100 and 4 gives 101.
        int[][] types = {{2, 102}, {3, 100}, {4, 101}};
        for (int[] type : types) {
            // Only the first argument changes per pair; server id 12 must appear as mServerId in
            // the logged player info.
            mFeiQu.submitData(mActivity, new FusionUserExtraData(type[0], 12, "S12", "r1", "Hero", 30, 2, "Guild"));
            assertTrue(lastLog("PluginInterfaceManager").startsWith("HTPlayerInfo{mType=" + type[1] + ", mServerId='12'"));
        }
    }

    @Test
    public void exitKeepsTheGameWhenThePlayerClosesTheDialog() throws Exception {
        init();
        // 7 is the exit choice that PluginEntry documents as closing the dialog. exit must then
        // return true and leave the Activity running.
        PluginEntry.setExitChoice(7);
        assertTrue(mFeiQu.exit(mActivity, null));
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void onlyPermissionRequest1110ReachesTheHost() {
        String permission = "android.permission.CAMERA";
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // A result for request code 7 is not passed on, so the helper still reports CAMERA as not
        // granted; the same result under 1110 is passed on.
        mFeiQu.onRequestPermissionsResult(mActivity, 7, new String[]{permission}, granted);
        assertFalse(PermissionHelper.getInstance().isGranted(permission));
        mFeiQu.onRequestPermissionsResult(mActivity, 1110, new String[]{permission}, granted);
        assertTrue(PermissionHelper.getInstance().isGranted(permission));
    }

    /**
     * Runs init, then Sdk.openStartedActivity, then waits for one event and then for the plugin,
     * in that order. Callers rely on this to read index 0 as the init result.
     */
    private void init() throws Exception {
        mFeiQu.init(mActivity, new initListener() {
            @Override
            public void initSuc(String msg) {
                mEvents.add("initSuc");
            }

            @Override
            public void initFailed(String msg) {
                mEvents.add("initFailed");
            }
        });
        Sdk.openStartedActivity();
        awaitEvents(1);
        Sdk.awaitPlugin();
    }

    private payListener payListener() {
        return new payListener() {
            @Override
            public void onPaySuc(String msg) {
                mEvents.add("paySuc");
            }

            @Override
            public void onPayFail(String msg) {
                mEvents.add("payFail");
            }
        };
    }

    /**
     * Gives the message of the newest log entry for the tag. A tag with no entries makes get(-1)
     * throw, which fails the test.
     */
    private String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * The count is a total since setUp, not a number of new events: awaitEvents(4) waits until
     * mEvents holds at least four labels.
     */
    private void awaitEvents(final int count) throws Exception {
        Sdk.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mEvents.size() >= count;
            }
        });
    }
}
