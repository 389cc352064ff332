/*
 * Keeps one process-wide list of the camera colour filters as a bar data source, and turns a
 * CameraFilterType into a ready-to-draw GPU filter. getInstance creates the single manager once
 * from the application context. Its constructor fills filterItems in display order with names from
 * string resources, asset icons and filter types. FilterFactory does not touch that list:
 * createFilter maps each type to a pass-through, curve, colour-lookup, tone or whitening filter
 * loaded from assets at 0.8 strength, and createBackground wraps a default background image for
 * the sticker renderer. An item's getFilterType result is the input createFilter expects.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import app.beauty.shape.AcvCurveFilter;
import app.beauty.shape.BitmapLutFilter;
import app.beauty.shape.PassThroughFilter;
import app.beauty.shape.ToneLutFilter;
import app.beauty.shape.WhiteLutFilter;

import meltavik.best.libfacestickercamera.R;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mc.BaseFilterItem;

import app.makeup.util.AssetBitmapLoader;

import org.obvivex.sysresource.resource.WBRes;

import gl.filter2.FaceStickerFilter;

import rc.FilterDataSource;

/**
 * 滤镜颜色
 * 
 */
public class FilterColorManagerNew implements FilterDataSource {

    /**
     * Assigned only inside the synchronized block of getInstance; volatile makes the fully built
     * manager visible to threads that read it without taking the lock.
     */
    private static volatile FilterColorManagerNew instance;

    /** 所有滤镜类型 */
    public enum CameraFilterType {
        /**
         * Same constants and order as FilterColorManager.CameraFilterType, but a separate enum
         * type, so values of one cannot be passed where the other is expected.
         */
        NO_FILTER,
        LS_CHOCOLATE,
        LS_SNNSHINE,
        LS_MOREN,
        LUT_1,
        LUT_5,
        LUT_6,
        LUT_FUZHOUT_2,
        LUT_FUZHOUT_4,
        LUT_FUZHOUT_5,
        MT_2,
        MT_3,
        MT_4,
        MT_5,
        MT_6,
        MT_8,
        MT_9,
        WT_3,
        WT_4,
        WT_6,
        WT_7,
        WT_9,
        WT_10,
        WT_12,
        WT_13,
        WT_14,
        WHITE_1,
    }

    /**
     * List entry carrying the filter type alongside the name, icon and caption settings from
     * BaseFilterItem.
     */
    public static class FilterColorNewItem extends BaseFilterItem {
        private CameraFilterType filterType;

        public CameraFilterType getFilterType() {
            return filterType;
        }

        public void setFilterType(CameraFilterType filterType) {
            this.filterType = filterType;
        }
    }

    /** 滤镜列表 */
    public List<FilterColorNewItem> filterItems = new ArrayList<FilterColorNewItem>();

    /** 滤镜列表 */
    private List<FilterColorNewItem> backupItems = new ArrayList<FilterColorNewItem>();

    /**
     * Under getInstance this is the application context, so the singleton holds no activity; a
     * direct constructor call keeps whatever context it is given.
     */
    private Context context;

    /**
     * 构造函数
     * 
     * @param context
     */
    public FilterColorManagerNew(Context context) {
        this.context = context;

        // 初始化滤镜列表
        filterItems.clear();

        // Display order: index 0 is the unfiltered entry, and each of the 27 enum constants
        // appears in exactly one call.
        addFilter(R.string.camera_filter_name_Original, "filter/icon/icon_00.png", CameraFilterType.NO_FILTER);
        addFilter(R.string.camera_filter_name_Natural, "filter/icon/icon_01.png", CameraFilterType.WT_9);
        addFilter(R.string.camera_filter_name_White, "filter/icon/icon_01.png", CameraFilterType.WHITE_1);

        addFilter(R.string.camera_filter_name_Breeze, "filter/icon/icon_02.png", CameraFilterType.LUT_6);
        addFilter(R.string.camera_filter_name_Gorgeous, "filter/icon/icon_03.png", CameraFilterType.LUT_FUZHOUT_2);
        addFilter(R.string.camera_filter_name_Glossy, "filter/icon/icon_04.png", CameraFilterType.LUT_5);
        addFilter(R.string.camera_filter_name_lucid, "filter/icon/icon_05.png", CameraFilterType.WT_13);
        addFilter(R.string.camera_filter_name_Pure, "filter/icon/icon_06.png", CameraFilterType.WT_6);
        addFilter(R.string.camera_filter_name_Charm, "filter/icon/icon_07.png", CameraFilterType.MT_5);
        addFilter(R.string.camera_filter_name_Splendid, "filter/icon/icon_08.png", CameraFilterType.MT_6);
        addFilter(R.string.camera_filter_name_Queen, "filter/icon/icon_09.png", CameraFilterType.MT_4);

        addFilter(R.string.camera_filter_name_Paris, "filter/icon/icon_10.png", CameraFilterType.LUT_1);
        addFilter(R.string.camera_filter_name_Romantic, "filter/icon/icon_11.png", CameraFilterType.MT_8);
        addFilter(R.string.camera_filter_name_Frozen, "filter/icon/icon_12.png", CameraFilterType.LUT_FUZHOUT_4);
        addFilter(R.string.camera_filter_name_Cream, "filter/icon/icon_13.png", CameraFilterType.LUT_FUZHOUT_5);
        addFilter(R.string.camera_filter_name_Noble, "filter/icon/icon_14.png", CameraFilterType.LS_CHOCOLATE);
        addFilter(R.string.camera_filter_name_Luna, "filter/icon/icon_15.png", CameraFilterType.WT_14);
        addFilter(R.string.camera_filter_name_Kiss, "filter/icon/icon_16.png", CameraFilterType.WT_4);
        addFilter(R.string.camera_filter_name_Marryme, "filter/icon/icon_17.png", CameraFilterType.LS_SNNSHINE);
        addFilter(R.string.camera_filter_name_Pink, "filter/icon/icon_18.png", CameraFilterType.LS_MOREN);
        addFilter(R.string.camera_filter_name_Lovely, "filter/icon/icon_19.png", CameraFilterType.MT_3);
        addFilter(R.string.camera_filter_name_Mellow, "filter/icon/icon_20.png", CameraFilterType.WT_10);
        addFilter(R.string.camera_filter_name_Milk, "filter/icon/icon_21.png", CameraFilterType.WT_12);

        addFilter(R.string.camera_filter_name_Cocoa, "filter/icon/icon_22.png", CameraFilterType.MT_2);
        addFilter(R.string.camera_filter_name_Sophie, "filter/icon/icon_23.png", CameraFilterType.WT_3);
        addFilter(R.string.camera_filter_name_Noir, "filter/icon/icon_24.png", CameraFilterType.MT_9);
        addFilter(R.string.camera_filter_name_Dusk, "filter/icon/icon_25.png", CameraFilterType.WT_7);

        backupItems = (List<FilterColorNewItem>) ((ArrayList<FilterColorNewItem>) filterItems).clone();
    }

    /**
     * Double-checked locking: the first null test skips the lock once the manager exists, and the
     * second test inside the lock stops two threads that both saw null from each building one.
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static FilterColorManagerNew getInstance(Context context) {
        if (instance == null) {
            synchronized (FilterColorManagerNew.class) {
                if (instance == null) {
                    instance = new FilterColorManagerNew(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 增加一个滤镜
     * 
     * @param nameID
     *            滤镜名称
     * @param iconFileName
     *            图标
     * @param filterType
     *            滤镜类型
     * @return
     */
    private FilterColorNewItem addFilter(int nameID, String iconFileName, CameraFilterType filterType) {
        FilterColorNewItem item = new FilterColorNewItem();
        // The resolved string serves as both the item's name and its caption.
        String namestring = context.getResources().getString(nameID);
        item.setContext(context);
        item.setName(namestring);
        item.setIconFileName(iconFileName);
        // The icon path is resolved against the assets folder.
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIsShowText(true);
        item.setShowText(namestring);
        item.setFilterType(filterType);
        filterItems.add(item);
        return item;
    }

    @Override
    public WBRes getItem(int index) {
        return filterItems.get(index);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up in getItem and
     * getCount for every user of the singleton.
     */
    public List<FilterColorNewItem> getItems() {
        return filterItems;
    }

    @Override
    public int getCount() {
        return filterItems.size();
    }

    /**
     * Stateless helpers: every call loads its asset again and returns a new filter object.
     */
    public static class FilterFactory {

        public static GPUDrawFilter createFilter(Context context, CameraFilterType type) {
            // Switching on a null type throws NullPointerException before any case is tested.
            switch (type) {
                case NO_FILTER: return new PassThroughFilter();
                // The LS_ types load tone curves from .acv files and fall back to a plain
                // GPUDrawFilter when reading fails.
                case LS_CHOCOLATE: return createCurveFilter(context, "filter/camera_filter/4chocolate.acv");
                case LS_SNNSHINE: return createCurveFilter(context, "filter/camera_filter/17snnshine.acv");
                case LS_MOREN: return createCurveFilter(context, "filter/camera_filter/21moren.acv");
                // LUT_1 and the LUT_FUZHOUT_ types use the bitmap lookup filter, while LUT_5,
                // LUT_6 and all MT_ and WT_ types use the tone lookup filter, each with the PNG of
                // the same name.
                case LUT_1: return createLutFilter(context, "filter/camera_filter/lut_1.png");
                case LUT_5: return createToneFilter(context, "filter/camera_filter/lut_5.png");
                case LUT_6: return createToneFilter(context, "filter/camera_filter/lut_6.png");
                case LUT_FUZHOUT_2: return createLutFilter(context, "filter/camera_filter/lut_fuzhout_2.png");
                case LUT_FUZHOUT_4: return createLutFilter(context, "filter/camera_filter/lut_fuzhout_4.png");
                case LUT_FUZHOUT_5: return createLutFilter(context, "filter/camera_filter/lut_fuzhout_5.png");
                case MT_2: return createToneFilter(context, "filter/camera_filter/mt_2.png");
                case MT_3: return createToneFilter(context, "filter/camera_filter/mt_3.png");
                case MT_4: return createToneFilter(context, "filter/camera_filter/mt_4.png");
                case MT_5: return createToneFilter(context, "filter/camera_filter/mt_5.png");
                case MT_6: return createToneFilter(context, "filter/camera_filter/mt_6.png");
                case MT_8: return createToneFilter(context, "filter/camera_filter/mt_8.png");
                case MT_9: return createToneFilter(context, "filter/camera_filter/mt_9.png");
                case WT_3: return createToneFilter(context, "filter/camera_filter/wt_3.png");
                case WT_4: return createToneFilter(context, "filter/camera_filter/wt_4.png");
                case WT_6: return createToneFilter(context, "filter/camera_filter/wt_6.png");
                case WT_7: return createToneFilter(context, "filter/camera_filter/wt_7.png");
                case WT_9: return createToneFilter(context, "filter/camera_filter/wt_9.png");
                case WT_10: return createToneFilter(context, "filter/camera_filter/wt_10.png");
                case WT_12: return createToneFilter(context, "filter/camera_filter/wt_12.png");
                case WT_13: return createToneFilter(context, "filter/camera_filter/wt_13.png");
                case WT_14: return createToneFilter(context, "filter/camera_filter/wt_14.png");
                // The whitening type has its own filter class, reading white.png.
                case WHITE_1: return createWhiteFilter(context, "filter/camera_filter/white.png");
                // Every constant has a case above, so this runs only for a constant added to the
                // enum without a case, giving a default GPUDrawFilter.
                default: return new GPUDrawFilter();
            }
        }

        /**
         * Loads the image through the application context's resources and hands the bitmap to a
         * new FaceStickerFilter; nothing is cached, so each call loads it again.
         */
        public static FaceStickerFilter createBackground(Context context) {
            Bitmap bitmap = AssetBitmapLoader.fromAsset(context.getApplicationContext().getResources(),
                    "sticker_camera/defaultbg.png");
            FaceStickerFilter mBackgroundFilter = new FaceStickerFilter();
            mBackgroundFilter.setBitmap(bitmap);
            return mBackgroundFilter;
        }

        /**
         * Loads the lookup PNG from assets and applies it at intensity 1 × 0.8 = 0.8.
         */
        private static GPUDrawFilter createLutFilter(Context context, String assets) {
            BitmapLutFilter mFilter = new BitmapLutFilter();
            mFilter.setBitmap(AssetBitmapLoader.fromAsset(context.getResources(),  assets));
            mFilter.setIntensity(1f*0.8f);
            return mFilter;
        }

        /**
         * Same steps as createLutFilter with the tone lookup filter class.
         */
        private static GPUDrawFilter createToneFilter(Context context, String assets) {
            ToneLutFilter mFilter = new ToneLutFilter();
            mFilter.setBitmap(AssetBitmapLoader.fromAsset(context.getResources(), assets));
            mFilter.setIntensity(1f*0.8f);
            return mFilter;
        }

        /**
         * Same steps again with the whitening filter class.
         */
        private static GPUDrawFilter createWhiteFilter(Context context, String assets) {
            WhiteLutFilter mFilter = new WhiteLutFilter();
            mFilter.setBitmap(AssetBitmapLoader.fromAsset(context.getResources(), assets));
            mFilter.setIntensity(1f*0.8f);
            return mFilter;
        }

        /**
         * Opening the asset and setting the curve share one try, so an IOException there returns a
         * plain GPUDrawFilter and the partly set up curve filter is dropped.
         */
        private static GPUDrawFilter createCurveFilter(Context context, String assets) {
            AcvCurveFilter mFilter = new AcvCurveFilter();
            try {
                mFilter.setCurveInputStream(context.getResources().getAssets().open(assets));
                mFilter.setIntensity(1f*0.8f);
                return mFilter;
            } catch (IOException e) {
                return new GPUDrawFilter();
            }
        }
    }
}
