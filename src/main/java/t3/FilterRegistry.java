package t3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.beauty.shape.FilterWrapper;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The current filter of each editor tool, one per filter class, in the order the tools were
 * first used. The helpers fill it; the editor bakes the other tools' filters into the base image
 * before a tool applies its own one live on top.
 */
public class FilterRegistry {
    private final Map<Class<? extends GPUImageFilter>, MakeupFilter> filters = new LinkedHashMap<>();

    public static class Holder {
        private static FilterRegistry instance;

        public static synchronized FilterRegistry get() {
            if (instance == null) {
                instance = new FilterRegistry();
            }
            return instance;
        }

        public static synchronized void release() {
            instance = null;
        }
    }

    /** The tool's filter, made and registered on first use, so its state outlives its panel. */
    public synchronized <T extends MakeupFilter> T obtain(Class<T> cls) {
        MakeupFilter filter = filters.get(cls);
        if (filter == null) {
            try {
                filter = cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            filters.put(cls, filter);
        }
        return cls.cast(filter);
    }

    public synchronized MakeupFilter getFilter(Class<? extends GPUImageFilter> cls) {
        return filters.get(cls);
    }

    public synchronized List<MakeupFilter> getFilters() {
        return new ArrayList<>(filters.values());
    }

    /**
     * Every active filter except the one of cls (null: all of them).
     */
    public synchronized FilterWrapper findFilter(Class<? extends GPUImageFilter> cls) {
        List<MakeupFilter> found = new ArrayList<>();
        for (Map.Entry<Class<? extends GPUImageFilter>, MakeupFilter> entry : filters.entrySet()) {
            if (entry.getKey() != cls && entry.getValue().isActive()) {
                found.add(entry.getValue());
            }
        }
        return new FilterWrapper(found);
    }
}
