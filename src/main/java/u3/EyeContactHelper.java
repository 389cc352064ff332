/*
 * Coloured-lens tool. configure sets the lens picture, the size bar and the colour bar strength on
 * the shared lens filter, and FilterHelper shows it after each pick or slider move.
 */
package u3;

import android.content.Context;

import app.makeup.material.EyeContactProvider;

import callback.MakeupChangeListener;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus.EyeContactStatus;

import t3.EyeContactFilter;

/**
 * Coloured lenses: the chosen lens over both irises, as strong and as large as the two bars say.
 */
public class EyeContactHelper extends FilterHelper<EyeContactFilter> implements MakeupChangeListener {
    public EyeContactHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, EyeContactFilter.class);
    }

    @Override
    void configure() {
        int style = EyeContactStatus.sCurSelectEyeContactPos;
        // Only positions above 0 load a lens picture, so position 0 leaves the filter without one.
        filter.setMaterial(style > 0 ? new EyeContactProvider(context).getBitmap(style) : null);
        filter.setSize(strength(EyeContactStatus.sCurEyeContactSizeProgress));
        // The size is set in every case, but a negative position (nothing chosen) forces the
        // intensity to 0.
        filter.setIntensity(style < 0 ? 0f : strength(EyeContactStatus.sCurEyeContactColorProgress));
    }
}
