/*
 * Drives the eyebrow look through two filters, which this handler adds and removes as a pair: a
 * BrowRenderer that draws the brow texture and color, and a BrowAreaFilter. start() must run
 * before the callbacks; it reuses both filters when a BrowRenderer is already in the shared chain
 * and otherwise builds new ones. onSelect sets the texture and color and records the texture index
 * in FilterDefaults.index, then applyParam loads the shape parameters for that index. The applied
 * flag keeps the pair from being added twice.
 */
package app.makeup2;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.filter.GPUDrawFilter;
import com.obvivex.libmakeup.data.BrowParam;

import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import brow.BrowMaterialLoader;
import defaults.FilterDefaults;
import handler.MakeupChangeListener;
import app.makeup.BrowAreaFilter;
import app.makeup.BrowRenderer;
import app.makeup.FilterChainManager;
import makeup.MakeupFilterFactory;
import app.makeup.material.ColorSource;
import material.ColorProvider;
import provider.BitmapProvider;
import render.RenderManager;

//眉毛
public class BrowHandler implements MakeupChangeListener {
    private BeautyViewListener view;
    private BrowRenderer browFilter;
    private Context context;
    private BrowMaterialLoader bitmapLoader;
    private FilterChainManager filterChain;
    private ColorSource bitmapSource;
    private boolean applied = false;
    private BrowAreaFilter browLinerFilter;

    public BrowHandler(Context context, BeautyViewListener faceStickerCameraView) {
        this.context = context;
        view = faceStickerCameraView;
    }

    @Override
    public void start() {
        bitmapSource = new ColorProvider();
        bitmapLoader = new BrowMaterialLoader(context);

        //取出滤镜链对象
        filterChain = FilterChainManager.Companion.getInstance();
        /*
         * 如果之前添加了滤镜,那么优先使用
         */
        GPUDrawFilter gpuDrawFilter = filterChain.findFilter(BrowRenderer.class);
        // Looked up next to the renderer, but kept only when the renderer itself was found;
        // otherwise both filters are created fresh.
        GPUDrawFilter gpuDrawFilter000 = filterChain.findFilter(BrowAreaFilter.class);
        //如果之前已有该滤镜就直接使用,否则新建
        if (gpuDrawFilter != null && gpuDrawFilter instanceof BrowRenderer) {
            browFilter = (BrowRenderer) gpuDrawFilter;
            browLinerFilter = (BrowAreaFilter) gpuDrawFilter000;
            //之前已有该滤镜,设置为已应用
            applied = true;
        } else {
            browFilter = MakeupFilterFactory.createBrow(context);
            browLinerFilter = MakeupFilterFactory.createBrowLiner(context);
        }
    }

    /**
     * Reads the JSON parameters stored for FilterDefaults.index and passes them to the renderer. A
     * parse error is printed and, like a null result, leaves the renderer's current parameters in
     * place. onSelect calls this after updating the index, so the parameters match the texture
     * just chosen; when the texture slot was -2 the previously stored index is used.
     */
    public void applyParam() {
        String jsonstr = bitmapLoader.getParams(FilterDefaults.index);
        BrowParam param = null;
        try {
            param = JSON.parseObject(jsonstr, BrowParam.class);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        if (param == null) {
            return;
        }
        browFilter.applyBrowParam(param);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onProgress(boolean fromUser, final int... progress) {
        // Only reports the value to the view; the brow strength itself is not changed by this
        // handler's slider.
        if (view != null) {
            view.showProgress(progress[0]);
        }
    }

    @Override
    public void onSelect(boolean fromUser, final int... progress) {
        // Cancel removes both filters and tells the render manager about each type before
        // rebuilding.
        if (progress[0] == -1) {
            if (view != null) {
                view.showLoading();
            }
            //在滤镜链中移除该滤镜
            filterChain.removeFilter(BrowRenderer.class);
            filterChain.removeFilter(BrowAreaFilter.class);
            applied = false;
            RenderManager.getInstance().selectFilter(BrowRenderer.class);
            RenderManager.getInstance().selectFilter(BrowAreaFilter.class);
            RenderManager.getInstance().rebuildFilters(view);
            return;
        }

        //资源加载
        if (progress[0] != -2) {
            if (!bitmapLoader.isEnabled(progress[0])) {
                //资源不可用或下载完未应用
                return;
            }
            BitmapProvider bitmapProvider = new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return bitmapLoader.loadBitmap(progress[0]);
                }
            };
            browFilter.setBitmapProvider(bitmapProvider);
            // Stored so that applyParam, called a few lines below, reads the parameters of this
            // texture.
            FilterDefaults.index = progress[0];
        }
        //颜色加载
        if (progress.length > 1 && progress[1] != -2) {
            int res1 = bitmapSource.getColor(progress[1]);
            browFilter.setColor(res1);
        }
        applyParam();

        //添加到滤镜链中
        if (!applied) {
            // Both filters are added in this order, liner after renderer, and the filter group is
            // then recreated.
            applied = true;
            //更新并重新开始渲染
            filterChain.addFilter(browFilter);
            filterChain.addFilter(browLinerFilter);
            RenderManager.getInstance().recreateFilterGroup();
        }
    }
}
