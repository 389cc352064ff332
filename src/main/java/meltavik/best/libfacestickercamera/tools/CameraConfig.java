/*
 * Holds camera settings as process-wide static fields with no instance state. One screen can write
 * a choice through a setter and any other can read it back without passing objects around. Readers
 * see whatever value was last set, or the field's initial value if nothing was set. Access is not
 * synchronized.
 */
package meltavik.best.libfacestickercamera.tools;

import android.graphics.Bitmap;
import android.net.Uri;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.widget.CameraFisheyeBottomBar;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManager;

public class CameraConfig {

    /**
     * One enum covers both the FRONT_LIGHT values and the flash modes. flashType and
     * frontFlashType each hold one value from it.
     */
    public enum CameraFlashType{
        FRONT_LIGHT_CLOSE,
        FRONT_LIGHT_OPEN,
        FLASH_MODE_OFF,
        FLASH_MODE_OPEN,
        FLASH_MODE_TORCH

    }

    /**
     * Null until setFlashType is called, so readers must allow for null.
     */
    private static CameraFlashType flashType;
    private static CameraFlashType frontFlashType;
    /**
     * Starts at 0 until setCameraId is called.
     */
    private static int cameraId;
    /**
     * Starts true.
     */
    private static boolean previewEnabled = true;
    /**
     * Starts at 0 until set.
     */
    private static float zoomRatio;
    private static boolean portraitMode;
    private static boolean mirrored;
    private static boolean mirrorEnabled;
    private static boolean gridVisible;
    /**
     * Starts at 4:3, about 1.333.
     */
    private static float aspectRatio = 4f / 3;
    private static int displayMode;
    /**
     * Starts with no filter applied.
     */
    private static FilterColorManager.CameraFilterType filterType = FilterColorManager.CameraFilterType.NO_FILTER ;

    private static Uri outputUri = null;

    /**
     * Starts as the black fisheye style.
     */
    private static CameraFisheyeBottomBar.FisheyeStyle fisheyeStyle = CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_BLACK;

    public static int getDisplayMode() {
        return displayMode;
    }

    public static CameraFlashType getFlashType() {
        return flashType;
    }

    public static CameraFlashType getFrontFlashType() {
        return frontFlashType;
    }

    public static float getZoomRatio() {
        return zoomRatio;
    }

    public static int getCameraId() {
        return cameraId;
    }

    public static boolean isPortraitMode() {
        return portraitMode;
    }

    public static boolean isMirrored() {
        return mirrored;
    }

    public static boolean isMirrorEnabled() {
        return mirrorEnabled;
    }

    public static boolean isGridVisible() {
        return gridVisible;
    }

    public static float getAspectRatio() {
        return aspectRatio;
    }

    public static boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public static void setDisplayMode(int displayMode) {
        CameraConfig.displayMode = displayMode;
    }

    public static void setFlashType(CameraFlashType flashType) {
        CameraConfig.flashType = flashType;
    }

    /**
     * Writes the field declared further down. Inside a method, Java allows a static field to be
     * referenced before its textual declaration.
     */
    public static void setBorderType(FSBorderInfo.BorderType borderType) {
        CameraConfig.borderType = borderType;
    }

    public static void setFrameShape(FSFrameBorderManager.FrameShape frameShape2) {
        CameraConfig.frameShape = frameShape2;
    }

    public static void setFrontFlashType(CameraFlashType frontFlashType) {
        CameraConfig.frontFlashType = frontFlashType;
    }

    public static void setCameraId(int cameraId) {
        CameraConfig.cameraId = cameraId;
    }

    public static void setPreviewEnabled(boolean previewEnabled) {
        CameraConfig.previewEnabled = previewEnabled;
    }


    public static void setPortraitMode(boolean portraitMode) {
        CameraConfig.portraitMode = portraitMode;
    }

    public static void setMirrored(boolean mirrored) {
        CameraConfig.mirrored = mirrored;
    }

    public static void setMirrorEnabled(boolean mirrorEnabled) {
        CameraConfig.mirrorEnabled = mirrorEnabled;
    }

    public static void setGridVisible(boolean gridVisible) {
        CameraConfig.gridVisible = gridVisible;
    }

    public static void setAspectRatio(float aspectRatio) {
        CameraConfig.aspectRatio = aspectRatio;
    }

    public static void setOutputUri(Uri outputUri) {
        CameraConfig.outputUri = outputUri;
    }

    private static FSBorderInfo.BorderType borderType;
    private static boolean autoFocus = true;
    private static boolean mirror = false;

    /**
     * Starts as a rectangle frame shape.
     */
    private static FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;


    /**
     * Starts false.
     */
    private static boolean audioEnabled = false;

    public static boolean isAudioEnabled() {
        return audioEnabled;
    }

    /**
     * Height over width of the visible preview area.
     */
    private static float previewRatio = 1.7777778F;
    /**
     * Seconds between collage shots (0, 2 or 4).
     */
    private static float delaySeconds = 0.0F;
    /**
     * Holding the bitmap in a static field keeps it reachable until it is replaced or set to null.
     */
    private static Bitmap capturedBitmap;

    public static float getPreviewRatio() {
        return previewRatio;
    }

    public static void setPreviewRatio(float previewRatio) {
        CameraConfig.previewRatio = previewRatio;
    }

    public static float getDelaySeconds() {
        return delaySeconds;
    }

    public static void setCapturedBitmap(Bitmap bitmap) {
        CameraConfig.capturedBitmap = bitmap;
    }


}
