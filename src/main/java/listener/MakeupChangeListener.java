package listener;

import e3.BeautyListener;
import e3.SelectionListener;

/**
 * The helper of the eyelid, eyeliner, eyeshadow, eyelash, contour and theme panels, under the
 * names those panels call.
 */
public interface MakeupChangeListener extends BeautyListener, SelectionListener {
    default void onIntensityChanged(boolean fromUser, int... values) {
        applyProgress(fromUser, values);
    }

    default void onStyleColorChanged(boolean fromUser, int... positions) {
        applySelection(fromUser, positions);
    }

    default void onStyleChanged(boolean fromUser, int... positions) {
        applySelection(fromUser, positions);
    }

    default void onMakeupStyleChanged(boolean fromUser, int... positions) {
        applySelection(fromUser, positions);
    }
}
