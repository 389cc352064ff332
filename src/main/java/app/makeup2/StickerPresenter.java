/*
 * Binds a smoothing-intensity control to the BeautyFilterGroup in the shared filter chain. start
 * reuses the group already in the chain, or creates and adds one at the saved level. onProgress
 * maps a 0-100 value to a 0-1 intensity and saves the raw value in SmoothDefaults. start must run
 * before refreshIntensity.
 */
package app.makeup2;

import android.content.Context;

import app.beauty.shape.BeautyFilterGroup;
import app.makeup.FilterChainManager;
import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import defaults.SmoothDefaults;
import util.GeometryUtil;
import handler.MakeupChangeListener;

public class StickerPresenter implements MakeupChangeListener {
    private Context context;
    private BeautyViewListener cameraView;
    private BeautyFilterGroup stickerFilter;
    private FilterChainManager filterManager;

    public StickerPresenter(Context context, BeautyViewListener cameraView) {
        this.context = context;
        this.cameraView = cameraView;
    }

    public void refreshIntensity() {
        SmoothDefaults.resetDefaults();
        // resetDefaults runs before level is read, so the intensity follows whatever level it
        // leaves; stickerFilter must already be set by start.
        stickerFilter.setIntensity(SmoothDefaults.level / 100.0f);
    }

    @Override
    public void onProgress(boolean isEnd, int... values) {
        if (stickerFilter != null) {
            SmoothDefaults.level = values[0];

            // Clamping keeps the filter input within 0 to 1 (for example, 130 becomes 1.0), while
            // the unclamped value is what gets saved.
            stickerFilter.setIntensity(GeometryUtil.clamp(values[0] / 100f, 0.0f, 1.0f));
        }
    }

    @Override
    public void start() {
        filterManager = FilterChainManager.Companion.getInstance();

        stickerFilter = (BeautyFilterGroup) filterManager.findFilter(BeautyFilterGroup.class);

        if (stickerFilter == null) {
            stickerFilter = new BeautyFilterGroup();
            stickerFilter.setIntensity(SmoothDefaults.level / 100.0f);
            FilterChainManager.Companion.getInstance().addFilter(stickerFilter);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onSelect(boolean isEnd, int... values) {

    }
}
