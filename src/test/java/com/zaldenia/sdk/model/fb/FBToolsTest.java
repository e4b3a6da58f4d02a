/*
 * Robolectric tests of the activity's Facebook calls, read from the "Unity" log tag (messages to
 * the game) and the "Unity-Java-sdk" tag (the SDK's own lines). The first test follows one role's
 * activity list and award claims against SdkServer. The second checks that nothing is started
 * while no app resolves the Facebook intents, and then registers a fake com.facebook.katana
 * activity so that the intents resolve to it.
 */
package com.zaldenia.sdk.model.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.quasanix.twgp.MainActivity;
import com.zaldenia.sdk.CodeType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBToolsTest {

    /**
     * JUnit makes a new instance per test, so each test gets a freshly set-up activity, but
     * SdkServer's static claims carry over between tests.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity game = controller.get();

    private void login() {
        game.onLoginRsp("{}");
        // Runs what onLoginRsp posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been logged under the tag.
     */
    private static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /** The jsonArray of the last code 28 sent to the game, as Gson wrote it. */
    private static String lastList() throws Exception {
        // The list is returned as raw text, so the contains checks that follow depend on the exact
        // key order and on the absence of spaces.
        JSONObject back = new JSONObject(last("Unity").replace("GameManager.OnSDKCallback ", ""));
        assertEquals(28, back.getInt("code"));
        return back.getString("jsonArray");
    }

    /**
     * The text of activity 2 from SdkServer's table up to its received flag; appending "false}" or
     * "true}" checks that flag.
     */
    private static final String LIKE = "{\"id\":2,\"type\":\"like\",\"url\":\"https://www.facebook.com/twgp\",\"received\":";

    private static long count(String message) {
        return ShadowLog.getLogsForTag("Unity-Java-sdk").stream().filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void listAndAwardOfTheRole() throws Exception {
        login();
        game.sendUserInfo("loginRole", "{\"roleId\":\"fb-list\",\"serverId\":\"1\",\"roleName\":\"a\"}");
        // No award is claimed for "fb-list:2" yet, so the loginRole report brings a code 28 list
        // with received false.
        assertTrue(lastList().contains(LIKE + "false}"));

        // The first claim adds "fb-list:2" and gets 200; the second finds it already there and
        // gets 409, hence exactly one failure line.
        game.fbGetAward(2);
        game.fbGetAward(2);
        assertEquals(1, count("FB领取奖励失败"));

        // Back from Facebook: the list of the role is asked for again.
        int lines = ShadowLog.getLogsForTag("Unity").size();
        // Coming back to the activity sends exactly one more Unity message, the list, now with
        // received true.
        controller.pause().stop().restart();
        assertEquals(lines + 1, ShadowLog.getLogsForTag("Unity").size());
        assertTrue(lastList().contains(LIKE + "true}"));

        // An empty role id gets 400 from the backend, so no message reaches the game and SPGameSdk
        // logs CodeType's text for 400.
        game.getFacebookActivityList("");
        assertEquals(lines + 1, ShadowLog.getLogsForTag("Unity").size());
        assertEquals("fb/activities 失败: " + CodeType.COMMON_TYPE.getCodeType(400), last("SPGameSdk"));
    }

    @Test
    public void facebookIntents() throws Exception {
        ShadowActivity screen = shadowOf(game);
        game.fbShareContent("https://www.facebook.com/twgp", 1);
        game.fbOpenLike("2", "https://www.facebook.com/twgp", 7);
        game.fbOpenInvitableFriends("/sdcard/invite.png", 3);
        game.fbOpenHome("twgp", "4");
        // Four calls with no app to take the intents: fbOpenLike and fbOpenHome both log the
        // like-failure line, so 1 + 1 = 2.
        assertEquals(1, count("FB分享失败"));
        assertEquals(2, count("FB点赞失败"));
        assertEquals(1, count("FB邀请失败"));
        assertNull(screen.getNextStartedActivity());

        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Main");
        pm.addActivityIfNotPresent(facebook);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addDataType("image/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(facebook, send);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("https");
        view.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(facebook, view);

        game.fbShareContent("https://www.facebook.com/twgp", 1);
        Intent share = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("https://www.facebook.com/twgp", share.getStringExtra(Intent.EXTRA_TEXT));
        // A cancelled share result counts as one more failure line.
        screen.receiveResult(share, Activity.RESULT_CANCELED, null);
        assertEquals(2, count("FB分享失败"));

        game.fbOpenLike("2", "https://www.facebook.com/twgp", 7);
        assertEquals("https://www.facebook.com/twgp", screen.getNextStartedActivity().getDataString());
        game.fbOpenHome("page", "4");
        assertEquals("https://www.facebook.com/page", screen.getNextStartedActivity().getDataString());

        game.fbOpenInvitableFriends("/sdcard/invite.png", 3);
        Intent invite = screen.getNextStartedActivityForResult().intent;
        assertEquals("image/*", invite.getType());
        // A cancelled invite adds a failure; the like count stays at 2 because both view intents
        // resolved this time.
        screen.receiveResult(invite, Activity.RESULT_CANCELED, null);
        assertEquals(2, count("FB邀请失败"));
        assertEquals(2, count("FB点赞失败"));
    }
}
