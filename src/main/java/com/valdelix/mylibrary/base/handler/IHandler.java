/*
 * Declares a single callback that receives an Android Message to handle.
 */
package com.valdelix.mylibrary.base.handler;

import android.os.Message;

public interface IHandler {

     void handleMessage(Message msg);
}
