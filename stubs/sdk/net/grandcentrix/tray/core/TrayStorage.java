// Stand-in for the Tray SDK (net.grandcentrix.tray 0.10/0.11), which is not served from any registry here.
// Written from the app's callers; only what they need.
package net.grandcentrix.tray.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Storage of one Tray module: its values live in the app's private SharedPreferences file "tray_" + module, its
 * version in the file "tray_versions". Values are kept as text, as Tray keeps them. (The real Tray keeps them in a
 * ContentProvider database; the app reaches this class only through the field {@code Preferences.mStorage}.)
 */
public class TrayStorage {
    private static final String VERSIONS_FILE = "tray_versions";

    private final Context context;
    private final String module;
    private final SharedPreferences values;

    public TrayStorage(Context context, String module) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.module = module;
        this.values = this.context.getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
    }

    /** Stores data under key; null removes it. The migration key is not kept: nothing reads it back. */
    public void put(String key, String migrationKey, Object data) {
        if (data == null) {
            values.edit().remove(key).apply();
        } else {
            values.edit().putString(key, String.valueOf(data)).apply();
        }
    }

    /** The stored text, or null when the key is absent. */
    public Object get(String key) {
        return values.getString(key, null);
    }

    public void remove(String key) {
        values.edit().remove(key).apply();
    }

    /** The module's stored version, 0 before the module was first created. */
    public int getVersion() {
        return context.getSharedPreferences(VERSIONS_FILE, Context.MODE_PRIVATE).getInt(module, 0);
    }

    public void setVersion(int version) {
        context.getSharedPreferences(VERSIONS_FILE, Context.MODE_PRIVATE).edit().putInt(module, version).apply();
    }

    public Context getContext() {
        return context;
    }

    public String getModuleName() {
        return module;
    }
}
