package t3;

import android.graphics.Matrix;

/**
 * Blush on both cheeks in the blush colour: the style picture when there is one, else a soft
 * round patch between the lower eyelid, the mouth corner and the face line.
 */
public class BlushFilter extends MakeupFilter {
    public BlushFilter() {
        super(OVERLAY);
    }

    @Override
    protected void paint(MaskPainter painter) {
        paintCheek(painter, 73, 84, 5, 52, 55);
        paintCheek(painter, 76, 90, 27, 61, 58);
    }

    private void paintCheek(MaskPainter painter, int lid, int mouthCorner, int faceLine, int outer, int inner) {
        float[] a = painter.point(lid);
        float[] b = painter.point(mouthCorner);
        float[] c = painter.point(faceLine);
        float cx = (a[0] + b[0] + c[0] * 2f) / 4f;
        float cy = (a[1] * 2f + b[1] + c[1]) / 4f;
        float[] o = painter.point(outer);
        float[] i = painter.point(inner);
        float r = (float) Math.hypot(o[0] - i[0], o[1] - i[1]);
        if (getMaterial() != null) {
            Matrix m = painter.partMatrix(getMaterial(), outer, inner, 0.2f);
            m.postTranslate(cx - (o[0] + i[0]) / 2f, cy - (o[1] + i[1]) / 2f);
            painter.drawBitmap(getMaterial(), m, getColor());
        } else {
            painter.fillEllipse(getColor(), cx, cy, r * 0.9f, r * 0.6f);
        }
    }
}
