package app.face;

import android.graphics.Rect;

import com.obvivex.libmakeup.data.ModelFacePoints;

/**
 * Stand-in for the face-landmark model (an on-device ML model that can't be had here). It finds
 * the box of skin-toned pixels in the image (none, or too few: no face) and lays the app's own
 * 106-point template (the one MakeUp2Activity fits by hand) into that box. One face at most.
 */
public class LandmarkModel {

    /** The app's 106-point template (the model face's points), x/y pairs normalised to its picture. */
    static final float[] TEMPLATE = new ModelFacePoints().getPoints();

    /** Fewer skin pixels than this share of the image: no face. */
    private static final float MIN_SKIN_SHARE = 0.02f;

    public static class Face {
        /** Box of the face in pixels of the (upright) image. */
        public Rect box;
        /** 212 floats, x/y normalised to the (upright) image, y down. */
        public float[] points;
    }

    /**
     * Faces in an ARGB image of width x height.
     */
    public Face[] detect(int[] argb, int width, int height, int maxFaces) {
        int[] box = {width, height, -1, -1};
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                float lum = 0.299f * r + 0.587f * g + 0.114f * b;
                float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
                float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
                if (isSkin(lum, cb, cr)) {
                    count += grow(box, x, y);
                }
            }
        }
        return toFaces(box, count, width, height, maxFaces);
    }

    /**
     * Faces in an NV21 camera frame of width x height (sensor orientation, landscape). The result
     * is upright: the frame turned a quarter clockwise, mirrored for the front camera.
     */
    public Face[] detectNv21(byte[] nv21, int width, int height, boolean front, int maxFaces) {
        int[] box = {height, width, -1, -1};
        int count = 0;
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                int uv = width * height + (y / 2) * width + x;
                if (isSkin(nv21[y * width + x] & 0xff, nv21[uv + 1] & 0xff, nv21[uv] & 0xff)) {
                    count += 4 * grow(box, front ? y : height - 1 - y, x);
                }
            }
        }
        return toFaces(box, count, height, width, maxFaces);
    }

    private static boolean isSkin(float lum, float cb, float cr) {
        return lum > 40 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    private static int grow(int[] box, int x, int y) {
        box[0] = Math.min(box[0], x);
        box[1] = Math.min(box[1], y);
        box[2] = Math.max(box[2], x);
        box[3] = Math.max(box[3], y);
        return 1;
    }

    private static Face[] toFaces(int[] box, int count, int w, int h, int maxFaces) {
        if (maxFaces < 1 || count < MIN_SKIN_SHARE * w * h) {
            return new Face[0];
        }
        Face face = new Face();
        face.box = new Rect(box[0], box[1], box[2] + 1, box[3] + 1);
        float minX = 1, minY = 1, maxX = 0, maxY = 0;
        for (int i = 0; i < TEMPLATE.length; i += 2) {
            minX = Math.min(minX, TEMPLATE[i]);
            maxX = Math.max(maxX, TEMPLATE[i]);
            minY = Math.min(minY, TEMPLATE[i + 1]);
            maxY = Math.max(maxY, TEMPLATE[i + 1]);
        }
        // The template starts at the brows; the top quarter of the box is left to the forehead.
        float top = face.box.top + face.box.height() * 0.25f;
        float[] points = new float[TEMPLATE.length];
        for (int i = 0; i < TEMPLATE.length; i += 2) {
            points[i] = (face.box.left + (TEMPLATE[i] - minX) / (maxX - minX) * face.box.width()) / w;
            points[i + 1] = (top + (TEMPLATE[i + 1] - minY) / (maxY - minY) * (face.box.bottom - top)) / h;
        }
        face.points = points;
        return new Face[]{face};
    }
}
