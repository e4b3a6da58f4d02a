/*
 * Tests the callback class AppsFlyerLibCore$9 directly. The callback is given a held attribution
 * map and a weak reference to the application, and the test switches AppsFlyerLibCore's static
 * attributionListener. With no listener, an error leaves the "appsflyer-data" preferences without
 * "deeplinkAttribution". With a listener, both received data and errors are handed on in call
 * order, and the received map is stored as JSON.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerLibCore9Test {

    @Test
    public void attributionIsMergedStoredAndHandedOn() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences stored = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        List<String> heard = new ArrayList<>();
        Map<String, String> held = new HashMap<>(Collections.singletonMap("media_source", "organic"));
        AppsFlyerLibCore$9 callback = new AppsFlyerLibCore$9(held, new WeakReference<>(context));

        // attributionListener is static, so it is reset here; a listener left by another test
        // would change the first check.
        AppsFlyerLibCore.attributionListener = null;
        callback.onAttributionError("timeout");
        assertFalse(stored.contains("deeplinkAttribution"));

        AppsFlyerLibCore.attributionListener = new AppsFlyerConversionListener() {
            public void onAppOpenAttribution(Map<String, String> data) {
                heard.add(data.toString());
            }

            public void onAttributionFailure(String error) {
                heard.add(error);
            }
        };
        // The received map differs from the held "organic" one, so the stored value shows which
        // map is saved.
        callback.onAttributionDataReceived(Collections.singletonMap("media_source", "facebook"));
        callback.onAttributionError("timeout");
        // The map's toString comes first, then the error text, in the order the callbacks were
        // made.
        assertEquals("[{media_source=facebook}, timeout]", heard.toString());
        // Stored under "deeplinkAttribution" as the received map's JSON, replacing nothing from
        // the held map.
        assertEquals("{\"media_source\":\"facebook\"}", stored.getString("deeplinkAttribution", null));
    }
}
