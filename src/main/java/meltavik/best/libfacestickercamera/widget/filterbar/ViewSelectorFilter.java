/*
 * Shows colour filters as a horizontal strip of thumbnails, each drawn from one shared demo image.
 * On construction it reads comma-separated favourite filter names from the "setting" store, moves
 * matching filters to the front of a FilterColorManager, inflates its layout and loads the default
 * demo image before passing the manager to the base class's setDataAdapter. setDataAdapterA builds
 * the list adapter from any FilterDataSource, giving each item the current demo bitmap, and
 * onItemClick marks and logs the tapped position. setFilterBarHeight must come before the first
 * setDataAdapterA call, and setSrcBitmap reaches items only on the next setDataAdapterA call.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import bd.EventReporter;

import meltavik.best.libfacestickercamera.R;

import mc.BaseFilterItem;

import org.obvivex.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

import rc.FilterDataSource;

import uc.BitmapUtils;

import y.FilterListAdapter;

public class ViewSelectorFilter extends FilterViewScrollSelectorBase {
	private int filterBarHeight;
	protected FilterListAdapter adapter;
	private Bitmap demoBitmap;
	FilterColorManager colorManager;
	private String likeFilterString;

	private String likeFilters[];
	/**
	 * Count of favourite names read at construction, including names that matched no filter;
	 * passed with the raw favourites string to the adapter.
	 */
	private int likeCount = 0;
	private int pos;
	private Context context;
	
 
	public ViewSelectorFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		colorManager = new FilterColorManager(context);
		// Favourites are promoted before the manager is passed on at the end of this constructor,
		// so the first list shown already has them in front.
		likeFilters = getLikeFilter();
		if(likeFilters != null && likeFilters.length>0) {
			setLikeFilter(likeFilters);
			likeCount = likeFilters.length;
		}
 

		LayoutInflater mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stickercamera_sel_filter, this, true);
		
		// Default thumbnail source, replaced through setSrcBitmap.
		demoBitmap = BitmapUtils.loadAssetBitmap(getResources(), "filter/img_filter_demo.png");
		horizontalListView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
		setDataAdapter(colorManager);
	}
	
	// 缩放后从中间裁出 size x size 的正方形
	public static Bitmap centerCropBitmap(Bitmap bitmap, int size) {
		// Returns null for a null bitmap or a non-positive size, and the input unchanged if either
		// side is already at most size.
		if ((bitmap == null) || (size <= 0)) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if ((width <= size) || (height <= size)) {
			return bitmap;
		}
		int maxSide = Math.max(width, height);
		int minSide = Math.min(width, height);
		// The short side is scaled to size and the long side in proportion. Example: 400×200 with
		// size 100 gives 400*100/200 = 200, then width > height makes the scaled bitmap 200×100;
		// left = 50 and top = 0 crop its middle 100×100.
		int scaledHeight = maxSide * size / minSide;
		int scaledWidth = width > height ? scaledHeight : size;
		if (width > height) {
			scaledHeight = size;
		}
		Object scaled;
		try {
			// Any exception while scaling or cropping returns null instead of propagating.
			scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
		} catch (Exception e) {
			return null;
		}
		int left = (scaledWidth - size) / 2;
		int top = (scaledHeight - size) / 2;
		try {
			Bitmap cropped = Bitmap.createBitmap((Bitmap) scaled, left, top, size, size);
			((Bitmap) scaled).recycle();
			return cropped;
		} catch (Exception e) {
		}
		return null;
	}
 
	
		private String[] getLikeFilter() {
			likeFilterString = EventReporter.readString(context.getApplicationContext(), "setting", "filter_like");
			if(likeFilterString != null && likeFilterString.length()>0) {
				// A missing or empty setting gives null, which the constructor treats as no
				// favourites.
				return likeFilterString.split(",");
			}
			return null;
		}

		private void setLikeFilter(String[] like) {
			// Each promotion inserts at the front, so the last name in the setting ends up first
			// in the list.
			for(int i =0;i<like.length;i++) {
				colorManager.promoteLike(like[i]);
			}
		}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		   // Clicks before setDataAdapterA has created the adapter are ignored.
		   if (adapter != null) {
	            adapter.setSelectPosition(position);
	            WBRes tmp = (WBRes) adapter.getItem(position);
	            FilterEventLogger.logFilterSelected(tmp, "", adapter.getCount(), position);
        }
	}
	
	public void setDataAdapterA(FilterDataSource dataSource) {
		int itemCount = dataSource.getCount();
		BaseFilterItem[] items = new BaseFilterItem[itemCount];

		for (int i = 0; i < itemCount; i++) {
			items[i] = (BaseFilterItem) dataSource.getItem(i);
			items[i].setSrcBitmap(demoBitmap);
		}
		// Only the first call creates the adapter, using the bar height and favourites current at
		// that moment; later calls update each item's bitmap but reattach the same adapter built
		// with the first items array.
		if (adapter == null) {
			adapter = new FilterListAdapter(this.getContext(), items, filterBarHeight,likeFilterString,likeCount);
		}
		horizontalListView.setAdapter(adapter);
		horizontalListView.setOnItemClickListener(this);
	}
	
	public void setLikeSelected(int likeSelected) {
		if (adapter != null) {
			adapter.setLikeSelected(likeSelected);
		}
	}
	
	 public void setSrcBitmap(Bitmap demoBitmap) {
		if (this.demoBitmap != null && !this.demoBitmap.isRecycled()) {
			this.demoBitmap.recycle();
			this.demoBitmap = null;
		}
			// Releases the previous demo image first; the new one is cut to a 130-pixel square,
			// kept as is when a side is 130 or less, and may be null.
			this.demoBitmap = centerCropBitmap(demoBitmap, 130) ;
	}
	
	public FilterListAdapter getFilterAdapter() {
		return adapter;
	}
	
	public void setFilterBarHeight(int filterBarHeight) {
		this.filterBarHeight = filterBarHeight;
	}
	
	public void setPos(int pos) {
		this.pos = pos;
	}


}
