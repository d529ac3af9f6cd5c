/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm text in the default locale and time zone.
 */
package com.valrovan.official.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String timeMillis2Date(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
