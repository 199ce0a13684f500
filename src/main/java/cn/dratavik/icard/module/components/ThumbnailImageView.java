package cn.dratavik.icard.module.components;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView showing a media thumbnail; it keeps the thumbnail URL and the full media URL it
 * stands for.
 */
public class ThumbnailImageView extends ImageView {

    /** Taps closer together than this count as a double click. */
    private static final long DOUBLE_CLICK_INTERVAL = 500L;
    private static long lastClickTime;

    public String thumbnailUrl;
    public String url;

    public ThumbnailImageView(Context context) {
        super(context);
    }

    public ThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the last accepted click was less than 500 ms ago; otherwise this call becomes the
     * last accepted click.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
