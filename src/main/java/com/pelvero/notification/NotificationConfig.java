package com.pelvero.notification;

public interface NotificationConfig {

    // The ordinal travels in the alarm's intent, so the order must stay as it is.
    enum IntervalType {
        kIntervalOnce, kIntervalDay, kIntervalWeek
    }
}
