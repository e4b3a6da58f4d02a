/*
 * An Application subclass that starts the SDK during app launch. It installs MultiDex, registers
 * itself with SPGameSdk, reads the config, and runs SdkInitializer. It also fetches the device id
 * on a background thread and posts it to handler as message 1009, which starts StartupUtil with
 * that id. It does the same work as SGApp, but as the application class itself.
 */
package com.zaldenia.sdk.common.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import sdkbase.core.logic.common.util.AppInfoUtil;
import sdkbase.core.logic.common.util.StartupUtil;
import sdkbase.core.logic.common.util.startup.SdkInitializer;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.manager.ConfigManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SGApplication extends Application {


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate and before any classes from
        // secondary dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application is registered with SPGameSdk before init, so SDK code run during startup
        // can reach it.
        SPGameSdk.GAME_SDK.setApplication(this);
        init();
    }

    private void init() {
        ConfigManager.CONFIG_MANAGER.readConfig(this);
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String uuid = AppInfoUtil.getDeviceId(getApplicationContext());
                    Message message = new Message();
                    message.what = 1009;
                    message.obj = uuid;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Without an id the handler still starts, with a prepared one.
                    e.printStackTrace();
                    // On failure, the message is sent with a null obj, so the handler takes its
                    // empty-id branch.
                    handler.sendEmptyMessage(1009);
                }
            }
        });
        executor.shutdown();
        // SdkInitializer runs on the main thread, while the device-id lookup may still be running
        // in the background.
        SdkInitializer.getInstance().init(this);


    }

    /**
     * The handler is created while the Application is constructed on the main thread, so
     * handleMessage runs on the main looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1009) {
                String uuid = (String) msg.obj;
                if (TextUtils.isEmpty(uuid)) {
                    // prepare receives the base context, while start below receives the
                    // application context.
                    StartupUtil.prepare(getBaseContext());
                }
                StartupUtil.start(uuid, getApplicationContext());
            }
        }
    };
}
