/*
 * Eye-shadow tool that uses no shadow picture. configure reduces the style's thumbnail to a single
 * colour with colorOf and sets that colour, with the slider strength, on the shared shadow filter.
 */
package u3;

import android.content.Context;

import app.makeup.material.EyeshadowThumbProvider;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus.EyeShadowStatus;

import listener.MakeupChangeListener;

import t3.EyeShadowFilter;

/**
 * Eye shadow: the lids shaded in the colour of the chosen style.
 */
public class EyeShadowHelper extends FilterHelper<EyeShadowFilter> implements MakeupChangeListener {
    public EyeShadowHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, EyeShadowFilter.class);
    }

    @Override
    void configure() {
        int style = EyeShadowStatus.sCurSelectEyeShadowPos;
        // A style of 0 or below gives colour 0. Only a negative style also forces the intensity to
        // 0.
        filter.setColor(style > 0 ? colorOf(new EyeshadowThumbProvider(context).getBitmap(style)) : 0);
        filter.setIntensity(style < 0 ? 0f : strength(EyeShadowStatus.sCurEyeshadowProgress));
    }
}
