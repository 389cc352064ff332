package u3;

import android.content.Context;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;

import t3.RemovePouchFilter;

/**
 * Eye-bag removal: the skin under the eyes evened out to the cheek's colour, as far as the slider
 * says.
 */
public class RemovePouchHelper extends SliderHelper<RemovePouchFilter> {
    public RemovePouchHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, RemovePouchFilter.class);
    }

    /** The cheek colour is read between the lower eyelid and the nostril, on the photo. */
    @Override
    void configure() {
        float[] lid = facePoints.getPoint(73);
        float[] nose = facePoints.getPoint(80);
        int x = (int) ((lid[0] + nose[0]) / 2f * BmpData.sSrcBmp.getWidth());
        int y = (int) ((lid[1] + nose[1]) / 2f * BmpData.sSrcBmp.getHeight());
        x = Math.max(0, Math.min(BmpData.sSrcBmp.getWidth() - 1, x));
        y = Math.max(0, Math.min(BmpData.sSrcBmp.getHeight() - 1, y));
        filter.setColor(BmpData.sSrcBmp.getPixel(x, y) | 0xFF000000);
    }
}
