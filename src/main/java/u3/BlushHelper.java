/*
 * Blush tool built on FilterHelper. Each pick or slider move calls configure, which copies the
 * blush status fields into the shared blush filter, and FilterHelper then shows the photo through
 * that filter.
 */
package u3;

import android.content.Context;

import app.makeup.callback.MakeupChangeListener;
import app.makeup.material.BlushColorRes;
import app.makeup.material.BlushStyleRes;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus.BlushStatus;

import t3.BlushFilter;

/**
 * Blush: the chosen style in the chosen colour on both cheeks.
 */
public class BlushHelper extends FilterHelper<BlushFilter> implements MakeupChangeListener {
    public BlushHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, BlushFilter.class);
    }

    @Override
    void configure() {
        // Only a style above 0 loads a style picture, so 0 leaves the filter without one. A
        // negative style also sets the intensity to 0.
        int style = BlushStatus.sCurSelectBlushPos;
        filter.setMaterial(style > 0 ? new BlushStyleRes(context).getBitmap(style) : null);
        // Math.max turns an unset, negative colour position into 0, so getColor always gets an
        // index of 0 or more.
        filter.setColor(new BlushColorRes().getColor(Math.max(0, BlushStatus.sCurSelectBlushColorPos)));
        filter.setIntensity(style < 0 ? 0f : strength(BlushStatus.sCurBlushProgress));
    }
}
