// Stand-in for the Tray SDK (net.grandcentrix.tray 0.10/0.11, core.Preferences), which is not served from any
// registry here. Written from the app's callers; the member names are the obfuscated ones the app uses.
package net.grandcentrix.tray.a;

/**
 * Preferences of one module. On first use the stored version is compared with the wanted one: a new module gets
 * {@link #a(int)} (onCreate), an older one {@link #a(int, int)} (onUpgrade), a newer one {@link #b(int, int)}
 * (onDowngrade); then the wanted version is stored.
 */
public abstract class e {
    /** The storage (mStorage). */
    public final TrayStorage a;
    private final int version;
    private volatile boolean versionChecked;

    protected e(TrayStorage storage, int version) {
        this.a = storage;
        this.version = version;
        b();
    }

    /** isVersionChangeChecked: runs the version check once; true once it ran. */
    public synchronized boolean b() {
        if (!versionChecked) {
            int old = a.getVersion();
            if (old == 0) {
                a(version);
            } else if (old < version) {
                a(old, version);
            } else if (old > version) {
                b(old, version);
            }
            if (old != version) {
                a.setVersion(version);
            }
            versionChecked = true;
        }
        return true;
    }

    /** putData: stores a value (kept as text). */
    public void a(String key, Object data) {
        a.a(key, null, data);
    }

    /** put(String, String). */
    public void b(String key, String value) {
        if (b()) {
            a(key, (Object) value);
        }
    }

    /** getBoolean with a default for a missing key. */
    public boolean a(String key, boolean defaultValue) {
        String text = text(key);
        return text == null ? defaultValue : Boolean.parseBoolean(text);
    }

    /** getFloat with a default for a missing or unreadable value. */
    public float a(String key, float defaultValue) {
        String text = text(key);
        try {
            return text == null ? defaultValue : Float.parseFloat(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /** getInt with a default for a missing or unreadable value. */
    public int a(String key, int defaultValue) {
        String text = text(key);
        try {
            return text == null ? defaultValue : Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /** getLong with a default for a missing or unreadable value. */
    public long a(String key, long defaultValue) {
        String text = text(key);
        try {
            return text == null ? defaultValue : Long.parseLong(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /** getString with a default for a missing key. */
    public String a(String key, String defaultValue) {
        String text = text(key);
        return text == null ? defaultValue : text;
    }

    private String text(String key) {
        Object value = a.a(key);
        return value == null ? null : value.toString();
    }

    /** onCreate: the module did not exist before. */
    protected void a(int initialVersion) {
    }

    /** onUpgrade. */
    protected void a(int oldVersion, int newVersion) {
    }

    /** onDowngrade. */
    protected void b(int oldVersion, int newVersion) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + a.getModule() + ")";
    }
}
