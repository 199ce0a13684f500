package cn.dratavik.im.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import cn.dratavik.im.ImContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天媒体文件工具: resolves picked content to file paths, keeps downloaded message media in the
 * IM cache directory and creates files for the camera and recorders.
 */
public final class MediaProbe {

    /** Kinds of media file createFile makes, with their name prefix and suffix. */
    public enum MediaType {
        IMG("IMG_", ".jpg"),
        VIDEO("VID_", ".mp4"),
        VOICE("VOC_", ".amr");

        final String prefix;
        final String suffix;

        MediaType(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
        }
    }

    private MediaProbe() {
    }

    /**
     * Path of a picked image: the file itself for file:// uris, the media store's file when it has
     * one, otherwise a copy of the content in the cache directory. Null when unreadable.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryData(context, uri);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * Path of a picked file of any type; same rules as getPathFromUri.
     */
    public static String getFilePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /**
     * Where a cached message file (named by its uuid or file name) lives.
     */
    public static String getFilePath(String cacheName) {
        return new File(cacheDir(), cacheName).getAbsolutePath();
    }

    public static boolean fileExists(String cacheName) {
        return cacheName != null && new File(getFilePath(cacheName)).exists();
    }

    /**
     * Stores data as a cached message file.
     */
    public static boolean saveToFile(byte[] data, String cacheName) {
        return write(data, new File(getFilePath(cacheName)));
    }

    /**
     * Stores data under the public directory dir (e.g. Environment.DIRECTORY_DOWNLOADS).
     */
    public static boolean saveToDownloads(byte[] data, String name, String dir) {
        File folder = Environment.getExternalStoragePublicDirectory(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        return write(data, new File(folder, name));
    }

    /**
     * A new empty file for the camera or a recorder, in the app's external cache (readable by the
     * camera app) or else its internal cache. Null when it cannot be created.
     */
    public static File createFile(MediaType type) {
        Context context = ImContext.context;
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, type.prefix + stamp + type.suffix);
        try {
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            // fall through
        }
        return null;
    }

    /**
     * Width and height of the image at path ({0, 0} when it cannot be decoded).
     */
    public static int[] getSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    private static File cacheDir() {
        File dir = new File(ImContext.context.getCacheDir(), "im");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String queryData(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // providers without a DATA column
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String displayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            // no name available
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String last = uri.getLastPathSegment();
        return last != null ? last.replace('/', '_').replace(':', '_') : "file";
    }

    private static String copyToCache(Context context, Uri uri) {
        File target = new File(cacheDir(), displayName(context, uri));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    private static boolean write(byte[] data, File file) {
        if (data == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
