// Stand-in for the Tray SDK (net.grandcentrix.tray 0.10/0.11, core.SharedPreferencesImport), which is not served
// from any registry here. Written from the app's callers; the member names are the obfuscated ones the app uses.
package net.grandcentrix.tray.a;

import android.content.Context;
import android.content.SharedPreferences;

/** Moves one key of an old SharedPreferences file into Tray; the old key is dropped once Tray holds the value. */
public class f implements c_2 {
    private final SharedPreferences prefs;
    private final String prefsKey;
    private final String trayKey;

    public f(Context context, String prefsName, String prefsKey, String trayKey) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.prefsKey = prefsKey;
        this.trayKey = trayKey;
    }

    @Override
    public Object a() {
        return prefs.getAll().get(prefsKey);
    }

    @Override
    public String b() {
        return prefsKey;
    }

    @Override
    public String c() {
        return trayKey;
    }

    @Override
    public boolean d() {
        return prefs.contains(prefsKey);
    }

    @Override
    public void a(Object migrated) {
        if (migrated != null) {
            prefs.edit().remove(prefsKey).apply();
        }
    }

    @Override
    public String toString() {
        return "SharedPreferencesImport(" + prefsKey + " -> " + trayKey + ")";
    }
}
