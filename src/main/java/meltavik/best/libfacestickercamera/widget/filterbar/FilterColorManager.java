/*
 * Builds the ordered list of camera colour filters for a filter bar and serves it through the
 * FilterDataSource count-and-item interface. The constructor resolves each filter's display name
 * from string resources and pairs it with an asset icon and a CameraFilterType in a
 * FilterColorItem. It appends the items in on-screen order, then keeps a shallow copy of the
 * finished list. promoteLike looks a name up in that copy and inserts the matching item again at
 * the front of the live list, so getCount and getItem see every promotion made after construction.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;

import meltavik.best.libfacestickercamera.R;

import java.util.ArrayList;
import java.util.List;

import mc.BaseFilterItem;

import org.obvivex.sysresource.resource.WBRes;

import rc.FilterDataSource;

/**
 * 滤镜颜色
 */
public class FilterColorManager implements FilterDataSource {
    /** 所有滤镜类型 */
    public enum CameraFilterType {
        /**
         * Each constant here goes to exactly one addFilter call in the constructor, so the bar
         * holds 27 entries before any promotion.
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
     * List entry that adds the filter type to the name, icon and caption settings kept by
     * BaseFilterItem; callers read getFilterType to tell which effect the entry stands for.
     */
    public static class FilterColorItem extends BaseFilterItem {
        private CameraFilterType filterType;

        public CameraFilterType getFilterType() {
            return filterType;
        }

        public void setFilterType(CameraFilterType type) {
            filterType = type;
        }
    }

    /**  滤镜列表 */
    public List<FilterColorItem> filterItems = new ArrayList<FilterColorItem>();

    /** 滤镜列表 */
    private List<FilterColorItem> backupItems = new ArrayList<FilterColorItem>();

    /**
     * Used only so addFilter can resolve string resources and give each item a context.
     */
    private Context context;

    /**
     * 构造函数
     * 
     * @param context
     */
    public FilterColorManager(Context context) {
        this.context = context;

        // 初始化滤镜列表
        filterItems.clear();

        // Call order is display order: index 0 is the unfiltered entry, and each later call
        // appends one position further right.
        addFilter(R.string.camera_filter_name_Original, "filter/icon/icon_00.png", CameraFilterType.NO_FILTER);
        addFilter(R.string.camera_filter_name_Natural, "filter/icon/icon_01.png", CameraFilterType.WT_9);
        // Natural and White share one icon file, so from Breeze on each icon number is one less
        // than the entry's index.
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

        // ArrayList.clone copies only the list, so both lists hold the same item objects, and
        // later inserts into filterItems leave this copy at its 27 entries.
        backupItems = (List<FilterColorItem>) ((ArrayList<FilterColorItem>) filterItems).clone();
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
    private FilterColorItem addFilter(int nameID, String iconFileName, CameraFilterType filterType) {
        // Builds one item, appends it to filterItems and returns it; the constructor ignores the
        // return value.
        FilterColorItem item = new FilterColorItem();
        
        // The resolved string is both the name that promoteLike matches against and the caption
        // shown under the icon.
        String namestring = context.getResources().getString(nameID);
        item.setContext(context);
        item.setName(namestring);
        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIsShowText(true);
        item.setShowText(namestring);
        item.setFilterType(filterType);
        filterItems.add(item);
        
        return item;
    }
    
    // 将同名的收藏滤镜再复制一份插到列表最前面
    public void promoteLike(String like) {
        // The loop leaves i at the index of the first name match in backupItems, or at its size
        // when nothing matches, which the next check relies on.
        int i = 0;
        for (i = 0; i < backupItems.size(); i++) {
            if (backupItems.get(i).getName().equals(like)) {
                break;
            }
        }
        // Names with no match are ignored. Each call inserts at index 0, so promoting "A" then "B"
        // puts B first and A second. The promoted item also stays at its original place, shifted
        // right by one per promotion.
        if (i < backupItems.size()) {
            filterItems.add(0, backupItems.get(i));
        }
    }

    // 接口函数
    @Override
    public WBRes getItem(int index) {
        // The index counts promoted copies too; an index outside 0..getCount()-1 throws from
        // ArrayList.get.
        return filterItems.get(index);
    }

    @Override
    public int getCount() {
        return filterItems.size();
    }

}
