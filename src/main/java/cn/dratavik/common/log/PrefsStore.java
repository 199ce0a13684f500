package cn.dratavik.common.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings of the log viewer, kept in the default SharedPreferences (the same file
 * {@link PrefsActivity} edits). Keys: "filter" (text), "filterPattern" (filter is a regular
 * expression), "keepScreenOn".
 */
public final class PrefsStore {
    private final SharedPreferences prefs;

    public PrefsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** False when the key was never set. */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
