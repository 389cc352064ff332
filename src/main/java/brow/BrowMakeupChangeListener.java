package brow;

import callback.MakeupChangeListener;

/**
 * The brow helper: a second tap on the chosen brow sets its height (0 low, 1 middle, 2 high).
 */
public interface BrowMakeupChangeListener extends MakeupChangeListener {
    void setBrowHeight(int height);
}
