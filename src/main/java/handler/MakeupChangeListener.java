package handler;

/**
 * A live-camera makeup part behind a panel: start() finds or makes its filter, onProgress sets
 * the strength (values[0] is 0..100), onSelect the choice (values[0] the style, values[1] the
 * colour; -1 clears, -2 keeps).
 */
public interface MakeupChangeListener {

    void start();

    void destroy();

    void onProgress(boolean fromUser, int... values);

    void onSelect(boolean fromUser, int... values);
}
