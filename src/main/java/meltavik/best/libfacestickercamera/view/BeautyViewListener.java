package meltavik.best.libfacestickercamera.view;

/**
 * What the camera screen does for its panels, handlers and render thread: a loading overlay, a
 * progress hint and panel state. Calls may come from the GL thread.
 */
public interface BeautyViewListener {

    void showLoading();

    void dismissLoading();

    void showProgress(int progress);

    void onEditStateChanged(boolean state);

    void onIntensityChanged(double value);

    void onPanelReset();

    void onPanelVisibilityChanged(boolean visible);
}
