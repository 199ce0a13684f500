/*
 * Caches remote files on disk under names made from an MD5 hex digest of their URL. init must run
 * once with a Context before getInstance returns anything but null; it resolves the cache
 * directory from a raw setting and creates it. download fetches a URL through the shared OkHttp
 * client into that file, and getCachedPath then maps the same URL back to the stored file's path.
 * DownloadTask calls these two in turn on a worker thread.
 */
package cn.dratavik.common.cache;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.text.TextUtils;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class VideoCache {

    /**
     * Shared pool of two worker threads; tasks submitted here run at most two at a time.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(
            2);
    public static final Pattern urlPattern = Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
    private static VideoCache instance;
    private Context context;
    private File cacheDir;

    private VideoCache(Context context) {
        this.context = context;
    }

    /**
     * Returns null until init has been called.
     */
    public static synchronized VideoCache getInstance() {
        return instance;
    }


    /**
     * Later calls are ignored, so the first Context and directory setting stay in effect.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new VideoCache(context);
            String dirName = RawSettings.getSetting(context, "video_cache_dir");
            AppContext.getInstance(context);
            instance.cacheDir = new File(AppContext.getCacheDirectory(context, dirName));
            if (!instance.cacheDir.exists()) {
                instance.cacheDir.mkdirs();
            }
        }
    }

    /**
     * Hex digits are zero-padded per byte, so a byte 0x0a becomes "0a" and each MD5 digest gives
     * 32 characters; if MD5 is unavailable, the URL's hashCode in decimal is used instead.
     */
    private static String md5(String url) {
        String result;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            byte[] buff = url.getBytes();
            mDigest.update(buff);
            byte[] md = mDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < md.length; i++) {
                String tmp = (Integer.toHexString(md[i] & 0xFF));
                if (tmp.length() == 1) {
                    sb.append("0");
                }
                sb.append(tmp);
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            result = String.valueOf(url.hashCode());
        }
        return result;
    }

    public final String getCachedPath(String url) {
        String filename = md5(url);
        File file = new File(cacheDir, filename);
        // Returns null when the URL was never downloaded or its file was deleted after a failed
        // download.
        if (!file.exists()) return null;

        return file.getAbsolutePath();
    }

    public final boolean download(String url) {
        if (TextUtils.isEmpty(url)) return false;

        InputStream is = null;
        OutputStream os = null;

        boolean ret;
        try {
            String filename = md5(url);
            File file = new File(cacheDir, filename);
            if (!file.exists()) file.createNewFile();

            os = new FileOutputStream(file);
            Request request = new Request.Builder().url(url).build();
            Response response = HttpHelper.getClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                ret = false;
            } else {
                // Success requires the streamed byte count to equal the reported length; a length
                // of -1, meaning unknown, never matches.
                int contentLength = (int) response.body().contentLength();
                is = response.body().byteStream();

                byte[] buff = new byte[8192];
                int len;
                int length = 0;
                while ((len = is.read(buff)) != -1) {
                    length += len;
                    os.write(buff, 0, len);
                }

                ret = length == contentLength;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Removes the partial or empty file so that getCachedPath does not report a failed
        // download as cached.
        if (!ret) new File(cacheDir, md5(url)).delete();
        return ret;
    }

    public interface DownloadCallback {

        void onStart();

        void onSuccess(String localPath);

        void onFailure();

    }

}
