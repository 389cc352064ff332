/*
 * Both methods copy pixels through int arrays into a new ARGB_8888 bitmap and recycle the source
 * when asked; rotate remaps each pixel's coordinates, while flip reverses each row.
 */
package bitmap;

import android.graphics.Bitmap;

/**
 * Turns and mirrors captured frames by quarter turns, pixel by pixel.
 */
public class BitmapUtil {

    /**
     * Turns clockwise by a multiple of 90 degrees (negative turns counter-clockwise).
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees, boolean recycle) {
        // Degrees are truncated to whole quarter turns and normalised into 0..3: -90 gives -1 and
        // then 3, 450 gives 1, and 45 gives 0.
        int turns = ((degrees / 90) % 4 + 4) % 4;
        if (turns == 0) {
            // With no turn the input itself comes back and is not recycled, even when recycle is
            // true.
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int outW = turns == 2 ? w : h;
        int outH = turns == 2 ? h : w;
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = src[y * w + x];
                if (turns == 1) {
                    // Clockwise: source row y becomes output column h-1-y. For a 2x3 picture the
                    // top-left pixel (0,0) lands at index 2, which is the top-right of the 3-wide
                    // output.
                    dst[x * outW + (h - 1 - y)] = c;
                } else if (turns == 2) {
                    dst[(h - 1 - y) * outW + (w - 1 - x)] = c;
                } else {
                    dst[(w - 1 - x) * outW + y] = c;
                }
            }
        }
        Bitmap rotated = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        rotated.setPixels(dst, 0, outW, 0, 0, outW, outH);
        if (recycle) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Mirrors left to right; with recycle the input is freed.
     */
    public static Bitmap flip(Bitmap bitmap, boolean recycle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        Bitmap flipped = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            // Swapping only up to the middle keeps the centre column of an odd width in place.
            for (int i = 0; i < w / 2; i++) {
                int t = row[i];
                row[i] = row[w - 1 - i];
                row[w - 1 - i] = t;
            }
            flipped.setPixels(row, 0, w, 0, y, w, 1);
        }
        if (recycle) {
            bitmap.recycle();
        }
        return flipped;
    }
}
