/*
 * Gates opening the camera on the CAMERA permission. If the permission is already held, the
 * activity's onCameraPermissionGranted runs at once; otherwise a request with code 0 is sent, and
 * handlePermissionResult calls the same method once that code's results are all granted.
 */
package com.sg.bribevo.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permission.PermissionHelper;

final class CameraPermissionHelper {
	private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

	static void openCameraWithPermission(@NonNull SinglePhotoSelectorActivity activity) {
		if (PermissionHelper.hasPermissions(activity, CAMERA_PERMISSIONS)) {
			activity.onCameraPermissionGranted();
		} else {
			ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 0);
		}
	}


	static void handlePermissionResult(@NonNull SinglePhotoSelectorActivity activity, int requestCode, int[] grantResults) {
		if (requestCode == 0 && PermissionHelper.allGranted(grantResults)) {
			activity.onCameraPermissionGranted();
		}
	}
}
