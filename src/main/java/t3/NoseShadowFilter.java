package t3;

/**
 * Nose contour: soft darker bands down both sides of the nose, from the inner brows to the
 * nostrils, in the shadow colour.
 */
public class NoseShadowFilter extends MakeupFilter {
    public NoseShadowFilter() {
        super(MULTIPLY);
    }

    @Override
    protected void paint(MaskPainter painter) {
        float[] eyes = painter.polygon(55, 58);
        float half = Math.abs(eyes[2] - eyes[0]) * 0.12f;
        painter.strokeLine(getColor(), half, painter.polygon(37, 78, 80, 82));
        painter.strokeLine(getColor(), half, painter.polygon(38, 79, 81, 83));
        painter.feather(2);
    }
}
