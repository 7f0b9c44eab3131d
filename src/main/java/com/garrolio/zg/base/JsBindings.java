/*
 * Bridges a web page to the app: a page can call showSource, and the given text is logged on the
 * Handler's thread.
 */
package com.garrolio.zg.base;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.valdelix.mylibrary.utils.LogUtils;

public class JsBindings {

    private WebFragment webFragment;
    private Handler mHandler;

    public JsBindings(WebFragment webFragment,Handler mHandler) {
        this.webFragment=webFragment;
        this.mHandler = mHandler;
    }

    @JavascriptInterface
    public void showSource(final String source) {
        // JavaScript calls arrive on a WebView background thread, so the logging is posted to
        // mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("showSource...\n"+source);
            }
        });
    }



}
