/*
 * Builds the fixed list of face-beauty tools and serves it as a FilterDataSource. The constructor
 * appends six items in the same order as BeautyFilterType, so index 0 is RESET and index 5 is
 * NOSEWING. Each item takes its name from a string resource and its normal and selected icons from
 * asset paths. A shallow snapshot of the finished list is kept in originalFilters.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.R;

import java.util.ArrayList;
import java.util.List;

import mc.BaseFilterItem;
import org.obvivex.sysresource.resource.WBRes;
import rc.FilterDataSource;
import app.makeup.util.AssetBitmapLoader;

public class FilterBeautyManager implements FilterDataSource {
	private Context context;
	/**
	 * Snapshot taken at the end of the constructor. Being a clone, it holds the same item objects
	 * as beautyFilters.
	 */
	private List<BeautyFilterItem> originalFilters = new ArrayList<BeautyFilterItem>();
	/**
	 * Public and mutable. getItem and getCount read it directly, so outside changes show up in
	 * both.
	 */
	public List<BeautyFilterItem> beautyFilters = new ArrayList<BeautyFilterItem>();

	public FilterBeautyManager(Context context) {
		this.context = context;
		beautyFilters.clear();

		// For RESET the second path is an "unable" icon. It is stored in the same selected-icon
		// slot the other items use.
		addFilter(R.string.camera_beautyfilter_name_reset, "filter/beauty/icon/icon_reset.png", "filter/beauty/icon/icon_reset_unable.png", FilterBeautyManager.BeautyFilterType.RESET);

		addFilter(R.string.camera_beautyfilter_name_smooth, "filter/beauty/icon/icon_smooth.png", "filter/beauty/icon/icon_smooth_selected.png", FilterBeautyManager.BeautyFilterType.SMOOTH);

		addFilter(R.string.camera_beautyfilter_name_slimface, "filter/beauty/icon/icon_slimface.png", "filter/beauty/icon/icon_slimface_selected.png", FilterBeautyManager.BeautyFilterType.SLIMFACE);	// 瘦脸
		addFilter(R.string.camera_beautyfilter_name_enlargeeye, "filter/beauty/icon/icon_enlargeeye.png", "filter/beauty/icon/icon_enlargeeye_selected.png", FilterBeautyManager.BeautyFilterType.ENLARGEEYE);	// 大眼
		addFilter(R.string.camera_beautyfilter_name_chin, "filter/beauty/icon/icon_chin.png", "filter/beauty/icon/icon_chin_selected.png", FilterBeautyManager.BeautyFilterType.SHORTCHIN);
		addFilter(R.string.camera_beautyfilter_name_nosewing, "filter/beauty/icon/icon_nose.png", "filter/beauty/icon/icon_nose_selected.png", FilterBeautyManager.BeautyFilterType.NOSEWING);

		// ArrayList.clone copies only the list, so later adds or removes on beautyFilters leave
		// this snapshot unchanged, while changes to an item are seen through both lists.
		originalFilters = (List<BeautyFilterItem>) ((ArrayList<BeautyFilterItem>) beautyFilters).clone();
	}


	/**
	 * Resolves the name through the context's resources and uses it as both the name and the shown
	 * text, with text display on. It loads icons from assets, appends the item to beautyFilters
	 * and returns it.
	 */
	private BeautyFilterItem addFilter(int nameResId, String fileName, String clickPath, final BeautyFilterType filterType) {
		BeautyFilterItem lantern = new BeautyFilterItem();

		String name = context.getResources().getString(nameResId);
		lantern.setContext(context);
		lantern.setName(name);
		lantern.setIconFileName(fileName);
		lantern.setSelectedIconPath(clickPath);
		lantern.setIconType(WBRes.LocationType.ASSERT);
		lantern.setIsShowText(true);
		lantern.setShowText(name);
		lantern.setFilterType(filterType);
		beautyFilters.add(lantern);

		return lantern;
	}

	@Override
	public WBRes getItem(int position) {
		return beautyFilters.get(position);
	}

	@Override
	public int getCount() {
		return beautyFilters.size();
	}

	public enum BeautyFilterType {
		RESET, SMOOTH, SLIMFACE, ENLARGEEYE, SHORTCHIN, NOSEWING
	}

	/**
	 * A filter item that also carries its tool type and a second icon path for the selected state.
	 */
	public static class BeautyFilterItem extends BaseFilterItem {
		private FilterBeautyManager.BeautyFilterType filterType;
		private String selectedIconPath;

		public void setSelectedIconPath(String selectedIconPath) {
			this.selectedIconPath = selectedIconPath;
		}

		/**
		 * Calls AssetBitmapLoader.fromAsset with the stored path on every call, using the item's
		 * resources.
		 */
		public Bitmap getSelectedIconBitmap() {
			return AssetBitmapLoader.fromAsset(getResources(), selectedIconPath);
		}

		public FilterBeautyManager.BeautyFilterType getFilterType() {
			return filterType;
		}

		public void setFilterType(FilterBeautyManager.BeautyFilterType filterName) {
			this.filterType = filterName;
		}
	}
}
