package util;

import android.graphics.PointF;

/**
 * Point and range helpers for the face filters. Points are float[]{x, y}.
 */
public class GeometryUtil {

    public static float[] midpoint(float[] a, float[] b) {
        return new float[]{(a[0] + b[0]) / 2f, (a[1] + b[1]) / 2f};
    }

    public static float[] midPoint(float[] a, float[] b) {
        return midpoint(a, b);
    }

    public static float distance(float[] a, float[] b) {
        return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    /**
     * Distance of two normalised points in a w x h space.
     */
    public static float distance(float[] a, float[] b, float w, float h) {
        return (float) Math.hypot((a[0] - b[0]) * w, (a[1] - b[1]) * h);
    }

    public static float scaledDistance(float[] a, float[] b, float w, float h) {
        return distance(a, b, w, h);
    }

    public static float lineLength(float[] a, float[] b, float w, float h) {
        return distance(a, b, w, h);
    }

    public static float pointDistance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * Distance of (x3, y3) from the line through (x1, y1) and (x2, y2).
     */
    public static float pointToLineDistance(float x1, float y1, float x2, float y2, float x3, float y3) {
        float len = (float) Math.hypot(x2 - x1, y2 - y1);
        if (len == 0) {
            return (float) Math.hypot(x3 - x1, y3 - y1);
        }
        return Math.abs((x2 - x1) * (y1 - y3) - (x1 - x3) * (y2 - y1)) / len;
    }

    /**
     * Angle of the line from a to b, in degrees.
     */
    public static double angle(PointF a, PointF b) {
        return Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }

    /**
     * Copies src into dst (the two may be one array).
     */
    public static void convertCoords(float[] src, float[] dst) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    public static void transformCoords(float[] src, float[] dst) {
        convertCoords(src, dst);
    }

    /**
     * Limits value to the range between the two bounds, in either order.
     */
    public static float clamp(float value, float bound1, float bound2) {
        return Math.max(Math.min(bound1, bound2), Math.min(Math.max(bound1, bound2), value));
    }

    /**
     * Maps a progress of 0..100 onto min..max.
     */
    public static float mapRange(int progress, float min, float max) {
        return min + (max - min) * progress / 100f;
    }
}
