/*
 * Starts the SDK for an app that calls SG_APPLICATION.onCreate(application) from its own
 * Application instead of extending SGApplication. It registers the application with SPGameSdk,
 * keeps its context, reads the config, and runs SdkInitializer on the calling thread. The device
 * id is fetched on a one-off background thread and posted to handler as message 1009, and the
 * handler then starts StartupUtil with that id.
 */
package com.zaldenia.sdk.common.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import sdkbase.core.logic.common.util.AppInfoUtil;
import sdkbase.core.logic.common.util.StartupUtil;
import sdkbase.core.logic.common.util.startup.SdkInitializer;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.manager.ConfigManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum SGApp {
    SG_APPLICATION;
    public Context mContext;

    private void init(final Context context) {
        ConfigManager.CONFIG_MANAGER.readConfig(context);
        // The device-id lookup runs off the calling thread, and its result reaches handler through
        // a message.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String uuid = AppInfoUtil.getDeviceId(context);
                    Message message = new Message();
                    message.what = 1009;
                    message.obj = uuid;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Without an id the handler still starts, with a prepared one.
                    e.printStackTrace();
                    handler.sendEmptyMessage(1009);
                }
            }
        });
        // shutdown lets the single queued task finish and then ends the thread, because no other
        // work is submitted.
        executor.shutdown();
        SdkInitializer.getInstance().init(context);


    }

    /**
     * The no-argument Handler binds to the looper of the thread that first initializes
     * SG_APPLICATION, so handleMessage runs there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1009) {
                String uuid = (String) msg.obj;
                // An empty id, including the null obj sent by sendEmptyMessage, calls prepare
                // before start is run.
                if (TextUtils.isEmpty(uuid)) {
                    StartupUtil.prepare(mContext);
                }
                StartupUtil.start(uuid, mContext);
            }
        }
    };

    public Context getmContext() {
        return mContext;
    }

    /**
     * The context is assigned before init because the handler later reads mContext.
     */
    public void onCreate(Application application) {
        SPGameSdk.GAME_SDK.setApplication(application);
        mContext = application.getApplicationContext();
        init(mContext);
    }
}
