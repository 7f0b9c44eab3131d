package com.garrolio.zg.common;

/**
 * SP key 定义
 */
public class CacheKey {
    /**
     * 用户信息
     */
    public static final String KEY_USER = "key_user";
    /**
     * The server address saved on the net config page.
     */
    public static final String KEY_APPCONFIG = "key_app_config";
    /**
     * 引导页是否显示
     */
    public static final String KEY_GUIDE_FLAG = "guide_flag";
    /**
     * 版本
     */
    public static final String KEY_VERSION_CODE = "version_code";
    /**
     * 用户登录信息
     */
    public static final String KEY_USER_LOGIN_FLAG = "key_user_login_flag";

    /**
     * Key for the session id the server last sent, kept in the app's ACache.
     */
    public static final String KEY_SESSION_ID = "key_session_id";
}
