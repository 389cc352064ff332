/*
 * Drives the blush layer of the shared filter chain from two UI callbacks. onSelect picks a blush
 * texture by index and, optionally, a color by a second index; onProgress sets the blend strength.
 * start() must run first, because it creates the loaders and either reuses a BlushFilter already
 * in the chain or builds a new one. The applied flag tracks whether that filter is in the chain,
 * so it is added once and re-added only after a cancel (-1) has removed it.
 */
package app.makeup2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import app.makeup.material.BlushMaterialLoader;
import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import handler.MakeupChangeListener;
import app.makeup.BlushFilter;
import app.makeup.FilterChainManager;
import makeup.MakeupFilterFactory;
import app.makeup.material.ColorSource;
import app.makeup.material.BlushColorRes;
import provider.BitmapProvider;
import render.RenderManager;
import util.GeometryUtil;

//腮红
public class BlushHandler implements MakeupChangeListener {
    /**
     * Optional; every use checks it for null first.
     */
    private BeautyViewListener view;

    private Context context;
    private BlushMaterialLoader bitmapLoader;

    private FilterChainManager filterChain;
    private ColorSource bitmapSource;
    private BlushFilter blushFilter;
    /**
     * True while blushFilter is in the chain; start() sets it when an existing filter is reused,
     * so a later onSelect does not add that filter a second time.
     */
    private boolean applied = false;

    public BlushHandler(Context context, BeautyViewListener faceStickerCameraView) {
        this.context = context;
        view = faceStickerCameraView;
    }

    @Override
    public void start() {
        bitmapSource = new BlushColorRes();
        bitmapLoader = new BlushMaterialLoader(context);

        //取出滤镜链对象
        filterChain = FilterChainManager.Companion.getInstance();
        GPUDrawFilter drawFilter = filterChain.findFilter(BlushFilter.class);
        //如果之前已有该滤镜就直接使用,否则新建
        if (drawFilter != null && drawFilter instanceof BlushFilter) {
            blushFilter = (BlushFilter) drawFilter;
            //之前已有该滤镜,设置为已应用
            applied = true;
        } else {
            blushFilter = MakeupFilterFactory.createBlush(context);
        }
    }


    @Override
    public void destroy() {
    }

    @Override
    public void onProgress(boolean fromUser, final int... progress) {
        if (view != null) {
            view.showProgress(progress[0]);
        }
        // The first slider value goes to GeometryUtil.mapRange with bounds 0 and 1, and the result
        // becomes the mix coefficient; blushFilter is only assigned in start(), so this needs
        // start() to have run.
        float value = GeometryUtil.mapRange(progress[0], 0f, 1f);
        blushFilter.setMixCoef(value);
    }

    @Override
    public void onSelect(boolean fromUser, final int... progress) {
        //取消
        if (progress[0] == -1) {
            if (view != null) {
                view.showLoading();
            }

            //在滤镜链中移除该滤镜
            filterChain.removeFilter(BlushFilter.class);
            applied = false;
            RenderManager.getInstance().selectFilter(BlushFilter.class);
            RenderManager.getInstance().rebuildFilters(view);
            return;
        }

        //资源加载
        if (progress[0] != -2) {
            if (!bitmapLoader.isEnabled(progress[0])) {
                //资源不可用或下载完未应用
                return;
            }
            // The provider only captures the index; the loader reads the bitmap when getBitmap is
            // called, not at this point.
            BitmapProvider bitmapProvider = new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return bitmapLoader.loadBitmap(progress[0]);
                }
            };
            blushFilter.setBlushTexture(bitmapProvider);
        }
        //颜色加载
        if (progress.length > 1 && progress[1] != -2 && progress[1] != -1) {
            int value = bitmapSource.getColor(progress[1]);
            blushFilter.setColorRGB(value);
        }

        //添加到滤镜链中
        if (!applied) {
            if (view != null) {
                view.showLoading();
            }

            applied = true;
            //    更新并重新开始渲染
            filterChain.addFilter(blushFilter);
            RenderManager.getInstance().rebuildFilters(view);
        }
    }
}
