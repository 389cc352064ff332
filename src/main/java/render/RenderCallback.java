/*
 * Listener contract for render errors and boolean state changes.
 */
package render;

public interface RenderCallback {

    abstract void onError(Throwable throwable);
    abstract void onStateChanged(boolean state);
}
