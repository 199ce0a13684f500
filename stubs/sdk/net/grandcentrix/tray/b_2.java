// Stand-in for the Tray SDK (net.grandcentrix.tray 0.10/0.11, TrayPreferences), which is not served from any
// registry here. Written from the app's callers; the member names are the obfuscated ones the app uses.
package net.grandcentrix.tray;

import android.content.Context;

import net.grandcentrix.tray.a.TrayStorage;
import net.grandcentrix.tray.a.e;

/** Preferences of one named module, kept in the app's SharedPreferences (see {@link TrayStorage}); version 1. */
public class b_2 extends e {

    public b_2(Context context, String module) {
        super(new TrayStorage(context, module), 1);
    }

    /** getContext: the application context. */
    public Context a() {
        return a.getContext();
    }
}
