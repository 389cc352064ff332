/*
 * Drives an EyeFilter, built through createCheek and used here as the cheek layer. onSelect picks
 * a texture by index and adds the filter to the shared chain once; onProgress sets its blend and
 * its size. start() must run first, since it creates the loader and either reuses an EyeFilter
 * already in the chain or builds a new one.
 */
package app.makeup2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import eyecolor.EyeColorMaterialLoader;
import defaults.PaintDefaults;
import handler.MakeupChangeListener;
import app.makeup.EyeFilter;
import app.makeup.FilterChainManager;
import makeup.MakeupFilterFactory;
import provider.BitmapProvider;
import render.RenderManager;
import util.GeometryUtil;

public class CheekHandler implements MakeupChangeListener {
    private BeautyViewListener view;
    private EyeFilter cheekFilter;
    private Context context;
    private EyeColorMaterialLoader bitmapLoader;

    private FilterChainManager filterChain;
    /**
     * Set when the filter is known to be in the chain, either reused in start() or added by
     * onSelect; a cancel clears it.
     */
    private boolean applied = false;

    public CheekHandler(Context context, BeautyViewListener faceStickerCameraView) {
        this.context = context;
        view = faceStickerCameraView;
    }

    @Override
    public void start() {
        bitmapLoader = new EyeColorMaterialLoader(context);

        //取出滤镜链对象
        filterChain = FilterChainManager.Companion.getInstance();
        /*
         * 如果之前添加了滤镜,那么优先使用
         */
        GPUDrawFilter drawFilter = filterChain.findFilter(EyeFilter.class);
        //如果之前已有该滤镜就直接使用,否则新建
        if (drawFilter != null && drawFilter instanceof EyeFilter) {
            cheekFilter = (EyeFilter) drawFilter;
            //之前已有该滤镜,设置为已应用
            applied = true;
        } else {
            cheekFilter = MakeupFilterFactory.createCheek(context);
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
        // Each slot is skipped when it holds -2, so one callback can change only the blend or only
        // the size.
        if (progress[0] != -2) {
            float res = GeometryUtil.mapRange(progress[0], 0f, 1f);
            cheekFilter.setMixCoefValue(res);
        }
        if (progress.length > 1 && progress[1] != -2) {
            // The second slider goes through mapRange with bounds 0.15 and 0.31 instead of the 0
            // and 1 used for the blend.
            float sizeRatio = GeometryUtil.mapRange(progress[1], 0.15f, 0.31f);
            cheekFilter.setSizeRatio(sizeRatio);//大小调节
        }
    }

    @Override
    public void onSelect(boolean fromUser, final int... progress) {
        // Cancel removes the filter without showing the loading indicator and recreates the filter
        // group.
        if (progress[0] == -1) {
            //在滤镜链中移除该滤镜
            filterChain.removeFilter(EyeFilter.class);
            applied = false;
            RenderManager.getInstance().selectFilter(EyeFilter.class);
            RenderManager.getInstance().recreateFilterGroup();
            return;
        }
        if (progress[0] != -2) {
            if (!bitmapLoader.isEnabled(progress[0])) {
                //资源不可用或下载完未应用
                return;
            }
            cheekFilter.setEyeColorTexture(new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return bitmapLoader.loadBitmap(progress[0]);
                }
            });
            // The chosen texture index is recorded in PaintDefaults.index, which the theme handler
            // resets.
            PaintDefaults.index = progress[0];
        }
        // The first valid selection after start() or a cancel adds the filter; later ones only
        // swap the texture.
        if (!applied) {
            //添加到滤镜链中
            applied = true;
            filterChain.addFilter(cheekFilter);
            RenderManager.getInstance().recreateFilterGroup();
        }
    }


}
