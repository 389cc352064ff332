/*
 * Drives the eyeshadow layer of the shared filter chain. onSelect picks a shadow texture by index
 * and adds the filter once, and onProgress sets its blend strength; this handler has no color
 * slot. start() must be called first, since it creates the loader and either reuses an
 * EyeShadowFilter already in the chain or builds one.
 */
package app.makeup2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import eyeshadow.EyeShadowMaterialLoader;
import handler.MakeupChangeListener;
import app.makeup.EyeShadowFilter;
import app.makeup.FilterChainManager;
import makeup.MakeupFilterFactory;
import provider.BitmapProvider;
import render.RenderManager;
import util.GeometryUtil;

//眼影
public class EyeshadowHandler implements MakeupChangeListener {
    private BeautyViewListener view;

    private EyeShadowFilter eyeshadowFilter;
    private Context context;
    private EyeShadowMaterialLoader bitmapLoader;

    private FilterChainManager filterChain;
    /**
     * Tracks whether eyeshadowFilter is in the chain, so repeated selections only replace the
     * texture.
     */
    private boolean applied = false;

    public EyeshadowHandler(Context context, BeautyViewListener faceStickerCameraView) {
        this.context = context;
        view = faceStickerCameraView;
    }

    @Override
    public void start() {
        bitmapLoader = new EyeShadowMaterialLoader(context);

        //取出滤镜链对象
        filterChain = FilterChainManager.Companion.getInstance();
        /*
         * 如果之前添加了滤镜,那么优先使用
         */
        GPUDrawFilter drawFilter = filterChain.findFilter(EyeShadowFilter.class);
        //如果之前已有该滤镜就直接使用,否则新建
        if (drawFilter != null && drawFilter instanceof EyeShadowFilter) {
            eyeshadowFilter = (EyeShadowFilter) drawFilter;
            //之前已有该滤镜,设置为已应用
            applied = true;
        } else {
            eyeshadowFilter = MakeupFilterFactory.createEyeshadow(context);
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
        // The slider value passes through mapRange with bounds 0 and 1 and becomes the mix
        // coefficient.
        float value = GeometryUtil.mapRange(progress[0], 0f, 1f);
        eyeshadowFilter.setMixCoef(value);
    }

    @Override
    public void onSelect(boolean fromUser, final int... progress) {
        if (progress[0] == -1) {
            //在滤镜链中移除该滤镜
            filterChain.removeFilter(EyeShadowFilter.class);
            applied = false;
            RenderManager.getInstance().selectFilter(EyeShadowFilter.class);
            RenderManager.getInstance().recreateFilterGroup();
            return;
        }

        //资源加载
        if (progress[0] != -2) {
            if (!bitmapLoader.isEnabled(progress[0])) {
                //资源不可用或下载完未应用
                return;
            }
            // The anonymous provider keeps the index and calls the loader only when getBitmap
            // runs.
            BitmapProvider bitmapProvider = new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return bitmapLoader.loadBitmap(progress[0]);
                }
            };
            eyeshadowFilter.setBitmapSource(bitmapProvider);
        }
        // Reached after the first valid selection following start() or a cancel; later selections
        // skip it.
        if (!applied) {
            applied = true;
            //更新并重新开始渲染
            filterChain.addFilter(eyeshadowFilter);
            RenderManager.getInstance().recreateFilterGroup();
        }
    }


}
