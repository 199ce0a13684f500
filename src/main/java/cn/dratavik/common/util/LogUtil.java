package cn.dratavik.common.util;

/**
 * Log calls whose message the release build dropped (see {@link AppLogger}); they write nothing.
 */
public final class LogUtil {

    public static void warn() {
    }
}
