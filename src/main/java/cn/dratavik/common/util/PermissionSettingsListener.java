package cn.dratavik.common.util;

import android.app.Activity;
import android.content.DialogInterface;

/** Settings button of the permission dialog: opens the app's system settings page. */
public class PermissionSettingsListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public PermissionSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PermissionHelper.openPermissionSettings(activity);
    }
}
