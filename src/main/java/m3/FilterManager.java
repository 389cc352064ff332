package m3;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import l3.FilterProcessor;

/**
 * Keeps the editor's base bitmap and its live filter, and renders the one through the other off
 * screen into the output bitmap whenever asked. Requests that pile up while a pass runs are
 * merged into one pass with the latest state.
 */
public class FilterManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap sourceBitmap;
    private Bitmap outputBitmap;
    private GPUImageFilter filter;
    private final List<GPUImageFilter> retiredFilters = new ArrayList<>();
    private FilterManagerCallback callback;

    private final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            GPUImageFilter current;
            Bitmap source;
            synchronized (FilterManager.this) {
                for (GPUImageFilter retired : retiredFilters) {
                    if (retired != filter) {
                        retired.destroy();
                    }
                }
                retiredFilters.clear();
                current = filter;
                source = sourceBitmap;
            }
            if (current == null || source == null || source.isRecycled()) {
                return;
            }
            final Bitmap result = FilterProcessor.render(source, current, outputBitmap);
            outputBitmap = result;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onGpuRenderFinished(result);
                    }
                }
            });
        }
    };

    /**
     * @param src    the first base image
     * @param output a mutable bitmap of the same size that receives the rendered frames
     */
    public FilterManager(Bitmap src, Bitmap output) {
        sourceBitmap = src;
        outputBitmap = output;
    }

    public void setCallback(FilterManagerCallback callback) {
        this.callback = callback;
    }

    public synchronized GPUImageFilter getFilter() {
        return filter;
    }

    /**
     * The filter set before is released on the GL thread at the next pass.
     */
    public synchronized void setFilter(GPUImageFilter filter) {
        if (this.filter != null && this.filter != filter) {
            retiredFilters.add(this.filter);
        }
        this.filter = filter;
    }

    /**
     * The new base takes effect at the next requestRender.
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public synchronized Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void requestRender() {
        if (callback != null) {
            callback.onGpuRenderStart();
        }
        FilterProcessor.removeFromGl(renderTask);
        FilterProcessor.runOnGl(renderTask);
    }

    public void release() {
        callback = null;
        FilterProcessor.removeFromGl(renderTask);
        final GPUImageFilter last;
        final List<GPUImageFilter> retired;
        synchronized (this) {
            last = filter;
            filter = null;
            retired = new ArrayList<>(retiredFilters);
            retiredFilters.clear();
        }
        if (last != null || !retired.isEmpty()) {
            FilterProcessor.runOnGl(new Runnable() {
                @Override
                public void run() {
                    for (GPUImageFilter old : retired) {
                        if (old != last) {
                            old.destroy();
                        }
                    }
                    if (last != null) {
                        last.destroy();
                    }
                }
            });
        }
    }

    public interface FilterManagerCallback {
        void onGpuRenderStart();

        void onGpuRenderFinished(Bitmap bmp);
    }
}
