/*
 * Applies a color filter chosen from the list held by FilterColorManagerNew, and its strength.
 * start() finds the color filter already in the chain, a ColorFilter or else an AcvCurveFilter,
 * and restores its strength from ColorDefaults.level. onProgress stores the slider value there and
 * applies it. onSelect builds a new filter for the chosen item and either swaps it in place of the
 * existing ColorFilter or adds it to the chain.
 */
package app.makeup2;

import android.content.Context;
import android.text.TextUtils;

import app.makeup.util.EventTracker;
import app.beauty.shape.AcvCurveFilter;
import app.beauty.shape.ColorFilter;
import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;
import defaults.ColorDefaults;
import handler.MakeupChangeListener;
import app.makeup.FilterChainManager;
import render.RenderManager;
import util.GeometryUtil;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import java.util.List;

/**
 * 新版滤镜的处理
 */
public class FilterColorHandler implements MakeupChangeListener {
    private FilterChainManager filterChain;
    private GPUDrawFilter currentFilter;
    private boolean applied = false;
	private Context context;
	private List<FilterColorManagerNew.FilterColorNewItem> colorItems;
	private BeautyViewListener view;
    public FilterColorHandler(Context context, BeautyViewListener faceStickerCameraView) {
	this.context = context;
	view=faceStickerCameraView;
		
        // The item list is read once here, so later selections index into this list.
        FilterColorManagerNew instance = FilterColorManagerNew.getInstance(context.getApplicationContext());
		colorItems = instance.getItems();
    }


    @Override
    public void start() {
        filterChain = FilterChainManager.Companion.getInstance();
        currentFilter = filterChain.findFilter(ColorFilter.class);

        if (currentFilter == null) {
            currentFilter = filterChain.findFilter(AcvCurveFilter.class);
        }
        if (currentFilter != null) {
            // The stored level is a 0 to 100 slider value, so a level of 70 gives an intensity of
            // 0.7.
            currentFilter.setIntensity(ColorDefaults.level / 100f);
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onProgress(boolean fromUser, final int... progress) {
        try {
            if (currentFilter != null) {
                // Saved so that the next start() can restore this strength.
                ColorDefaults.level = progress[0];
                currentFilter.setIntensity(GeometryUtil.mapRange(progress[0], 0f, 1f));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSelect(boolean fromUser, final int... progress) {
	// -2 means there is nothing to change.
	if(progress[0] == -2){
	    return;
	}	    
        if( colorItems == null) {
            return;
        }
        if( filterChain == null || RenderManager.getInstance() == null || RenderManager.getInstance().getFilterGroup() == null)
            return;
        // The first value is used directly as a position in colorItems.
        FilterColorManagerNew.FilterColorNewItem bean = colorItems.get(progress[0]);
        if(bean != null && !TextUtils.isEmpty(bean.getName()))
            EventTracker.logEvent("filter_item_use", bean.getName());
        // A new filter is built on each selection, even for the item already shown.
        currentFilter = FilterColorManagerNew.FilterFactory.createFilter(context.getApplicationContext(), bean.getFilterType());
        // 应用滤镜
        if(filterChain.getChainFilterGroup().containsType(ColorFilter.class)) {
            filterChain.replaceFilter(currentFilter, ColorFilter.class);
            RenderManager.getInstance().setFilter(currentFilter, ColorFilter.class);
        } else {
            filterChain.addFilter(currentFilter);
            RenderManager.getInstance().recreateFilterGroup();
        }
        applied = true;

        // Remembers the chosen item index in ColorDefaults.
        ColorDefaults.mode = progress[0];
	
    }
}
