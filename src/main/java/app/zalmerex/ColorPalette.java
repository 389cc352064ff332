/*
 * Serves a fixed palette of colour ints by index, either as the raw int or as RGBA components
 * scaled to the 0 to 1 range.
 */
package app.zalmerex;

import android.graphics.Color;

import app.makeup.material.ColorSource;

public class ColorPalette implements ColorSource{

    /**
     * ARGB colour ints, read back through Color.red, green, blue and alpha.
     */
    private int[] colors = new int[]{-16777216, -11718355, -13033694, -14277082, -3094558, -8290116, -11448413, -16704130, -4210242,
            -10263711, -10204096, -2316359, -5866871, -461400, -3432330, -6725314, -8105704, -10342379, -9568255,
            -14153982};

    @Override
    public float[] getRgba(int index) {
        // Out-of-range indexes give null here, while getColor below has no bounds check and throws
        // on them.
        if (index >= 0 && index < colors.length) {
            int color = colors[index];
            // Each channel is divided by 255, so a channel of 255 becomes 1.0 and 0 becomes 0.0.
            return new float[]{
                    (float)Color.red(color)/255.f,
                    (float)Color.green(color)/255.f,
                    (float)Color.blue(color)/255.f,
                    (float)Color.alpha(color)/255.f,
            };
        }
        return null;
    }

    @Override
    public int getColor(int index) {
        return colors[index];
    }

    @Override
    public int getCount() {
        return colors.length;
    }
}
