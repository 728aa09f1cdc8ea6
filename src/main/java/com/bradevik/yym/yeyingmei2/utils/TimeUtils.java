/*
 * Formats a Unix time, given as a string of seconds, as a date-time or a date in the default time
 * zone; for example "1500000000" becomes the instant 1500000000000 ms. A null or non-numeric
 * string throws NumberFormatException.
 */
package com.bradevik.yym.yeyingmei2.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳（秒）转日期
 */
public class TimeUtils {

    public static String timesOne(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String timesTwo(String time) {
        return format(time, "yyyy-MM-dd");
    }

    private static String format(String time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.valueOf(time) * 1000L));
    }
}
