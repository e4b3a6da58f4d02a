package com.pelvero.base;

/**
 * 消息码静态类
 */
public class GYSDKCodes {

    /**
     * 初始化失败
     */
    public static final int INIT_FAILED = -1;
    /**
     * 初始化成功
     */
    public static final int INIT_SUCCESS = 0;
    /**
     * 登录成功
     */
    public static final int LOGIN_SUCCESS = 1;
    /**
     * 登录失败
     */
    public static final int LOGIN_FAILED = 2;
    /**
     * 登录取消
     */
    public static final int LOGIN_CANCEL = 3;
    /**
     * 登出成功
     */
    public static final int LOGOUT_SUCCESS = 4;
    /**
     * 登出失败
     */
    public static final int LOGOUT_FAILED = 5;
    /**
     * 登出取消
     */
    public static final int LOGOUT_CANCEL = 6;
    /**
     * 退出成功
     */
    public static final int EXIT_SUCCESS = 7;
    /**
     * 退出失败
     */
    public static final int EXIT_FAILED = 8;
    /**
     * 退出取消
     */
    public static final int EXIT_CANCEL = 9;
    /**
     * 支付成功
     */
    public static final int PAY_SUCCESS = 10;
    /**
     * 支付失败
     */
    public static final int PAY_FAILED = 11;
    /**
     * 支付取消
     */
    public static final int PAY_CANCEL = 12;

    /**
     * 后退键广播
     */
    public static final int KEY_BACK_UP = 201;

    /**
     * Facebook活动列表
     */
    public static final int FACEBOOK_ACTIVITY_LIST = 28;

    /**
     * SDK错误
     */
    public static final int ERROR = -2;
}
