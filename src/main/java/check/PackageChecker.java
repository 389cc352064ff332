package check;

/**
 * Tells whether the running build carries the app's own package name.
 */
public class PackageChecker {
    private static final String PACKAGE_NAME = "photo.photoeditor.snappycamera.prettymakeup";

    public static boolean check(String packageName) {
        return PACKAGE_NAME.equals(packageName);
    }
}
