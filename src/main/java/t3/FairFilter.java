package t3;

import com.obvivex.libbeautycommon.data.BmpData;

/**
 * One-key beauty: the face region (and, fully, the acne marks) is smoothed and tinted towards the
 * chosen tone (light for whitening, warm for a tan).
 */
public class FairFilter extends MakeupFilter {
    public FairFilter() {
        super(SMOOTH);
    }

    @Override
    protected void paint(MaskPainter painter) {
        painter.fillRegion(BmpData.sFaceRegionBmp, getColor() & 0xB0FFFFFF);
        painter.fillRegion(BmpData.sAcneMarkBmp, getColor());
        painter.feather(3);
    }
}
