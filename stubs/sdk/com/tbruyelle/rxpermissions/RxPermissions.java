// Stand-in for RxPermissions (com.tbruyelle.rxpermissions 0.9.x), which is not served from any registry here. Only
// the members the app calls.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;

/**
 * Answers a permission request with the state the permissions already have: true when every one is granted. It
 * asks the user nothing (granting is left to the system settings, or to whoever runs the app).
 */
public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** The answer for all the permissions together, handed to a subscriber at once. */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return Observable.just(granted);
    }
}
