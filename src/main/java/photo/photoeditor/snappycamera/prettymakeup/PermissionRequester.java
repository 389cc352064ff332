/*
 * Runs Android runtime permission requests for HomeActivity and sends each one to the matching
 * HomeActivity action. Each request method first checks whether its permission set is already
 * held. If it is, the action runs at once; if not, the system is asked using a fixed request code
 * from 0 to 5. onPermissionResult maps that code back to the same action and runs it only when the
 * results count as all granted, so the activity must forward its permission results here. Codes 4
 * and 5 also carry a caller-supplied value, which is kept in static pending callbacks until the
 * result arrives.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permission.PermissionGrantCallback;
import permission.PermissionHelper;

final class PermissionRequester {
    private static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] IMAGE_VIDEO_PERMISSIONS = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
    private static final String[] CAMERA_STORAGE_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};
    private static final String[] CAMERA_MEDIA_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.RECORD_AUDIO"};
    /**
     * Same two permissions as STORAGE_PERMISSIONS, but held apart because this set goes with
     * request code 4 and the pending-callback path.
     */
    private static final String[] P_READ_WRITE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] T_MEDIA = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
    /**
     * Only one pending callback of each kind exists at a time. A second requestStorageThen or
     * requestMediaThen before the result arrives replaces the first, and only the latest one can
     * run.
     */
    private static PermissionGrantCallback pendingStorageCallback;
    private static PermissionGrantCallback pendingMediaCallback;

    /**
     * Request code 0 here must match case 0 in onPermissionResult, which repeats openAiBoxFromAd
     * once the permissions are granted.
     */
    static void requestStoragePermission(@NonNull HomeActivity activity) {
        if (PermissionHelper.hasPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.openAiBoxFromAd();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 0);
        }
    }

    static void requestImageVideoPermission(@NonNull HomeActivity activity) {
        if (PermissionHelper.hasPermissions(activity, IMAGE_VIDEO_PERMISSIONS)) {
            activity.openAiBoxFromDialog();
        } else {
            ActivityCompat.requestPermissions(activity, IMAGE_VIDEO_PERMISSIONS, 1);
        }
    }

    static void requestCameraStoragePermission(@NonNull HomeActivity activity) {
        if (PermissionHelper.hasPermissions(activity, CAMERA_STORAGE_PERMISSIONS)) {
            activity.openCameraFromAd();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_STORAGE_PERMISSIONS, 2);
        }
    }

    static void requestCameraMediaPermission(@NonNull HomeActivity activity) {
        if (PermissionHelper.hasPermissions(activity, CAMERA_MEDIA_PERMISSIONS)) {
            activity.openCameraFromDialog();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_MEDIA_PERMISSIONS, 3);
        }
    }

    /**
     * The requestCode argument is not the permission request code, which is always 4; it is handed
     * on to startMakeupFromAd. For example, requestStorageThen(activity, 7) with storage missing
     * stores a callback holding 7 and asks with code 4, and a full grant later calls
     * startMakeupFromAd(7).
     */
    static void requestStorageThen(@NonNull HomeActivity activity, int requestCode) {
        if (PermissionHelper.hasPermissions(activity, P_READ_WRITE)) {
            activity.startMakeupFromAd(requestCode);
        } else {
            pendingStorageCallback = new PendingStorageAction(activity, requestCode);
            ActivityCompat.requestPermissions(activity, P_READ_WRITE, 4);
        }
    }

    /**
     * Same flow as requestStorageThen, but for the media permissions: it uses permission code 5,
     * pendingMediaCallback and startMakeupFromDialog.
     */
    static void requestMediaThen(@NonNull HomeActivity activity, int requestCode) {
        if (PermissionHelper.hasPermissions(activity, T_MEDIA)) {
            activity.startMakeupFromDialog(requestCode);
        } else {
            pendingMediaCallback = new PendingMediaAction(activity, requestCode);
            ActivityCompat.requestPermissions(activity, T_MEDIA, 5);
        }
    }

    /**
     * requestCode here is the permission code (0 to 5) that was passed to
     * ActivityCompat.requestPermissions. A denied or partial result runs no action, and codes
     * outside 0 to 5 are ignored.
     */
    static void onPermissionResult(@NonNull HomeActivity activity, int requestCode, int[] grantResults) {
        PermissionGrantCallback callback;
        switch (requestCode) {
            case 4:
                if (PermissionHelper.allGranted(grantResults) && (callback = pendingStorageCallback) != null) {
                    callback.onGranted();
                }
                // The callback is cleared whether or not the grant succeeded, so a later unrelated
                // result with code 4 cannot fire an old action.
                pendingStorageCallback = null;
                break;
            case 5:
                if (PermissionHelper.allGranted(grantResults) && (callback = pendingMediaCallback) != null) {
                    callback.onGranted();
                }
                pendingMediaCallback = null;
                break;
            default:
                switch (requestCode) {
                    case 0:
                        if (PermissionHelper.allGranted(grantResults)) {
                            activity.openAiBoxFromAd();
                        }
                        break;
                    case 1:
                        if (PermissionHelper.allGranted(grantResults)) {
                            activity.openAiBoxFromDialog();
                        }
                        break;
                    case 2:
                        if (PermissionHelper.allGranted(grantResults)) {
                            activity.openCameraFromAd();
                        }
                        break;
                    case 3:
                        if (PermissionHelper.allGranted(grantResults)) {
                            activity.openCameraFromDialog();
                        }
                        break;
                }
        }
    }

    /**
     * Holds the activity through a WeakReference so the static pending field does not keep it
     * alive. If the activity has already been collected when the grant arrives, onGranted does
     * nothing.
     */
    private static final class PendingStorageAction implements PermissionGrantCallback {
        private final WeakReference<HomeActivity> activityRef;
        private final int requestCode;

        private PendingStorageAction(@NonNull HomeActivity activity, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void onGranted() {
            HomeActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.startMakeupFromAd(this.requestCode);
        }
    }

    /**
     * Media twin of PendingStorageAction: it weakly holds the activity and replays
     * startMakeupFromDialog with the stored value.
     */
    private static final class PendingMediaAction implements PermissionGrantCallback {
        private final WeakReference<HomeActivity> activityRef;
        private final int requestCode;

        private PendingMediaAction(@NonNull HomeActivity activity, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void onGranted() {
            HomeActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.startMakeupFromDialog(this.requestCode);
        }
    }
}
