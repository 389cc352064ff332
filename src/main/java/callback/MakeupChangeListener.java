package callback;

import e3.BeautyListener;
import e3.SelectionListener;

/**
 * The brow and eye-colour panels' helper: onMakeupProgressChanged (from BeautyListener) and
 * onMakeupSelected.
 */
public interface MakeupChangeListener extends BeautyListener, SelectionListener {
    default void onMakeupSelected(boolean fromUser, int... positions) {
        applySelection(fromUser, positions);
    }
}
