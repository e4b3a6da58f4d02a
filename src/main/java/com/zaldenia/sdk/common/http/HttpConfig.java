/*
 * Holds one shared Gson instance; FBTools uses it to parse the Facebook activity list.
 */
package com.zaldenia.sdk.common.http;

import com.google.gson.Gson;

public enum HttpConfig {
    HttpConfig;

    private final Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }
}
