package com.valdelix.mylibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // is 4.5, plus 0.5 gives 5.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The app's versionName, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null, so "" keeps callers free of null checks.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device IMEI, or null when the phone state permission is missing or there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEIId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service gives null, the same as a missing IMEI.
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
