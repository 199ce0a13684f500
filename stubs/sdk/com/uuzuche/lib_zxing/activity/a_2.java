// Stand-in for lib_zxing (com.uuzuche.lib_zxing, cn.yipianfengye.android:zxing-library 2.x), which is not served
// from any registry here. Only the members the app uses, under the obfuscated names it uses (CodeUtils).
package com.uuzuche.lib_zxing.activity;

/** CodeUtils; the app uses only its callback. */
public class a_2 {
    private a_2() {
    }

    /** AnalyzeCallback. */
    public interface a_3 {
        /** onAnalyzeSuccess (the Bitmap parameter was dropped). */
        void a(String result);

        /** onAnalyzeFailed. */
        void a();
    }
}
