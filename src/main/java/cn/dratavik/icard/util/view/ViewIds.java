package cn.dratavik.icard.util.view;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates view ids and checks whether a view is attached, also on API levels
 * earlier than 17 where there is no appropriate method.
 */
public final class ViewIds {

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Generate ID
     */
    public static int generateId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // avoid the id 0
            for (;;) {
                final int now = idCounter.get();
                int n = now;
                if (++n > 0x00FFFFFF) {
                    n = 1;
                }
                if (idCounter.compareAndSet(now, n)) {
                    return now;
                }
            }

        } else {
            return View.generateViewId();
        }
    }

    /**
     * Whether the view is attached to a window
     */
    public static boolean isAttached(View view) {
        boolean status = false;

        if (view != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                status = view.isAttachedToWindow();

            } else {
                try {
                    Field attInfoField = View.class.getDeclaredField("mAttachInfo");
                    attInfoField.setAccessible(true);
                    Object attInfo = attInfoField.get(view);

                    if (attInfo != null) {
                        status = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return status;
    }
}
