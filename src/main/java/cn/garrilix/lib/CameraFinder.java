/*
 * Answers camera questions through the deprecated android.hardware.Camera API. Both methods query
 * every camera's CameraInfo, note the first back-facing and first front-facing index, and then
 * decide from those two indexes.
 */
package cn.garrilix.lib;

import android.hardware.Camera;

public class CameraFinder {
	@SuppressWarnings("deprecation")
	public static boolean hasCameraFacing(boolean front) {
		int hasBack = -1;
		int hasFront = -1;

		int number = Camera.getNumberOfCameras();
		Camera.CameraInfo[] info = new Camera.CameraInfo[number];
		for (int i = 0; i < number; i++) {
			info[i] = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info[i]);
		}

		// Keeps only the first index per facing. With cameras 0 back, 1 front and 2 back, the
		// result is hasBack 0 and hasFront 1; with no cameras both stay -1.
		for (int i = 0; i < number; i++) {
			if (hasBack == -1 && info[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				hasBack = i;
			else if (hasFront == -1 && info[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				hasFront = i;
		}

		if (hasFront != -1 && front)
			return true;
		if (hasBack != -1 && !front)
			return true;
		return false;
	}

	@SuppressWarnings("deprecation")
	public static int findCameraId(boolean front) {
		int hasBack = -1;
		int hasFront = -1;

		int number = Camera.getNumberOfCameras();

		Camera.CameraInfo[] info = new Camera.CameraInfo[number];
		for (int i = 0; i < number; i++) {
			info[i] = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info[i]);
		}

		for (int i = 0; i < number; i++) {
			if (hasBack == -1 && info[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				hasBack = i;
			else if (hasFront == -1 && info[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				hasFront = i;
		}

		// Prefers the requested facing, then falls back to the other one, so asking for front on a
		// back-only device returns the back camera's index. The result is -1 only when neither
		// facing exists.
		int cameraId = -1;
		if (front && hasFront != -1)
			cameraId = hasFront;
		else if (!front && hasBack != -1)
			cameraId = hasBack;
		else if (hasFront != -1)
			cameraId = hasFront;
		else if (hasBack != -1)
			cameraId = hasBack;

		return cameraId;
	}
}
