/*
 * Robolectric tests that drive the SDK through the activity GameTestBase builds and check the
 * results in log lines. Messages to the game appear under tag "Unity", and lastToGame returns the
 * newest one. The SDK's own lines appear under "Unity-Java-sdk" and "SPGameSdk". The store and the
 * backend answer in process: PlayBilling pays only after setPaid(true) and holds each paid
 * purchase until it is consumed, and SdkServer keeps one account per device id. A check usually
 * acts, runs posted main-looper work with idle(), and then reads the newest line.
 */
package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;

import com.quasanix.twgp.GameTestBase;
import com.zaldenia.sdk.common.app.SGApp;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.manager.ConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import sdkbase.billing.PlayBilling;

public class SPGameSdkTest extends GameTestBase {

    @Test
    public void initFailsWithoutAppIdAndRetries() throws Exception {
        // Init of the activity built for the test is expected to have reported code 0 already;
        // after that, exit sends a code 7 message.
        assertEquals("GameManager.OnSDKCallback {\"code\":0,\"SDKName\":\"ZkhdSDK\"}", lastToGame());
        game.showSDKExit();
        assertTrue(lastToGame().contains("\"code\":7"));

        // An app id emptied before a new activity is built makes that activity's init report code
        // -1; clearing ShadowLog first leaves only the lines written from here on.
        ConfigManager.CONFIG_MANAGER.getSdkParam().setmAppID("");
        ShadowLog.clear();
        game = Robolectric.buildActivity(com.quasanix.twgp.MainActivity.class).setup().get();
        assertEquals("GameManager.OnSDKCallback {\"code\":-1,\"SDKName\":\"ZkhdSDK\"}", lastToGame());
        game.login();
        game.showSDKExit();
        // After the clear, only the -1 message reached the game, so neither login nor exit sends
        // anything while init has failed; login logs a refusal instead.
        assertEquals(1, logs("Unity").size());
        assertTrue(logs("Unity-Java-sdk").contains("登录前需要先初始化SDK"));

        // The app id is restored without rebuilding the activity, and the 3.5 s sleep lets the SDK
        // retry init on its own, which must then report code 0.
        ConfigManager.CONFIG_MANAGER.getSdkParam().setmAppID("twgp");
        Thread.sleep(3500);
        assertTrue(lastToGame().contains("\"code\":0"));
        assertTrue(game.isInitSuccess());
    }

    @Test
    public void loginSignsTheDeviceInAsOneUser() throws Exception {
        game.login();
        // split(" ", 2)[1] drops the "GameManager.OnSDKCallback " prefix, and the limit of 2 keeps
        // any spaces inside the JSON.
        JSONObject first = new JSONObject(lastToGame().split(" ", 2)[1]);
        assertEquals(1, first.getInt("code"));
        JSONObject params = first.getJSONObject("loginParams");
        assertEquals(first.getString("userid"), params.getString("user_id"));
        assertEquals("1001", params.getString("game_id"));
        assertTrue(logs("AppsFlyer").toString().contains("af_login"));

        // Logout right after login() is refused. It is accepted, with code 4 and an emptied stored
        // uuid, only after onLoginRsp has acknowledged the login and idle() has run its posted
        // work.
        game.logout();
        assertTrue(logs("Unity-Java-sdk").contains("登出前需要先登录SDK"));
        game.onLoginRsp("{}");
        idle();
        game.logout();
        idle();
        assertTrue(lastToGame().contains("\"code\":4"));
        assertEquals("", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(game));

        // A second login from the same device gets the same userid, since SdkServer keeps one uuid
        // per device id, but a new session_id, since each sign-in draws a fresh session token.
        game.login();
        JSONObject again = new JSONObject(lastToGame().split(" ", 2)[1]);
        assertEquals(first.getString("userid"), again.getString("userid"));
        assertNotEquals(params.getString("session_id"), again.getJSONObject("loginParams").getString("session_id"));
    }

    @Test
    public void payDeliversOnlyWhatTheStorePaid() throws Exception {
        signIn();
        String order = "{\"bill\":\"B1\",\"price\":6,\"pId\":\"gem6\",\"pName\":\"60 gems\",\"roleId\":\"r1\",\"serverId\":\"s1\"}";
        // The store answers unpaid until setPaid(true), so this first pay ends in code 11 and
        // nothing is delivered.
        game.pay(order);
        idle();
        assertEquals("GameManager.OnSDKCallback {\"code\":11,\"SDKName\":\"ZkhdSDK\"}", lastToGame());

        PlayBilling.setPaid(true);
        game.pay(order);
        idle();
        JSONObject paid = new JSONObject(lastToGame().split(" ", 2)[1]);
        // A paid order comes back as code 10, with orderId taken from bill and the int price 6
        // written as "6.0"; the delivered purchase is consumed, so none is held.
        assertEquals(10, paid.getInt("code"));
        assertEquals("B1", paid.getString("orderId"));
        assertEquals("6.0", paid.getString("totalCharge"));
        assertTrue(PlayBilling.queryPurchases().isEmpty());

        // the backend refuses an order without a role: the purchase stays held
        game.pay(order.replace("r1", ""));
        // replace blanks roleId; the held count of 1 shows that the earlier purchase was consumed
        // and only this refused one remains.
        idle();
        assertTrue(lastToGame().contains("\"code\":11"));
        assertEquals(1, PlayBilling.queryPurchases().size());
    }

    @Test
    public void heldPurchasesAreDeliveredAgain() throws Exception {
        signIn();
        // Two purchases go straight to the store, B2 with role r1 and B3 with an empty role;
        // paying is then switched off so that B4 itself goes unpaid.
        PlayBilling.setPaid(true);
        PlayBilling.purchase("gem6", "{\"order_id\":\"B2\",\"role_id\":\"r1\"}");
        PlayBilling.purchase("gem6", "{\"order_id\":\"B3\",\"role_id\":\"\"}");
        PlayBilling.setPaid(false);
        ShadowLog.clear();
        game.pay("{\"bill\":\"B4\",\"pId\":\"gem6\",\"roleId\":\"r1\"}");
        idle();
        // Pay is expected to redeliver held purchases before the new order: B2 gives 10, B3 is
        // refused with 11 for its empty role, then the unpaid B4 gives 11.
        assertEquals("[GameManager.OnSDKCallback {\"code\":10,\"SDKName\":\"ZkhdSDK\"}, "
                + "GameManager.OnSDKCallback {\"code\":11,\"SDKName\":\"ZkhdSDK\"}, "
                + "GameManager.OnSDKCallback {\"code\":11,\"SDKName\":\"ZkhdSDK\"}]", logs("Unity").toString());
        assertEquals(1, PlayBilling.queryPurchases().size());

        // A fresh activity tries the held B3 again at startup and logs the failed-redelivery line.
        Robolectric.buildActivity(com.quasanix.twgp.MainActivity.class).setup();
        assertTrue(logs("Unity-Java-sdk").contains("补单失败"));
    }

    @Test
    public void rolesAreReportedOnlyWithAnId() {
        signIn();
        game.sendUserInfo("createRole", "{\"roleId\":\"r9\",\"serverId\":\"s1\",\"roleName\":\"Ann\",\"roleLv\":1}");
        assertTrue(logs("Unity-Java-sdk").contains("创号上报成功"));
        game.sendUserInfo("loginRole", "{\"roleId\":\"\",\"serverId\":\"s1\"}");
        assertTrue(logs("Unity-Java-sdk").contains("登录上报失败"));
        assertTrue(logs("SPGameSdk").contains("role/report 失败: 參數錯誤，必填字段為空"));
    }

    @Test
    @Config(application = SGApplication.class)
    public void startupKeepsTheDeviceIdOrAPreparedOne() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SGApplication);
        // Under SGApplication, startup has already stored a non-empty device id; after it is
        // cleared, onCreate must bring back that same id.
        String prepared = SPGameSdk.GAME_SDK.getTokenLogic().getDeviceId(app);
        assertFalse(prepared.isEmpty());
        SPGameSdk.GAME_SDK.getTokenLogic().saveDeviceId(app, "");
        SGApp.SG_APPLICATION.onCreate(app);
        awaitDeviceId(prepared);

        // A device id that cannot be read still starts the SDK, with the prepared id.
        SPGameSdk.GAME_SDK.getTokenLogic().saveDeviceId(app, "");
        // This context throws on getContentResolver, so the device id cannot be read through it;
        // onCreate must still end up with the prepared id.
        final Context unreadable = new ContextWrapper(app) {
            @Override
            public ContentResolver getContentResolver() {
                throw new SecurityException("device id withheld");
            }
        };
        SGApp.SG_APPLICATION.onCreate(new android.app.Application() {
            @Override
            public Context getApplicationContext() {
                return unreadable;
            }
        });
        awaitDeviceId(prepared);

        // Once ANDROID_ID is readable, onCreate replaces the stored prepared id with "a1b2", even
        // though the stored id was not cleared this time.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        SGApp.SG_APPLICATION.onCreate(app);
        awaitDeviceId("a1b2");
    }

    /**
     * Polls at most 200 rounds of a 10 ms sleep plus idle(), about two seconds, so that an id set
     * after onCreate returns still counts; the final assert reports the mismatch if the id never
     * arrives.
     */
    private void awaitDeviceId(String expected) throws InterruptedException {
        for (int i = 0; i < 200 && !expected.equals(SPGameSdk.GAME_SDK.getTokenLogic().getDeviceId(game)); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(expected, SPGameSdk.GAME_SDK.getTokenLogic().getDeviceId(game));
    }
}
