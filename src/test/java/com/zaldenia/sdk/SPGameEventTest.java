/*
 * Tests SPGameSdk's event path: MainActivity.sendUserInfo produces "AppsFlyer" log lines, and the
 * Firebase messaging service handles pushes and new tokens. ROLE is a role JSON template whose
 * level (%d) and ext (%s) vary. events() joins the "AppsFlyer" lines into one string that the
 * tests search with contains. Most tests sign in and create a role first, then clear the logs so
 * later checks see only new lines.
 */
package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.quasanix.twgp.GameTestBase;
import com.quasanix.twgp.MainActivity;
import com.zaldenia.sdk.model.fb.FBActivity;
import com.zaldenia.sdk.model.user.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SPGameEventTest extends GameTestBase {

    /**
     * ext is inserted as is, so callers pass it already quoted, as "\"50\"".
     */
    private static final String ROLE = "{\"roleId\":\"r7\",\"serverId\":\"s1\",\"roleName\":\"Bo\",\"roleLv\":%d,\"ext\":%s}";

    private String events() {
        return logs("AppsFlyer").toString();
    }

    @Test
    public void roleEventsReachAppsFlyer() {
        signIn();
        game.sendUserInfo("createRole", String.format(ROLE, 1, "\"\""));
        String uuid = SPGameSdk.GAME_SDK.getTokenLogic().getUuid(game);
        assertTrue(events().contains("af_createrole"));
        assertTrue(events().contains("af_role_id=r7"));
        assertTrue(events().contains("af_uuid=" + uuid));
        // The guest user name is "guest" followed by the same uuid.
        assertTrue(events().contains("af_userName=guest" + uuid));

        ShadowLog.clear();
        // Level 72 with ext "50" yields tutorial-completion and achievement events but no
        // level-achieved event.
        game.sendUserInfo("upgradeRole", String.format(ROLE, 72, "\"50\""));
        assertTrue(events().contains("af_tutorial_completion") && events().contains("af_achievement_unlocked"));
        assertFalse(events().contains("af_level_achieved"));
        game.sendUserInfo("firstRecharge", String.format(ROLE, 3, "\"\""));
        game.sendUserInfo("buyMonthCard", String.format(ROLE, 3, "\"\""));
        game.sendUserInfo("accumulateSign", String.format(ROLE, 3, "\"\""));
        assertTrue(events().contains("af_first") && events().contains("af_subscribe"));
        // At level 3 accumulateSign sends no daily check; the same call at level 2 does.
        assertFalse(events().contains("af_dailycheck"));
        game.sendUserInfo("accumulateSign", String.format(ROLE, 2, "\"\""));
        assertTrue(events().contains("af_dailycheck"));
    }

    @Test
    public void purchaseEventNeedsEveryField() {
        signIn();
        game.sendUserInfo("createRole", String.format(ROLE, 1, "\"\""));
        ShadowLog.clear();
        // A second JSON object escaped to live inside ROLE's quoted ext; %s appends optional
        // fields.
        String ext = "{\\\"money\\\":\\\"6\\\",\\\"orderId\\\":\\\"B1\\\",\\\"productName\\\":\\\"gems\\\",\\\"productId\\\":\\\"gem6\\\"%s}";
        game.sendUserInfo("completeOrder", String.format(ROLE, 3, "\"" + String.format(ext, "") + "\""));
        // Without currencyType the order shows this toast and no purchase event is logged.
        assertEquals("货币类型不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(events().contains("af_purchase"));
        game.sendUserInfo("completeOrder", String.format(ROLE, 3, "\"" + String.format(ext, ",\\\"currencyType\\\":\\\"TWD\\\"") + "\""));
        // Adding currencyType TWD lets the purchase event through with af_currency set.
        assertTrue(events().contains("af_purchase") && events().contains("af_currency=TWD"));
    }

    @Test
    public void loggedEventsGoToTheBackend() {
        signIn();
        game.sendUserInfo("createRole", String.format(ROLE, 1, "\"\""));
        SPGameEvent.SPEVENT.setLog(true);
        ShadowLog.clear();
        SPGameEvent.SPEVENT.afLevelAchieved("100");
        // With every role field set, the level event writes nothing under the "SPGameSdk" tag.
        assertTrue(logs("SPGameSdk").isEmpty());
        SPGameSdk.GAME_SDK.getRoleInfo().setRole_id("");
        SPGameEvent.SPEVENT.afLevelAchieved("100");
        // An empty role id makes the same call log one line: the required-field error text.
        assertEquals("[參數錯誤，必填字段為空]", logs("SPGameSdk").toString());
    }

    @Test
    public void pushIsStoredAndShown() {
        // The push carries its title and body as "notification." extras; openType picks the screen
        // the notification opens.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("notification.title", "Hi").putExtra("notification.body", "Come back").putExtra("openType", "user");
        // create and startCommand hand the intent to the service as the system would.
        Robolectric.buildService(GameFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pushes are shown under notification id 1000.
        Notification shown = shadowOf(manager).getNotification(1000);
        assertEquals("Hi", shadowOf(shown).getContentTitle().toString());
        assertEquals(UserActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        Cursor row = SPGameSdk.GAME_SDK.getDb().getReadableDatabase()
                .rawQuery("SELECT title, body, time, app_id FROM message_record", null);
        assertTrue(row.moveToFirst());
        assertEquals("Come back", row.getString(1));
        assertTrue(row.getLong(2) > 0);
        assertEquals("twgp", row.getString(3));

        // With openType removed, the replacement notification under id 1000 opens MainActivity.
        push.removeExtra("openType");
        Robolectric.buildService(GameFirebaseMessagingService.class, push).create().startCommand(0, 2);
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(manager).getNotification(1000).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        manager.cancelAll();
        Robolectric.buildService(GameFirebaseMessagingService.class,
                new Intent().putExtra("openType", "user")).create().startCommand(0, 3);
        // A push with no title or body shows no notification.
        assertNull(shadowOf(manager).getNotification(1000));
    }

    @Test
    public void newTokenIsSavedAndUploaded() {
        signIn();
        Robolectric.buildService(GameFirebaseMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t-1")).create().startCommand(0, 1);
        assertTrue(events().contains("updateServerUninstallToken t-1"));
        assertEquals("t-1", SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(RuntimeEnvironment.getApplication()));
        // The new token is passed to AppsFlyer as the uninstall token, saved by the token logic,
        // and its upload is logged.
        assertTrue(logs("SPGameSdk").contains("推送token上传成功"));
    }

    @Test
    public void sdkScreensOpen() {
        // Each open call starts its SDK screen on the game activity.
        game.openUser();
        assertEquals(UserActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        game.openFacebookActivity();
        assertEquals(FBActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
