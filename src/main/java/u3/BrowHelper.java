/*
 * Brow tool built on FilterHelper. configure copies the brow status into the shared brow filter:
 * shape, colour, blur, height and strength. The filter is then rendered after each pick, each
 * slider move and each height change.
 */
package u3;

import android.content.Context;

import brow.BrowMakeupChangeListener;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.BrowOriData;
import com.obvivex.libmakeup.data.MakeupStatus.BrowStatus;

import material.ColorProvider;

import t3.BrowFilter;

/**
 * Brows: the chosen brow shape in the chosen colour, softened by the blur bar and set low, as
 * they are or high.
 */
public class BrowHelper extends FilterHelper<BrowFilter> implements BrowMakeupChangeListener {
    /**
     * Colour used when no brow colour has been picked, that is, when the colour position is
     * negative.
     */
    private static final int DEFAULT_COLOR = 0xFF5A4032;

    public BrowHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, BrowFilter.class);
    }

    @Override
    void configure() {
        int style = BrowStatus.sCurSelectBrowPos;
        int colorPos = BrowStatus.sCurSelectBrowColorPos;
        // Only a shape above 0 loads a brow picture. Shape 0 keeps the slider strength but has no
        // material, and a negative shape also sets the intensity to 0.
        filter.setMaterial(style > 0 ? BrowOriData.getBrowBitmap(context, style) : null);
        filter.setColor(colorPos < 0 ? DEFAULT_COLOR : new ColorProvider().getColor(colorPos));
        filter.setBlur(strength(BrowStatus.sCurBrowBlurProgress));
        filter.setHeight(BrowStatus.sCurSelectBrowHeight);
        filter.setIntensity(style < 0 ? 0f : strength(BrowStatus.sCurBrowColorProgress));
    }

    /**
     * The height argument is not read here. configure takes the height from BrowStatus, so that
     * field must already hold the new value before this call.
     */
    @Override
    public void setBrowHeight(int height) {
        configure();
        show();
    }
}
