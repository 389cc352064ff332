/*
 * Drives the zalmerex layer of the shared filter chain. onSelect picks a texture by index from
 * ZalmerexMaterialSource and a theme color from ColorPalette by a second index, and onProgress
 * sets the blend strength. start() must run first, since it creates both sources and either reuses
 * a ZalmerexFilter already in the chain or builds one. The applied flag keeps the filter from
 * being added more than once until a cancel removes it.
 */
package app.makeup2;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import app.zalmerex.ColorPalette;
import app.zalmerex.ZalmerexMaterialSource;
import handler.MakeupChangeListener;
import app.makeup.ZalmerexFilter;
import app.makeup.FilterChainManager;
import makeup.MakeupFilterFactory;
import app.makeup.material.ColorSource;
import provider.BitmapProvider;
import render.RenderManager;
import util.GeometryUtil;

//假睫毛
public class ZalmerexHandler implements MakeupChangeListener {
    private BeautyViewListener view;

    private Context context;
    private ZalmerexMaterialSource bitmapLoader;

    private FilterChainManager filterChain;
    private ColorSource bitmapSource;

    /**
     * True while zalmerexFilter is in the chain; set in start() for a reused filter and in
     * onSelect for a new one.
     */
    private boolean applied = false;

    private ZalmerexFilter zalmerexFilter;

    public ZalmerexHandler(Context context, BeautyViewListener faceStickerCameraView) {
        this.context = context;
        view = faceStickerCameraView;
    }

    @Override
    public void start() {
        bitmapSource = new ColorPalette();

        bitmapLoader = new ZalmerexMaterialSource(context);

        //取出滤镜链对象
        filterChain = FilterChainManager.Companion.getInstance();
        /*
         * 如果之前添加了滤镜,那么优先使用
         */
        GPUDrawFilter gpuDrawFilter = filterChain.findFilter(ZalmerexFilter.class);
        //如果之前已有该滤镜就直接使用,否则新建
        if (gpuDrawFilter != null && gpuDrawFilter instanceof ZalmerexFilter) {
            zalmerexFilter = (ZalmerexFilter) gpuDrawFilter;
            //之前已有该滤镜,设置为已应用
            applied = true;
        } else {
            zalmerexFilter = MakeupFilterFactory.createZalmerex(context);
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
        // coefficient; this needs start() to have created the filter.
        float value = GeometryUtil.mapRange(progress[0], 0f, 1f);
        zalmerexFilter.setMixCoef(value);
    }

    @Override
    public void onSelect(boolean fromUser, final int... progress) {
        // -1 means "no zalmerex": the filter is removed and the filter group recreated.
        if (progress[0] == -1) {
            //在滤镜链中移除该滤镜
            filterChain.removeFilter(ZalmerexFilter.class);
            applied = false;
            RenderManager.getInstance().selectFilter(ZalmerexFilter.class);
            RenderManager.getInstance().recreateFilterGroup();
            return;
        }

        //资源加载
        if (progress[0] != -2) {
            // isSelected serves as the availability check for this index; a false result leaves
            // the filter and chain untouched, color included.
            if (!bitmapLoader.isSelected(progress[0])) {
                //资源不可用或下载完未应用
                return;
            }
            // The provider captures only the index and reads the bitmap from the source when
            // getBitmap is called.
            BitmapProvider bitmapProvider = new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return bitmapLoader.getBitmap(progress[0]);
                }
            };
            zalmerexFilter.setZalmerexProvider(bitmapProvider);
        }
        //颜色加载
        if (progress.length > 1 && progress[1] != -2) {
            int res = bitmapSource.getColor(progress[1]);
            zalmerexFilter.setThemeColor(res);
        }

        //添加到滤镜链中
        if (!applied) {
            applied = true;
            filterChain.addFilter(zalmerexFilter);
            RenderManager.getInstance().recreateFilterGroup();
        }
    }
}
