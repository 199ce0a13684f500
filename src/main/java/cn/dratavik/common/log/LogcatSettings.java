package cn.dratavik.common.log;

import android.content.Context;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Log collection settings read from the viewer's preferences ({@link PrefsStore}): the logcat
 * options ("format", "buffer", "level"), the filter text and whether it is a regular expression.
 * The callback and listener are the ones registered in {@link #callback} / {@link #listener}
 * (null when nobody listens).
 */
public final class LogcatSettings {
    public static LogcatCallback callback;
    public static LogcatListener listener;

    private final PrefsStore prefs;

    public LogcatSettings(Context context) {
        prefs = new PrefsStore(context);
    }

    public LogcatConfig getConfig() {
        return new LogcatConfig(prefs.getString("format", "brief"), prefs.getString("buffer", "main"),
                prefs.getString("level", "V"));
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /** The filter as a regular expression when "filterPattern" is on; null otherwise or when it does not compile. */
    public Pattern getPattern() {
        String filter = prefs.getString("filter", null);
        if (!prefs.getBoolean("filterPattern") || filter == null || filter.length() == 0) {
            return null;
        }
        try {
            return Pattern.compile(filter);
        } catch (PatternSyntaxException e) {
            return null;
        }
    }

    public LogcatCallback getCallback() {
        return callback;
    }

    public LogcatListener getListener() {
        return listener;
    }
}
