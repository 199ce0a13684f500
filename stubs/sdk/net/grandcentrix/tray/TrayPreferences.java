// Stand-in for the Tray SDK (net.grandcentrix.tray 0.10/0.11, TrayPreferences), which is not served from any
// registry here. Written from the app's callers; only what they need.
package net.grandcentrix.tray;

import android.content.Context;

import net.grandcentrix.tray.core.Preferences;
import net.grandcentrix.tray.core.TrayStorage;

/** Preferences of one named module, kept in the app's SharedPreferences (see {@link TrayStorage}); version 1. */
public class TrayPreferences extends Preferences {

    public TrayPreferences(Context context, String module) {
        super(new TrayStorage(context, module), 1);
    }

    /** The application context. */
    public Context getContext() {
        return mStorage.getContext();
    }
}
