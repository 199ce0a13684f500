// Stand-in for the Tray SDK (net.grandcentrix.tray 0.10/0.11, core.Migration), which is not served from any
// registry here. Written from the app's callers; the member names are the obfuscated ones the app uses.
package net.grandcentrix.tray.a;

/** One value to move into Tray. */
public interface c_2 {
    /** getData: the value to move. */
    Object a();

    /** getPreviousKey. */
    String b();

    /** getTrayKey. */
    String c();

    /** shouldMigrate. */
    boolean d();

    /** onPostMigrate: the value as Tray now holds it, or null when it was not moved. */
    void a(Object migrated);
}
