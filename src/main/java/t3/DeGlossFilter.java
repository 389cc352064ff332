package t3;

import com.obvivex.libbeautycommon.data.BmpData;

/**
 * Oil-free look: highlights on the face region are pulled down.
 */
public class DeGlossFilter extends MakeupFilter {
    public DeGlossFilter() {
        super(DEGLOSS);
    }

    @Override
    protected void paint(MaskPainter painter) {
        painter.fillRegion(BmpData.sFaceRegionBmp, 0xFFFFFFFF);
        painter.feather(3);
    }
}
