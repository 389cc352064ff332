package t3;

/**
 * Eye-bag removal: the soft patch under each lower eyelid takes the colour of the cheek skin.
 */
public class RemovePouchFilter extends MakeupFilter {
    public RemovePouchFilter() {
        super(NORMAL);
    }

    @Override
    protected void paint(MaskPainter painter) {
        paintPouch(painter, 52, 55, 73);
        paintPouch(painter, 58, 61, 76);
        painter.feather(3);
    }

    private void paintPouch(MaskPainter painter, int corner1, int corner2, int lower) {
        float[] a = painter.point(corner1);
        float[] b = painter.point(corner2);
        float[] l = painter.point(lower);
        float rx = Math.abs(b[0] - a[0]) * 0.5f;
        painter.fillEllipse(getColor(), l[0], l[1] + rx * 0.45f, rx * 0.9f, rx * 0.35f);
    }
}
