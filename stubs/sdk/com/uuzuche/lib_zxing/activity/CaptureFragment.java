// Stand-in for lib_zxing (com.uuzuche.lib_zxing, cn.yipianfengye.android:zxing-library 2.x), which is not served
// from any registry here. Only the members the app uses.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * The scanner screen. There is no camera here: the picture the camera would see is handed in by whoever runs the
 * app, with {@link #setPicture(String)} (a picture file), before or while the fragment is shown. Once resumed, the
 * fragment decodes it with zxing core off the main thread and reports on the main thread to the callback
 * {@link #analyzeCallback}: the text when a code is found, the failure otherwise. Each picture is scanned once; with none, the
 * fragment waits, like a camera that sees no code.
 * <p>
 * It shows the layout named by the "layout_id" argument (an empty frame without one).
 */
public class CaptureFragment extends Fragment {
    private static final Object LOCK = new Object();
    private static String pendingPicture;
    private static CaptureFragment showing;

    public CodeUtils.AnalyzeCallback analyzeCallback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The picture (a file path) the camera is to see next. */
    public static void setPicture(String path) {
        CaptureFragment fragment;
        synchronized (LOCK) {
            pendingPicture = path;
            fragment = showing;
        }
        if (fragment != null) {
            fragment.scanPending();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args == null ? 0 : args.getInt("layout_id", 0);
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        synchronized (LOCK) {
            showing = this;
        }
        scanPending();
    }

    @Override
    public void onPause() {
        synchronized (LOCK) {
            if (showing == this) {
                showing = null;
            }
        }
        super.onPause();
    }

    private void scanPending() {
        final String path;
        synchronized (LOCK) {
            path = pendingPicture;
            pendingPicture = null;
        }
        if (path == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String decoded;
                try {
                    decoded = decode(path);
                } catch (RuntimeException ex) {
                    decoded = null;
                }
                final String text = decoded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (analyzeCallback == null) {
                            return;
                        }
                        if (text != null) {
                            analyzeCallback.onAnalyzeSuccess(text);
                        } else {
                            analyzeCallback.onAnalyzeFailed();
                        }
                    }
                });
            }
        }, "CaptureFragment-decode").start();
    }

    /** The text of the code in the picture, or null when there is none or the file can't be read. */
    static String decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException ex) {
            return null;
        }
    }
}
