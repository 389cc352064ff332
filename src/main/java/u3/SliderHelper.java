/*
 * Base for one-slider tools that have no fine-tune step: start and every slider change call
 * configure and then show, so a subclass only overrides configure to set colours or sample the
 * photo.
 */
package u3;

import android.content.Context;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;

import t3.MakeupFilter;

/**
 * A one-slider tool: the slider value (-1 for 0) is the filter's strength.
 */
abstract class SliderHelper<T extends MakeupFilter> extends FilterHelper<T> {
    SliderHelper(Context context, CanvasListener canvasListener, FacePoints facePoints, Class<T> filterClass) {
        super(context, canvasListener, facePoints, filterClass);
    }

    @Override
    void configure() {
    }

    @Override
    boolean fineTunable() {
        return false;
    }

    @Override
    public void start() {
        configure();
        show();
    }

    @Override
    public void applyProgress(boolean fromUser, int... values) {
        // A value of -2, or no value, keeps the current strength but still reconfigures and
        // redraws.
        if (values.length > 0 && values[0] != -2) {
            filter.setIntensity(strength(values[0]));
        }
        configure();
        show();
    }
}
