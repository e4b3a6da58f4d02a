/*
 * Hands application startup to the SDK's application object after the platform's onCreate.
 */
package com.quasanix.twgp;

import android.app.Application;

import com.zaldenia.sdk.common.app.SGApp;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SGApp.SG_APPLICATION.onCreate(this);
    }
}
