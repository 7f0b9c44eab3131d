package com.valdelix.mylibrary.base.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the given Looper that forwards every message to its IHandler.
 */
public class UIHandler extends Handler {

    private IHandler handler;

    public UIHandler(Looper looper) {
        super(looper);
    }

    /**
     * Can be replaced or set to null at any time. Each message goes to the IHandler set when it is
     * handled.
     */
    public void setHandler(IHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages arriving before setHandler are dropped.
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
