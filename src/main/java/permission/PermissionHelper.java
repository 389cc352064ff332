/*
 * hasPermissions asks the system whether each named permission is already held, and allGranted
 * reads the result array a permission request returns.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionHelper {

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // Stops at the first permission not held; an empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when a request came back with every permission granted. */
    public static boolean allGranted(int[] grantResults) {
        // An empty result counts as not granted, unlike an empty list given to hasPermissions.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
