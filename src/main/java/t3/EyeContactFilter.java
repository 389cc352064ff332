package t3;

import android.graphics.Matrix;

/**
 * Coloured lenses: the lens picture laid over each iris, kept inside the eye opening. The size
 * sets the lens radius against the eye height.
 */
public class EyeContactFilter extends MakeupFilter {
    private float size = 0.5f;

    public EyeContactFilter() {
        super(NORMAL);
    }

    public float getSize() {
        return size;
    }

    /** 0..1, from a small lens to one that fills the eye opening. */
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public MakeupFilter copy() {
        EyeContactFilter copy = (EyeContactFilter) super.copy();
        copy.size = size;
        return copy;
    }

    @Override
    protected void paint(MaskPainter painter) {
        if (getMaterial() == null) {
            return;
        }
        paintLens(painter, 74, 72, 73);
        paintLens(painter, 77, 75, 76);
        // keep the lens inside the eye openings
        int[] inside = painter.pixels.clone();
        java.util.Arrays.fill(painter.pixels, 0);
        painter.fillPolygons(0xFFFFFFFF, painter.polygon(52, 53, 72, 54, 55, 56, 73, 57),
                painter.polygon(58, 59, 75, 60, 61, 62, 76, 63));
        for (int k = 0; k < inside.length; k++) {
            painter.pixels[k] = painter.pixels[k] == 0 ? 0 : inside[k];
        }
        painter.feather(1);
    }

    private void paintLens(MaskPainter painter, int pupil, int upper, int lower) {
        float[] c = painter.point(pupil);
        float[] u = painter.point(upper);
        float[] l = painter.point(lower);
        float r = Math.abs(l[1] - u[1]) * (0.4f + size * 0.4f);
        Matrix m = new Matrix();
        m.setRectToRect(new android.graphics.RectF(0, 0, getMaterial().getWidth(), getMaterial().getHeight()),
                new android.graphics.RectF(c[0] - r, c[1] - r, c[0] + r, c[1] + r), Matrix.ScaleToFit.FILL);
        painter.drawBitmap(getMaterial(), m, 0);
    }
}
