package warp;

/**
 * Maps points normalised to a frame (x,y pairs, 0..1) into GL's clip space (-1..1).
 */
public class Warper {

    public Warper() {
    }

    /**
     * For a frame of this size. The points are normalised to it, so the clip coordinates do not
     * depend on it.
     */
    public Warper(float width, float height) {
    }

    /**
     * Each coordinate v becomes 2v - 1; dst may be src.
     */
    public void mapPoints(float[] src, float[] dst) {
        for (int i = 0; i < src.length; i++) {
            dst[i] = src[i] * 2f - 1f;
        }
    }

    /**
     * The first count floats of texture coordinates (v up) to clip coordinates with y down: x
     * becomes 2x - 1 and y becomes 1 - 2y. dst may be src.
     */
    public void warp(float[] src, float[] dst, int count) {
        for (int i = 0; i < count; i++) {
            dst[i] = i % 2 == 0 ? src[i] * 2f - 1f : 1f - src[i] * 2f;
        }
    }
}
