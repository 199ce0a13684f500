/*
 * Ties a camera preview to the surface lifecycle through SurfaceHolder callbacks. The surface is
 * bound to the camera when created, the preview starts on each change, and it stops when the
 * surface is destroyed. The constructors assign neither field and do not register the callback.
 * The caller must set camera and holder and register this object, otherwise the callbacks
 * dereference null fields.
 */
package cn.dratavik.icard.module.components;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	public SurfaceHolder holder;
	public Camera camera;

	public CameraPreview(Context context) {
		super(context);
	}

	public CameraPreview(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public CameraPreview(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
		// holder is read here, so it must be the holder this view was registered with.
		if (holder.getSurface() != null) {
			try {
				camera.startPreview();
			} catch (Exception e) {
				Log.e("CameraPreview", "Error starting camera preview: " + e.getMessage(), e);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			Log.e("CameraPreview", new StringBuilder("Error setting camera preview: ").append(e.getMessage()).toString(), e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Errors on stop are swallowed, so tearing down a camera that is already released does not
		// throw.
		try {
			camera.stopPreview();
		} catch (Exception e) {
		}
	}
}
