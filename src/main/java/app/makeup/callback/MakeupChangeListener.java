package app.makeup.callback;

import e3.BeautyListener;
import e3.SelectionListener;

/**
 * The blush panel's helper: strength and (style, colour) picks under the panel's names.
 */
public interface MakeupChangeListener extends BeautyListener, SelectionListener {
    default void onProgressChanged(boolean fromUser, int... values) {
        applyProgress(fromUser, values);
    }

    default void onItemChanged(boolean fromUser, int... positions) {
        applySelection(fromUser, positions);
    }
}
