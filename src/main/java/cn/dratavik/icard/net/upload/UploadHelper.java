/*
 * Builds one shared Qiniu UploadManager on first use, set up for chunked, resumable uploads to the
 * host in the raw settings. A static map holds CancelSignal objects by upload id, so an upload can
 * be cancelled or just dropped from the map. Progress records go to a storage directory, or to the
 * app cache when that directory fails.
 */
package cn.dratavik.icard.net.upload;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.util.FileUtils;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UploadHelper {

    /**
     * 上传的媒体文件类型
     */
    public enum MediaType {
        IMAGE, VIDEO
    }

    /**
     * Null until assigned; while it is null, cancelUpload and removeUpload both return false.
     */
    public static ArrayMap<String, CancelSignal> cancelSignals;
    public static UploadManager uploadManager;

    /**
     * 获取uploadManager
     */
    public static UploadManager getUploadManager(Context context) {
        // Built lazily once; later calls return the same manager and ignore their context.
        if (uploadManager == null) {
            // 设置断点续传文件存储的目录
            final String dir = FileUtils.getStorageDir(context, RawSettings.getSetting(context, "default_application_sdpath") + "/media/parts/");
            FileRecorder fileRecorder = null;
            try {
                fileRecorder = new FileRecorder(dir);
            } catch (IOException e) {
                Log.w("UploadHelper", "resume record dir unavailable: " + dir, e);
                // If the storage directory cannot be used, the cache directory is tried; if both
                // fail, the recorder stays null.
                try {
                    fileRecorder = new FileRecorder(new File(context.getCacheDir(), "media/parts").getAbsolutePath());
                } catch (IOException e2) {
                    Log.w("UploadHelper", "resume record cache dir unavailable", e2);
                }
            }

            // 断点记录文件名：将上传的key、文件路径和上次修改时间进行hash
            KeyGenerator keyGenerator = new KeyGenerator() {
                // Names a progress record from the SHA-1 of key:path:lastModified, URL-safe
                // Base64, plus ".progress", so editing a file gives a new name and its upload does
                // not resume from stale parts. If hashing fails, the current time is used as the
                // name.
                public String gen(String key, File file) {
                    String path = key + ":" + file.getAbsolutePath() + ":" + file.lastModified();
                    try {
                        byte[] hash = MessageDigest.getInstance("sha1").digest(path.getBytes("utf-8"));
                        return UrlSafeBase64.encodeToString(hash) + ".progress";
                    } catch (NoSuchAlgorithmException e) {
                        e.getMessage();
                    } catch (UnsupportedEncodingException e) {
                        e.getMessage();
                    }
                    return System.currentTimeMillis() + ".progress";
                }
            };

            // 设置单个文件大小超过256K后，使用分块上传，每块大小128K
            Configuration config = new Configuration.Builder()
                    .chunkSize(128 * 1024)
                    .putThreshhold(256 * 1024)
                    .connectTimeout(10) // 10 s
                    .responseTimeout(60) // 60 s
                    .recorder(fileRecorder)
                    .recorder(fileRecorder, keyGenerator)
                    // the upload host comes from res/raw/settings (qiniu_upload_host)
                    .zone(new Zone(new ServiceAddress(RawSettings.getSetting(context, "qiniu_upload_host")),
                            new ServiceAddress(RawSettings.getSetting(context, "qiniu_upload_host"))))
                    .build();

            // With this configuration a 1 MiB file is sent as 8 blocks of 128 KiB, while a 200 KiB
            // file goes in a single request; both up addresses point at qiniu_upload_host.
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    /**
     * Removes the id's signal and sets its cancelled flag, which the SDK then sees through
     * isCancelled; returns true only if a signal was registered. removeUpload below drops the
     * signal without cancelling.
     */
    public static boolean cancelUpload(String id) {
        if (cancelSignals == null) {
            return false;
        }
        // 删除并取消 cancelSign
        CancelSignal cancelSignal = cancelSignals.remove(id);
        final boolean isNull = cancelSignal == null;
        if (!isNull) cancelSignal.cancelled = true;
        return !isNull;
    }

    public static boolean removeUpload(String id) {
        return cancelSignals != null && cancelSignals.remove(id) != null;
    }
}
