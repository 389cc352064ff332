package com.obvivex.libmakeup.tool;

/**
 * Does the work behind the point fine-tune panel (TrimPointView).
 */
public interface TrimController {
    void setMouthOpen(boolean open);

    void cancel();

    void confirm();

    /**
     * The face point the user picked, -1 for none.
     */
    void setPointIndex(int index);
}
