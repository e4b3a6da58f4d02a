package com.appsflyer;

import android.util.Log;

/**
 * Stand-in for AppsFlyer's logger.
 */
public class AFLogger {

    public static void afDebugLog(String message) {
        Log.d("AppsFlyer", message);
    }
}
