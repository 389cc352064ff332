package u3;

import android.content.Context;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;

import t3.WhiteToothFilter;

/**
 * Teeth whitening: the teeth lightened as far as the slider says.
 */
public class WhiteToothHelper extends SliderHelper<WhiteToothFilter> {
    public WhiteToothHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, WhiteToothFilter.class);
    }
}
