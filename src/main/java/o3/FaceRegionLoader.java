/*
 * Builds three masks from a photo and its face points on a new thread, then posts them to the main
 * thread. execute scales the photo to the mask's size and paints the face mask. It then derives
 * the hair and acne masks from that mask and the photo pixels, feathers the face mask and hands
 * the results to the callback in the order hair, face, acne. Each mask marks its chosen pixels
 * white on black, and the hair mask can be null.
 */
package o3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.obvivex.libbeautycommon.data.FacePoints;

import d3.FaceRegionCallback;

import t3.MaskPainter;

/**
 * Works out, off the main thread, the face region (the face line and forehead less eyes, brows
 * and mouth), the acne marks in it (spots darker than the skin around them) and the hair region
 * (pixels round the head in the colour found above the forehead).
 */
public class FaceRegionLoader {
    /**
     * Minimum luma drop, on a 0 to 255 scale, between a pixel and its surroundings for the pixel
     * to count as a mark.
     */
    private static final int ACNE_DARKER = 18;
    /**
     * Largest sum of per-channel RGB differences, out of 765, for two colours to count as alike.
     */
    private static final int HAIR_DISTANCE = 60;

    private final Bitmap bitmap;
    private final FacePoints points;
    private final FaceRegionCallback callback;

    private FaceRegionLoader(Bitmap bitmap, FacePoints points, FaceRegionCallback callback) {
        this.bitmap = bitmap;
        this.points = points;
        this.callback = callback;
    }

    public static FaceRegionLoader create(Context context, Bitmap bitmap, FacePoints points, FaceRegionCallback callback) {
        return new FaceRegionLoader(bitmap, points, callback);
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                MaskPainter face = new MaskPainter(bitmap.getWidth(), bitmap.getHeight(), points);
                int[] photo = new int[face.width * face.height];
                // The photo is resampled to the mask's size, so one index k addresses the same
                // spot in both arrays.
                Bitmap.createScaledBitmap(bitmap, face.width, face.height, true)
                        .getPixels(photo, 0, face.width, 0, 0, face.width, face.height);
                paintFace(face);
                // Both masks test face pixels for exact white, so they run on the mask as painted,
                // before feather(2).
                final Bitmap hair = hairRegion(face, photo);
                final Bitmap acne = acneMarks(face, photo);
                face.feather(2);
                final Bitmap region = face.toBitmap();
                // Callbacks run on the main looper, in the same order every time.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onHairRegion(hair);
                        callback.onFaceRegion(region);
                        callback.onAcneMark(acne);
                    }
                });
            }
        }).start();
    }

    private void paintFace(MaskPainter face) {
        // Everything starts black; only what is filled white afterwards counts as face.
        java.util.Arrays.fill(face.pixels, Color.BLACK);
        // the forehead: the brow line lifted by the brow-to-eye distance
        float[] outline = face.polygon(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
                21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 42, 41, 40, 39, 38, 37, 36, 35, 34, 33);
        float lift = face.point(74)[1] - face.point(35)[1];
        // Steps over the odd entries from the 34th point on, which are the y values of brow points
        // 42 back to 33, and moves them up by lift.
        for (int i = 33 * 2 + 1; i < outline.length; i += 2) {
            outline[i] -= lift;
        }
        face.fillPolygons(Color.WHITE, outline);
        // Fills the eye, brow and mouth polygons black again, so they drop out of the white face
        // area.
        face.fillPolygons(Color.BLACK, face.polygon(52, 53, 72, 54, 55, 56, 73, 57),
                face.polygon(58, 59, 75, 60, 61, 62, 76, 63),
                face.polygon(33, 34, 35, 36, 37, 67, 66, 65, 64),
                face.polygon(38, 39, 40, 41, 42, 71, 70, 69, 68),
                face.polygon(84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95));
    }

    /** Spots inside the face clearly darker than the mean of the skin around them. */
    private static Bitmap acneMarks(MaskPainter face, int[] photo) {
        int w = face.width;
        int h = face.height;
        // The neighbourhood half-size scales with the mask: a width of 512 gives 8, and it is
        // never below 2.
        int radius = Math.max(2, w / 64);
        int[] lum = new int[photo.length];
        for (int k = 0; k < photo.length; k++) {
            int c = photo[k];
            // Integer luma with weights 0.299, 0.587 and 0.114: pure red at 255 gives 76.
            lum[k] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        }
        int[] marks = new int[photo.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int k = y * w + x;
                marks[k] = Color.BLACK;
                if (face.pixels[k] != Color.WHITE) {
                    continue;
                }
                int sum = 0;
                int n = 0;
                // Samples every second pixel of a square clipped to the picture. Each range starts
                // at or before its own end, so n is never 0.
                for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy += 2) {
                    for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx += 2) {
                        sum += lum[yy * w + xx];
                        n++;
                    }
                }
                // Example: surroundings averaging 130 and a pixel at 110 differ by 20, which is
                // above 18, so the pixel is marked.
                if (sum / n - lum[k] > ACNE_DARKER) {
                    marks[k] = Color.WHITE;
                }
            }
        }
        return Bitmap.createBitmap(marks, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * The hair colour is the mean of a strip above the forehead; hair is every pixel of that colour
     * round the head and outside the face. Null when the strip is off the picture or has the skin's
     * colour, or no such pixels are found.
     */
    private Bitmap hairRegion(MaskPainter face, int[] photo) {
        int w = face.width;
        int h = face.height;
        float[] left = face.point(0);
        float[] right = face.point(32);
        float[] chin = face.point(16);
        float[] brow = face.point(35);
        float faceWidth = Math.abs(right[0] - left[0]);
        float cx = (left[0] + right[0]) / 2f;
        // The sampling row sits 0.45 face widths above the brow. A face 200 wide with its brow at
        // y 300 samples row 210, across x from cx-30 to cx+30.
        int sampleY = (int) (brow[1] - faceWidth * 0.45f);
        if (sampleY < 0) {
            return null;
        }
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = (int) (cx - faceWidth * 0.15f); x <= (int) (cx + faceWidth * 0.15f); x++) {
            // Columns off the picture are skipped; if none remain, n stays 0.
            if (x >= 0 && x < w) {
                int c = photo[sampleY * w + x];
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        if (n == 0) {
            return null;
        }
        int hair = Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        float[] nose = face.point(45);
        // A strip colour close to the nose colour is treated as skin, so no hair is reported.
        if (distance(hair, photo[(int) nose[1] * w + (int) nose[0]]) < HAIR_DISTANCE) {
            return null;
        }
        int[] mask = new int[w * h];
        int found = 0;
        // Ellipse around the head: for the face above, rx is 180 and the top is at 120; with the
        // chin at 500, ry is 190 around a cy of 310.
        float rx = faceWidth * 0.9f;
        float top = brow[1] - faceWidth * 0.9f;
        float ry = (chin[1] - top) / 2f;
        float cy = top + ry;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int k = y * w + x;
                float dx = (x - cx) / rx;
                float dy = (y - cy) / ry;
                mask[k] = Color.BLACK;
                // Only pixels inside the ellipse and outside the white face mask are considered;
                // colour closeness decides the rest.
                if (dx * dx + dy * dy <= 1f && face.pixels[k] != Color.WHITE) {
                    if (distance(photo[k], hair) < HAIR_DISTANCE) {
                        mask[k] = Color.WHITE;
                        found++;
                    }
                }
            }
        }
        // Fewer than 1 in 200 pixels matching counts as no hair: the cut-off is 1310 for a 512 by
        // 512 mask.
        return found < w * h / 200 ? null : Bitmap.createBitmap(mask, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int distance(int c1, int c2) {
        // Sum of absolute channel differences: black against grey 20,20,20 gives 60, which is not
        // below HAIR_DISTANCE.
        return Math.abs(Color.red(c1) - Color.red(c2)) + Math.abs(Color.green(c1) - Color.green(c2))
                + Math.abs(Color.blue(c1) - Color.blue(c2));
    }
}
