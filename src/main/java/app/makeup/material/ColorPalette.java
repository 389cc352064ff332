/*
 * Holds two fixed tables of 39 packed ARGB colors and hands them out by index, either raw or as
 * normalized RGBA float arrays. The value 0xffffffff is the "none" marker in both tables: the
 * normalized getters return null for it, while getColor returns it unchanged. getCount reports
 * only the size of the main table. The secondary table has the same length and is reached only
 * through getNormalizedSecondaryColor.
 */
package app.makeup.material;

import android.graphics.Color;

public class ColorPalette implements ColorSource {

    /**
     * Main table, read by getColor, getCount and getNormalizedColor; entries are Android packed
     * color ints written as signed decimals.
     */
    private int[] colors;
    /**
     * Same length as colors, so one index addresses both tables; entries 20 to 38 hold the none
     * marker, so secondary lookups there return null.
     */
    private int[] secondaryColors;

    public ColorPalette() {
        // getCount reports this size, so growing the palette means growing this array and keeping
        // secondaryColors the same length so indexes still line up.
        colors = new int[39];
        colors[0] = 0xffffffff;//none
        colors[1] = -7574831;
        colors[2] = -10893057;
        colors[3] = -3289133;
        colors[4] = -7574831;
        colors[5] = -1247233;
        colors[6] = -4116981;
        colors[7] = -13238328;
        colors[8] = -14809028;
        colors[9] = -7920128;
        colors[10] = -5673125;
        colors[11] = -7895420;
        colors[12] = -10019565;
        colors[13] = -17548;
        colors[14] = -11711671;
        colors[15] = -505883;
        colors[16] = -13960007;
        colors[17] = -8376;
        colors[18] = -3553;
        colors[19] = -41017;
        colors[20] = -461400;
        colors[21] = -3432330;

        colors[22] = -6725314;
        colors[23] = -10204096;
        colors[24] = -8105704;
        colors[25] = -10342379;
        colors[26] = -9568255;
        colors[27] = -14153982;
        colors[28] = -15658477;
        colors[29] = -2316359;
        colors[30] = -5866871;
        colors[31] = -10263711;
        colors[32] = -3094558;
        colors[33] = -4210242;
        colors[34] = -8290116;
        colors[35] = -11448413;
        colors[36] = -12885163;
        colors[37] = -4495838;
        colors[38] = -7061649;

        secondaryColors = new int[39];
        secondaryColors[0] = 0xffffffff;//none
        secondaryColors[1] = -16711714;
        secondaryColors[2] = -5105501;
        secondaryColors[3] = -12548119;
        secondaryColors[4] = -893789;
        secondaryColors[5] = -16489030;
        secondaryColors[6] = -13297717;
        secondaryColors[7] = -14926188;
        secondaryColors[8] = -912490;
        secondaryColors[9] = -13461914;
        secondaryColors[10] = -36228;
        secondaryColors[11] = -6016219;
        secondaryColors[12] = -893789;
        secondaryColors[13] = -41635;
        secondaryColors[14] = -961007;
        secondaryColors[15] = -4623099;
        secondaryColors[16] = -2193384;
        secondaryColors[17] = -4650441;
        secondaryColors[18] = -7072937;
        secondaryColors[19] = -13888636;
        secondaryColors[20] = 0xffffffff;
        secondaryColors[21] = 0xffffffff;
        secondaryColors[22] = 0xffffffff;
        secondaryColors[23] = 0xffffffff;
        secondaryColors[24] = 0xffffffff;
        secondaryColors[25] = 0xffffffff;
        secondaryColors[26] = 0xffffffff;
        secondaryColors[27] = 0xffffffff;
        secondaryColors[28] = 0xffffffff;
        secondaryColors[29] = 0xffffffff;
        secondaryColors[30] = 0xffffffff;
        secondaryColors[31] = 0xffffffff;
        secondaryColors[32] = 0xffffffff;
        secondaryColors[33] = 0xffffffff;
        secondaryColors[34] = 0xffffffff;
        secondaryColors[35] = 0xffffffff;
        secondaryColors[36] = 0xffffffff;
        secondaryColors[37] = 0xffffffff;
        secondaryColors[38] = 0xffffffff;
    }

    /**
     * Returns {r, g, b, 1} with each channel divided by 255, or null for an index outside 0..38 or
     * an entry equal to the marker. The stored alpha is ignored, and opaque white can never be
     * returned because it equals the marker. Example: a red channel of 128 becomes 128 / 255 ≈
     * 0.502.
     */
    @Override
    public float[] getNormalizedColor(int index) {
        float[] color = null;
        if (index >= 0 && index < colors.length) {
            final int cr = colors[index];
            if (cr != 0xffffffff) {
                color = new float[]{
                        Color.red(cr) / 255.0f,
                        Color.green(cr) / 255.0f,
                        Color.blue(cr) / 255.0f,
                        1.0f};
            }
        }
        return color;
    }

    /**
     * Same conversion over secondaryColors; because entries 0 and 20 to 38 hold the marker, those
     * indexes return null.
     */
    public float[] getNormalizedSecondaryColor(int index) {
        float[] color = null;
        if (index >= 0 && index < secondaryColors.length) {
            final int cr = secondaryColors[index];
            if (cr != 0xffffffff) {
                color = new float[]{
                        Color.red(cr) / 255.0f,
                        Color.green(cr) / 255.0f,
                        Color.blue(cr) / 255.0f,
                        1.0f};
            }
        }
        return color;
    }

    /**
     * Returns the raw packed value, marker included, with no range check, so an index outside
     * 0..38 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getColor(int index) {
        return colors[index];
    }

    @Override
    public int getCount() {
        return colors.length;
    }
}
