package t3;

import com.obvivex.libbeautycommon.data.BmpData;

/**
 * Hair colour: the hair region overlaid with the chosen colour. The smear fine-tune paints on
 * and erases from this mask.
 */
public class HairColorFilter extends MakeupFilter {
    public HairColorFilter() {
        super(OVERLAY);
    }

    @Override
    protected boolean usesTint() {
        return true;
    }

    @Override
    protected void paint(MaskPainter painter) {
        painter.fillRegion(BmpData.sHairRegionBmp, 0xFFFFFFFF);
        painter.feather(2);
    }
}
