package cn.dratavik.icard.util;

import android.content.res.Resources;

import cn.dratavik.icard.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats server times (epoch milliseconds) in the device's time zone.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * List time: "HH:mm" on the same day, "MM-dd" in the same year, otherwise "yyyy-MM-dd".
     */
    public static String formatTime(long millis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return format(millis, "yyyy-MM-dd");
        }
        if (time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return format(millis, "HH:mm");
        }
        return format(millis, "MM-dd");
    }

    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Length of the span from start to end as hours and minutes ("3h 25min"), or minutes only
     * under an hour. An end before the start counts as no time.
     */
    public static String formatInterval(Resources res, long start, long end) {
        long minutes = Math.max(0L, end - start) / 60000L;
        if (minutes >= 60) {
            return res.getString(R.string.interval_hour_minute, (int) (minutes / 60), (int) (minutes % 60));
        }
        return res.getString(R.string.interval_minute, (int) minutes);
    }

    public static boolean isToday(long millis) {
        return isDaysAgo(millis, 0);
    }

    public static boolean isYesterday(long millis) {
        return isDaysAgo(millis, 1);
    }

    private static boolean isDaysAgo(long millis, int days) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return time.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && time.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
