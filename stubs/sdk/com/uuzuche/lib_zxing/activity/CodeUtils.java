// Stand-in for lib_zxing (com.uuzuche.lib_zxing, cn.yipianfengye.android:zxing-library 2.x), which is not served
// from any registry here. Only the members the app uses.
package com.uuzuche.lib_zxing.activity;

/** The app uses only its callback. */
public class CodeUtils {
    private CodeUtils() {
    }

    /** What a scan found. */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(String result);

        void onAnalyzeFailed();
    }
}
