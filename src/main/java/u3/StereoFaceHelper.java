/*
 * Derives the contour filter's colour and strength from the stored style position and slider
 * progress.
 */
package u3;

import android.content.Context;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus.StereoFaceStatus;

import listener.MakeupChangeListener;

import t3.StereoFaceFilter;

/**
 * Face contour: shadows along the face line; each style is a deeper shade, as strong as the slider
 * says.
 */
public class StereoFaceHelper extends FilterHelper<StereoFaceFilter> implements MakeupChangeListener {
    public StereoFaceHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints, StereoFaceFilter.class);
    }

    @Override
    void configure() {
        int style = StereoFaceStatus.sCurSelectStereoFacePos;
        // Each style step lowers the shade by 12 from 200, with a floor of 0. Red is 40 above it
        // and blue 20 below, both clamped. Example: style 5 gives shade 140, so red is 180, green
        // 140 and blue 120.
        int shade = Math.max(0, 200 - Math.max(0, style) * 12);
        filter.setColor(0xFF000000 | (Math.min(255, shade + 40) << 16) | (shade << 8) | Math.max(0, shade - 20));
        // A style below 0 means none and gives zero strength.
        filter.setIntensity(style < 0 ? 0f : strength(StereoFaceStatus.sCurStereoFaceProgress));
    }
}
