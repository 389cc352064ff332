package u3;

import android.content.Context;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;

import t3.NoseShadowFilter;

/**
 * Nose contour: shadows down the sides of the nose, as dark as the slider says.
 */
public class NoseShadowHelper extends SliderHelper<NoseShadowFilter> {
    static final int SHADOW_COLOR = 0xFFA88470;

    public NoseShadowHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, NoseShadowFilter.class);
    }

    @Override
    void configure() {
        filter.setColor(SHADOW_COLOR);
    }
}
