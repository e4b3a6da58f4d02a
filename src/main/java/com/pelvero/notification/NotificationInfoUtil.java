/*
 * Keeps a notification count and a scheduled flag in private SharedPreferences for
 * PushNotificationCenter, behind a lazily created single instance.
 */
package com.pelvero.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationInfoUtil implements NotificationConfig {

    private static NotificationInfoUtil sInstance;

    private static SharedPreferences sp;

    /**
     * Only the first call's context opens the preferences; later calls return the same instance
     * and ignore their context.
     */
    public static NotificationInfoUtil initSP(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationInfoUtil();
            sp = context.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE);
        }
        return sInstance;
    }

    public void setNotificationSum(int sum) {
        // commit writes synchronously, so the value is stored before the method returns.
        sp.edit().putInt("notification_sum", sum).commit();
    }

    public int getNotificationSum() {
        return sp.getInt("notification_sum", 0);
    }

    public void setNotificationFlag(boolean flag) {
        sp.edit().putBoolean("notification_flag", flag).commit();
    }

    public boolean getNotificationFlag() {
        return sp.getBoolean("notification_flag", false);
    }

    public void clean() {
        sp.edit().clear().commit();
    }
}
