package u3;

import android.content.Context;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;

import t3.DeGlossFilter;

/**
 * Oil-free: the shine of the face taken down as far as the slider says.
 */
public class DeGlossHelper extends SliderHelper<DeGlossFilter> {
    public DeGlossHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, DeGlossFilter.class);
    }
}
