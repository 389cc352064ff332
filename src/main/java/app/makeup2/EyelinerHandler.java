/*
 * Drives the eyeliner layer of the shared filter chain. onSelect chooses a liner texture by index
 * and a theme color by a second index, and onProgress sets the blend strength through the mix
 * coefficient. start() must run first: it builds the color source and loader and either reuses an
 * EyelineFilter already in the chain or creates one. The applied flag makes sure the filter enters
 * the chain only once until a cancel (-1) removes it.
 */
package app.makeup2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import app.eyeline.EyelineBitmapLoader;
import app.makeup.material.EyeLineColorSource;
import handler.MakeupChangeListener;
import app.makeup.EyelineFilter;
import app.makeup.FilterChainManager;
import makeup.MakeupFilterFactory;
import app.makeup.material.ColorSource;
import provider.BitmapProvider;
import render.RenderManager;
import util.GeometryUtil;

//眼线笔
public class EyelinerHandler implements MakeupChangeListener {
    private BeautyViewListener view;

    private Context context;
    private EyelineBitmapLoader bitmapLoader;
    private FilterChainManager filterChain;
    private ColorSource bitmapSource;
    private EyelineFilter eyelinerFilter;
    /**
     * True whenever eyelinerFilter is in the chain; start() sets it for a reused filter and
     * onSelect for a newly added one.
     */
    private boolean applied = false;

    public EyelinerHandler(Context context, BeautyViewListener faceStickerCameraView) {
        this.context = context;
        view = faceStickerCameraView;
    }

    @Override
    public void start() {
        bitmapSource = new EyeLineColorSource();

        bitmapLoader = new EyelineBitmapLoader(context);

        //取出滤镜链对象
        filterChain = FilterChainManager.Companion.getInstance();
        /*
         * 如果之前添加了滤镜,那么优先使用
         */
        GPUDrawFilter gpuDrawFilter = filterChain.findFilter(EyelineFilter.class);
        //如果之前已有该滤镜就直接使用,否则新建
        if (gpuDrawFilter != null && gpuDrawFilter instanceof EyelineFilter) {
            eyelinerFilter = (EyelineFilter) gpuDrawFilter;
            //之前已有该滤镜,设置为已应用
            applied = true;
        } else {
            eyelinerFilter = MakeupFilterFactory.createEyeliner(context);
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
        // The slider value goes to mapRange with bounds 0 and 1 before it reaches the filter;
        // eyelinerFilter exists only after start().
        float value = GeometryUtil.mapRange(progress[0], 0f, 1f);
        eyelinerFilter.setMixCoef(value);
    }

    @Override
    public void onSelect(boolean fromUser, final int... progress) {
        if (progress[0] == -1) {
            //在滤镜链中移除该滤镜
            filterChain.removeFilter(EyelineFilter.class);
            applied = false;
            RenderManager.getInstance().selectFilter(EyelineFilter.class);
            RenderManager.getInstance().recreateFilterGroup();
            return;
        }
        //资源加载
        if (progress[0] != -2) {
            if (!bitmapLoader.isEnabled(progress[0])) {
                //资源不可用或下载完未应用
                return;
            }
            // Only the index is captured here; the bitmap is fetched from the loader when the
            // filter asks the provider for it.
            BitmapProvider bitmapProvider = new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return bitmapLoader.loadBitmap(progress[0]);
                }
            };
            eyelinerFilter.setEyelineProvider(bitmapProvider);
        }
        //颜色加载
        if (progress.length > 1 && progress[1] != -2) {
            int res = bitmapSource.getColor(progress[1]);
            eyelinerFilter.setThemeColor(res);

        }

        //添加到滤镜链中
        if (!applied) {
            applied = true;
            //    更新并重新开始渲染
            filterChain.addFilter(eyelinerFilter);
            RenderManager.getInstance().recreateFilterGroup();
        }
    }
}
