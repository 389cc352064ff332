package render;

import meltavik.best.libfacestickercamera.type.GalleryType;

/**
 * What the camera is recording with: whether the microphone is recorded (so the recording ends
 * after two streams), what the recording is saved as, and the asset the camera shows now.
 */
public class AssetPaths {
    public static boolean recordAudio;
    public static GalleryType galleryType = GalleryType.VIDEO;
    public static String currentAsset;
}
