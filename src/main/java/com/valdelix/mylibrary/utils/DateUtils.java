package com.valdelix.mylibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern, in local time.
     */
    public static String formatDate(long time, String pattern) {
        // A new formatter per call, so no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
