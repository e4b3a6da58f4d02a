/*
 * Collects local notifications requested by the game, schedules them all as exact alarms in one go
 * with active, and cancels them all with removeAll. Entries wait in notificationList with ids
 * counted from 1. active stores the flag and the number of ids in NotificationInfoUtil, and
 * removeAll reads them back to cancel ids 1 up to that number. While the stored flag is set, add
 * calls are ignored and active schedules nothing, so a fresh batch needs removeAll first.
 * initContext must run before any other call, since the others use the fields it sets.
 */
package com.pelvero.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelvero.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationCenter implements NotificationConfig {


    //通知id自增计数
    private static int notificationId = 0;

    /**
     * Entries waiting for active; emptied by every active call and replaced by initContext.
     */
    private static ArrayList<NotificationEntity> notificationList;

    private static NotificationInfoUtil notificationInfoUtil;

    private static String sMainActivityPath;

    private static Context sContext;

    /**
     * Only removeAll sets this, and nothing here clears it.
     */
    private static boolean sHaveRemoveAll;

    // Time-of-day window (HH:mm:ss) in which no entry is scheduled; equal bounds mean no window.
    private static String sInvalidBeginTime = "";

    private static String sInvalidEndTime = "";

    public static void initContext(Context context) {
        sContext = context;
        // The context's class name becomes the activity opened when a notification is tapped.
        sMainActivityPath = context.getClass().getName();
        notificationInfoUtil = NotificationInfoUtil.initSP(context);
        notificationList = new ArrayList<NotificationEntity>();
    }

    public static boolean haveRemoveAll() {
        return sHaveRemoveAll;
    }

    public static void addLocalNotificationAtNextTime(String timeOfDay, String title, String content, String weekDayString) {
        if (notificationInfoUtil.getNotificationFlag()) {
            return;
        }
        // An empty weekDayString gives one daily entry. Otherwise each comma-separated day, such
        // as "1,3", gives its own weekly entry and id. A day that doesn't parse as an integer gets
        // trigger time 0 from TimeUtil.
        if (weekDayString == null || weekDayString.equals("")) {
            NotificationEntity entity = new NotificationEntity();
            ++notificationId;
            entity.setNotificationId(notificationId);
            entity.setTitle(title);
            entity.setContent(content);
            entity.setTriggerTime(TimeUtil.time2milliSecond(timeOfDay, IntervalType.kIntervalDay));
            entity.setIntervalType(IntervalType.kIntervalDay);
            notificationList.add(entity);

        } else {
            String[] days = weekDayString.split(",");
            for (int i = 0; i < days.length; i++) {
                String day = days[i];
                NotificationEntity entity = new NotificationEntity();
                ++notificationId;
                entity.setNotificationId(notificationId);
                entity.setTitle(title);
                entity.setContent(content);
                entity.setTriggerTime(TimeUtil.weekDay2milliSecond(timeOfDay, day));
                entity.setIntervalType(IntervalType.kIntervalWeek);
                notificationList.add(entity);
            }
        }

    }

    public static void addLocalNotificationSinceTime(int fireTime, String title, String content) {
        if (notificationInfoUtil.getNotificationFlag()) {
            return;
        }
        NotificationEntity entity = new NotificationEntity();
        ++notificationId;
        entity.setNotificationId(notificationId);
        entity.setTitle(title);
        entity.setContent(content);
        // fireTime is in seconds, and the long multiplier keeps large values from overflowing int;
        // 3600 gives one hour from now.
        entity.setTriggerTime(System.currentTimeMillis() + fireTime * 1000L);
        entity.setIntervalType(IntervalType.kIntervalOnce);
        notificationList.add(entity);
    }

    /**
     * 所有通知推送
     **/
    public static void active() {
        if (notificationId > 0 && !notificationInfoUtil.getNotificationFlag()) {
            notificationInfoUtil.setNotificationFlag(true);
            // The stored sum counts every id handed out, including entries skipped below, so
            // removeAll's range covers them all.
            notificationInfoUtil.setNotificationSum(PushNotificationCenter.notificationId);

            for (int i = 0; i < notificationList.size(); i++) {
                NotificationEntity entity = notificationList.get(i);
                // A skipped repeating entry gets no alarm at all, so none of its later repeats are
                // scheduled either.
                if (isInInvalidTimeInterval(entity.getTriggerTime())) {
                    continue;
                }
                pushNotification(sContext, sMainActivityPath, entity.getNotificationId(), entity.getTitle(), entity.getContent(), entity.getTriggerTime(), entity.getIntervalType());
            }
        }
        // Clearing and resetting happen on every call, so ids start again from 1 for the next
        // batch.
        notificationList.clear();
        PushNotificationCenter.notificationId = 0;
    }

    public static void setInvalidNotificationTimeInterval(String beginTime, String endTime) {
        sInvalidBeginTime = beginTime;
        sInvalidEndTime = endTime;
    }

    /**
     * Whether the trigger time's time of day falls in [begin, end); the window may pass midnight.
     */
    private static boolean isInInvalidTimeInterval(long triggerTime) {
        if (sInvalidBeginTime.equals(sInvalidEndTime)) {
            return false;
        }
        String time = new SimpleDateFormat(TimeUtil.TIME_FORMAT).format(new Date(triggerTime));
        // Plain string comparison works because HH:mm:ss is fixed width and zero-padded. With
        // begin 22:00:00 and end 08:00:00 the window wraps midnight: 23:30:00 and 07:00:00 are
        // inside it, and 12:00:00 is not.
        boolean afterBegin = time.compareTo(sInvalidBeginTime) >= 0;
        boolean beforeEnd = time.compareTo(sInvalidEndTime) < 0;
        return sInvalidBeginTime.compareTo(sInvalidEndTime) < 0 ? afterBegin && beforeEnd : afterBegin || beforeEnd;
    }

    /**
     * 清除所有本地推送
     **/
    public static void removeAll() {
        int notificationSum = notificationInfoUtil.getNotificationSum();

        // The flag check limits cancelling to after an active call that scheduled something.
        if (notificationSum > 0 && notificationInfoUtil.getNotificationFlag()) {
            for (int i = 1; i <= notificationSum; i++) {
                PushNotificationCenter.stopNotification(sContext, i);
            }
        }
        // Clearing the preferences also resets the flag, so add calls and active work again.
        notificationInfoUtil.clean();
        sHaveRemoveAll = true;
    }

    /**
     * 设置推送
     **/
    public static void pushNotification(Context context, String mainActivityPath, int notificationId, String title, String content, long triggerTime, IntervalType intervalType) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("com.pelvero.notification.BROADCAST");
        intent.putExtra("main_activity_path", mainActivityPath);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_content", content);
        intent.putExtra("notification_trigger_time", triggerTime);
        intent.putExtra("notification_interval_type", intervalType.ordinal());

        // The request code is the notification id, so scheduling the same id again, as the
        // receiver's repeat does, replaces that alarm's extras and time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 this alarm also fires during Doze; older versions fall back to
            // setExact, then to plain set.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
        LogUtil.i("pushNotification %d %s %s %s %d", notificationId, title, content, TimeUtil.millisecond2TimeString(triggerTime), intervalType.ordinal());
    }

    /**
     * 停止推送
     **/
    private static void stopNotification(Context context, int notificationId) {
        Intent intent = new Intent("com.pelvero.notification.BROADCAST");
        // PendingIntent matching ignores extras, so an intent with just the action and the same
        // request code finds the alarm set by pushNotification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);
            LogUtil.i("stopNotification %d", notificationId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void sendMessage(int state, String message) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", state);
            jsonObject.put("msg", message);
            // Sends code and msg as JSON to the game's OnPushNotificationCallback.
            UnityPlayer.UnitySendMessage("GameManager", "OnPushNotificationCallback", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
