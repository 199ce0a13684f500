/*
 * Resolves a photo folder under the external storage root, creating it when it is missing.
 */
package cn.dratavik.icard.photo;

import android.os.Environment;

import java.io.File;

/**
 * Photo存放目录管理
 */
public final class PhotoDirectory {

    /**
     * 获取图片存放目录, 会自动创建目录
     *
     * @return 图片目录, 外部存储不可用时为 null
     */
    public static File getPhotoDir() {
        File photoDir = null, rootDir = null;
        // When external storage is not mounted, rootDir stays null and the method returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // root path : Environment.getExternalStorageDirectory() + /Chatlink_GolfCard
            rootDir = new File(Environment.getExternalStorageDirectory(), "Chatlink_GolfCard");
            if (!rootDir.exists()) {
                // The return value of mkdirs is not checked, and the File is returned either way.
                rootDir.mkdirs();
            }
        }
        if (rootDir != null) {
            photoDir = new File(rootDir, "photo");
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
        }
        return photoDir;
    }
}
