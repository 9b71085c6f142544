package com.velsavan.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** The day of date as yyyy-MM-dd, in the device's time zone. */
    public static String getYMDbyDate(Date date) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
