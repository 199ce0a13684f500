// Stand-in for lib_zxing (com.uuzuche.lib_zxing, cn.yipianfengye.android:zxing-library 2.x), which is not served
// from any registry here. Only the members the app uses, under the obfuscated names it uses (DisplayUtil).
package com.uuzuche.lib_zxing;

import android.content.Context;

/** Screen figures the app fills in before scanning (DisplayUtil). */
public class a_2 {
    /** screenWidthPx */
    public static int a;
    /** screenhightPx */
    public static int b;
    /** density */
    public static float c;
    /** densityDPI */
    public static int d;
    /** screenWidthDip */
    public static int e;
    /** screenHightDip */
    public static int f;

    /** px2dip */
    public static int a(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
