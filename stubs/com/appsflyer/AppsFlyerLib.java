package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's tracking library: no network. Each call writes one log line, tag
 * "AppsFlyer", with what it got.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        AppsFlyerLibCore.attributionListener = listener;
        Log.i("AppsFlyer", "init " + devKey);
        return this;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
    }

    /**
     * The id is only logged and not kept, whereas the AppsFlyer library attaches a customer user
     * id to the events that follow.
     */
    public void setCustomerUserId(String id) {
        Log.i("AppsFlyer", "setCustomerUserId " + id);
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.i("AppsFlyer", "updateServerUninstallToken " + token);
    }
}
