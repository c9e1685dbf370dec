/*
 * A Robolectric test plays a game that drives the SDK: FeiQu init, login, submitData and pay, then
 * IHTApi calls made directly, then the Lm channel's info and FeiQu exit. Every callback goes
 * through print, which counts answers in mResults. After each call, waitForResults(n) pumps the
 * main looper and starts requested activities until the count reaches n, so each step waits for
 * the one before it. The counts add up: init makes 1, login 2, pay 3, getHTApi 4, reLogin 5, and
 * the two certification calls 7.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obsato.sdk.HTCallback;
import com.obsato.sdk.HTCertResult;
import com.obsato.sdk.HTFactory;
import com.obsato.sdk.HTUserResult;
import com.obsato.sdk.IHTApi;
import com.obsato.sdk.IHTOpenCertObsv;
import com.obsato.sdk.IHTQueryCertInfoObsv;
import com.obsato.sdk.IHTUserObsv;
import com.obsato.sdk.PluginActivity;

import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;
import fusion.sdk.channel.feiqu.FeiQu;
import fusion.sdk.channel.lm.Lm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/**
 * The game-host example: a game with the fusion host drives the SDK through the FeiQu channel, and
 * Robolectric plays the Android system. Run by: mvn test-compile exec:exec@example (no test).
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Raised under print's lock by callbacks and read without a lock by waitForResults; volatile
     * makes each new count visible to that loop.
     */
    private volatile int mResults;
    /**
     * Set by the getHTApi callback; gameCalls reads it only after waitForResults(4) has returned.
     */
    private IHTApi mApi;

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted before any SDK call, because HTCallback hands over null when a permission was
        // denied, and gameCalls would then fail on mApi.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        FeiQu feiQu = new FeiQu();
        System.out.println("channel: " + feiQu.getChannelId() + " " + feiQu.getChannelName() + " " + feiQu.getChannelVersion());

        feiQu.init(game, new initListener() {
            @Override
            public void initSuc(String msg) {
                print("init: initSuc");
            }

            @Override
            public void initFailed(String msg) {
                print("init: initFailed");
            }
        });
        // Either init callback raises the count, so the test goes on whether init succeeded or
        // failed.
        waitForResults(1);

        feiQu.login(game, new loginStateListener() {
            @Override
            public void onLoginSuc(Map<String, String> params, String msg) {
                print("login: onLoginSuc uid=" + params.get("uid") + " token=" + params.get("token"));
            }

            @Override
            public void onLoginFailed(String msg) {
                print("login: onLoginFailed " + msg);
            }

            @Override
            public void onLogout(boolean success) {
                print("login: onLogout " + success);
            }
        });
        waitForResults(2);

        feiQu.submitData(game, new FusionUserExtraData(3, 12, "S12", "r1", "Hero", 30, 2, "Guild"));
        // submitData takes no listener, so its outcome is read from the newest entry that
        // Robolectric's log holds under this tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("十一");
        System.out.println("submit data: " + logs.get(logs.size() - 1).msg);

        feiQu.pay(game, new FusionPayParams("gem60", "gems", 1, 1990, "order-1", "ext", "r1", "Hero", "12", "S12"),
                new payListener() {
                    @Override
                    public void onPaySuc(String msg) {
                        print("pay: onPaySuc " + msg);
                    }

                    @Override
                    public void onPayFail(String msg) {
                        print("pay: onPayFail (the stand-in plugin answers unpaid)");
                    }
                });
        waitForResults(3);

        gameCalls();

        Lm lm = new Lm();
        System.out.println("lm: channel " + lm.getChannelId() + " " + lm.getChannelName()
                + ", notify url " + lm.getNotifyUrl() + ", channel info " + lm.getPakeageChannelInfo());

        System.out.println("exit: the player confirms, the game ends");
        // The listener overrides nothing and no wait follows, so the test does not depend on what
        // exit answers.
        feiQu.exit(game, new dialogListener() {
        });
        System.out.println("exit: not confirmed");
    }

    /** The calls a game makes on the API itself. */
    private void gameCalls() throws Exception {
        HTFactory.getHTApi(mApp, new HTCallback() {
            @Override
            public void onCallBack(IHTApi api) {
                // Assigned before print raises the count, so mApi is already set once
                // waitForResults(4) returns.
                mApi = api;
                print("getHTApi: " + (api != null));
            }
        });
        waitForResults(4);
        mApi.reLogin(mApp, new IHTUserObsv() {
            @Override
            public void onFinish(HTUserResult result) {
                print("reLogin: " + result.mErrCode + " uin=" + mApi.getLoginUin());
            }
        });
        waitForResults(5);
        System.out.println("isLogin: " + mApi.isLogin() + ", account: " + mApi.getAccountName()
                + ", version: " + mApi.getVersion() + ", channel: " + mApi.getChannelName());
        mApi.queryCertInfo(new IHTQueryCertInfoObsv() {
            @Override
            public void onQueryCertInfoFinish(HTCertResult result) {
                print("queryCertInfo: certified=" + result.mCertified);
            }
        });
        mApi.openCertWindow(new IHTOpenCertObsv() {
            @Override
            public void onOpenCertFinish(HTCertResult result) {
                print("openCertWindow: certified=" + result.mCertified);
            }
        });
        // Both certification calls are in flight together; their answers may come in either order,
        // and the wait needs both of them.
        waitForResults(7);
    }

    /**
     * Synchronized because mResults++ is a read followed by a write, and volatile alone would let
     * two callbacks lose a count.
     */
    private synchronized void print(String line) {
        System.out.println(line);
        mResults++;
    }

    /** Runs the main looper and opens the SDK's screens, as Android would, until the results came. */
    private void waitForResults(int count) throws Exception {
        // The whole wait is bounded at 30 seconds; past that the run fails with an AssertionError.
        long end = System.currentTimeMillis() + 30000;
        while (mResults < count) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the SDK");
            }
            // Robolectric records started activities instead of launching them, so each recorded
            // intent is run as a PluginActivity through setup, which drives its create, start and
            // resume steps.
            Intent intent = shadowOf(mApp).getNextStartedActivity();
            if (intent != null) {
                Robolectric.buildActivity(PluginActivity.class, intent).setup();
            }
            // Runs the tasks queued on the main looper, such as posted callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            // A short pause between polls gives other threads time to work.
            Thread.sleep(10);
        }
    }
}
