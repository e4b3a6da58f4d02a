/*
 * Checks com.pelvero.notification.TimeUtil, which turns an "HH:mm:ss" time, alone or with a
 * weekday digit, into the next epoch time still ahead of now. today(hour) gives today at that hour
 * with minutes, seconds and milliseconds zeroed in the default time zone, and each expectation is
 * built from it.
 */
package com.pelvero.notification;

import static org.junit.Assert.assertEquals;

import com.pelvero.notification.NotificationConfig.IntervalType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;

    private static long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void passedTimeMovesToNextPeriod() {
        // Midnight has always passed; 23:00 is still ahead except in the day's last hour.
        assertEquals(today(0) + DAY, TimeUtil.time2milliSecond("00:00:00", IntervalType.kIntervalDay));
        // With a weekly interval, a passed time moves a full seven days ahead.
        assertEquals(today(0) + 7 * DAY, TimeUtil.time2milliSecond("00:00:00", IntervalType.kIntervalWeek));
        long late = today(23);
        // 23:00 is today's if now is before it, otherwise tomorrow's.
        long expected = System.currentTimeMillis() < late ? late : late + DAY;
        assertEquals(expected, TimeUtil.time2milliSecond("23:00:00", IntervalType.kIntervalDay));
    }

    @Test
    public void weekDayCountsForwardWithinSevenDays() {
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so d runs 0 (Sunday) to 6, the numbering
        // the weekday strings below use.
        int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Yesterday's weekday is earlier this week (or, on Sunday, later): six days ahead either way.
        assertEquals(today(10) + 6 * DAY, TimeUtil.weekDay2milliSecond("10:00:00", "" + (d + 6) % 7));
        // (d + 1) % 7 is tomorrow: on Saturday, d 6 gives "0".
        assertEquals(today(10) + DAY, TimeUtil.weekDay2milliSecond("10:00:00", "" + (d + 1) % 7));
        // Today's weekday at midnight has already passed, so the next one is a week away.
        assertEquals(today(0) + 7 * DAY, TimeUtil.weekDay2milliSecond("00:00:00", "" + d));
    }

    @Test
    public void badInputGivesFallbacks() {
        // An unparseable time falls back to one day in milliseconds, and a non-numeric weekday to
        // 0.
        assertEquals(DAY, TimeUtil.time2milliSecond("bad", IntervalType.kIntervalDay));
        assertEquals(0, TimeUtil.weekDay2milliSecond("10:00:00", "x"));
    }
}
