/*
 * Holds the album picker's host through weak references, so this object does not keep the activity
 * alive. The public constructor leaves the fragment reference empty.
 */
package cn.dratavik.common.album;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public final class AlbumHost {
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    public AlbumHost(Activity activity) {
        this(activity, (byte) 0);
    }

    private AlbumHost(Activity activity, byte ignored) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(null);
    }
}
