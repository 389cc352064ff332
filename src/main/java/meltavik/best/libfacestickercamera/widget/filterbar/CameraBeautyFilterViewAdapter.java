/*
 * A RecyclerView adapter that draws the beauty items in a strip where about five and a half items
 * fit across the screen, and marks one selected index with the item's selected icon. Item 0 works
 * differently: its icon shows whether any of the global defaults levels differs from a fixed
 * baseline. refreshFirstItem redraws it only when that state has changed since it was last bound.
 * A click stores the index in the shared CameraMakeupStatus, calls the external listener and then
 * moves the highlight.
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

import util.DensityUtil;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;

import defaults.ContrastDefaults;
import defaults.GlowDefaults;
import defaults.ModeDefaults;
import defaults.SmoothDefaults;
import defaults.WarmthDefaults;

import java.util.List;

public class CameraBeautyFilterViewAdapter extends RecyclerView.Adapter<CameraBeautyFilterViewAdapter.FilterViewHolder> {
    private List<FilterBeautyManager.BeautyFilterItem> filters;
    private Context context;
    /**
     * The modified state seen when item 0 was last bound; refreshFirstItem compares against it.
     */
    private boolean beautyModified = false;
    /**
     * -1 highlights nothing, because no position equals it.
     */
    private int selectedIndex;


    public CameraBeautyFilterViewAdapter(Context context, List<FilterBeautyManager.BeautyFilterItem> filters, int selectedIndex, boolean beautyChanged) {
        this.context = context;
        this.filters = filters;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.view_camera_makeupfilter_bar_item, parent, false);

        // For example, a screen width of 1080 gives 1080 / 5.5 = 196.36, cut to 196 by the cast.
        float itemWidth = DensityUtil.getScreenWidth(context) / 5.5f;
        itemView.getLayoutParams().width = (int) itemWidth;

        return new FilterViewHolder(itemView);
    }

    /**
     * Reads shared static defaults fields against fixed baselines: warmth 40, mode 0, glow 0,
     * contrast 40, smooth 50. Any single difference makes the result true.
     */
    private boolean isBeautyModified() {
        boolean warmModified = WarmthDefaults.level != 40;
        boolean toneModified = ModeDefaults.mode != 0;
        boolean glowModified = GlowDefaults.level != 0;
        boolean contrastModified = ContrastDefaults.level != 40;
        boolean smoothModified = SmoothDefaults.level != 50;
        return warmModified || toneModified || glowModified || contrastModified || smoothModified;
    }


    public void refreshFirstItem() {
        // Skips a rebind when nothing changed; a rebind of item 0 updates beautyModified again.
        if (beautyModified != isBeautyModified()) {
            notifyItemChanged(0);
        }
    }


    /**
     * notifyItemChanged only schedules rebinds, so both the old and the new position are drawn
     * later against the new selectedIndex.
     */
    public void setSelectedIndex(int selectedIndex) {
        notifyItemChanged(this.selectedIndex);
        this.selectedIndex = selectedIndex;
        notifyItemChanged(this.selectedIndex);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        holder.bindFilter(filters, position);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        View mainLayout;
        FrameLayout container;

        public FilterViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.img_main);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            container = (FrameLayout) itemView.findViewById(R.id.ly_container);
            mainLayout = itemView.findViewById(R.id.ly_mian);
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the position from the last bind, set in bindFilter.
                    int index = (int) view.getTag();

                    FilterBeautyManager.BeautyFilterItem filter = filters.get(index);
                    // Stored in shared static status, so a newly built panel can restore this
                    // highlight.
                    CameraMakeupStatus.BeautyFilterStatus.selectedIndex = index;
                    if (clickListener != null) {
                        clickListener.onItemClick(view, getAdapterPosition(), filter);
                    }

                    // Uses getAdapterPosition rather than the tag. If item 0 is clicked, index 0
                    // becomes selected, but item 0's drawing ignores selectedIndex.
                    notifyItemChanged(selectedIndex);
                    selectedIndex = getAdapterPosition();
                    notifyItemChanged(selectedIndex);

                }
            });
        }

        public void bindFilter(List<FilterBeautyManager.BeautyFilterItem> filters, int position) {
            mainLayout.setTag(position);
            // Positions at or past the list size are drawn invisible and skip the rest of the
            // bind.
            if (position >= filters.size()) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            FilterBeautyManager.BeautyFilterItem filter = filters.get(position);
            if (position == 0) {
                // the first item shows whether any beauty setting differs from its default
                if (isBeautyModified()) {
                    // Records the state so that refreshFirstItem can detect the next change.
                    beautyModified = true;
                    imageView.setImageBitmap(filter.getIconBitmap());
                } else {
                    beautyModified = false;
                    // Item 0 uses the icon pair the other way round. When nothing is modified it
                    // shows the selected icon, which other items show when selected.
                    imageView.setImageBitmap(filter.getSelectedIconBitmap());
                }
                nameView.setText(filter.getName());
            } else {
                nameView.setText(filter.getName());
                // Apart from item 0, only the item at selectedIndex gets its selected icon.
                if (selectedIndex == position) {
                    imageView.setImageBitmap(filter.getSelectedIconBitmap());
                } else {
                    imageView.setImageBitmap(filter.getIconBitmap());
                }
            }

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int adapterPosition, FilterBeautyManager.BeautyFilterItem filter);
    }


    /**
     * A single listener; while it is null, clicks only move the highlight.
     */
    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }
}
