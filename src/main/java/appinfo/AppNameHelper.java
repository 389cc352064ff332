package appinfo;

/**
 * The short name of an app, taken from its package name.
 */
public class AppNameHelper {

    /** The last part of the package name: "prettymakeup" for "...snappycamera.prettymakeup". */
    public static String getAppName(String packageName) {
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
