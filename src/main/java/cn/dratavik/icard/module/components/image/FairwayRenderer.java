/*
 * Draws the bitmaps as circles on a canvas, taking each circle's top-left corner and cut-out angle
 * from FairwayLayout by index. Each bitmap is stretched to a cornerSize square and shrunk by
 * scales[0]. It is then masked to a circle in its own ARGB_8888 bitmap, optionally notched, and
 * drawn at its position, with later bitmaps painting over earlier ones.
 */
package cn.dratavik.icard.module.components.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

public final class FairwayRenderer {

    /**
     * Draws the bitmaps as circles laid out by {@link FairwayLayout}, cutting each circle
     * where the next one overlaps it.
     */
    public static final void drawBitmaps(Canvas canvas, int cornerSize, List<Bitmap> bitmaps, int count, float[] scales) {
        if (bitmaps != null) {
            // count must be in 1..5 and at least bitmaps.size(), since angles[i] is read for each
            // bitmap and getAngles returns null outside that range.
            float[] angles = FairwayLayout.getAngles(count);

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            Matrix matrix = new Matrix();
            matrix.postScale(scales[0], scales[0]);

            canvas.save();

            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                Matrix matrix0 = new Matrix();
                // Two-step scale: with cornerSize 100, a 200×400 bitmap becomes 100×100 here, then
                // 50×50 once scales[0] = 0.5 is concatenated.
                matrix0.postScale((float)cornerSize/(float)bitmap.getWidth(), (float)cornerSize/(float)bitmap.getHeight());

                // Each iteration's save/restore undoes its translate, so positions are absolute
                // rather than cumulative.
                canvas.save();

                matrix0.postConcat(matrix);

                float[] position = FairwayLayout.getPosition(count, i, cornerSize, scales);
                canvas.translate(position[0], position[1]);

                Bitmap clip = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix0, true);
                int cw = clip.getWidth();
                int ch = clip.getHeight();
                int angle = (int)angles[i];

                Bitmap clipOff = Bitmap.createBitmap(clip.getWidth(), clip.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas clipCanvas = new Canvas(clipOff);

                final Paint clipPaint = new Paint();
                clipPaint.setAntiAlias(true);
                clipPaint.setFilterBitmap(true);
                int round = Math.round((float)cw/2);
                clipCanvas.drawCircle(round, round, round, clipPaint);

                // SRC_IN keeps the bitmap only where the circle was drawn and leaves the corners
                // transparent.
                clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                clipCanvas.drawBitmap(clip, 0, 0, clipPaint);

                if (angle != 360) { // 360 keeps the circle whole
                    Matrix clipMatrix = new Matrix();
                    clipMatrix.setRotate(angle, cw/2, ch/2);
                    clipCanvas.setMatrix(clipMatrix);
                    clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    // The erasing circle has the same radius and is centred at 1.25 × cw, so
                    // before rotation it removes a lens from x = 0.75 × cw to the right edge. That
                    // lens is turned by angle about the centre.
                    clipCanvas.drawCircle((float)cw * 1.25f, round, round, clipPaint);
                }

                canvas.drawBitmap(clipOff, 0, 0, paint);

                canvas.restore();
            }

            canvas.restore();
        }
    }

}
