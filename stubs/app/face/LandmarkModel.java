package app.face;

import android.graphics.Rect;

import com.obvivex.libmakeup.data.ModelFacePoints;

/**
 * Stand-in for the face-landmark model (an on-device ML model that can't be had here). It finds
 * the regions of skin-toned pixels in the image (none, or too few: no face) and lays the app's own
 * 106-point template (the one MakeUp2Activity fits by hand) into the box of each.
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
        boolean[] skin = new boolean[width * height];
        for (int i = 0; i < skin.length; i++) {
            int c = argb[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float lum = 0.299f * r + 0.587f * g + 0.114f * b;
            float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
            float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
            skin[i] = isSkin(lum, cb, cr);
        }
        return toFaces(skin, width, height, maxFaces);
    }

    /**
     * Faces in an NV21 camera frame of width x height (sensor orientation, landscape). The result
     * is upright: the frame turned a quarter clockwise, mirrored for the front camera.
     */
    public Face[] detectNv21(byte[] nv21, int width, int height, boolean front, int maxFaces) {
        boolean[] skin = new boolean[width * height];
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                int uv = width * height + (y / 2) * width + x;
                if (isSkin(nv21[y * width + x] & 0xff, nv21[uv + 1] & 0xff, nv21[uv] & 0xff)) {
                    for (int d = 0; d < 4; d++) {
                        int sy = Math.min(height - 1, y + d / 2);
                        skin[Math.min(width - 1, x + d % 2) * height + (front ? sy : height - 1 - sy)] = true;
                    }
                }
            }
        }
        return toFaces(skin, height, width, maxFaces);
    }

    private static boolean isSkin(float lum, float cb, float cr) {
        return lum > 40 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /**
     * One face per region of skin (cells of about a 64th of the image that hold skin, joined with
     * their 8 neighbours) with enough skin; the largest first, at most maxFaces.
     */
    private static Face[] toFaces(boolean[] skin, int w, int h, int maxFaces) {
        int cell = Math.max(1, Math.min(w, h) / 64);
        int cw = (w + cell - 1) / cell, ch = (h + cell - 1) / cell;
        int[] region = new int[cw * ch];
        for (int i = 0; i < skin.length; i++) {
            if (skin[i]) {
                region[(i / w / cell) * cw + i % w / cell] = -1;
            }
        }
        int regions = 0;
        for (int start = 0; start < region.length; start++) {
            if (region[start] != -1) {
                continue;
            }
            region[start] = ++regions;
            java.util.ArrayDeque<Integer> queue = new java.util.ArrayDeque<>();
            queue.add(start);
            while (!queue.isEmpty()) {
                int at = queue.poll();
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int x = at % cw + dx, y = at / cw + dy;
                        if (x >= 0 && y >= 0 && x < cw && y < ch && region[y * cw + x] == -1) {
                            region[y * cw + x] = regions;
                            queue.add(y * cw + x);
                        }
                    }
                }
            }
        }
        // each region's box {left, top, right, bottom} and skin count, from its pixels
        int[][] boxes = new int[regions][];
        for (int i = 0; i < skin.length; i++) {
            if (skin[i]) {
                int r = region[(i / w / cell) * cw + i % w / cell] - 1;
                int[] box = boxes[r] == null ? (boxes[r] = new int[]{w, h, -1, -1, 0}) : boxes[r];
                box[0] = Math.min(box[0], i % w);
                box[1] = Math.min(box[1], i / w);
                box[2] = Math.max(box[2], i % w);
                box[3] = Math.max(box[3], i / w);
                box[4]++;
            }
        }
        java.util.List<int[]> found = new java.util.ArrayList<>();
        for (int[] box : boxes) {
            if (box[4] >= MIN_SKIN_SHARE * w * h) {
                found.add(box);
            }
        }
        found.sort((p, q) -> q[4] - p[4]);
        Face[] faces = new Face[Math.max(0, Math.min(maxFaces, found.size()))];
        for (int i = 0; i < faces.length; i++) {
            faces[i] = toFace(found.get(i), w, h);
        }
        return faces;
    }

    private static Face toFace(int[] box, int w, int h) {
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
        return face;
    }
}
