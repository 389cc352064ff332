package t3;

/**
 * Teeth whitening: the inside of the lips is lightened and its yellow taken out.
 */
public class WhiteToothFilter extends MakeupFilter {
    public WhiteToothFilter() {
        super(WHITEN);
    }

    @Override
    protected void paint(MaskPainter painter) {
        painter.fillPolygons(0xFFFFFFFF, painter.polygon(96, 97, 98, 99, 100, 101, 102, 103));
        painter.feather(1);
    }
}
