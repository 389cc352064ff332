/*
 * Earring sticker tool. It gives StickerHelper the picture for a position, the first stored slider
 * value, and two matrices, one for each ear. The matrices come from face-line points 3 and 29.
 */
package u3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.makeup.material.EarringMaterial;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus;

import java.util.Arrays;
import java.util.List;

/**
 * Earrings: one below each ear, on the face line beside the eyes.
 */
public class EarringHelper extends StickerHelper {
    public EarringHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, "earring");
    }

    @Override
    Bitmap loadSticker(int position) {
        return loadPartPicture("earring", new EarringMaterial(context).getMaterials(), position);
    }

    @Override
    int storedProgress() {
        // Only the first value of the stored earring progress is used.
        return new MakeupStatus.EarringStatus().getProgress()[0];
    }

    @Override
    public List<Matrix> place(Bitmap bitmap, FacePoints points) {
        float[] left = points.getPoint(3);
        float[] right = points.getPoint(29);
        // The earring width is 12% of the horizontal gap between points 3 and 29. For example,
        // points 300 px apart give 36 px.
        float size = Math.abs(right[0] - left[0]) * 0.12f;
        // Each pin maps the picture's top-left (0,0) and top-right (1,0) to a level segment of
        // that width at the point's height. The left earring ends at point 3 and the right one
        // starts at point 29.
        return Arrays.asList(
                pin(bitmap, 0f, 0f, 1f, 0f, new float[]{left[0] - size, left[1]}, new float[]{left[0], left[1]}),
                pin(bitmap, 0f, 0f, 1f, 0f, new float[]{right[0], right[1]}, new float[]{right[0] + size, right[1]}));
    }
}
