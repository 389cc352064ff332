/*
 * Hat sticker tool. It loads the hat picture for a position, reads the first stored hat value, and
 * places one matrix. The matrix width follows face-line points 0 and 32, and its height is lifted
 * relative to the brows.
 */
package u3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.makeup.material.HatMaterial;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus;

import java.util.Collections;
import java.util.List;

/**
 * Hat: on the head, its bottom edge on the forehead line above the brows.
 */
public class HatHelper extends StickerHelper {
    public HatHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, "hat");
    }

    @Override
    Bitmap loadSticker(int position) {
        return loadPartPicture("hat", new HatMaterial(context).getMaterials(), position);
    }

    @Override
    int storedProgress() {
        return new MakeupStatus.HatStatus().getProgress()[0];
    }

    @Override
    public List<Matrix> place(Bitmap bitmap, FacePoints points) {
        // lift is point 74's y minus point 35's y. Both pins are raised by 2.2 times that gap, so
        // a 20 px gap lifts them 44 px.
        float lift = points.getPoint(74)[1] - points.getPoint(35)[1];
        float[] a = points.getPoint(0);
        float[] b = points.getPoint(32);
        // The factors -0.3 and 1.3 stretch the span past points 0 and 32 on both sides.
        float[] left = along(a, b, -0.3f);
        float[] right = along(a, b, 1.3f);
        left[1] -= lift * 2.2f;
        right[1] -= lift * 2.2f;
        // The pinned spots sit at 90% of the picture's height on its left and right edges, so the
        // lowest tenth of the hat hangs below the lifted line.
        return Collections.singletonList(pin(bitmap, 0f, 0.9f, 1f, 0.9f, left, right));
    }
}
