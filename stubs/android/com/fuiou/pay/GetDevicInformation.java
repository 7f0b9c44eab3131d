// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;

/**
 * Device identifiers sent with a payment; "" when one cannot be read.
 */
public class GetDevicInformation {

    /** MAC address of the wlan interface, e.g. "0A:1B:2C:3D:4E:5F" */
    public static String getDevMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's ANDROID_ID */
    public static String getDevSn(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
