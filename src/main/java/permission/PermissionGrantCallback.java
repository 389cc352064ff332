package permission;

/**
 * An action held until a permission request comes back with every permission granted.
 */
public interface PermissionGrantCallback {
    void onGranted();
}
