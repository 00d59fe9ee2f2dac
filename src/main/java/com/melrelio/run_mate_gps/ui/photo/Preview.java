/*
 * Connects a Camera to this SurfaceView's holder, and the preview runs once both a camera is set
 * and the surface exists, whichever comes first. setCamera swaps cameras by stopping the old
 * preview first. surfaceDestroyed stops the preview without releasing the camera, which stays with
 * the caller.
 */
package com.melrelio.run_mate_gps.ui.photo;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview surface for PhotoView. setCamera starts the preview of the given camera, and
 * setCamera(null) stops the running one.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	public Camera mCamera;

	public Preview(Context context) {
		super(context);
		getHolder().addCallback(this);
		// PUSH_BUFFERS is the surface type that camera preview needs on older Android versions;
		// newer versions set it themselves.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setCamera(Camera camera) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
		mCamera = camera;
		if (mCamera != null) {
			// surfaceCreated also starts the preview, so a camera that is set before the surface
			// exists still shows.
			startPreview(getHolder());
		}
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			// An IOException is only printed, and startPreview is still called afterwards.
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			startPreview(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
