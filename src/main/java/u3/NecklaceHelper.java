/*
 * Places the chosen necklace picture as one sticker along the line through face points 4 and 28,
 * stretched a fifth of its length past each end, with both ends lowered below point 16 by four
 * tenths of the vertical gap between points 16 and 74.
 */
package u3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.makeup.material.NecklaceMaterial;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus;

import java.util.Collections;
import java.util.List;

/**
 * Necklace: below the chin, as wide as the jaw and a little more.
 */
public class NecklaceHelper extends StickerHelper {
    public NecklaceHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, "necklace");
    }

    @Override
    Bitmap loadSticker(int position) {
        return loadPartPicture("necklace", new NecklaceMaterial(context).getMaterials(), position);
    }

    @Override
    int storedProgress() {
        return new MakeupStatus.NecklaceStatus().getProgress()[0];
    }

    @Override
    public List<Matrix> place(Bitmap bitmap, FacePoints points) {
        // Example: point 16 at y 0.60 and point 74 at y 0.40 give a drop of 0.08, so both ends sit
        // at y 0.68.
        float drop = (points.getPoint(16)[1] - points.getPoint(74)[1]) * 0.4f;
        float[] a = points.getPoint(4);
        float[] b = points.getPoint(28);
        float[] left = along(a, b, -0.2f);
        float[] right = along(a, b, 1.2f);
        left[1] = points.getPoint(16)[1] + drop;
        right[1] = points.getPoint(16)[1] + drop;
        // The points a tenth of the way down the picture's left and right edges land on those two
        // ends.
        return Collections.singletonList(pin(bitmap, 0f, 0.1f, 1f, 0.1f, left, right));
    }
}
