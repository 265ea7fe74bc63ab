/*
 * Opens a camera in the constructor and keeps it in the static camera field, then drives the
 * preview from the surface callbacks: surfaceCreated attaches the holder as the preview display,
 * and surfaceChanged restarts the preview turned 90 degrees. onMeasure sizes the view to the
 * turned preview's aspect ratio within the parent. stopPreview releases the camera and clears the
 * field.
 */
package com.jalvenix.rangolicamera.rangoli;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The live camera preview: opens the camera with the given id and shows its preview on this
 * view's surface once the surface exists, turned for the portrait screen.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

	/** FitToParent keeps the preview's aspect ratio and fits it inside the parent. */
	public enum ScaleMode {
		FitToParent
	}

	/** The open camera; CameraPreviewActivity takes its pictures through it. */
	public static Camera camera;

	/** The screen is portrait, so the preview is turned by 90 degrees. */
	private static final int DISPLAY_ORIENTATION = 90;

	private final Camera.Size previewSize;

	/** FitToParent, the only scale mode, is what onMeasure does. */
	public CameraPreviewView(Context context, int cameraId, ScaleMode scaleMode) {
		super(context);
		camera = Camera.open(cameraId);
		// The preview size is read once here and used by every onMeasure.
		previewSize = camera.getParameters().getPreviewSize();
		getHolder().addCallback(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Turned by 90 degrees, the preview's width is the camera's height.
		float previewWidth = previewSize.height;
		float previewHeight = previewSize.width;
		// The smaller ratio keeps both sides inside the parent: a 1280x720 preview, turned to
		// 720x1280, in a 1080x1920 parent gives min(1.5, 1.5) = 1.5 and measures 1080x1920.
		float fit = Math.min(parentWidth / previewWidth, parentHeight / previewHeight);
		setMeasuredDimension(Math.round(previewWidth * fit), Math.round(previewHeight * fit));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("CameraPreviewView", "preview display", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Runs on every size or format change; it stops and restarts the preview so that it shows
		// with the turn on the holder set in surfaceCreated.
		camera.stopPreview();
		camera.setDisplayOrientation(DISPLAY_ORIENTATION);
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** Stops the preview and releases the camera, so that it can be opened again. */
	public void stopPreview() {
		// The null check lets a second call do nothing, since the first call clears the field.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
