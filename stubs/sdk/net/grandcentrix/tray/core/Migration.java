// Stand-in for the Tray SDK (net.grandcentrix.tray 0.10/0.11, core.Migration), which is not served from any
// registry here. Written from the app's callers; only what they need.
package net.grandcentrix.tray.core;

/** One value to move into Tray. */
public interface Migration {
    /** The value to move. */
    Object getData();

    String getPreviousKey();

    String getTrayKey();

    boolean shouldMigrate();

    /** The value as Tray now holds it, or null when it was not moved. */
    void onPostMigrate(Object migrated);
}
