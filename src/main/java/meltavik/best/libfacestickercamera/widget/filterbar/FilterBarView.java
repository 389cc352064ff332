/*
 * Builds a fixed-height horizontal filter bar: a RecyclerView of colour filters from
 * FilterColorManager, plus a like button. Tapping any item after the first shows the like button,
 * and its image depends on what EventReporter.record returns for that item's name. Tapping the
 * first item hides the like button.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.makeup.storage.EventReporter;
import meltavik.best.libfacestickercamera.R;

import mc.BaseFilterItem;

public class FilterBarView extends FrameLayout {
	private Context context;
	private ImageView likeButton;
	private String selectedName;
	private FilterColorManager colorManager;

	private ThemeItemClickListener themeClickListener;
	/**
	 * Bar height in pixels, written straight into the container's layout params during initView.
	 */
	private int barHeight = 150;

	public FilterBarView(Context context) {
		super(context);
		initView(context);
	}

	public FilterBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FilterBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_filter_bar_theme2, this, true);
		this.context = context;

		// The container's layout params are cast to FrameLayout.LayoutParams, so its parent must
		// be a FrameLayout, and the height is set before the first layout pass.
		LinearLayout lyContainer = (LinearLayout) findViewById(R.id.ly_container);
		ViewGroup.LayoutParams layoutParams = lyContainer.getLayoutParams();
		((FrameLayout.LayoutParams) layoutParams).height = barHeight;

		likeButton = (ImageView) findViewById(R.id.btn_filte_like);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		// The manager's filterItems list is handed directly to the adapter as its backing list.
		colorManager = new FilterColorManager(context);
		// A selected position of -1 means no item carries the selection mark until the first tap.
		CameraFilterBarAdapter adapter = new CameraFilterBarAdapter(context, colorManager.filterItems, -1, false);

		recyclerView.setItemAnimator(new DefaultItemAnimator());
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);

		adapter.setItemClickListener(new CameraFilterBarAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, int pos, BaseFilterItem item) {
				// Stores the tapped item's name, which is then used as the event label below.
				selectedName = item.getName();
				// Position 0 hides the like button. Any later position shows it, for example
				// position 3 with a returned value of "like" gets the selected image.
				if (pos > 0) {
					String value = EventReporter.record(context, "camera_filterbar_icon_like", "" + selectedName);
					// A null return, or any value other than "like", falls through to the plain
					// like image.
					if (value != null && value.equals("like")) {
						likeButton.setImageResource(R.drawable.img_filter_btn_like_select);
					} else {
						likeButton.setImageResource(R.drawable.img_filter_btn_like);
					}
					likeButton.setVisibility(View.VISIBLE);
				} else {
					likeButton.setVisibility(View.INVISIBLE);
				}

				ThemeItemClickListener listener = themeClickListener;
			}
		});
	}


	public interface ThemeItemClickListener {

	}

	public void setOnFilterBarTheme2ViewItemClickListener(ThemeItemClickListener listener) {
		this.themeClickListener = listener;
	}
}
