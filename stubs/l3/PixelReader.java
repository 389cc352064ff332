package l3;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Stand-in for the pixels the GPU drew in a FilterProcessor pass (the GPU is no host here: GL
 * draws nothing and glReadPixels leaves zeros). The frame read back is instead the pass's input
 * image, as RGBA rows with the top row first, the order the pass's texture coordinates give.
 */
public class PixelReader {
    static void fill(ByteBuffer rgba, Bitmap input) {
        int width = input.getWidth();
        int[] pixels = new int[width * input.getHeight()];
        input.getPixels(pixels, 0, width, 0, 0, width, input.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            rgba.put(i * 4, (byte) (c >> 16));
            rgba.put(i * 4 + 1, (byte) (c >> 8));
            rgba.put(i * 4 + 2, (byte) c);
            rgba.put(i * 4 + 3, (byte) (c >>> 24));
        }
    }
}
