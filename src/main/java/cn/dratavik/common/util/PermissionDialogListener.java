package cn.dratavik.common.util;

import android.app.Activity;
import android.content.DialogInterface;

/** Quit button of the permission dialog: closes the dialog and tells the callback. */
public class PermissionDialogListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final PermissionHelper.Callback callback;

    public PermissionDialogListener(Activity activity, PermissionHelper.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onQuit();
    }
}
