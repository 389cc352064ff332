package egl;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Stand-in for the pixels the GPU drew (the GPU is no host here: Robolectric's GL draws nothing
 * and glReadPixels leaves zeros). A frame read back from a window surface is instead the frame's
 * input image: the picture the camera stand-in last delivered, upright as the preview shows it,
 * as RGBA rows with the bottom row first, the order glReadPixels gives. With no picture, the
 * read-back pixels stay as GL left them.
 */
public class FrameReadback {
    private static volatile Bitmap frame;

    /**
     * The picture of the camera frame being delivered (null: none).
     */
    public static void setFrame(Bitmap upright) {
        frame = upright;
    }

    static int getWidth() {
        Bitmap picture = frame;
        return picture == null ? 0 : picture.getWidth();
    }

    static int getHeight() {
        Bitmap picture = frame;
        return picture == null ? 0 : picture.getHeight();
    }

    /**
     * Writes the picture, scaled to width x height, into the RGBA buffer.
     */
    static void fill(ByteBuffer rgba, int width, int height) {
        Bitmap picture = frame;
        if (picture == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(picture, width, height, true);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            scaled.getPixels(row, 0, width, 0, height - 1 - y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                int at = (y * width + x) * 4;
                rgba.put(at, (byte) (c >> 16));
                rgba.put(at + 1, (byte) (c >> 8));
                rgba.put(at + 2, (byte) c);
                rgba.put(at + 3, (byte) (c >>> 24));
            }
        }
    }
}
