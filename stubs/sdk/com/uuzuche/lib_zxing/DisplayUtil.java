// Stand-in for lib_zxing (com.uuzuche.lib_zxing, cn.yipianfengye.android:zxing-library 2.x), which is not served
// from any registry here. Only the members the app uses.
package com.uuzuche.lib_zxing;

import android.content.Context;

/** Screen figures the app fills in before scanning. */
public class DisplayUtil {
    public static int screenWidthPx;
    public static int screenhightPx;
    public static float density;
    public static int densityDPI;
    public static int screenWidthDip;
    public static int screenHightDip;

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
