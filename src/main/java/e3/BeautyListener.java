package e3;

/**
 * Takes a tool's slider values: (fromUser, values...), where -2 leaves a slot as it is. The
 * panels call it under their own names, which lead here.
 */
public interface BeautyListener {
    void applyProgress(boolean fromUser, int... values);

    default void onMakeupProgressChanged(boolean fromUser, int... values) {
        applyProgress(fromUser, values);
    }

    /** The one-key beauty's kind switch: (fromUser, -2, kind). */
    default void applyFeature(boolean fromUser, int... values) {
    }
}
