/*
 * Shows a live camera preview in a SurfaceView child and hands captured JPEG bytes to a Delegate.
 * startCamera adds a new SurfaceView, opens a camera through findAndOpenCamera and attaches a
 * CameraMan callback, which sizes and starts the preview when the surface changes. stopCamera
 * detaches that callback and releases the camera; switchCamera calls stopCamera, opens the other
 * lens and then startCamera. The camera field is shared by all of these and is null whenever no
 * camera is open, which each entry point checks.
 */
package com.dalroto.medialib.view;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

public class CameraCaptureView extends FrameLayout implements ShutterCallback, PictureCallback {
	
	private static final String LOG_TAG = "CameraCapture";
	
	private SurfaceView preview=null;
	/**
	 * Set by initPreview to the preview size actually chosen, which can differ from the surface
	 * size it was given.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	
	private int cameraId;
	private int frontCameraId = -1;
	private int backCameraId = -1;
	
	private CameraMan cameraman=null;
	
	private Camera camera;
	
	/**
	 * Flips on each onPictureTaken call; it starts true so the first call of a shot turns it
	 * false.
	 */
	private boolean jpegCallback = true;
	
	public interface Delegate {
		void photoReady(byte[] data);
	}
	
	private Delegate mDelegate;
	
	public CameraCaptureView(Context context) {
		super(context);
	}
	
	public CameraCaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CameraCaptureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setDelegate(Delegate delegate) {
		mDelegate = delegate;
	}
	
	/**
	 * Start the camera preview
	 */
	public void startCamera() {
		// A fresh SurfaceView per start means the new CameraMan receives the creation and change
		// events of its own surface.
		removeView(preview);
		
		preview = new SurfaceView(getContext());
		addView(preview);
		
		//Look for front and back camera id's
		findAndOpenCamera();
		
		if (camera != null) {
			//Create the Surfaceview Callback to show the camera
			cameraman = new CameraMan();
			preview.getHolder().addCallback(cameraman);
		}
	}
	
	/**
	 * Take a still image
	 */
	public void takePicture() {
		if (camera != null) {
			// This object is registered as shutter, raw and JPEG callback, so onPictureTaken can
			// run for both the raw and the JPEG data of one shot.
			camera.takePicture(this, this, this);
		}
	}
	
	/**
	 * Finish camera usage
	 */
	public void stopCamera() {
		// stop if our camera
		if (camera != null) {
			Log.d(LOG_TAG, "Stopping camera");
			// Removing the callback first keeps surface events from reaching the camera after it
			// is released below.
			preview.getHolder().removeCallback(cameraman);
			camera.stopPreview();
			cameraman = null;
			camera.lock();
			camera.release();
			camera = null;
			Log.d(LOG_TAG, "Camera stopped");
		}
	}
	
	public boolean isFrontCamera() {
		return cameraId == frontCameraId;
	}
	
	/**
	 * Switch the camera, if device has both front and back, alterantes them
	 */
	public void switchCamera() {
		stopCamera();
		
		//Change the camera
		int theCameraId = cameraId == frontCameraId ?
				backCameraId > -1 ? backCameraId : frontCameraId : frontCameraId;
		
		// Target choice: from the front camera go to the back one if present, otherwise stay on
		// front; from any other camera go to front. With front 1 and back 0, cameraId 1 gives 0.
		// startCamera then keeps this opened camera, because findAndOpenCamera only opens one when
		// camera is null.
		if (theCameraId == backCameraId) {
			camera = Camera.open(theCameraId);
			cameraId = backCameraId;
		}
		
		if (theCameraId == frontCameraId) {
			camera = Camera.open(theCameraId);
			cameraId = frontCameraId;
		}
		startCamera();
	}

	/**
	 * Callback for taking photos, actually does nothing
	 */
	@Override
	public void onShutter() {
		//Nothing to do
	}

	/**
	 * Interface method to get the photo, and sends it as a byte[] using delegate
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// With the raw call first, the flag becomes false and that call is ignored; the JPEG call
		// sets it back to true and is delivered, so only JPEG bytes reach the delegate.
		this.jpegCallback = !this.jpegCallback;
		if (this.jpegCallback && mDelegate != null) {
			mDelegate.photoReady(data);
		}
	}
	
	private void findAndOpenCamera() {
		CameraInfo cameraInfo = new CameraInfo();
		
		int cameraCount = Camera.getNumberOfCameras();
		// When several cameras face the same way, the one with the highest index is kept.
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				frontCameraId = camIdx;
			}
			else if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = camIdx;
			}
		}
		
		// The front camera is preferred, and the back camera is tried only if opening the front
		// one failed or it is absent. A camera already opened by switchCamera is kept.
		if (camera == null && frontCameraId > -1) {
			try {
				camera = Camera.open(frontCameraId);
			    cameraId = frontCameraId;
			} catch (Throwable t) {
				Log.e(LOG_TAG, "Camera failed to open: "
						+ t.getLocalizedMessage());
			}
		}
		
		if (camera == null && backCameraId > -1) {
			try {
				camera = Camera.open(backCameraId);
				cameraId = backCameraId;
			} catch (Throwable t) {
				Log.e(LOG_TAG, "Camera failed to open: "
						+ t.getLocalizedMessage());
			}
		}
		
	}
	
	private void initPreview(int width, int height) {
		try {
			camera.setPreviewDisplay(preview.getHolder());
		} catch (IOException e) {
			Log.e(LOG_TAG, "Exception setting preview display", e);
		}
		
		Camera.Parameters parameters = camera.getParameters();
		List<Size> supportedSizes = parameters.getSupportedPreviewSizes();
		Size size = getOptimalPreviewSize(supportedSizes, width, height);
		surfaceWidth = size.width;
		surfaceHeight = size.height;
		
		parameters.setPreviewSize(size.width, size.height);
		camera.setParameters(parameters);
	}
	
	private void startPreview() {
		camera.startPreview();
	}
	
	/**
	 * Picks, among sizes whose width/height ratio is within 0.05 of the target, the one whose
	 * height is closest to the target height; if none qualifies, the closest height of all. For a
	 * 1280x720 target (1.78), 1920x1080 differs by 360, 1280x720 by 0 and 640x480 (1.33) is
	 * skipped, so 1280x720 wins. Returns null when the list is null.
	 */
	private Size getOptimalPreviewSize(List<Size> supportedSizes, int width, int height) {
		final double ASPECT_TOLERANCE = 0.05;
		double targetAspect = (double) width / height;

		// Try to find an size match aspect ratio and size
		if (supportedSizes != null) {
			Size optimalSize = null;
			double minimumHeightDifference = Double.MAX_VALUE;

			int targetHeight = height;
			for (Size size : supportedSizes) {
				double aspect = (double) size.width / size.height;

				if (Math.abs(aspect - targetAspect) > ASPECT_TOLERANCE)
					continue;
				if (Math.abs(size.height - targetHeight) < minimumHeightDifference) {
					optimalSize = size;
					minimumHeightDifference = Math.abs(size.height - targetHeight);
				}
			}

			// Cannot find the one match the aspect ratio, ignore the requirement
			if (optimalSize == null) {
				minimumHeightDifference = Double.MAX_VALUE;
				for (Size size : supportedSizes) {
					if (Math.abs(size.height - targetHeight) < minimumHeightDifference) {
						optimalSize = size;
						minimumHeightDifference = Math.abs(size.height - targetHeight);
					}
				}
			}
			
			return optimalSize;
		}

		return null;
	}
	
	private class CameraMan implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			System.out.println("CREATED!");
			// Restarts with whatever display and size were last set; the full setup happens in
			// surfaceChanged.
			if (camera != null) {
				camera.stopPreview();
				startPreview();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (camera != null) {
				camera.stopPreview();
				// The preview is stopped first because the camera's preview size may only be
				// changed while no preview runs.
				initPreview(width, height);
				startPreview();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.stopPreview();
			}
		}

	}

}
