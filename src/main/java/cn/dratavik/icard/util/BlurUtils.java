package cn.dratavik.icard.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Frosted-glass backgrounds: the activity's current screen, scaled down and blurred, becomes the
 * background of a view laid over it.
 */
public final class BlurUtils {

    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    private BlurUtils() {
    }

    /**
     * Nothing happens while the activity's window has no size yet.
     */
    public static void applyBlur(Activity activity, View target) {
        if (activity == null || target == null) {
            return;
        }
        View screen = activity.getWindow().getDecorView();
        int width = screen.getWidth() / SCALE;
        int height = screen.getHeight() / SCALE;
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        screen.draw(canvas);
        boxBlur(bitmap, RADIUS);
        target.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
    }

    /**
     * As applyBlur, for a view whose context belongs to an activity; other contexts have no screen
     * to blur.
     */
    public static void blur(Context context, View target) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            applyBlur((Activity) context, target);
        }
    }

    /**
     * Two passes (rows, then columns) of a moving-average blur over each colour channel.
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurLines(pixels, tmp, w, h, 1, w, radius);
        blurLines(tmp, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Blurs lines of length len (step between pixels of a line), count lines (step lineStep).
     */
    private static void blurLines(int[] in, int[] out, int len, int count, int step, int lineStep, int radius) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
