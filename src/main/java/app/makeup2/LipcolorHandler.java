/*
 * Drives the lip color layer of the shared filter chain using a BitmapSourceLoader filter, which
 * takes a color and no texture. onSelect picks a color from LipcolorPalette by index and adds the
 * filter once, and onProgress sets its intensity. start() must run first, since it builds the
 * palette and either reuses a BitmapSourceLoader already in the chain or creates one.
 */
package app.makeup2;

import android.content.Context;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import lipcolor.LipcolorPalette;
import handler.MakeupChangeListener;
import app.makeup.BitmapSourceLoader;
import app.makeup.FilterChainManager;
import makeup.MakeupFilterFactory;
import app.makeup.material.ColorSource;
import render.RenderManager;
import util.GeometryUtil;

//口红
public class LipcolorHandler implements MakeupChangeListener {
    private BeautyViewListener view;
    private BitmapSourceLoader lipcolorFilter;

    private Context context;
    private FilterChainManager filterChain;
    /**
     * True while lipcolorFilter is in the chain; start() sets it when reusing an existing filter.
     */
    private boolean applied = false;
    private ColorSource bitmapSource;

    public LipcolorHandler(Context context, BeautyViewListener faceStickerCameraView) {
        this.context = context;
        view = faceStickerCameraView;
    }

    @Override
    public void start() {
        bitmapSource = new LipcolorPalette();

        //取出滤镜链对象
        filterChain = FilterChainManager.Companion.getInstance();
        /*
         * 如果之前添加了滤镜,那么优先使用
         */
        GPUDrawFilter drawFilter = filterChain.findFilter(BitmapSourceLoader.class);
        //如果之前已有该滤镜就直接使用,否则新建
        if (drawFilter != null && drawFilter instanceof BitmapSourceLoader) {
            lipcolorFilter = (BitmapSourceLoader) drawFilter;
            //之前已有该滤镜,设置为已应用
            applied = true;
        } else {
           lipcolorFilter = MakeupFilterFactory.createLipcolor(context);
        }
    }

    @Override
    public void onProgress(boolean fromUser, final int... progress) {
        if (view != null) {
            view.showProgress(progress[0]);
        }
        // The slider value goes through mapRange with bounds 0 and 1 and is applied as the
        // intensity.
        float value = GeometryUtil.mapRange(progress[0], 0f, 1f);
        lipcolorFilter.setIntensity(value);
    }

    @Override
    public void onSelect(boolean fromUser, final int... progress) {

        // Cancel removes the filter and recreates the group; applied is cleared so the next color
        // selection adds it again.
        if (progress[0] == -1) {
            //在滤镜链中移除该滤镜
            filterChain.removeFilter(BitmapSourceLoader.class);
            applied = false;
            RenderManager.getInstance().selectFilter(BitmapSourceLoader.class);
            RenderManager.getInstance().recreateFilterGroup();
            return;
        }
        //颜色加载
        if (progress[0] != -2) {
            int res = bitmapSource.getColor(progress[0]);
            lipcolorFilter.setColor(res);
        }
        if (!applied) {
            applied = true;
            filterChain.addFilter(lipcolorFilter);
            RenderManager.getInstance().recreateFilterGroup();
        }
    }

    @Override
    public void destroy() {

    }
}
