// Stand-in for the Tray SDK (net.grandcentrix.tray 0.10/0.11, core.TrayLog), which is not served from any
// registry here. Written from the app's callers; only what they need.
package net.grandcentrix.tray.core;

/** Tray's log. Logging is off: the messages are dropped. */
public class TrayLog {
    public static void v(String message) {
    }

    public static void w(String message) {
    }
}
