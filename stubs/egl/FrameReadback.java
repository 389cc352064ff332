package egl;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

/**
 * Stand-in for the pixels the GPU drew (the GPU is no host here: Robolectric's GL draws nothing
 * and glReadPixels leaves zeros). A frame read back from a window surface is instead the frame's
 * input image: the picture the camera stand-in last delivered, upright as the preview shows it,
 * as RGBA rows with the bottom row first, the order glReadPixels gives. With no picture, the
 * read-back pixels stay as GL left them. The app turns those bytes into a Bitmap with
 * copyPixelsFromBuffer, which on a device reads RGBA; a host whose bitmaps read BGRA (Robolectric's
 * native graphics on a desktop) gets the bytes in that order, so that the photo keeps its colours.
 */
public class FrameReadback {
    private static volatile Bitmap frame;
    private static int redAt = -1;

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
        if (redAt < 0) {
            Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            probe.copyPixelsFromBuffer(ByteBuffer.wrap(new byte[]{1, 2, 3, (byte) 255}));
            redAt = Color.red(probe.getPixel(0, 0)) == 1 ? 0 : 2;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(picture, width, height, true);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            scaled.getPixels(row, 0, width, 0, height - 1 - y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                int at = (y * width + x) * 4;
                rgba.put(at + redAt, (byte) (c >> 16));
                rgba.put(at + 1, (byte) (c >> 8));
                rgba.put(at + 2 - redAt, (byte) c);
                rgba.put(at + 3, (byte) (c >>> 24));
            }
        }
    }
}
