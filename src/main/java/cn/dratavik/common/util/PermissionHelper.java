package cn.dratavik.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Helpers for the "permission refused" dialog: its Quit button reports through {@link Callback}
 * ({@link PermissionDialogListener}), its Settings button opens the app's system settings page
 * ({@link PermissionSettingsListener}).
 */
public class PermissionHelper {

    /** Told when the user leaves the permission dialog with Quit. */
    public interface Callback {
        void onQuit();
    }

    /** Opens the system "App info" page of this app, where permissions can be granted. */
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
