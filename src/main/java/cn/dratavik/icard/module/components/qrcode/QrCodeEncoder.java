/*
 * Renders text as a QR code bitmap with ZXing. The text is encoded into a bit matrix at the
 * requested size, using UTF-8 and a one-module margin. Each set module becomes an opaque black
 * pixel, and every other pixel stays 0, which is fully transparent.
 */
package cn.dratavik.icard.module.components.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public final class QrCodeEncoder {
    /**
     * create qrcode bitmap by text
     */
    public static Bitmap createQrBitmap(String text, int width, int height) throws WriterException {

        // Null or empty text returns null instead of a bitmap, so callers must check the result.
        if (text == null || text.equals("")) {
            return null;
        } else {
            //Config parm
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hst);
            //create image from matrix
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            // The buffer is row-major, so pixel (x, y) sits at y * w + x. The matrix size can
            // differ from the request, so w and h are read back from it.
            int[] data = new int[w * h];

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y))
                        data[y * w + x] = 0xff000000;
                }
            }
            //get bitmap
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(data, 0, w, 0, 0, w, h);
            return bitmap;
        }
    }

}
