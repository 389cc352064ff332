/*
 * Point fine-tune controller. start snapshots the face points. Each point move or mouth toggle
 * repaints the filter from the live points and runs it over the source bitmap as a preview.
 * confirm hands the repainted filter to the canvas, and cancel first restores the snapshot. With a
 * null class, every registered MakeupFilter is updated and the registry's combined filter is
 * copied; otherwise only the one class is repainted.
 */
package u3;

import android.content.Context;
import android.graphics.Bitmap;

import app.beauty.shape.FilterWrapper;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.tool.TrimController;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import l3.FilterProcessor;

import org.obvivex.instafilter.filter.OnPostFilteredListener;

import t3.FilterRegistry;
import t3.MakeupFilter;

/**
 * Point fine-tuning of one tool's filter (or, with no class, of all of them): while the user moves
 * face points, the filter is painted from them again and previewed on the base photo; confirm
 * keeps the new points, cancel puts the old ones back.
 */
public class FinetuneFilterTask implements TrimController {
    private final CanvasListener canvasListener;
    private final Bitmap source;
    private final Class<? extends GPUImageFilter> filterClass;
    private final FacePoints facePoints;
    /**
     * Copy taken by start. It stays null until start runs, and in that case cancel keeps the moved
     * points.
     */
    private float[] saved;

    public FinetuneFilterTask(Context context, Bitmap source, Class<? extends GPUImageFilter> filterClass, FacePoints facePoints) {
        // The context must also implement CanvasListener, or this cast throws ClassCastException.
        this.canvasListener = (CanvasListener) context;
        this.source = source;
        this.filterClass = filterClass;
        this.facePoints = facePoints;
    }

    public void start() {
        // clone keeps the snapshot in its own array, so later point moves cannot alter it.
        saved = facePoints.getPoints().clone();
    }

    /** The filter(s) this fine-tune repaints, painted from the current points. */
    private GPUImageFilter repaint() {
        if (filterClass == null) {
            // If the combined wrapper is empty, the result is null. preview then does nothing, and
            // confirm and cancel pass null to the canvas.
            FilterWrapper all = FilterRegistry.Holder.get().findFilter(null);
            for (MakeupFilter filter : FilterRegistry.Holder.get().getFilters()) {
                filter.update(facePoints);
            }
            return all.isEmpty() ? null : all.copyFilter();
        }
        MakeupFilter filter = FilterRegistry.Holder.get().getFilter(filterClass);
        // A class not found in the registry gives null: nothing is updated, and callers see null.
        if (filter != null) {
            filter.update(facePoints);
        }
        return filter;
    }

    private void preview() {
        GPUImageFilter filter = repaint();
        if (filter == null) {
            return;
        }
        // A single MakeupFilter is copied before filtering, so the registered instance itself is
        // not handed to the processor. The combined filter already comes from copyFilter.
        GPUImageFilter pass = filter instanceof MakeupFilter ? ((MakeupFilter) filter).copy() : filter;
        // The filtered bitmap arrives in the listener and replaces the canvas preview.
        FilterProcessor.applyFilter(source, pass, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                canvasListener.setPreviewBitmap(bitmap);
            }
        });
    }

    @Override
    public void setPointIndex(int index) {
        // The index is not read; the points, already moved, are simply repainted.
        preview();
    }

    @Override
    public void setMouthOpen(boolean open) {
        // The mouth state is set on the face points first, so the repaint uses it.
        facePoints.setOpenMouth(open);
        preview();
    }

    @Override
    public void confirm() {
        // Confirm keeps the moved points. The repainted filter becomes the selected one and ends
        // the preview.
        GPUImageFilter filter = repaint();
        canvasListener.onSelectFilter(filter);
        canvasListener.onFilterPreviewDone(filter, null);
    }

    @Override
    public void cancel() {
        // Without a snapshot (start never ran), the current points stay in place.
        if (saved != null) {
            facePoints.setPoints(saved);
        }
        GPUImageFilter filter = repaint();
        canvasListener.onSelectFilter(filter);
        canvasListener.onFilterPreviewCancel(filter, null);
    }
}
