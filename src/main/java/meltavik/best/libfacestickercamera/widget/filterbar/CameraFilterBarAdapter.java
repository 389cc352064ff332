/*
 * Drives the camera filter bar list, binding each filter item's icon and name into a row and
 * marking the row whose position equals selectedPosition. Rows share selectedPosition with the
 * adapter: a tap calls ItemClickListener with the item, then refreshes the old and new rows so the
 * mark moves. Each bind also records a usage event under the item's name through EventReporter.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.makeup.storage.EventReporter;
import meltavik.best.libfacestickercamera.R;

import java.util.List;

import mc.BaseFilterItem;

public class CameraFilterBarAdapter extends RecyclerView.Adapter<CameraFilterBarAdapter.FilterBarViewHolder> {
	/**
	 * Position of the marked row. FilterBarView passes -1, so no row starts marked.
	 */
	private int selectedPosition;
	private Context context;
	private List<FilterColorManager.FilterColorItem> filterList;
	private boolean enabled;
	private ItemClickListener itemClickListener;

	public CameraFilterBarAdapter(Context context, List<FilterColorManager.FilterColorItem> list, int selectPosition, boolean isfull) {
		this.context = context;
		this.filterList = list;
		this.enabled = isfull;
		this.selectedPosition = selectPosition;
	}

	@Override
	public FilterBarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_camera_filter_bar_item, parent, false);
		return new FilterBarViewHolder(view);
	}

	@Override
	public void onBindViewHolder(FilterBarViewHolder holder, int position) {
		// Each bind goes through the holder, which also logs the event, so logging follows how
		// often rows are bound.
		holder.bind(filterList, position);
	}

	@Override
	public int getItemCount() {
		return filterList.size();
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	class FilterBarViewHolder extends RecyclerView.ViewHolder {
		ImageView imageMain;
		ImageView selectIcon;
		TextView nameText;
		FrameLayout container;
		View mainLayout;

		public FilterBarViewHolder(View itemView) {
			super(itemView);

			imageMain = (ImageView) itemView.findViewById(R.id.img_main);
			selectIcon = (ImageView) itemView.findViewById(R.id.img_select_icon);
			nameText = (TextView) itemView.findViewById(R.id.text_name);
			container = (FrameLayout) itemView.findViewById(R.id.ly_container);

			mainLayout = itemView.findViewById(R.id.ly_mian);
			// Tap path: fetch the item by the stored tag, tell the listener, then move the mark.
			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// The cast turns the list's FilterColorItem into the BaseFilterItem type that
					// ItemClickListener takes.
					BaseFilterItem item = (BaseFilterItem) filterList.get(pos);
					if (itemClickListener != null) {
						itemClickListener.onItemClick(v, getAdapterPosition(), item);
					}

					// Refreshes the previously marked row before reassigning, so both the old and
					// the new row redraw their mark.
					notifyItemChanged(selectedPosition);
					selectedPosition = getAdapterPosition();
					notifyItemChanged(selectedPosition);
				}
			});
		}

		public void bind(List<FilterColorManager.FilterColorItem> list, int position) {
			// Stored for every bound row, including hidden ones, because the click handler unboxes
			// this tag.
			mainLayout.setTag(position);
			if (position >= list.size()) {
				itemView.setVisibility(View.INVISIBLE);
				return;
			} else {
				itemView.setVisibility(View.VISIBLE);
			}

			FilterColorManager.FilterColorItem item = list.get(position);
			// Runs on every bind, so a row scrolled out of view and back records the same name
			// again.
			EventReporter.record(context, "camera_filterbar_icon_like", "" + item.getName());

			imageMain.setImageBitmap(item.getIconBitmap());
			nameText.setText(item.getName());

			// Only the row equal to selectedPosition shows the mark. With -1 none does.
			if (selectedPosition == position) {
				selectIcon.setVisibility(View.VISIBLE);
			} else {
				selectIcon.setVisibility(View.INVISIBLE);
			}
		}
	}


	public interface ItemClickListener {
		void onItemClick(View view, int pos, BaseFilterItem item);
	}
}
