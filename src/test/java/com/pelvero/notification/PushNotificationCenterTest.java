/*
 * Tests PushNotificationCenter's local notifications against Robolectric's alarm and notification
 * managers. setUp binds the center to a plain, uncreated Activity and clears entries left by
 * earlier tests. It then sets a "00:00:00" to "00:00:00" invalid window, under which the first
 * test expects every entry to be scheduled. byId indexes scheduled alarms by their PendingIntent
 * request code, which the tests use as the notification id, and fire triggers one alarm and then
 * runs main-looper work. The tests cover scheduling, re-arming after firing, one-shot removal, the
 * invalid window and the message sent to the game.
 */
package com.pelvero.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.pelvero.notification.NotificationConfig.IntervalType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationCenterTest {
    private Context app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow records every alarm set through the system AlarmManager, which the center is
        // expected to use.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        PushNotificationCenter.initContext(Robolectric.buildActivity(Activity.class).get());
        PushNotificationCenter.active();
        // Called after active() so each test starts with no entries and no alarms.
        PushNotificationCenter.removeAll();
        PushNotificationCenter.setInvalidNotificationTimeInterval("00:00:00", "00:00:00");
    }

    private Map<Integer, ScheduledAlarm> byId() {
        Map<Integer, ScheduledAlarm> map = new HashMap<>();
        // Alarms sharing a request code collapse to the last one listed.
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            map.put(shadowOf(a.operation).getRequestCode(), a);
        }
        return map;
    }

    private void fire(int id) {
        // Sends the alarm's PendingIntent; idling then runs what the receiver posted, such as
        // showing the notification and re-arming.
        alarms.fireAlarm(byId().get(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activeSchedulesEntriesAndAlarmsShowAndRepeat() {
        long before = System.currentTimeMillis();
        PushNotificationCenter.addLocalNotificationAtNextTime("08:00:00", "day", "c1", "");
        // Weekdays "1,3,5" give one alarm each, so this entry takes ids 2 to 4 and the once entry
        // takes id 5.
        PushNotificationCenter.addLocalNotificationAtNextTime("09:30:00", "week", "c2", "1,3,5");
        PushNotificationCenter.addLocalNotificationSinceTime(60, "once", "c5");
        PushNotificationCenter.active();
        PushNotificationCenter.addLocalNotificationSinceTime(10, "late", "ignored");
        // After a second active() with another entry added, five alarms are still expected below.
        PushNotificationCenter.active();

        Map<Integer, ScheduledAlarm> map = byId();
        assertEquals(5, map.size());
        // Computed by the same TimeUtil, so the check is that id 1 fires at the next 08:00.
        long day = TimeUtil.time2milliSecond("08:00:00", IntervalType.kIntervalDay);
        assertEquals(day, map.get(1).triggerAtTime);
        for (int i = 0; i < 3; i++) {
            // Ids 2, 3 and 4 carry weekdays 1, 3 and 5: 1 + 2 * i.
            assertEquals(TimeUtil.weekDay2milliSecond("09:30:00", "" + (1 + 2 * i)), map.get(2 + i).triggerAtTime);
        }
        long once = map.get(5).triggerAtTime;
        // Bounds of before + 60000 and now + 60000 show that the 60 passed above counts seconds
        // from the time of scheduling.
        assertTrue(once >= before + 60000 && once <= System.currentTimeMillis() + 60000);

        fire(1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("day", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("c1", n.extras.getString(Notification.EXTRA_TEXT));
        // The small icon is the application's own icon, and the content intent opens the activity
        // given to initContext.
        assertEquals(app.getApplicationInfo().icon, n.getSmallIcon().getResId());
        assertEquals(Activity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // After firing, the daily alarm is set again exactly 86,400,000 ms (one day) later.
        assertEquals(day + 86400000L, byId().get(1).triggerAtTime);

        long week = map.get(2).triggerAtTime;
        fire(2);
        // The weekly alarm moves on by 604,800,000 ms, one week.
        assertEquals(week + 604800000L, byId().get(2).triggerAtTime);
        fire(5);
        assertEquals("c5", shadowOf(nm).getNotification(5).extras.getString(Notification.EXTRA_TEXT));
        // The one-shot id 5 is gone after firing, leaving ids 1 to 4.
        assertEquals(4, byId().size());

        PushNotificationCenter.removeAll();
        // removeAll cancels the system alarms too, not only the stored entries.
        assertEquals(0, alarms.getScheduledAlarms().size());
        PushNotificationCenter.addLocalNotificationSinceTime(10, "new", "c");
        PushNotificationCenter.active();
        assertEquals(1, byId().size());
        // Ids start again at 1 after removeAll, and the alarm's intent carries the title as
        // "notification_title".
        assertEquals("new", shadowOf(byId().get(1).operation).getSavedIntent().getStringExtra("notification_title"));
    }

    @Test
    public void activeSkipsEntriesInsideInvalidWindow() {
        // Each row gives a window's start, end and the ids expected to remain. Ids follow the
        // order of adding: 23:30 is 1, 07:00 is 2 and 12:00 is 3. 22:00 to 08:00 wraps past
        // midnight and covers 23:30 and 07:00, leaving 3; 09:00 to 17:00 covers 12:00, leaving 1
        // and 2.
        String[][] windows = {{"22:00:00", "08:00:00", "[3]"}, {"09:00:00", "17:00:00", "[1, 2]"}};
        for (String[] w : windows) {
            PushNotificationCenter.removeAll();
            PushNotificationCenter.setInvalidNotificationTimeInterval(w[0], w[1]);
            for (String time : new String[]{"23:30:00", "07:00:00", "12:00:00"}) {
                PushNotificationCenter.addLocalNotificationAtNextTime(time, time, "c", "");
            }
            PushNotificationCenter.active();
            // TreeSet sorts the ids so the string compares as "[1, 2]".
            assertEquals(w[2], new TreeSet<>(byId().keySet()).toString());
        }
    }

    @Test
    public void sendMessageReachesGame() {
        PushNotificationCenter.sendMessage(3, "");
        // The message to the game is a "Unity" log line with the code and message as JSON.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(l ->
                l.msg.equals("GameManager.OnPushNotificationCallback {\"code\":3,\"msg\":\"\"}")));
    }
}
