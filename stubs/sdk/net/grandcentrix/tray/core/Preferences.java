// Stand-in for the Tray SDK (net.grandcentrix.tray 0.10/0.11, core.Preferences), which is not served from any
// registry here. Written from the app's callers; only what they need.
package net.grandcentrix.tray.core;

/**
 * Preferences of one module. On first use the stored version is compared with the wanted one: a new module gets
 * {@link #onCreate(int)}, an older one {@link #onUpgrade(int, int)}, a newer one {@link #onDowngrade(int, int)}; then
 * the wanted version is stored.
 */
public abstract class Preferences {
    public final TrayStorage mStorage;
    private final int version;
    private volatile boolean versionChecked;

    protected Preferences(TrayStorage storage, int version) {
        this.mStorage = storage;
        this.version = version;
        isVersionChangeChecked();
    }

    /** Runs the version check once; true once it ran. */
    public synchronized boolean isVersionChangeChecked() {
        if (!versionChecked) {
            int old = mStorage.getVersion();
            if (old == 0) {
                onCreate(version);
            } else if (old < version) {
                onUpgrade(old, version);
            } else if (old > version) {
                onDowngrade(old, version);
            }
            if (old != version) {
                mStorage.setVersion(version);
            }
            versionChecked = true;
        }
        return true;
    }

    /** Stores a value (kept as text). */
    public void putData(String key, Object data) {
        mStorage.put(key, null, data);
    }

    public void put(String key, String value) {
        if (isVersionChangeChecked()) {
            putData(key, value);
        }
    }

    /** The value, or the default for a missing key. */
    public boolean getBoolean(String key, boolean defaultValue) {
        String text = text(key);
        return text == null ? defaultValue : Boolean.parseBoolean(text);
    }

    /** The value, or the default for a missing or unreadable value. */
    public float getFloat(String key, float defaultValue) {
        String text = text(key);
        try {
            return text == null ? defaultValue : Float.parseFloat(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /** The value, or the default for a missing or unreadable value. */
    public int getInt(String key, int defaultValue) {
        String text = text(key);
        try {
            return text == null ? defaultValue : Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /** The value, or the default for a missing or unreadable value. */
    public long getLong(String key, long defaultValue) {
        String text = text(key);
        try {
            return text == null ? defaultValue : Long.parseLong(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /** The value, or the default for a missing key. */
    public String getString(String key, String defaultValue) {
        String text = text(key);
        return text == null ? defaultValue : text;
    }

    private String text(String key) {
        Object value = mStorage.get(key);
        return value == null ? null : value.toString();
    }

    /** The module did not exist before. */
    protected void onCreate(int initialVersion) {
    }

    protected void onUpgrade(int oldVersion, int newVersion) {
    }

    protected void onDowngrade(int oldVersion, int newVersion) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mStorage.getModuleName() + ")";
    }
}
