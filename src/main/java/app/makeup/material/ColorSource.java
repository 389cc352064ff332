package app.makeup.material;

import android.graphics.Color;

/**
 * A list of colours (ARGB ints) by position.
 */
public interface ColorSource {
    int getColor(int index);

    int getCount();

    /**
     * The colour as r, g, b, a in 0..1; null for a position out of range.
     */
    default float[] getRgba(int index) {
        if (index < 0 || index >= getCount()) {
            return null;
        }
        int color = getColor(index);
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f,
                Color.alpha(color) / 255f};
    }
}
