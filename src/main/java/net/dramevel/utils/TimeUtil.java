/*
 * Formats epoch milliseconds as date text, using the device's default time zone and locale. It
 * also formats a remaining duration as hours, minutes and seconds.
 */
package net.dramevel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts from epoch milliseconds.
 */
public class TimeUtil {

    /** e.g. 2024-05-07 19:30:00 */
    public static String getTime(long time) {
        return Millisecond2Date(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** e.g. 2024-05-07 */
    public static String getTimeDay(long time) {
        return Millisecond2Date(time, "yyyy-MM-dd");
    }

    public static String Millisecond2Date(long time, String pattern) {
        // A new formatter is made on each call, so no SimpleDateFormat state is shared between
        // callers or threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * A remaining time as HH:mm:ss, e.g. 3723000 ms gives 01:02:03.
     */
    public static String formatRemainingTime(long remaining) {
        // Negative input counts as zero, and hours are not wrapped: 90000000 ms is 90000 s, which
        // gives 25:00:00.
        long seconds = Math.max(0, remaining) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
