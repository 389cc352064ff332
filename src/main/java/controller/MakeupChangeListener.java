package controller;

import e3.BeautyListener;
import e3.SelectionListener;

/**
 * The lipstick and sticker panels' helper: applyProgress, applySelectedPos and destroy when the
 * panel goes.
 */
public interface MakeupChangeListener extends BeautyListener, SelectionListener {
    default void applySelectedPos(boolean fromUser, int... positions) {
        applySelection(fromUser, positions);
    }

    default void destroy() {
    }
}
