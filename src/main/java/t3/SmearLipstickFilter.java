package t3;

/**
 * Lip colour: the outer lip line less the inner one, overlaid with the lipstick colour.
 */
public class SmearLipstickFilter extends MakeupFilter {
    public SmearLipstickFilter() {
        super(OVERLAY);
    }

    @Override
    protected void paint(MaskPainter painter) {
        painter.fillPolygons(getColor(), painter.polygon(84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95),
                painter.polygon(96, 97, 98, 99, 100, 101, 102, 103));
        painter.feather(2);
    }
}
