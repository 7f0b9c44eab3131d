// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay.http;

/**
 * The SDK's choice between Fuiou's production (release) and test services.
 */
public class HttpConfig {
    private static HttpConfig instance;
    private boolean release = true;

    public static synchronized HttpConfig getInstance() {
        if (instance == null) {
            instance = new HttpConfig();
        }
        return instance;
    }

    public void setRelease(boolean release) {
        this.release = release;
    }
}
