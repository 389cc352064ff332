/*
 * Applies a whole preset look chosen by index. onSelect bumps a generation counter and clears the
 * chain's default filters under a shared lock, resets the per-feature defaults, then starts a
 * ThemeLoader thread. That thread, still holding the lock, reads the theme and adds one filter per
 * feature it names, recording each filter with its base strength in a ThemeLayers. The result is
 * posted back to the main thread, where it is kept only if no newer selection happened, and the
 * strength slider then rescales every recorded layer through applyProgress.
 */
package app.makeup2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.filter.GPUDrawFilter;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.ThemeParam;

import app.beauty.shape.IntensityAdjustable;
import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import defaults.BlurDefaults;
import defaults.BrowDefaults;
import defaults.CheekDefaults;
import defaults.ChinDefaults;
import defaults.ContourDefaults;
import defaults.EyeShadowDefaults;
import defaults.FilterDefaults;
import defaults.HairDefaults;
import defaults.HighlightDefaults;
import defaults.JawDefaults;
import defaults.LipDefaults;
import defaults.MakeupDefaults;
import defaults.NoseDefaults;
import defaults.PaintDefaults;
import defaults.SaturationDefaults;
import defaults.SharpenDefaults;
import defaults.SlotDefaults;
import defaults.StrengthDefaults;
import defaults.ToneDefaults;
import defaults.VignetteDefaults;
import handler.MakeupChangeListener;
import app.makeup.BitmapSourceLoader;
import app.makeup.BlushFilter;
import app.makeup.BrowAreaFilter;
import app.makeup.BrowRenderer;
import app.makeup.EyeShadowFilter;
import app.makeup.ZalmerexFilter;
import app.makeup.EyelineFilter;
import app.makeup.FilterChainManager;
import makeup.MakeupFilterFactory;
import provider.BitmapProvider;
import render.RenderManager;
import app.makeup.material.ThemeResourceManager;
import util.ColorUtil;
import util.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a whole preset look. Each selection clears default filters and resets every feature's
 * defaults. A worker thread then builds the brow, lip, eyeliner, eyeshadow, zalmerex and blush
 * filters the theme names.
 */
public class MakeupThemeHandler implements MakeupChangeListener {

    private Context context;

    /**
     * Created in start(), so start() must run before onSelect hands it to a loader.
     */
    private ThemeResourceManager themeLoader;

    private BeautyViewListener view;

    //已经应用的滤镜
    private ThemeLayers appliedLayers;

    // Guards theme filters being added to the shared chain against a newer selection clearing it.
    private static final Object CHAIN_LOCK = new Object();

    /**
     * Generation counter: each onSelect increments it, and a loader whose captured value no longer
     * matches it discards its work.
     */
    private int selection;

    public MakeupThemeHandler(Context context, BeautyViewListener view) {
        this.context = context;
        this.view = view;
    }

    //重置各项默认参数
    private void initFilters() {
        HairDefaults.resetDefaults();
        JawDefaults.resetDefaults();
        BrowDefaults.resetDefaults();
        EyeShadowDefaults.resetDefaults();
        LipDefaults.resetDefaults();
        CheekDefaults.resetDefaults();
        BlurDefaults.resetDefaults();
        MakeupDefaults.resetDefaults();
        ContourDefaults.resetDefaults();

        SharpenDefaults.resetDefaults();
        SlotDefaults.resetDefaults();
        SaturationDefaults.resetDefaults();
        PaintDefaults.resetDefaults();
        FilterDefaults.resetDefaults();
        ToneDefaults.resetDefaults();
        VignetteDefaults.resetDefaults();
        NoseDefaults.resetDefaults();
        HighlightDefaults.resetDefaults();
        ChinDefaults.resetDefaults();
        StrengthDefaults.resetDefaults();
    }




    @Override
    public void start() {
        themeLoader = new ThemeResourceManager(context);
    }


    /**
     * Lets a loader ask whether its selection is still the latest and hand its layers back;
     * onThemeReady receives null when the theme could not be read.
     */
    private interface ThemeCallback {
        boolean isCurrent();

        void onThemeReady(ThemeLayers layers);
    }

    /**
     * Non-brow layers scale linearly: a base strength of 0.8 at slider 50 gives 0.8 * 50 / 100 =
     * 0.4. Brow layers instead go through mapRange with bounds of half and all of their base, so a
     * base of 0.8 uses bounds 0.4 and 0.8. Filters that do not implement IntensityAdjustable are
     * left alone, and nothing changes before a theme has loaded.
     */
    private void applyProgress(int progress) {
        if (view != null) {
            view.showProgress(progress);
        }

        float strength;
        if (appliedLayers != null) {
            for (LayerEntry entry : appliedLayers.layers) {
                if (entry.filter instanceof IntensityAdjustable) {
                    strength = entry.filter instanceof BrowRenderer ?
                            GeometryUtil.mapRange(progress, entry.strength * 0.5f, entry.strength)
                            : entry.strength * (progress / 100f);
                    ((IntensityAdjustable) entry.filter).setIntensity(strength);
                }
            }
        }
    }

    @Override
    public void onProgress(boolean fromUser, final int... progress) {
        applyProgress(progress[0]);
    }

    @Override
    public void onSelect(boolean fromUser, final int... progress) {

        if (view != null) {
            view.showLoading();
        }

        // The increment and the chain clearing share one locked block, so a loader already holding
        // the lock finishes adding its filters first, and a loader that gets the lock later sees
        // the new generation and adds nothing.
        final int generation;
        synchronized (CHAIN_LOCK) {
            generation = ++selection;
            FilterChainManager.Companion.getInstance().removeDefaultFilters();
        }

        initFilters();

        // -1 means no theme: the cleared chain is rebuilt without starting a loader.
        if (progress[0] == -1) {
            RenderManager.getInstance().rebuildFilters(view);
            return;
        }

        // Each selection gets its own thread and callback; the callback captures this selection's
        // generation.
        Thread loaderThread = new Thread(new ThemeLoader(context, themeLoader, progress[0], new ThemeCallback() {
            @Override
            public boolean isCurrent() {
                return generation == selection;
            }

            @Override
            public void onThemeReady(ThemeLayers layers) {
                // A newer selection makes this result stale, so it is dropped without touching
                // appliedLayers or the view.
                if (!isCurrent()) {
                    return;
                }
                appliedLayers = layers;
                if (appliedLayers == null) {
                    if (view != null) {
                        view.dismissLoading();
                    }
                    return;
                }
                // A loaded theme starts as if the slider stood at 50, so a non-brow layer with
                // base 0.8 is set to 0.4 before the chain is rebuilt.
                applyProgress(50);
                RenderManager.getInstance().rebuildFilters(view);
            }
        }));
        loaderThread.start();
    }


    /**
     * Reads one theme on a worker thread, adds its filters to the shared chain and reports back
     * through the callback on the main looper.
     */
    private static class ThemeLoader implements Runnable {
        private Context context;
        private ThemeResourceManager themeSource;
        private int themeIndex;

        private ThemeCallback callback;
        private ThemeLayers layers;

        private ThemeLoader(Context context, ThemeResourceManager themeSource, int themeIndex, ThemeCallback callback) {
            this.context = context;
            this.themeSource = themeSource;
            this.themeIndex = themeIndex;
            this.callback = callback;
            // The layer list starts empty and applyTheme fills it, so a theme that names no
            // features yields an empty but non-null result.
            List<LayerEntry> layerList = new ArrayList<>();
            List<Object> removeList = new ArrayList<>();
            layers = new ThemeLayers(layerList, removeList);
        }

        @Override
        public void run() {
            final boolean success;
            // The currency check and all chain additions happen under CHAIN_LOCK, so a stale
            // loader returns here without adding filters or posting a callback.
            synchronized (CHAIN_LOCK) {
                if (callback != null && !callback.isCurrent()) {
                    return;
                }
                success = applyTheme();
            }

            //回到主线程通知结果
            if (callback != null) {
                // Posting to the main looper means onThemeReady touches appliedLayers and the view
                // only on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onThemeReady(layers);
                        } else {
                            callback.onThemeReady(null);
                        }
                    }
                });
            }
        }

        /**
         * Returns false only when the theme parameters cannot be loaded; otherwise it adds filters
         * in a fixed order: brow liner, brow, lip, eyeliner, eyeshadow, zalmerex, blush. Each base
         * strength is the theme's progress divided by 100 times a factor of 1, so a progress of 80
         * gives 0.8.
         */
        private boolean applyTheme() {
            ThemeParam themeParam = themeSource.loadThemeParam(themeIndex);
            if (themeParam == null) {
                return false;
            }
            FilterChainManager filterChain = FilterChainManager.Companion.getInstance();
            ThemeParam.EyebrowsBean value = themeParam.getEyebrows();
            if (value != null) {
                BrowParam param = null;
                try {
                    param = JSON.parseObject(themeSource.loadText(themeIndex, value.getParams_name()), BrowParam.class);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                // Brows need both the resource file and parsed parameters; a missing file or a
                // parse failure skips both brow filters.
                if (themeSource.hasFile(themeIndex, value.getRes_name()) && param != null) {
                    BrowAreaFilter linerFilter = MakeupFilterFactory.createBrowLiner(context);
                    // The liner filter is added to the chain but not recorded as a layer, so the
                    // slider never rescales it.
                    filterChain.addFilter(linerFilter);

                    BrowRenderer browFilter = MakeupFilterFactory.createBrow(context);
                    // The theme color string is passed to ColorUtil.parseColor with 16 as the
                    // second argument.
                    browFilter.setColor(ColorUtil.parseColor(value.getColor(), 16));
                    final ThemeParam.EyebrowsBean eyebrows = value;
                    browFilter.setBitmapProvider(new BitmapProvider() {
                        @Override
                        public Bitmap getBitmap() {
                            return themeSource.loadBitmap(themeIndex, eyebrows.getRes_name());
                        }
                    });

                    browFilter.applyBrowParam(param);

                    float realStrength = 1f;
                    float strength = (float) value.getProgress() / 100f;
                    float actual = strength * realStrength;
                    // The brow's starting strength is set as alpha; the same value is stored as
                    // its base strength.
                    browFilter.setAlpha(actual);

                    filterChain.addFilter(browFilter);

                    layers.layers.add(new LayerEntry(browFilter, strength * realStrength));
                }
            }

            ThemeParam.LipcolorBean value1 = themeParam.getLipcolor();
            // Lip color has no texture, so it is added whenever the theme names it, without a file
            // check.
            if (value1 != null) {
                BitmapSourceLoader filter = MakeupFilterFactory.createLipcolor(context);
                int i = ColorUtil.parseColor(value1.getColor(), 16);
                filter.setColor(i);
                float realStrength = 1f;
                float strength = (float) value1.getProgress() / 100f;
                float actual = strength * realStrength;
                filter.setIntensity(actual);
                filterChain.addFilter(filter);

                layers.layers.add(new LayerEntry(filter, strength * realStrength));
            }

            final ThemeParam.EyelineBean value2 = themeParam.getEyeline();
            if (value2 != null) {
                // Eyeliner, eyeshadow, zalmerex and blush are each added only when their resource
                // exists.
                if (themeSource.hasFile(themeIndex, value2.getRes_name())) {
                    EyelineFilter filter = MakeupFilterFactory.createEyeliner(context);
                    int i = ColorUtil.parseColor(value2.getColor(), 16);
                    filter.setThemeColor(i);
                    filter.setEyelineProvider(new BitmapProvider() {
                        @Override
                        public Bitmap getBitmap() {
                            return themeSource.loadBitmap(themeIndex, value2.getRes_name());
                        }
                    });
                    float realStrength = 1f;
                    float strength = (float) value2.getProgress() / 100f;
                    float actual = strength * realStrength;
                    filter.setMixCoef(actual);
                    filterChain.addFilter(filter);

                    layers.layers.add(new LayerEntry(filter, strength * realStrength));
                }
            }

            ThemeParam.EyeshadowBean value3 = themeParam.getEyeshadow();
            if (value3 != null) {
                if (themeSource.hasFile(themeIndex, value3.getRes_name())) {
                    EyeShadowFilter filter = MakeupFilterFactory.createEyeshadow(context);

                    final ThemeParam.EyeshadowBean shadow = value3;
                    filter.setBitmapSource(new BitmapProvider() {
                        @Override
                        public Bitmap getBitmap() {
                            return themeSource.loadBitmap(themeIndex, shadow.getRes_name());
                        }
                    });
                    float realStrength = 1f;
                    float strength = (float) value3.getProgress() / 100f;
                    float actual = strength * realStrength;
                    filter.setMixCoef(actual);
                    filterChain.addFilter(filter);

                    layers.layers.add(new LayerEntry(filter, strength * realStrength));
                }
            }

            ThemeParam.ZalmerexBean value4 = themeParam.getZalmerex();
            if (value4 != null) {
                if (themeSource.hasFile(themeIndex, value4.getRes_name())) {
                    ZalmerexFilter filter = MakeupFilterFactory.createZalmerex(context);
                    int i = ColorUtil.parseColor(value4.getColor(), 16);
                    filter.setThemeColor(i);
                    final ThemeParam.ZalmerexBean lashes = value4;
                    filter.setZalmerexProvider(new BitmapProvider() {
                        @Override
                        public Bitmap getBitmap() {
                            return themeSource.loadBitmap(themeIndex, lashes.getRes_name());
                        }
                    });

                    float realStrength = 1f;
                    float strength = (float) value4.getProgress() / 100f;
                    float actual = strength * realStrength;
                    filter.setMixCoef(actual);
                    filterChain.addFilter(filter);
                    layers.layers.add(new LayerEntry(filter, strength * realStrength));
                }
            }

            ThemeParam.BlushBean value5 = themeParam.getBlush();
            if (value5 != null) {
                if (themeSource.hasFile(themeIndex, value5.getRes_name())) {
                    BlushFilter filter = MakeupFilterFactory.createBlush(context);

                    int i = ColorUtil.parseColor(value5.getColor(), 16);
                    filter.setColorRGB(i);


                    final ThemeParam.BlushBean blush = value5;
                    filter.setBlushTexture(new BitmapProvider() {
                        @Override
                        public Bitmap getBitmap() {
                            return themeSource.loadBitmap(themeIndex, blush.getRes_name());
                        }
                    });
                    float realStrength = 1f;
                    float strength = (float) value5.getProgress() / 100f;
                    float actual = strength * realStrength;
                    filter.setMixCoef(actual);
                    filterChain.addFilter(filter);
                    layers.layers.add(new LayerEntry(filter, strength * realStrength));
                }
            }

            return true;
        }

    }

    @Override
    public void destroy() {
    }

    /**
     * Wraps the list of layers a theme produced; the second constructor argument is not stored.
     */
    private static class ThemeLayers {
        private List<LayerEntry> layers;

        private ThemeLayers(List<LayerEntry> layers, List<Object> removeList) {
            this.layers = layers;
        }
    }

    /**
     * Pairs a theme filter with its base strength, the theme progress divided by 100, which
     * applyProgress scales.
     */
    private static class LayerEntry {
        private GPUDrawFilter filter;
        private float strength;

        private LayerEntry(GPUDrawFilter filter, float strength) {
            this.filter = filter;
            this.strength = strength;
        }
    }
}
