package com.appsflyer;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the core of AppsFlyer's library: keeps the conversion listener, hands attribution
 * data to it and keeps attribution values in the app's preferences.
 */
public class AppsFlyerLibCore {

    static AppsFlyerConversionListener attributionListener;

    static void handleAttributionData(Map<String, String> data) {
        if (attributionListener != null) {
            attributionListener.onAppOpenAttribution(data);
        }
    }

    static void storeAttributionValue(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
