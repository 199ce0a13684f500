/*
 * Static Android helpers for unit conversion, device and package queries, keyboard and toast
 * display, version comparison, screen metrics, camera detection and process lookup. Most methods
 * take a Context and ask a system service or the PackageManager. Screen width, height and density
 * are cached in static fields that whichever screen getter runs first fills all at once.
 * isAutoRotateOn reads AppContext.context instead of a parameter, so that field must be set before
 * it is called.
 */
package cn.dratavik.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.List;

public class AndroidUtils {
    public static final String TAG = AndroidUtils.class.getSimpleName();
    /**
     * Cached screen metrics, where zero means not read yet. They are volatile so a fill on one
     * thread is seen by others. The fill is not locked, so two threads may both read the display
     * and write the same values.
     */
    private static volatile int screenWidth = 0;
    private static volatile int screenHeight = 0;
    private static volatile float screenDensity = 0.0f;

    /**
     * Adding 0.5 before the int cast rounds positive results half up: density 2.75 and 10 dp gives
     * 27.5 + 0.5 = 28 px. Negative inputs truncate toward zero instead.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) ((context.getResources().getDisplayMetrics().density * dpValue) + .5f);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Return a unique id of Device.
     *
     * @return the telephony device id, or the Android id if there is none
     */
    public static String getDeviceId(Context context) {
        // The telephony id is preferred. Settings.Secure.ANDROID_ID is used when there is no
        // TelephonyManager, when its id is empty, or when the telephony call throws, for example a
        // SecurityException without the phone-state permission.
        String id = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && !TextUtils.isEmpty(tm.getDeviceId())) {
                id = tm.getDeviceId();
            } else {
                id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden even when no view has focus,
     * unlike hideSoftInputIfFocused.
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the resource-id overload, this one skips a null context instead of passing it to
     * Toast.
     */
    public static void showToast(Context context, String msg) {
        if (context != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares two dot-separated version strings.
     *
     * @param current current version
     * @param newVer  new version
     * @return TRUE if need update ,FALSE if current version is the newest.
     */
    public static boolean isNewerVersion(String current, String newVer) {
        // Returns true only when newVer is strictly greater segment by segment. Empty inputs or
        // equal strings return false at once.
        if (TextUtils.isEmpty(newVer) || TextUtils.isEmpty(current))
            return false;
        if (current.equals(newVer))
            return false;
        String split = ".";
        // Dots become tabs before splitting because String.split takes a regex, where a bare "."
        // matches every character. For "1.2" against "1.10", the first segments are 1 = 1, then 10
        // > 2, so the result is true.
        String[] q = (current.replace(split, "\t")).split("\t");
        String[] p = (newVer.replace(split, "\t")).split("\t");
        for (int i = 0; i < p.length; i++) {
            // If current runs out of segments while all earlier ones were equal, newVer counts as
            // newer: "1.2" against "1.2.0" gives true. If current has extra segments instead, the
            // loop ends and returns false.
            if (q.length <= i)
                return true;
            try {
                int q1 = Integer.parseInt(q[i]);
                int q2 = Integer.parseInt(p[i]);
                AppLogger.logLongMessage(TAG, "q1=" + q1 + ",q2=" + q2 + ";");
                if (q2 > q1)
                    return true;
                else if (q2 < q1)
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                // A segment that is not an int, such as "2-beta" or a number too large for int,
                // makes the comparison answer false.
                return false;
            }
        }
        return false;
    }

    /**
     * Get the value of a meta-data element from manifest
     *
     * @return meta-data value, empty if the key is missing, null if there is no meta-data.
     */
    public static String getMetaData(Context context, String metaDataName) {
        // Returns null for a null context, an unknown package, or an app with no meta-data bundle.
        // Returns "" when the key is absent. Otherwise returns toString of the value, so numeric
        // or boolean meta-data comes back as text.
        if (context == null)
            return null;
        String value = null;
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = app != null ? app.metaData : null;
            if (bundle != null) {
                Object v = bundle.get(metaDataName);
                value = (v == null) ? "" : v.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return value;
    }

    /**
     * Acts only when some view has focus, using that view's token. Any Throwable is caught and
     * printed.
     */
    public static void hideSoftInputIfFocused(Activity activity) {
        try {
            if (activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isAutoRotateOn() {
        // Starts at 1 so a missing setting counts as auto-rotate on.
        int autoRotate = 1;
        try {
            autoRotate = Settings.System.getInt(AppContext.context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            autoRotate = 1;
            e.printStackTrace();
        }
        return autoRotate == 1;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNet = conn.getActiveNetworkInfo();
        return activeNet != null && activeNet.isAvailable();
    }

    /**
     * Returns the app's own versionName, or null if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo application = pm.getPackageInfo(context.getPackageName(), 0);
            return application.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getScreenHeight(Context context) {
        // Either dimension being zero triggers a full refill of all three cached fields from the
        // default display's metrics.
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            screenDensity = displayMetrics.density;
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            screenDensity = displayMetrics.density;
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
        }
        return screenWidth;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the framework "status_bar_height" dimen by name. An id of 0 means it is not
        // found, and the method then returns 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 判断是否有摄像头
     */
    public static boolean hasCamera(Context context) {
        // True only if Camera.open does not throw and at least one activity answers
        // ACTION_IMAGE_CAPTURE with the default category.
        boolean ret = false;
        Camera camera = null;
        try {
            camera = Camera.open();
            ret = true;
        } catch (Exception e) {
            ret = false;
        } finally {
            if (camera != null) {
                // The camera is released at once so this probe does not keep it from other users.
                camera.release();
            }
        }
        if (ret) {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY);
            if(resolveInfos.size() <= 0) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 获取当前进程名字
     */
    public static String getCurrentProcessName(Context context) {
        String processName = null;
        // Scans the running processes for this pid and returns its name, or null if no entry
        // matches.
        int myPid = android.os.Process.myPid();
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == myPid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }
}
