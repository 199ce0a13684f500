/*
 * Shows a live camera preview on its own surface for a camera object supplied by the caller. When
 * the surface is created the camera is attached to it and started. On every size or format change
 * the preview is stopped, re-attached, rotated to portrait with continuous-picture focus, and
 * restarted. If that fails, the error is logged and the preview is restarted with its previous
 * settings. Destroying the surface does not stop or release the camera.
 */
package cn.dratavik.im.ui.customview;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 摄像头视频显示
 */
public final class CameraPreview2 extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Same holder the callback is registered on; the change handler uses this field rather than
	 * its parameter.
	 */
	private SurfaceHolder holder;
	/**
	 * Owned by the caller; null turns both surface callbacks into no-ops.
	 */
	private Camera camera;

	public CameraPreview2(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		holder = getHolder();
		holder.addCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		if (camera == null) {
			return;
		}

		// The change callback can fire before the surface exists, and the camera cannot be
		// attached to a missing surface.
		if (this.holder.getSurface() == null) {
			return;
		}

		// The preview must be stopped before it can be re-attached and its parameters changed; the
		// error is ignored because the preview may not have been running.
		try {
			camera.stopPreview();
		} catch (Exception e) {}

		try {
			camera.setPreviewDisplay(this.holder);

			// Rotates the preview image 90 degrees clockwise to match a portrait screen.
			camera.setDisplayOrientation(90);

			Camera.Parameters parameters = camera.getParameters();

			parameters.set("orientation", "portrait");

			// If this focus mode is unsupported, setParameters throws and the preview is
			// restarted without the new parameters.
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

			camera.setParameters(parameters);

			camera.startPreview();
		} catch (Exception e) {
			Log.e("CameraPreview2", new StringBuilder("Error starting camera preview: ").append(e.getMessage()).toString(), e);
			// Tries once more with whatever parameters the camera still holds, so a rejected
			// setting does not leave the preview blank.
			try {
				camera.startPreview();
			} catch (Exception ignored) {}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (IOException e) {
			Log.e("CameraPreview2", new StringBuilder("Error setting camera preview: ").append(e.getMessage()).toString(), e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}
}
