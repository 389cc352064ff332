package t3;

import com.obvivex.libbeautycommon.data.BmpData;

/**
 * Foundation: the face region overlaid with the foundation shade. The smear fine-tune paints on
 * and erases from this mask.
 */
public class SmearFoundationFilter extends MakeupFilter {
    public SmearFoundationFilter() {
        super(OVERLAY);
    }

    @Override
    protected boolean usesTint() {
        return true;
    }

    @Override
    protected void paint(MaskPainter painter) {
        painter.fillRegion(BmpData.sFaceRegionBmp, 0xFFFFFFFF);
        painter.feather(3);
    }
}
