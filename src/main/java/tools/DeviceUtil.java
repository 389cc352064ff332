package tools;

import android.os.Build;

/**
 * Device checks for the live makeup engine.
 */
public class DeviceUtil {
    private static final long LOW_END_HEAP = 96L * 1024 * 1024;

    /**
     * A heap limit under 96 MB cannot hold the makeup materials next to the preview.
     */
    public static boolean isLowEndDevice() {
        return Runtime.getRuntime().maxMemory() < LOW_END_HEAP;
    }

    /**
     * The makeup shaders need OpenGL ES 3, which comes with Android 4.3.
     */
    public static boolean isUnsupportedDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
