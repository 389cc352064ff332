package app.makeup.util;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;

public class FeatureSupport {

    /**
     * Themes are heavy to apply: on a low-memory device the theme panel asks first.
     */
    public static boolean needsThemeHint() {
        return PrettyMakeupApplication.lowMemoryDevice;
    }
}
