/*
 * Eyeliner tool. configure sets the liner picture, its colour and its strength on the shared liner
 * filter from the liner status, and FilterHelper renders it after each change.
 */
package u3;

import android.content.Context;

import app.makeup.material.EyeLineColorSource;
import app.makeup.material.EyelineResProvider;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus.EyeLineStatus;

import listener.MakeupChangeListener;

import t3.EyeLineFilter;

/**
 * Eyeliner: the chosen style over both eyes, in the chosen colour or its own.
 */
public class EyeLineHelper extends FilterHelper<EyeLineFilter> implements MakeupChangeListener {
    public EyeLineHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, EyeLineFilter.class);
    }

    @Override
    void configure() {
        int style = EyeLineStatus.sCurSelectEyeLinePos;
        int colorPos = EyeLineStatus.sCurSelectEyelineColorPos;
        filter.setMaterial(style > 0 ? new EyelineResProvider(context).getBitmap(style) : null);
        // With no colour picked (a negative position) the colour is 0. Per the class note, the
        // liner then keeps its own colour.
        filter.setColor(colorPos < 0 ? 0 : new EyeLineColorSource().getColor(colorPos));
        // A negative style sets the intensity to 0. Style 0 keeps the slider strength even though
        // it has no picture.
        filter.setIntensity(style < 0 ? 0f : strength(EyeLineStatus.sCurEyelineProgress));
    }
}
