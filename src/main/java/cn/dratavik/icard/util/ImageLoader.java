package cn.dratavik.icard.util;

import cn.dratavik.common.util.FileUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Decodes the downloaded fairway images, which are stored encrypted: the file is a 16-byte IV
 * followed by the image bytes under AES/CBC/PKCS5Padding with the hole's {@link TextKey}.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Null when the file is missing or unreadable, the key is wrong or the bytes are no image.
     * Runs file IO and decoding on the calling thread.
     */
    public static Bitmap load(TextKey key, String localPath, BitmapFactory.Options options) {
        if (key == null || localPath == null) {
            return null;
        }
        File file = new File(localPath);
        if (!file.isFile() || file.length() <= 16) {
            return null;
        }
        try {
            byte[] data = FileUtils.readBytes(file);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key.getSpec(), new IvParameterSpec(data, 0, 16));
            byte[] image = cipher.doFinal(data, 16, data.length - 16);
            return BitmapFactory.decodeByteArray(image, 0, image.length, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
