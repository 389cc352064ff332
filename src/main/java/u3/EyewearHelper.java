/*
 * Glasses sticker tool. loadSticker takes the picture straight from the provider, and
 * storedProgress reads the first stored eyewear value. place returns a single matrix that spans
 * both eyes, from outer corner 52 to outer corner 61.
 */
package u3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.makeup.material.EyewearResProvider;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus;

import java.util.Collections;
import java.util.List;

/**
 * Eyewear: glasses across both eyes, a little wider than the outer eye corners.
 */
public class EyewearHelper extends StickerHelper {
    public EyewearHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, "eyewear");
    }

    @Override
    Bitmap loadSticker(int position) {
        return new EyewearResProvider(context).getBitmap(position);
    }

    @Override
    int storedProgress() {
        return new MakeupStatus.EyewearStatus().getProgress()[0];
    }

    @Override
    public List<Matrix> place(Bitmap bitmap, FacePoints points) {
        float[] a = points.getPoint(52);
        float[] b = points.getPoint(61);
        // The factors -0.35 and 1.35 lie outside 0 to 1, which places the two pins beyond points
        // 52 and 61 and makes the glasses wider than the eye corners. The picture's mid-height
        // left edge (0,0.5) and right edge (1,0.5) are pinned to those spots.
        return Collections.singletonList(pin(bitmap, 0f, 0.5f, 1f, 0.5f, along(a, b, -0.35f), along(a, b, 1.35f)));
    }
}
