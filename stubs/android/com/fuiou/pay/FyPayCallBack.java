// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay;

import android.os.Bundle;

/**
 * Result of a payment: payCode "0000" is paid, anything else is not paid (e.g. "0001" cancelled).
 */
public interface FyPayCallBack {
    void onPayComplete(String payCode, String payMessage, Bundle bundle);
}
