/*
 * Registers a back camera as id 0 and a front camera as id 1. It then checks that startCamera
 * opens the front one and switchCamera releases the open camera and opens the other. takePicture
 * must hand exactly one photo to the delegate, and stopCamera must release the camera. With only a
 * back camera listed, startCamera must open that one. The shadow's last opened camera id shows
 * which camera was chosen.
 */
package com.dalroto.medialib.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraCaptureViewTest {

	@Test
	public void startsFrontSwitchesTakesPictureAndStops() {
		addCamera(0, CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, CameraInfo.CAMERA_FACING_FRONT);
		final List<byte[]> photos = new ArrayList<byte[]>();
		CameraCaptureView view = new CameraCaptureView(RuntimeEnvironment.getApplication());
		view.setDelegate(new CameraCaptureView.Delegate() {
			public void photoReady(byte[] data) { photos.add(data); }
		});

		view.startCamera();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(view.isFrontCamera());
		// The private camera field is read so the test can check that this instance is released by
		// the switch.
		Camera front = ReflectionHelpers.getField(view, "camera");

		view.switchCamera();
		assertTrue(shadowOf(front).isReleased());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertFalse(view.isFrontCamera());
		view.switchCamera();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(view.isFrontCamera());

		view.takePicture();
		// No looper is idled, so the photo must reach the delegate during takePicture under the
		// shadow camera.
		assertEquals(1, photos.size());

		Camera camera = ReflectionHelpers.getField(view, "camera");
		view.stopCamera();
		assertTrue(shadowOf(camera).isReleased());

		// without a front camera the back one is opened
		ShadowCamera.clearCameraInfo();
		addCamera(0, CameraInfo.CAMERA_FACING_BACK);
		CameraCaptureView backOnly = new CameraCaptureView(RuntimeEnvironment.getApplication());
		backOnly.startCamera();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertFalse(backOnly.isFrontCamera());
	}

	private static void addCamera(int id, int facing) {
		CameraInfo info = new CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}
}
