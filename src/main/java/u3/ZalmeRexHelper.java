/*
 * Sets the lash filter's picture, colour and strength from the stored style, colour position and
 * slider progress.
 */
package u3;

import android.content.Context;

import app.makeup.material.ZalmerexResProvider;
import app.zalmerex.ColorPalette;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus.ZalmeRexStatus;

import listener.MakeupChangeListener;

import t3.ZalmeRexFilter;

/**
 * Eyelashes: the chosen style over both eyes, in the chosen colour or its own.
 */
public class ZalmeRexHelper extends FilterHelper<ZalmeRexFilter> implements MakeupChangeListener {
    public ZalmeRexHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, ZalmeRexFilter.class);
    }

    @Override
    void configure() {
        int style = ZalmeRexStatus.sCurSelectZalmeRexPos;
        int colorPos = ZalmeRexStatus.sCurSelectZalmerexColorPos;
        // Style 0 clears the picture but keeps the slider's strength; only a style below 0 sets
        // the strength to zero.
        filter.setMaterial(style > 0 ? new ZalmerexResProvider(context).getBitmap(style) : null);
        // A negative colour position sets colour 0 instead of a palette entry.
        filter.setColor(colorPos < 0 ? 0 : new ColorPalette().getColor(colorPos));
        filter.setIntensity(style < 0 ? 0f : strength(ZalmeRexStatus.sCurZalmerexProgress));
    }
}
