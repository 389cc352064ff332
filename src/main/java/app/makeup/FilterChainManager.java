/*
 * Keeps the makeup and beauty filters in a fixed list of slots, one per type in FilterRegistry, so
 * draw order follows that type order rather than the order filters are added. The constructor
 * fills the list with one null per type. addFilter puts a filter in the slot of the first type it
 * matches and subscribes it to FaceInfoHolder. Removal nulls the slot, unsubscribes the filter and
 * destroys it through RenderManager. getChainFilterGroup packs the non-null slots into a new
 * group, and Companion holds the single instance and creates a new one after release.
 */
package app.makeup;

import android.util.Log;

import app.beauty.shape.BeautyFilterGroup;
import app.beauty.shape.ColorFilter;
import app.beauty.shape.FaceShapeFilter;
import app.beauty.shape.SoftFilter;
import app.beauty.shape.VignetteFilter;
import app.face.FaceInfoHolder;
import gl.filter2.FaceStickerFilter;
import render.RenderManager;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;
import com.obvivex.libbeautycommon.filter.GPUFilterGroup;

import java.util.ArrayList;
import java.util.List;

public class FilterChainManager extends GPUFilterGroup {

    private FilterRegistry registry;
    /**
     * Slot list shared with the GPUFilterGroup base; it starts with one entry per registered type,
     * and empty slots hold null.
     */
    private final List<GPUDrawFilter> filters;

    /**
     * Only the first slot holding an instance of type is cleared and returned, and null comes back
     * when none matches or type is null. The slot is set to null rather than removed, so the other
     * slots keep their indices.
     */
    private GPUDrawFilter removeFilterByType(Class<? extends GPUDrawFilter> type, boolean recycle) {
        if (type == null)
            return null;
        if (filters != null) {
            synchronized (filters) {
                for (int i = 0; i < filters.size(); i++) {
                    GPUDrawFilter filter = filters.get(i);
                    if (type.isInstance(filter)) {
                        if (filter instanceof FaceInfoHolder.FaceInfoListener)
                            FaceInfoHolder.getInstance().removeListener((FaceInfoHolder.FaceInfoListener) filter);
                        filters.set(i, null);
                        if (recycle)
                            RenderManager.getInstance().destroyFilter(filter);
                        return filter;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void addFilter(GPUDrawFilter filter) {
        if (filter == null)
            return;
        // A filter whose class matches no registered type gets index -1 and is ignored without
        // notice.
        int filterIndex = registry.indexOfFilter(filter);
        if (filterIndex >= 0) {
            setFilterAt(filter, filterIndex);
            // The listener is added after setFilterAt, which has already unsubscribed the slot's
            // previous filter.
            if (filter instanceof FaceInfoHolder.FaceInfoListener)
                FaceInfoHolder.getInstance().addListener((FaceInfoHolder.FaceInfoListener) filter);
        }
    }

    public void removeDefaultFilters() {
        removeFilter(BrowAreaFilter.class);
        removeFilter(BrowRenderer.class);
        removeFilter(BitmapSourceLoader.class);
        removeFilter(EyeShadowFilter.class);
        removeFilter(EyelineFilter.class);
        removeFilter(ZalmerexFilter.class);
        removeFilter(EyeFilter.class);
        removeFilter(BlushFilter.class);
        removeFilter(ZalmerexFilter.class);
    }

    /**
     * A new list and group are built on each call, holding the non-null slots in registry order;
     * for example, filters only in slots 1 and 6 come out as two entries in that order.
     */
    public GPUFilterGroup getChainFilterGroup() {
        List<GPUDrawFilter> outputList = new ArrayList<>();
        GPUFilterGroup filterGroup = new GPUFilterGroup(outputList);
        for (int i = 0; i < filters.size(); i++) {
            GPUDrawFilter filter = filters.get(i);
            if (filter != null) {
                Log.e("norafilter","getChainFilterGroup addFilter");
                filterGroup.addFilter(filter);
            }
        }
        return filterGroup;
    }

    @Override
    public GPUDrawFilter removeFilter(Class<? extends GPUDrawFilter> type) {
        return removeFilterByType(type, true);
    }

    /**
     * An out-of-range index is passed to appendFilter with -1. Replacing a slot unsubscribes the
     * old filter and destroys it unless the same object is put back, so re-adding a filter does
     * not destroy it.
     */
    public void setFilterAt(GPUDrawFilter filter, int index) {
        if (index < 0 || index >= filters.size()) {
            appendFilter(filter, -1);
            return;
        }
        GPUDrawFilter old = filters.get(index);
        if (old != null && old instanceof FaceInfoHolder.FaceInfoListener)
            FaceInfoHolder.getInstance().removeListener((FaceInfoHolder.FaceInfoListener) old);
        filters.set(index, filter);
        if (old != null && old != filter)
            old.destroy();
    }

    /**
     * Chain mode is set on the base group, and the shared list is padded with nulls so every
     * registry index is a valid slot.
     */
    private FilterChainManager(List<GPUDrawFilter> filters) {
        super(filters);
        setChainMode(true);
        this.filters = filters;
        registry = new FilterRegistry();
        registry.initFilterTypes();
        fillNullSlots(filters, registry.filterTypes.size());
    }

    private void fillNullSlots(List<GPUDrawFilter> list, int count) {
        for (int i = 0; i < count; i++)
            list.add(null);
    }

    /**
     * Listeners are detached first, then the list is refilled with nulls so the slot indices stay
     * valid.
     */
    public void clearFilters() {
        for (GPUDrawFilter filter : filters) {
            if (filter == null)
                continue;
            if (filter instanceof FaceInfoHolder.FaceInfoListener)
                FaceInfoHolder.getInstance().removeListener((FaceInfoHolder.FaceInfoListener) filter);
        }
        filters.clear();
        fillNullSlots(filters, registry.filterTypes.size());
    }

    private static class FilterRegistry {
        private ArrayList<Class<? extends GPUDrawFilter>> filterTypes = new ArrayList<>();

        /**
         * The first matching type wins, so a class that matches several entries lands in the
         * earliest slot.
         */
        private int indexOfFilter(GPUDrawFilter filter) {
            for (int i = 0; i < filterTypes.size(); i++) {
                if (filterTypes.get(i).isInstance(filter))
                    return i;
            }
            return -1;
        }

        /**
         * This order is the draw order of the chain, and inserting a type shifts the slot index of
         * every type after it.
         */
        private void initFilterTypes() {
            filterTypes.clear();
            filterTypes.add(BeautyFilterGroup.class);
            filterTypes.add(BrowAreaFilter.class);
            filterTypes.add(BrowRenderer.class);
            filterTypes.add(EyeLightFilter.class);
            filterTypes.add(BlushFilter.class);
            filterTypes.add(EyeFilter.class);
            filterTypes.add(EyeShadowFilter.class);
            filterTypes.add(ZalmerexFilter.class);
            filterTypes.add(EyelineFilter.class);
            filterTypes.add(BitmapSourceLoader.class);
            filterTypes.add(FaceShapeFilter.class);
            filterTypes.add(FaceStickerFilter.class);
            filterTypes.add(ColorFilter.class);
            filterTypes.add(SoftFilter.class);
            filterTypes.add(VignetteFilter.class);
        }
    }

    public static class Companion {
        private static FilterChainManager instance;

        /**
         * The instance is created on first use with an empty list, which the constructor fills
         * with null slots.
         */
        public static FilterChainManager getInstance() {
            if (instance == null)
                instance = new FilterChainManager(new ArrayList<>());
            return instance;
        }

        public static void release() {
            // This clears every slot and drops the reference. The next getInstance builds a new
            // manager with every slot empty.
            if (instance != null)
                instance.clearFilters();
            instance = null;
        }
    }
}
