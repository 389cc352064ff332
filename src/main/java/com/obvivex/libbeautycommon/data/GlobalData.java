package com.obvivex.libbeautycommon.data;

/**
 * Process-wide sizes shared by the camera and the filters.
 */
public class GlobalData {
    /**
     * Upright preview size {width, height} in pixels; the camera sets it when it opens. Face
     * points are normalised to it.
     */
    public static float[] previewSize = new float[2];
    /**
     * Screen size {width, height} in pixels, set by the camera screen.
     */
    public static float[] screenSize;
}
