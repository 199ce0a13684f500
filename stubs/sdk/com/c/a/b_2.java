// Stand-in for RxPermissions (com.tbruyelle.rxpermissions 0.9.x, renamed com.c.a by ProGuard), which is not served
// from any registry here. Only the members the app calls, under the obfuscated names it uses.
package com.c.a;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Answers a permission request with the state the permissions already have: true when every one is granted. It
 * asks the user nothing (granting is left to the system settings, or to whoever runs the app).
 */
public class b_2 {
    private final Activity activity;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    /** request: the answer for all the permissions together. */
    public Answer a(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return new Answer(granted);
    }

    /** The answer of a request (an Observable&lt;Boolean&gt; in the real library). */
    public static final class Answer {
        private final boolean granted;

        Answer(boolean granted) {
            this.granted = granted;
        }

        /** subscribe: hands the answer to the action at once. */
        public void a(c.c.b_2<? super Boolean> action) {
            action.a(granted);
        }
    }
}
