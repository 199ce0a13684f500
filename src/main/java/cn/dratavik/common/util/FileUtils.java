/*
 * Static file helpers built on java.io. They resolve storage folders, list mounted storage
 * volumes, copy and read files, create time-stamped temp JPEGs, and recompress an image into such
 * a temp file through ImageUtil. Most helpers print I/O errors and return null or an empty result.
 * copyFile and readBytes let IOException reach the caller.
 */
package cn.dratavik.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FileUtils {

    /**
     * get directory of storage space
     */
    public static String getStorageDir(Context context, String folderName) {
        // Returns the folder path even if mkdirs fails, so callers cannot assume the folder
        // exists.
        String dir = "";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + folderName;
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        } else {
            // Without mounted external storage, the folder is placed under the app's private files
            // directory instead.
            dir = context.getFilesDir().getAbsolutePath() + File.separator + folderName;
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        return dir;
    }

    /**
     * Decodes the image scaled to 768x1024 and saves it as a new JPEG temp file.
     *
     * @param srcPath source image path
     * @return path of the new file, or null
     */
    public static String compressImage(String srcPath, File tempDir) {
        // The timestamp prefix is only for readability; createTempFile adds a unique part, so two
        // calls in the same second still get different files.
        String fileName = "cc_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        try {
            File f = File.createTempFile(fileName, ".jpg", tempDir);
            Bitmap bitmap = ImageUtil.decodeSampledBitmap(srcPath, 768, 1024);
            if (bitmap != null) {
                ImageUtil.saveBitmapAsJpeg(bitmap, f);
                bitmap.recycle();
            }
            // If decoding returned null, nothing was written and the new file has length 0. It is
            // then deleted and null is returned, as on any exception.
            if (f.length() > 0) {
                return f.getPath();
            }
            f.delete();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<String>();
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // HONEYCOMB and older report only the primary external directory. Newer versions ask
            // StorageManager for every volume and keep those that are mounted.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                File path = Environment.getExternalStorageDirectory();
                if (path != null) {
                    String s = path.getAbsoluteFile().toString();
                    if (!StringUtils.isEmpty(s)) {
                        paths.add(s);
                    }
                }
            } else {
                StorageManager storageManager = null;
                String[] pathList = null;
                storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                try {
                    // getVolumePaths and getVolumeState are looked up by name through reflection.
                    // If either lookup or call fails, the trace is printed and the paths gathered
                    // so far are returned.
                    Method getVolumePaths = storageManager.getClass().getMethod(
                            "getVolumePaths");
                    pathList = (String[]) getVolumePaths.invoke(storageManager);
                    for (int i = 0; i < pathList.length; i++) {
                        Method getVolumeState = storageManager.getClass().getMethod(
                                "getVolumeState", new Class[]{String.class});
                        String status = (String) getVolumeState.invoke(storageManager,
                                pathList[i]);
                        if (status.equals(Environment.MEDIA_MOUNTED)) {
                            paths.add(pathList[i]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return paths;
    }

    // 删除文件
    public static void deleteFile(String path) {
        // Does nothing for a missing path; the result of delete is ignored.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 判断是否图片文件
     *
     * @param f 文件
     */
    public static boolean isImageFile(File f) {
        // Decides by extension only, without regard to case; the file content is not checked.
        String fileName = f.getName().toLowerCase();
        return fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") ||
                fileName.endsWith(".gif") || fileName.endsWith(".png") ||
                fileName.endsWith(".bmp");
    }

    /**
     * copy file
     *
     * @param src file to copy
     * @param des create copy of file
     * @return true when the file was copied
     * @throws IOException
     */
    public static boolean copyFile(File src, File des) throws IOException {
        // Copies in 5 KB chunks; des is created or overwritten.
        int byteSize = 1024 * 5;

        FileInputStream fis = new FileInputStream(src);
        try {
            BufferedInputStream bis = new BufferedInputStream(fis);
            FileOutputStream fos = new FileOutputStream(des);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                byte bt[] = new byte[byteSize];
                int c;
                while ((c = bis.read(bt)) != -1) {
                    bos.write(bt, 0, c);
                }
                bos.flush();
                // Closing the buffered streams also closes the underlying ones. The finally blocks
                // close them again if copying threw part way through.
                bis.close();
                bos.close();
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
        // Returns true only on success; any failure surfaces as an IOException instead of false.
        return true;
    }

    /**
     * The whole content of a file.
     */
    public static byte[] readBytes(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from the length at open time. The loop is needed because a
            // single read may return fewer bytes than requested.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    // If the file shrank while being read, only the bytes actually read are
                    // returned.
                    return java.util.Arrays.copyOf(data, read);
                }
                read += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    /**
     * create temp JPEG file
     *
     * @param parentDir temp directory
     * @return java.io.File File of jpeg
     */
    public static File createTempJpegFile(File parentDir) {
        // Returns null when the temp file cannot be created.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File f = null;
        try {
            f = File.createTempFile(fileName, ".jpg", parentDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    /***
     * whether file is exist
     *
     * @param strFile
     */
    public static boolean fileExists(String strFile) {
        File f = new File(strFile);
        return f.exists();
    }
}
