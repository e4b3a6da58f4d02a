/*
 * Handles the alarm broadcasts that PushNotificationCenter schedules. It rebuilds a notification
 * from the intent's extras and posts it with a tap target that opens the game's activity. For
 * daily or weekly entries it then schedules the next alarm through
 * PushNotificationCenter.pushNotification. Each alarm thus sets up its successor, so a repeating
 * notification lives on as a chain of one-shot alarms.
 */
package com.pelvero.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import com.pelvero.utils.LogUtil;

public class NotificationReceiver extends BroadcastReceiver implements NotificationConfig {
    public NotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String mainActivityPath = intent.getStringExtra("main_activity_path");
        int notificationId = intent.getIntExtra("notification_id", 0);
        String title = intent.getStringExtra("notification_title");
        String content = intent.getStringExtra("notification_content");
        // This is the alarm's scheduled time, not the time of delivery, so repeats stay on the
        // grid.
        long triggerTime = intent.getLongExtra("notification_trigger_time", 0L);
        int intervalType = intent.getIntExtra("notification_interval_type", 0);
        LogUtil.i("onReceive %d %s %s", notificationId, title, content);
        showNotification(context, mainActivityPath, notificationId, title, content);
        // Any other interval type, such as a one-time entry, ends the chain here. A daily entry
        // scheduled at T gets its next alarm at T + 86,400,000 ms under the same id, so it
        // replaces this alarm's PendingIntent.
        if (intervalType == IntervalType.kIntervalDay.ordinal()) {
            PushNotificationCenter.pushNotification(context, mainActivityPath, notificationId, title, content,
                    triggerTime + DateUtils.DAY_IN_MILLIS, IntervalType.kIntervalDay);
        } else if (intervalType == IntervalType.kIntervalWeek.ordinal()) {
            PushNotificationCenter.pushNotification(context, mainActivityPath, notificationId, title, content,
                    triggerTime + DateUtils.WEEK_IN_MILLIS, IntervalType.kIntervalWeek);
        }
    }

    public void showNotification(Context context, String mainActivityPath, int notificationId, String title, String content) {
        Class<?> activityClass = null;
        try {
            // A missing or empty path in the extras falls back to a fixed class name.
            if (mainActivityPath != null && !mainActivityPath.isEmpty()) {
                activityClass = Class.forName(mainActivityPath);
            } else {
                activityClass = Class.forName("com.gaea.hjsdk.MainActivity");
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        Intent intentMainActivity = new Intent(context, activityClass);
        // With request code 0 every notification shares one content PendingIntent, and
        // FLAG_UPDATE_CURRENT just refreshes it.
        PendingIntent pendingIntentMainActivity = PendingIntent.getActivity(context, 0, intentMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        ApplicationInfo info = context.getApplicationInfo();

        try {
            // The app label names the channel, while the shown title comes from the extras.
            String contentTitle = context.getResources().getString(info.labelRes);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 a notification needs a channel: one for all of them, named after the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("notification", contentTitle, NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Posting under notificationId replaces any notification still shown with that id, and
            // setAutoCancel removes it when tapped.
            manager.notify(notificationId, new NotificationCompat.Builder(context, "notification").setSmallIcon(info.icon)
                    .setContentTitle(title).setContentText(content).setAutoCancel(true)
                    .setContentIntent(pendingIntentMainActivity).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
