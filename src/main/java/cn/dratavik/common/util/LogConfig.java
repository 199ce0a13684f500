package cn.dratavik.common.util;

/** Log settings shared by the modules. */
public final class LogConfig {
    /** Tag of the app's log lines. */
    public static final String TAG = "ICard";
}
