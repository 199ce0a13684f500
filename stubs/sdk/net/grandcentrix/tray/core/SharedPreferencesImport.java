// Stand-in for the Tray SDK (net.grandcentrix.tray 0.10/0.11, core.SharedPreferencesImport), which is not served
// from any registry here. Written from the app's callers; only what they need.
package net.grandcentrix.tray.core;

import android.content.Context;
import android.content.SharedPreferences;

/** Moves one key of an old SharedPreferences file into Tray; the old key is dropped once Tray holds the value. */
public class SharedPreferencesImport implements Migration {
    private final SharedPreferences prefs;
    private final String prefsKey;
    private final String trayKey;

    public SharedPreferencesImport(Context context, String prefsName, String prefsKey, String trayKey) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.prefsKey = prefsKey;
        this.trayKey = trayKey;
    }

    @Override
    public Object getData() {
        return prefs.getAll().get(prefsKey);
    }

    @Override
    public String getPreviousKey() {
        return prefsKey;
    }

    @Override
    public String getTrayKey() {
        return trayKey;
    }

    @Override
    public boolean shouldMigrate() {
        return prefs.contains(prefsKey);
    }

    @Override
    public void onPostMigrate(Object migrated) {
        if (migrated != null) {
            prefs.edit().remove(prefsKey).apply();
        }
    }

    @Override
    public String toString() {
        return "SharedPreferencesImport(" + prefsKey + " -> " + trayKey + ")";
    }
}
