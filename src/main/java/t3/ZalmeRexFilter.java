package t3;

/**
 * The eyelashes picture laid over each eye (mirrored for the right one), in the chosen colour when
 * there is one (colour 0: the picture's own).
 */
public class ZalmeRexFilter extends MakeupFilter {
    public ZalmeRexFilter() {
        super(MULTIPLY);
    }

    @Override
    protected void paint(MaskPainter painter) {
        if (getMaterial() == null) {
            return;
        }
        painter.drawBitmap(getMaterial(), painter.partMatrix(getMaterial(), 52, 55, 0.15f), getColor());
        painter.drawBitmap(getMaterial(), painter.partMatrix(getMaterial(), 61, 58, 0.15f), getColor());
    }
}
