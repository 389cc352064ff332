package e3;

/**
 * Takes a tool's picks: (fromUser, positions...), -1 for none and -2 for a slot left as it is.
 */
public interface SelectionListener {
    void applySelection(boolean fromUser, int... positions);
}
