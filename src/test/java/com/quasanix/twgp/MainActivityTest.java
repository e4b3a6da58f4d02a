/*
 * Tests MainActivity as GameTestBase starts it: meta-data values and the SDK start-up message,
 * back-key handling, clipboard copying and the splash image over the Unity view.
 */
package com.quasanix.twgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends GameTestBase {

    @Test
    public void createReadsMetaDataAndInitsTheSdk() {
        assertEquals("1001", game.getPackageId());
        assertEquals("twgp", game.getGameId());
        // The last message to the game after start-up is the SDK callback with code 0.
        assertEquals("GameManager.OnSDKCallback {\"code\":0,\"SDKName\":\"ZkhdSDK\"}", lastToGame());
        assertTrue(game.isInitSuccess());
    }

    @Test
    public void backKeyGoesToTheGameOnKeyUp() {
        // Count taken before the keys, so key down can be shown to send nothing.
        int sent = ShadowLog.getLogsForTag("Unity").size();
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(sent, ShadowLog.getLogsForTag("Unity").size());
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Key up sends code 201 to the game, and the activity keeps running.
        assertEquals("GameManager.OnSDKCallback {\"code\":201,\"SDKName\":\"ZkhdSDK\"}", lastToGame());
        assertFalse(game.isFinishing());
    }

    @Test
    public void copiedTextReachesTheClipboard() {
        game.copyTextToClipboard("abc");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void splashCoversTheUnityViewUntilHidden() {
        // The first child of the content view holds the splash as its only child.
        ViewGroup unity = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, unity.getChildCount());
        assertTrue(unity.getChildAt(0) instanceof ImageView);
        game.hideSplash();
        // A second hideSplash after the splash is gone changes nothing.
        game.hideSplash();
        assertEquals(0, unity.getChildCount());
    }
}
