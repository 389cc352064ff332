package meltavik.best.libfacestickercamera.Border;

import android.graphics.RectF;

/**
 * One photo layout of the camera: its type, the frame assets it uses (border index 1 is a single
 * shot, 2 to 6 the collages) and its cells as fractions of the picture, in shooting order.
 */
public class FSBorderInfo {

    public enum BorderType {
        ONE_SINGLE_RECTANGLE(1, 1),
        ONE_SINGLE_SQUARE(1, 1),
        THREE_LEFT_SQUARE(2, 3),
        THREE_TOP_SQUARE(3, 3),
        FOUR_RIGHTTOP_SMALL_SQUARE(4, 4),
        THREE_LEFTTBOTTOM_SMALL_SQUARE(5, 3),
        TWO_BOTTOM_SMALL_SQUARE(6, 2),
        THREE_LEFT_RECTANGLE(2, 3),
        THREE_TOP_RECTANGLE(3, 3),
        FOUR_RIGHTTOP_SMALL_RECTANGLE(4, 4),
        THREE_LEFTTBOTTOM_SMALL_RECTANGLE(5, 3),
        TWO_BOTTOM_SMALL_RECTANGLE(6, 2);

        final int borderIndex;
        final int frameCount;

        BorderType(int borderIndex, int frameCount) {
            this.borderIndex = borderIndex;
            this.frameCount = frameCount;
        }
    }

    /** Cells per border index, as left, top, right, bottom fractions. */
    private static final float[][][] CELLS = {
            {},
            {{0, 0, 1, 1}},
            {{0, 0, 0.5f, 1}, {0.5f, 0, 1, 0.5f}, {0.5f, 0.5f, 1, 1}},
            {{0, 0, 1, 0.5f}, {0, 0.5f, 0.5f, 1}, {0.5f, 0.5f, 1, 1}},
            {{0, 0, 0.5f, 0.5f}, {0.5f, 0, 1, 0.5f}, {0, 0.5f, 0.5f, 1}, {0.5f, 0.5f, 1, 1}},
            {{1 / 3f, 0, 1, 1}, {0, 0, 1 / 3f, 0.5f}, {0, 0.5f, 1 / 3f, 1}},
            {{0, 0, 1, 0.75f}, {0, 0.75f, 1, 1}},
    };

    private int width;
    private int height;
    private BorderType borderType = BorderType.ONE_SINGLE_RECTANGLE;

    public void setup(int width, int height, BorderType type) {
        this.width = width;
        this.height = height;
        this.borderType = type;
    }

    public BorderType getBorderType() {
        return borderType;
    }

    public int getBorderIndex() {
        return borderType.borderIndex;
    }

    public int getFrameCount() {
        return borderType.frameCount;
    }

    /**
     * Cell of shot index (1-based) scaled to a picture of the given size.
     */
    public RectF getCellRect(int index, float pictureWidth, float pictureHeight) {
        float[] c = CELLS[getBorderIndex()][index - 1];
        return new RectF(c[0] * pictureWidth, c[1] * pictureHeight, c[2] * pictureWidth, c[3] * pictureHeight);
    }
}
