/*
 * Merges fetched attribution data into a caller-supplied map, saves it as JSON under
 * "deeplinkAttribution" while the context is reachable, then passes it to the core library. On
 * failure, the saved data and the error reach the listener only when one is registered.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.AttributionDataFetcher;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibCore$9 implements AttributionDataFetcher.AttributionCallback {
    
    private Map<String, String> attributionData;
    private WeakReference<Context> contextRef;

    AppsFlyerLibCore$9(Map<String, String> attributionData, WeakReference<Context> contextRef) {
        this.attributionData = attributionData;
        this.contextRef = contextRef;
    }

    @Override
    public final void onAttributionDataReceived(Map<String, String> fetchedData) {
        // Fetched entries overwrite same-named keys in the constructor's own map, so the caller
        // sees the merge.
        for (String key : fetchedData.keySet()) {
            attributionData.put(key, fetchedData.get(key));
        }
        reportDeeplinkAttribution(attributionData);
        AppsFlyerLibCore.handleAttributionData(attributionData);
    }

    @Override
    public final void onAttributionError(String error) {
        // With no listener registered, the error is dropped and nothing is stored.
        if (AppsFlyerLibCore.attributionListener != null) {
            reportDeeplinkAttribution(attributionData);
            AFLogger.afDebugLog("Calling onAttributionFailure with:\n" + error);
            AppsFlyerLibCore.attributionListener.onAttributionFailure(error);
        }
    }

    private void reportDeeplinkAttribution(Map<String, String> data) {
        // Once the context has been collected, the weak reference is empty and storage is skipped.
        if (contextRef.get() != null) {
            String jsonAttributionString = new JSONObject(data).toString();
            AppsFlyerLibCore.storeAttributionValue(contextRef.get(), "deeplinkAttribution", jsonAttributionString);
        }
    }
}
