package com.garrolio.zg.common.pay.http;

/**
 * Where FyHttpClient reaches Fuiou's payment gateway. release picks the production or the test
 * gateway; both addresses are settings and point to this machine until set.
 */
public class FyHttpConfig {
    /**
     * Read on every request, so changing release or the URLs affects requests started afterwards.
     */
    public static boolean release = true;
    /** 正式网关地址 */
    public static String releaseUrl = "http://127.0.0.1:16128/";
    /** 测试网关地址 */
    public static String devUrl = "http://127.0.0.1:16128/";

    static String getBaseUrl() {
        return release ? releaseUrl : devUrl;
    }
}
