/*
 * Paints the brow mask for a multiply blend, in the brow colour: either the style picture mapped
 * along each brow or the two brow outlines filled. Both are moved up or down by the height, then
 * the mask is feathered by the blur.
 */
package t3;

import android.graphics.Matrix;

/**
 * Brows in the brow colour: the style picture laid over each brow, or the brow outline itself.
 * The blur softens their edges; the height (0 low, 1 as they are, 2 high) moves them.
 */
public class BrowFilter extends MakeupFilter {
    private float blur;
    private int height = 1;

    public BrowFilter() {
        super(MULTIPLY);
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public MakeupFilter copy() {
        // The base copy carries over the colour, intensity, material and mask, so the brow-only
        // settings are added here.
        BrowFilter copy = (BrowFilter) super.copy();
        copy.blur = blur;
        copy.height = height;
        return copy;
    }

    @Override
    protected void paint(MaskPainter painter) {
        // Height 2 raises the brows by 0.15 of the vertical gap between points 35 and 74, and 0
        // lowers them by the same amount; for example, a 40-pixel gap gives 6.
        float lift = (height - 1) * (painter.point(74)[1] - painter.point(35)[1]) * 0.15f;
        if (getMaterial() != null) {
            Matrix left = painter.partMatrix(getMaterial(), 33, 37, 0.05f);
            Matrix right = painter.partMatrix(getMaterial(), 42, 38, 0.05f);
            left.postTranslate(0, -lift);
            right.postTranslate(0, -lift);
            painter.drawBitmap(getMaterial(), left, getColor());
            painter.drawBitmap(getMaterial(), right, getColor());
        } else {
            float[] left = painter.polygon(33, 34, 35, 36, 37, 67, 66, 65, 64);
            float[] right = painter.polygon(38, 39, 40, 41, 42, 71, 70, 69, 68);
            // Odd entries hold the y values.
            for (int i = 1; i < left.length; i += 2) {
                left[i] -= lift;
                right[i] -= lift;
            }
            painter.fillPolygons(getColor(), left, right);
        }
        // Blur 0 gives radius 1; blur 1 gives radius 5.
        painter.feather(1 + Math.round(blur * 4));
    }
}
