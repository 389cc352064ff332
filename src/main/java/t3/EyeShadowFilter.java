package t3;

/**
 * Eye shadow: the lid between the upper eye line and the brow, in the shadow colour, with soft
 * edges; a theme's shadow picture is laid over the eyes instead.
 */
public class EyeShadowFilter extends MakeupFilter {
    public EyeShadowFilter() {
        super(MULTIPLY);
    }

    @Override
    protected void paint(MaskPainter painter) {
        if (getMaterial() != null) {
            painter.drawBitmap(getMaterial(), painter.partMatrix(getMaterial(), 52, 55, 0.25f), getColor());
            painter.drawBitmap(getMaterial(), painter.partMatrix(getMaterial(), 61, 58, 0.25f), getColor());
            return;
        }
        painter.fillPolygons(getColor(), painter.polygon(52, 53, 72, 54, 55, 67, 66, 65, 64),
                painter.polygon(58, 59, 75, 60, 61, 71, 70, 69, 68));
        painter.feather(6);
    }
}
