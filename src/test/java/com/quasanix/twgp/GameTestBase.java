/*
 * Base for tests that need the game's MainActivity. Before each test it resets the shared billing
 * and SDK state and waits until the SDK's token logic reports a device id. Only then does it build
 * the activity through setup. The helpers run posted main-looper work, sign in with an empty login
 * response, and read log lines by tag; the "Unity" tag carries the messages sent to the game.
 */
package com.quasanix.twgp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import sdkbase.billing.PlayBilling;

/**
 * Starts the game's activity as the app does, after the SDK's start-up has saved a device id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected MainActivity game;

    @Before
    public void startGame() throws Exception {
        // Clears the paid flag and consumes every purchase still held, so billing state from an
        // earlier test does not carry over.
        PlayBilling.setPaid(false);
        for (PlayBilling.Purchase purchase : PlayBilling.queryPurchases()) {
            PlayBilling.consume(purchase.purchaseToken);
        }
        // Event logging starts off; tests that need it switch it on themselves.
        SPGameSdk.GAME_SDK.setRoleInfo(null);
        SPGameEvent.SPEVENT.setLog(false);
        // Polls every 10 ms, running main-looper work between tries, with no upper bound on the
        // wait.
        while (SPGameSdk.GAME_SDK.getTokenLogic().getDeviceId(RuntimeEnvironment.getApplication()).isEmpty()) {
            Thread.sleep(10);
            idle();
        }
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void signIn() {
        game.login();
        // "{}" is handed to the login response handler as the reply.
        game.onLoginRsp("{}");
        idle();
    }

    /** The messages sent to the game, and the log lines of a tag, since the last clear. */
    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    protected static String lastToGame() {
        List<String> lines = logs("Unity");
        // Null when nothing has been sent to the game since the last clear.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }
}
