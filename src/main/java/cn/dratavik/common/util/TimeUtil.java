/*
 * Formats times for display: formatChatTime turns seconds since the epoch into a label that grows
 * longer the further back the time lies, and formatTimestamp applies a caller-given pattern.
 */
package cn.dratavik.common.util;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间/日期格式化
 */
public final class TimeUtil {

    public static final DecimalFormat DECIMAL_FORMAT_INT = new DecimalFormat("0");
    public static final DecimalFormat DECIMAL_FORMAT_2 = new DecimalFormat("0.00");
    public static final SimpleDateFormat FULL_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat MINUTE_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 格式化秒
     */
    public static String formatChatTime(final long mtime) {
        // Input is in seconds and is scaled to milliseconds; zero means no time and gives an empty
        // string.
        if (mtime == 0) {
            return "";
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(mtime * 1000);
        Date targetDate = target.getTime();

        Calendar rightnow = Calendar.getInstance();
        //还没到时间的显示年月日
        if (rightnow.before(target)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(targetDate);
        }
        //今天的显示时间
        rightnow.set(Calendar.HOUR_OF_DAY, 0);
        rightnow.set(Calendar.MINUTE, 0);
        rightnow.set(Calendar.SECOND, 0);
        rightnow.set(Calendar.MILLISECOND, 0);
        if (rightnow.before(target)) {
            return new SimpleDateFormat("HH:mm").format(targetDate);
        }

        //昨天显示昨天+时间
        rightnow.add(Calendar.DATE, -1);
        if (rightnow.before(target)) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(targetDate);
        }

        //今年显示月-日 时间
        rightnow.add(Calendar.DATE, 1);
        rightnow.set(Calendar.DATE, 1);
        rightnow.set(Calendar.MONTH, 0);
        if (rightnow.before(target)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(targetDate);
        } else {
            // 超过今年的显示完整的日期+时间
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(targetDate);
        }
    }

    public static String formatTimestamp(final Timestamp date, final String format) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat(format).format(date);
    }

}
