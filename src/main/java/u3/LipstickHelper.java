/*
 * Lip-colour tool. configure reduces the chosen swatch picture to one colour with colorOf and sets
 * it, with the slider strength, on the shared lip filter. FilterHelper then shows the result.
 */
package u3;

import android.content.Context;

import app.makeup.material.LipstickDataSource;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus.LipStickStatus;

import controller.MakeupChangeListener;

import t3.SmearLipstickFilter;

/**
 * Lip colour: the colour of the chosen swatch on the lips.
 */
public class LipstickHelper extends FilterHelper<SmearLipstickFilter> implements MakeupChangeListener {
    public LipstickHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, SmearLipstickFilter.class);
    }

    @Override
    void configure() {
        int pos = LipStickStatus.sCurSelectLipColorPos;
        // Position 0 or below gives colour 0. Only a negative position also sets the intensity to
        // 0, so position 0 keeps the slider strength with colour 0.
        filter.setColor(pos > 0 ? colorOf(new LipstickDataSource(context).getBitmap(pos)) : 0);
        filter.setIntensity(pos < 0 ? 0f : strength(LipStickStatus.sCurLipstickColorProgress));
    }
}
