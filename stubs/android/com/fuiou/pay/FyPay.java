// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay;

/**
 * Payment entry: holds the callback of the payment in progress, which the payment page answers.
 */
public class FyPay {
    public static FyPayCallBack fyPayCallBack;
}
