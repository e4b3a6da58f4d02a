/*
 * Receives Firebase Cloud Messaging callbacks: a token refresh is passed on to AppsFlyer uninstall
 * tracking, stored through the SDK's token logic, and then uploaded, and a message that carries a
 * notification payload is turned into a system notification. For each such notification,
 * showNotification picks the activity to open from the "openType" data value, saves the title and
 * body as a MessageRecord in the SDK database, and then posts the notification on the payload's
 * channel or on the fallback "sdk" channel.
 */
package com.zaldenia.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import sdkbase.core.logic.common.db.entity.MessageRecord;
import sdkbase.core.logic.common.util.TimeUtil;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.model.pointsmall.PointsMallActivity;
import com.zaldenia.sdk.model.pointsmall.PointsMallProtActivity;
import com.zaldenia.sdk.model.user.UserActivity;

import java.util.Map;

public class GameFirebaseMessagingService extends FirebaseMessagingService {



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Only messages with a notification payload are shown; data-only messages reach this
        // method but produce nothing.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage);
        }

    }

    @Override
    public void onNewToken(String token) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        // The token is saved before the upload call, which is passed only a context.
        SPGameSdk.GAME_SDK.getTokenLogic().saveFcmToken(getApplicationContext(), token);
        SPGameSdk.GAME_SDK.getSpGameSdkLogic().uploadPushToken(getApplicationContext());
    }


    private void showNotification(RemoteMessage remoteMessage) {
        final String ChannelId_SDK = "sdk";
        Map<String, String> data = remoteMessage.getData();
        Intent intent;
        // TextUtils.equals tolerates null, so a message with no "openType" key skips the three
        // matches and opens the default activity.
        if (TextUtils.equals("user", data.get("openType"))) {
            intent = new Intent(this, UserActivity.class);
        } else if (TextUtils.equals("commissionport", data.get("openType"))) {
            intent = new Intent(this, PointsMallProtActivity.class);
        } else if (TextUtils.equals("commission", data.get("openType"))) {
            intent = new Intent(this, PointsMallActivity.class);
        } else {
            // The fallback opens a new instance of whatever activity class the SDK currently holds
            // in GAME_SDK.activity.
            intent = new Intent(this, SPGameSdk.GAME_SDK.activity.getClass());
        }

        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // The message is stored locally before it is displayed, with the current time and the
        // configured app id.
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.setTitle(remoteMessage.getNotification().getTitle());
        messageRecord.setBody(remoteMessage.getNotification().getBody());
        messageRecord.setTime(TimeUtil.getCurrentTime());
        messageRecord.setAppId(ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID());
        SPGameSdk.GAME_SDK.getDb().messageDao().insert(messageRecord);

        String channelId;
        if (TextUtils.isEmpty(remoteMessage.getNotification().getChannelId())) {
            channelId = ChannelId_SDK;
        } else {
            channelId = remoteMessage.getNotification().getChannelId();
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(SPGameSdk.GAME_SDK.getAppIcon())
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel name is the package name. Creating a channel that already exists does
            // not reset the importance the user chose.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getApplicationContext().getPackageName(),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Every notification uses the fixed id 1000, so a new push replaces the one still showing
        // instead of stacking.
        notificationManager.notify(1000, notificationBuilder.build());
    }


}
