package com.pelvero.utils;

import android.util.Log;

public class LogUtil {
    /**
     * One tag for every level, so filtering on it shows all of this class's output.
     */
    private static final String TAG = "Unity-Java-sdk";

    /**
     * 调试日志输出接口
     *
     * @param content 日志内容
     */
    public static void d(String content) {
        Log.d(TAG, content);
    }

    /**
     * 一般信息输出接口
     *
     * @param content 日志内容
     */
    public static void i(String content) {
        Log.i(TAG, content);
    }

    /**
     * 警告信息输出接口
     *
     * @param content 日志内容
     */
    public static void w(String content) {
        Log.w(TAG, content);
    }

    /**
     * 错误信息输出接口
     *
     * @param content 日志内容
     */
    public static void e(String content) {
        Log.e(TAG, content);
    }

    /**
     * 调试日志输出接口
     *
     * @param format 日志格式字段
     * @param args   变长参数
     */
    public static void d(String format, Object... args) {
        // A call with only a message binds to d(String), so a lone '%' is logged as is. This
        // overload formats with the default locale and throws if the pattern and arguments do not
        // match.
        d(String.format(format, args));
    }

    /**
     * 一般信息输出接口
     *
     * @param format 日志格式字段
     * @param args   变长参数
     */
    public static void i(String format, Object... args) {
        i(String.format(format, args));
    }

    /**
     * 警告信息输出接口
     *
     * @param format 日志格式字段
     * @param args   变长参数
     */
    public static void w(String format, Object... args) {
        w(String.format(format, args));
    }

    /**
     * 错误信息输出接口
     *
     * @param format 日志格式字段
     * @param args   变长参数
     */
    public static void e(String format, Object... args) {
        e(String.format(format, args));
    }
}
