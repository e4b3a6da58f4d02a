package com.appsflyer.internal;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's attribution fetcher: only its callback type.
 */
public class AttributionDataFetcher {

    public interface AttributionCallback {
        void onAttributionDataReceived(Map<String, String> data);

        void onAttributionError(String error);
    }
}
