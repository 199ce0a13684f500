/*
 * The host side of the camera for runs under Robolectric: a picture of a QR code as the camera would see it
 * (black on white, a PNG file to hand to the scanner stand-in, com.uuzuche.lib_zxing CaptureFragment.setPicture),
 * and what a QR code shown on the app's screen says, read as another device's camera would read it.
 */
package stub.host;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class QrPictures {

    private QrPictures() {
    }

    /** A PNG file showing a QR code of the text; answers its path. */
    public static String write(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File file = File.createTempFile("code", ".png");
        file.deleteOnExit();
        if (!ImageIO.write(image, "png", file)) throw new IOException("no PNG writer");
        return file.getPath();
    }

    /** The text of the QR code in a bitmap the app shows; what is transparent shows the white screen behind. */
    public static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] >>> 24 == 0) pixels[i] = 0xffffffff;
        }
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }
}
