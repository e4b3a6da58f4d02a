package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's conversion listener, with the calls the library stand-in makes.
 */
public interface AppsFlyerConversionListener {

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
