/*
 * Shows the bitmaps of a BitmapSource as tappable thumbnails with one selected row, and passes
 * taps to an OnThumbClickListener. Row count and images are read from the source when rows are
 * counted and bound. Selection starts at row 0, which shows a distinct 'none' marker in place of
 * the regular selected marker.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import meltavik.best.libfacestickercamera.R;

import app.makeup.material.BitmapSource;

public class CameraRectangleThumbListAdapter extends RecyclerView.Adapter {

    private Context context;
    private BitmapSource thumbProvider;
    /**
     * Starts at 0, so the first row shows as selected until set otherwise.
     */
    private int selectedPosition;
    /**
     * May be null; taps are then ignored.
     */
    private OnThumbClickListener listener;
    public CameraRectangleThumbListAdapter(Context context, BitmapSource thumbProvider) {
        this.context = context;
        this.thumbProvider = thumbProvider;
    }

    /**
     * Always redraws the new row, and the previous one only when it differs.
     */
    public void setSelectedPosition(int selectedPosition) {
        int pre = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(this.selectedPosition);
        if (pre != this.selectedPosition) {
            notifyItemChanged(pre);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ThumbViewHolder viewHolder = (ThumbViewHolder) holder;

        if (position == selectedPosition) {
            // Row 0 shows the 'none' marker; any other selected row shows the regular one.
            if (selectedPosition == 0) {
                viewHolder.selectedFlagNone.setVisibility(View.VISIBLE);
                viewHolder.selectedFlag.setVisibility(View.GONE);
            } else if (selectedPosition != 0) {
                viewHolder.selectedFlag.setVisibility(View.VISIBLE);
                viewHolder.selectedFlagNone.setVisibility(View.GONE);
            }
        } else {
            // Both markers are hidden on unselected rows because holders are recycled.
            viewHolder.selectedFlag.setVisibility(View.GONE);
            viewHolder.selectedFlagNone.setVisibility(View.GONE);
        }

        // The bitmap is fetched from the source on every bind; nothing is cached here.
        viewHolder.thumbView.setImageBitmap(thumbProvider.getBitmap(position));
        viewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured when this row was bound.
                    listener.onThumbClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.camera_item_rectangle_thumb_list_edit, parent, false);
        ThumbViewHolder holder = new ThumbViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Row count follows the source's current count.
        return thumbProvider.getCount();
    }

    public void setOnThumbClickListener(OnThumbClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds a row's thumbnail and both selection markers.
     */
    private static class ThumbViewHolder extends RecyclerView.ViewHolder {
        private View selectedFlag;
        private View selectedFlagNone;
        private ImageView thumbView;
        private ThumbViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            selectedFlagNone = itemView.findViewById(R.id.view_selected_flag_none);
        }
    }

    public interface OnThumbClickListener {
        void onThumbClick(int position);
    }

}
