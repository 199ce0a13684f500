/*
 * Bitmap helpers for measuring, decoding, rotating and scaling images, saving them as files,
 * adding them to the system gallery and compressing them to JPEG bytes. decodeSampledBitmap reads
 * only the bounds first, lets calculateInSampleSize pick a power-of-two sample size, then decodes.
 * readExifRotation and rotateBitmap can then turn the result upright, and scaleBitmap can shrink
 * it to fit a box. saveBitmapWithTimestamp names a PNG after the current time and writes it
 * through saveBitmapAsPng.
 */
package cn.dratavik.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("unused")
public class ImageUtil {

    public static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Picks the byte count the running API level offers; on API 19 and up it is the allocation
     * size, which can exceed the pixel data of a reused bitmap.
     */
    public static int getBitmapSize(Bitmap bitmap){
        //API 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            return bitmap.getAllocationByteCount();
        }
        //API 12
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Doubles the sample size until both sampled sides fit: 4000×3000 into 1000×1000 tries 2
     * (2000×1500), then 4 (1000×750), returning 4; an image that already fits gets 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 每次翻倍，直到宽和高都不大于目标的宽和高
            inSampleSize = 1;
            while ((height / inSampleSize > reqHeight) ||
                    (width / inSampleSize > reqWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Only the three pure rotation orientations map to degrees; normal, mirrored, missing tags and
     * read errors give 0.
     */
    public static int readExifRotation(String filePath) {
        ExifInterface exif;
        int rotate = 0;
        try {
            exif = new ExifInterface(filePath);
            int attributeInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (attributeInt) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * 正确显示图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        // Zero returns the same bitmap; otherwise the source is recycled, so callers must not use
        // the bitmap they passed in.
        if (rotate != 0) {
            //有旋转角度
            Matrix m = new Matrix();
            m.postRotate(rotate);
            Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            bitmap = b;
        }
        return bitmap;
    }

    /**
     * 缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();

        int newWidth = oldWidth;
        int newHeight = oldHeight;
        // The smaller ratio keeps the aspect: 2000×1000 into 800×800 gives rates 0.4 and 0.8, so
        // 800×400.
        if ((oldWidth > maxWidth) || (oldHeight > maxHeight)) {
            float rateW = 1f * maxWidth / oldWidth;
            float rateH = 1f * maxHeight / oldHeight;
            float rate = Math.min(rateW, rateH);
            newWidth = (int) (oldWidth * rate);
            newHeight = (int) (oldHeight * rate);
        }
        return android.graphics.Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    /**
     * 图片压缩处理
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        // An empty path or non-positive target size returns null without touching the file.
        if (!TextUtils.isEmpty(filePath) && reqWidth > 0 && reqHeight > 0) {
            // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // If bounds decoding fails, size comes from EXIF tags defaulting to 1; if that read
            // also fails the sizes stay -1, and either way the sample size becomes 1.
            if (options.outHeight == -1 || options.outWidth == -1) {
                try {
                    ExifInterface exifInterface = new ExifInterface(filePath);
                    options.outHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                    options.outWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }
            // 调用上面定义的方法计算inSampleSize值
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // 使用获取到的inSampleSize值再次解析图片
            options.inJustDecodeBounds = false;
            //解析图片
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        return bitmap;
    }

    /**
     * 保存Bitmap png文件
     */
    private static File saveBitmapAsPng(Bitmap bitmap, File dir, String fileName) {
        File file = null;
        if (bitmap != null) {
            if (!dir.exists()) dir.mkdir();

            file = new File(dir, fileName + ".png");
            if (file.exists()) file.delete();

            try {
                file.createNewFile();
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    /**
     * 扫描产生图片
     */
    @Deprecated
    public static void scanFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }

    /**
     * 把文件插入到系统图库
     */
    public static boolean insertImageToGallery(Context context, File file) {
        boolean success = false;
        if ((file != null) && file.exists()) {
            String filePath = file.getAbsolutePath();
            String fileName = file.getName();
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, null);
                // 最后通知图库更新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                success = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 保存图片
     */
    @Deprecated
    public static boolean saveBitmapAsJpeg(Bitmap bm, File file) {
        try {
            if (!file.exists())
                file.createNewFile();
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Names use second precision, so two saves in the same second share a name and the later one
     * replaces the first.
     */
    public static File saveBitmapWithTimestamp(Bitmap bmp, File dir) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = formatter.format(new Date());
        return saveBitmapAsPng(bmp, dir, date);
    }

    /**
     * 获取图片存储的位置
     */
    @Deprecated
    public static String getImageDir(Context context, String dirName) {
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + java.io.File.separator + dirName + java.io.File.separator + "/dcim/";
            File dir = new File(path);
            if (!dir.exists()) dir.mkdirs();
            String nomedia = path + java.io.File.separator + ".nomedia";
            File file = new File(nomedia);
            if (!file.exists())
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        } else {
            path = context.getFilesDir().getAbsolutePath() + java.io.File.separator + "/dcim/";
            File dir = new File(path);
            if (!dir.exists()) dir.mkdirs();
            String nomedia = path + java.io.File.separator + ".nomedia";
            File file = new File(nomedia);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * 压缩bitmap到32K
     */
    public static byte[] compressToBytes(Bitmap image) {
        Bitmap bitmap = image;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 30;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        // Integer division lets up to 33791 bytes pass as 32 KB, and at quality 0 the bytes are
        // returned whatever their size.
        while (os.toByteArray().length / 1024 > 32 && quality > 0) {
            os.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        return os.toByteArray();
    }

}
