/*
 * Backs a horizontal strip of colour filters in which each row shows a filter's icon and name,
 * plus a selection mark when its position equals selectedPosition. The adapter and its row holders
 * share selectedPosition. Either setSelectedPosition or a tap on a row moves it, and each then
 * notifies only the old and new rows so just those two rebind. A tap reports the item to the
 * registered ColorItemClickListener before the mark moves.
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

import meltavik.best.libfacestickercamera.R;

import java.util.List;

public class CameraColorFilterViewAdapter extends RecyclerView.Adapter<CameraColorFilterViewAdapter.FilterItemViewHolder> {
	/**
	 * Adapter index of the marked row. Since bind compares it against positions 0 to size-1, a
	 * value such as -1 marks no row.
	 */
	private int selectedPosition;
	private Context context;
	private List<FilterColorManager.FilterColorItem> filterList;
	private boolean enabled;
	private ColorItemClickListener itemClickListener;

	public CameraColorFilterViewAdapter(Context context, List<FilterColorManager.FilterColorItem> list, int selectPosition, boolean isfull) {
		this.context = context;
		this.filterList = list;
		this.enabled = isfull;
		this.selectedPosition = selectPosition;
	}

	@Override
	public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_camera_filter_bar_item, parent, false);
		return new FilterItemViewHolder(view);
	}

	/**
	 * Refreshes the old row first so its mark hides, then the new one so it shows. For example,
	 * moving from 2 to 5 rebinds rows 2 and 5 only.
	 */
	public void setSelectedPosition(int position) {
		notifyItemChanged(selectedPosition);
		selectedPosition = position;
		notifyItemChanged(selectedPosition);
	}

	@Override
	public void onBindViewHolder(FilterItemViewHolder holder, int position) {
		// Hands the whole list to the holder, which does its own bounds check before reading the
		// item.
		holder.bind(filterList, position);
	}

	public void setItemClickListener(ColorItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return filterList.size();
	}

	/**
	 * Looks up its child views once, when the row is inflated, and reuses them on every later
	 * bind.
	 */
	class FilterItemViewHolder extends RecyclerView.ViewHolder {
		ImageView imageMain;
		ImageView selectIcon;
		TextView nameText;
		FrameLayout container;
		View mainLayout;

		public FilterItemViewHolder(View itemView) {
			super(itemView);

			imageMain = (ImageView) itemView.findViewById(R.id.img_main);
			selectIcon = (ImageView) itemView.findViewById(R.id.img_select_icon);
			nameText = (TextView) itemView.findViewById(R.id.text_name);
			container = (FrameLayout) itemView.findViewById(R.id.ly_container);

			mainLayout = itemView.findViewById(R.id.ly_mian);
			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag written in bind gives the position this row was last bound to and is
					// used to fetch the item. The listener and the new selection use
					// getAdapterPosition instead.
					int pos = (Integer) v.getTag();
					FilterColorManager.FilterColorItem item = filterList.get(pos);
					if (itemClickListener != null) {
						itemClickListener.onItemClick(v, getAdapterPosition(), item);
					}

					// Same old-then-new refresh as setSelectedPosition, done only after the
					// listener has been called.
					notifyItemChanged(selectedPosition);
					selectedPosition = getAdapterPosition();
					notifyItemChanged(selectedPosition);
				}
			});
		}

		public void bind(List<FilterColorManager.FilterColorItem> list, int position) {
			// The tag is set before the size check, so the click handler can read a position from
			// every bound row.
			mainLayout.setTag(position);
			// A position past the end of the list keeps its row in place but makes it invisible.
			if (position >= list.size()) {
				itemView.setVisibility(View.INVISIBLE);
				return;
			} else {
				itemView.setVisibility(View.VISIBLE);
			}

			FilterColorManager.FilterColorItem item = list.get(position);
			imageMain.setImageBitmap(item.getIconBitmap());
			nameText.setText(item.getName());

			// Uses INVISIBLE rather than GONE, so the row keeps its layout size whether or not it
			// is marked.
			if (selectedPosition == position) {
				selectIcon.setVisibility(View.VISIBLE);
			} else {
				selectIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Receives the tapped row, its adapter position and the filter item, before the selection mark
	 * moves.
	 */
	public interface ColorItemClickListener {
		void onItemClick(View view, int pos, FilterColorManager.FilterColorItem item);
	}
}
