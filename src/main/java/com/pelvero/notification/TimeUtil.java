/*
 * Turns a time of day, with an optional weekday, into the next epoch-millisecond time at which a
 * notification should fire, for PushNotificationCenter. Each method formats today's date, appends
 * the time of day with no separator, and parses the result with the matching joined pattern. It
 * then shifts that time by whole days or a week.
 */
package com.pelvero.notification;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil implements NotificationConfig {

    public static final String TIME_FORMAT = "HH:mm:ss";
    public static final String DAY_FORMAT = "yyyy-MM-dd";


    public TimeUtil() {
    }

    /**
     * 将 timeOfDay标准时间转换为 毫秒时间戳
     **/
    public static long time2milliSecond(String timeOfDay, IntervalType type) {
        SimpleDateFormat dayFormatter = new SimpleDateFormat(DAY_FORMAT);
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT + TIME_FORMAT);
        long ctimestamp = 0;
        try {
            ctimestamp = format.parse(dayFormatter.format(new Date()) + timeOfDay).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //1. 先取出当日推送时间，再加一天 ，就是明天的推送时间
        //2. 如果当前时间还没到当天的推送时间，那么就本日推送
        long curtimestamp = System.currentTimeMillis();
        // Today's time is used only while it is still ahead: at 07:00 a daily 08:00:00 gives today
        // at 08:00, and at 09:00 it gives tomorrow at 08:00. If parsing failed, ctimestamp is 0,
        // so the result is one period after the epoch.
        if (curtimestamp < ctimestamp) {
            return ctimestamp;
        }
        long period = type == IntervalType.kIntervalDay ? DateUtils.DAY_IN_MILLIS :
                DateUtils.WEEK_IN_MILLIS;
        return ctimestamp + period;
    }

    /**
     * 将周天时间转换为 毫秒时间戳
     *
     * @param timeOfDay 提示消息时间 时:分:秒 格式 如27号早上8点提示，展示为 08:00:00
     * @param weekDay   全局配置周天信息，0代表日/1...6/代表具体天数
     * @return 时间戳毫秒
     */
    public static long weekDay2milliSecond(String timeOfDay, String weekDay) {
        try {
            int targetDay = Integer.parseInt(weekDay);
            int currentWeekDay = getDayOfWeek();
            // Only on the same weekday can today's time already be past, so this case goes through
            // time2milliSecond, which adds a week when it is.
            if (currentWeekDay == targetDay) {
                return time2milliSecond(timeOfDay, IntervalType.kIntervalWeek);
            } else if (currentWeekDay < targetDay) {
                //在当日推送时间上补齐中间差的天数
                long intervalDay = targetDay - currentWeekDay;
                // Today 2 and target 5 give today's time plus 3 days, which is ahead of now
                // whatever the hour.
                return time2milliSecondWeek(timeOfDay, false) +
                        intervalDay * 24 * 60 * 60 * 1000;
            } else {
                // The target day is earlier in the week, so count from next week's date. For
                // example, today 5 and target 1 gives 7 - 4 = 3 days ahead.
                long intervalDay = currentWeekDay - targetDay;
                return time2milliSecondWeek(timeOfDay, true) -
                        intervalDay * 24 * 60 * 60 * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A weekDay that isn't an integer ends up here.
        return 0;
    }

    public static String millisecond2TimeString(long milliseconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date(milliseconds));
    }

    private static int getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        // Calendar counts Sunday as 1 through Saturday as 7, so subtracting 1 matches the
        // 0-for-Sunday weekDay numbering.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private static long time2milliSecondWeek(String timeOfDay, boolean nextWeek) {
        SimpleDateFormat dayFormatter = new SimpleDateFormat(DAY_FORMAT);
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT + TIME_FORMAT);
        long timestamp = 0;
        try {
            timestamp = format.parse(dayFormatter.format(new Date()) + timeOfDay).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unlike time2milliSecond, this never checks whether today's time has already passed.
        if (nextWeek) {
            return timestamp + DateUtils.WEEK_IN_MILLIS;
        } else {
            return timestamp;
        }
    }

}
