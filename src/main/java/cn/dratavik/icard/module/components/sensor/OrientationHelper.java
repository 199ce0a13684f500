package cn.dratavik.icard.module.components.sensor;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Watches the device orientation sensor and reports it to {@link #listener} quantised to 0, 90, 180
 * or 270 degrees, only when that value changes. enable() starts watching afresh: its first reading is
 * taken as the starting orientation and not reported, so a screen is not left or reopened just
 * because of how the device is held when it resumes. disable() stops.
 */
public class OrientationHelper {
    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    public OrientationListener listener;

    private final OrientationEventListener sensorListener;
    private int lastOrientation = -1;

    public OrientationHelper(Context context) {
        sensorListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int orientation = ((degrees + 45) / 90 % 4) * 90;
                if (orientation != lastOrientation) {
                    boolean first = lastOrientation == -1;
                    lastOrientation = orientation;
                    if (!first && listener != null) {
                        listener.onOrientationChanged(orientation);
                    }
                }
            }
        };
    }

    public void enable() {
        lastOrientation = -1;
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }

    public void disable() {
        sensorListener.disable();
    }
}
