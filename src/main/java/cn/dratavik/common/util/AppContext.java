/*
 * Keeps an application Context in a static field for helpers that need it, alongside path and
 * locale helpers that take their own input. getVersionCode and dpToPx read that field, so
 * getInstance must have run first.
 */
package cn.dratavik.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * App 上下文的通用方法
 *
 */
public final class AppContext {

    public static Context context;

    private AppContext(Context context) {
        AppContext.context = context;
    }

    public static int getVersionCode() {
        // 1 is returned when the package lookup fails.
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds: 10 dp at density 2.75 is 27.5, plus 0.5, giving
        // 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static AppContext instance;

    public static AppContext getInstance(Context context) {
        // Only the first call stores its context; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            instance = new AppContext(context);
        }
        return instance;
    }

    /**
     * 获取缓存的路径
     */
    public static String getCacheDirectory(Context context, String dir) {
        if (dir == null) {
            dir = "dir";
        }
        String cacheDir;
        // A null external cache dir makes getPath throw, which falls back to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try {
                cacheDir = context.getExternalCacheDir().getPath();
            } catch (Exception e) {
                e.printStackTrace();
                cacheDir = context.getCacheDir().getPath();
            }
        } else {
            cacheDir = context.getCacheDir().getPath();
        }
        // The path is only built, not created; a null dir gives <cache>/dir.
        String path = cacheDir + File.separator + dir;
        return path;
    }

    /**
     * 设备语言
     *
     * @example zh_cn, zh_tw
     */
    public static String getLocaleCode() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // English with no country gives "en_"; Hong Kong Chinese is reported as zh_tw.
        String localeCode = (language + "_" + country).toLowerCase(locale);
        if (localeCode.equals("zh_hk")) //香港
            localeCode = "zh_tw";
        return localeCode;
    }
}
