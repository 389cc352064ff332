package j3;

import com.obvivex.libbeautycommon.view.BeautyPointView;
import com.obvivex.libmakeup.view.TrimSmearView;

import e3.BeautyListener;
import e3.SelectionListener;

/**
 * A tool whose result can be painted on and erased by hand (foundation, hair colour, wig). The
 * panels call it under their own names, which lead to applyProgress and applySelection; the smear
 * panel drives the brush, the history and the end of the editing.
 */
public interface FoundationController extends BeautyListener, SelectionListener, BeautyPointView.OnPointTouchListener {
    void setTrimView(TrimSmearView view);

    boolean canUndo();

    boolean canRedo();

    void switchEraser();

    void undo();

    void redo();

    void cancel();

    void confirm();

    /** (fromUser, -2, -2, size): the brush diameter in screen pixels. */
    void setBrush(boolean fromUser, int... values);

    default void applySelectedPos(boolean fromUser, int... positions) {
        applySelection(fromUser, positions);
    }

    default void changeSelection(boolean fromUser, int... positions) {
        applySelection(fromUser, positions);
    }

    default void onMakeupStyleChanged(boolean fromUser, int... positions) {
        applySelection(fromUser, positions);
    }

    default void changeProgress(boolean fromUser, int... values) {
        applyProgress(fromUser, values);
    }

    default void onMakeupDualProgressChanged(boolean fromUser, int... values) {
        applyProgress(fromUser, values);
    }

    default void destroy() {
    }
}
