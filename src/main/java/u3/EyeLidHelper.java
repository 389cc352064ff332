/*
 * Double-eyelid tool. configure puts the chosen crease picture and the slider strength into the
 * shared eyelid filter, and FilterHelper shows the result after each pick or slider move.
 */
package u3;

import android.content.Context;

import app.makeup.material.EyelidResProvider;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus.EyeLidStatus;

import listener.MakeupChangeListener;

import t3.EyeLidFilter;

/**
 * Double eyelid: the chosen crease over both eyes.
 */
public class EyeLidHelper extends FilterHelper<EyeLidFilter> implements MakeupChangeListener {
    public EyeLidHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, EyeLidFilter.class);
    }

    @Override
    void configure() {
        int style = EyeLidStatus.sCurSelectEyelidPos;
        // Positions above 0 load a crease picture. Position 0 clears the picture but keeps the
        // strength, and a negative position sets the intensity to 0.
        filter.setMaterial(style > 0 ? new EyelidResProvider(context).getBitmap(style) : null);
        filter.setIntensity(style < 0 ? 0f : strength(EyeLidStatus.sCurEyelidProgress));
    }
}
