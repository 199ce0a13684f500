// Stand-in for the Tray SDK (net.grandcentrix.tray 0.10/0.11, core.TrayLog), which is not served from any
// registry here. Written from the app's callers; the member names are the obfuscated ones the app uses.
package net.grandcentrix.tray.a;

/**
 * Tray's log. ProGuard removed the message argument of both calls (v and w), so the app hands nothing to log and
 * these do nothing.
 */
public class i {
    /** v(message) without its message. */
    public static void b() {
    }

    /** w(message) without its message. */
    public static void c() {
    }
}
