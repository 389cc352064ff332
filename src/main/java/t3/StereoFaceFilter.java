package t3;

/**
 * Face contour: soft darker bands along both sides of the face line, from the temples to the
 * jaw, in the shadow colour.
 */
public class StereoFaceFilter extends MakeupFilter {
    public StereoFaceFilter() {
        super(MULTIPLY);
    }

    @Override
    protected void paint(MaskPainter painter) {
        float[] face = painter.polygon(0, 32);
        float half = Math.abs(face[2] - face[0]) * 0.07f;
        painter.strokeLine(getColor(), half, painter.polygon(0, 2, 4, 6, 8, 10, 12));
        painter.strokeLine(getColor(), half, painter.polygon(32, 30, 28, 26, 24, 22, 20));
        painter.feather(4);
    }
}
