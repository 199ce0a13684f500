/*
 * SurfaceView that shows a camera preview by driving the camera from the surface lifecycle
 * callbacks. On creation it binds the camera to the holder, on change it starts the preview, and
 * on destruction it stops it. The camera field is used by all three callbacks and surfaceHolder by
 * surfaceChanged, so both public fields must be assigned before the callbacks run.
 */
package cn.dratavik.icard.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public SurfaceHolder surfaceHolder;
    public Camera        camera;

    public CameraPreview(Context context) {
        super(context);

    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * 当预览界面变化
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // There is nothing to preview onto until the holder's surface exists, so starting is
        // skipped.
        if (surfaceHolder.getSurface() == null) {
            // 预览界面不存在
            return;
        }
        try {
            // Any exception from startPreview is caught and logged, so a camera failure does not
            // escape the surface callback.
            camera.startPreview();

        } catch (Exception e) {
            Log.e("CameraPreview", "Error starting camera preview: " + e.getMessage(), e);
            return;
        }
    }

    /**
     * 当预览界面创建
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {

        try {
            camera.setPreviewDisplay(surfaceholder);
        } catch (IOException io) {
            Log.e("CameraPreview", new StringBuilder("Error setting camera preview: ").append(io.getMessage()).toString(), io);
        }

    }

    /**
     * 预览界面销毁
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {

        try {
            // Any exception from stopPreview is swallowed, so the destroy callback returns
            // normally.
            camera.stopPreview();
        } catch (Exception e) {
        }

    }

}
