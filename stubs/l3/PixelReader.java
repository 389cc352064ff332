package l3;

import android.graphics.Bitmap;

/**
 * Stand-in for the GPU frame readback (glReadPixels of the frame FilterProcessor drew). The host
 * here draws nothing, so the frame's input image is handed back in its place, in out.
 */
public class PixelReader {
    public static Bitmap read(Bitmap input, Bitmap out) {
        int[] pixels = new int[input.getWidth() * input.getHeight()];
        input.getPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
        out.setPixels(pixels, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
        return out;
    }
}
