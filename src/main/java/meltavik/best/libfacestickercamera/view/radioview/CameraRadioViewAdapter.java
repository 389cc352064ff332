/*
 * Supplies item views for a list of WBImageRes, keeps one selected position and dims every other
 * item with a 0.4-alpha color filter. onCreateViewHolder inflates a row, and onBindViewHolder
 * passes the list and position to ItemViewHolder.bind, which sets the icon, width and filter. A
 * tap on a row's click area reports the item to the adapter's listener. It then moves
 * selectedPosition and has RecyclerView rebind both the old and the new row, so only one row shows
 * as selected.
 */
package meltavik.best.libfacestickercamera.view.radioview;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import meltavik.best.libfacestickercamera.R;

import java.util.List;

import org.obvivex.sysresource.resource.WBImageRes;

public class CameraRadioViewAdapter extends RecyclerView.Adapter<CameraRadioViewAdapter.ItemViewHolder> {

    private List<WBImageRes> items;
    private Context context;
    private boolean isSelectable;
    /**
     * Adapter position of the highlighted item; it starts at the constructor's default and changes
     * only on taps.
     */
    private int selectedPosition;

    public CameraRadioViewAdapter(Context context, List<WBImageRes> items, int defaultSelectedPosition, boolean isSelectable) {
        this.context = context;
        this.items = items;
        this.isSelectable = isSelectable;
        this.selectedPosition = defaultSelectedPosition;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_camera_raido_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ColorMatrix grayMatrix;
        FrameLayout container;
        View clickArea;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_main);
            container = itemView.findViewById(R.id.ly_container);
            clickArea = itemView.findViewById(R.id.ly_mian);
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position written in bind and is used to pick the
                    // WBImageRes; the listener and the selection use getAdapterPosition() instead.
                    int pos = (int) v.getTag();
                    WBImageRes res = items.get(pos);

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition(), res);
                    }

                    // Rebinding the old row first gives it the dimming filter, and the new row is
                    // then rebound with its filter cleared; e.g. moving from 0 to 3 redraws only
                    // rows 0 and 3.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);

                }
            });

            grayMatrix = new ColorMatrix();/** Keeps the colors and lowers alpha to 0.4 for unselected items */
            grayMatrix.set(new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 0.4f, 0});

        }

        public void bind(List<WBImageRes> items, int position) {
            clickArea.setTag(position);
            WBImageRes res = items.get(position);
            image.setImageBitmap(res.getIconBitmap());

            // The item named "layout_line" gets a 20dp-wide container, and every other item gets
            // 55dp.
            if (res.getName().equals("layout_line")) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
                lp.width = DensityUtil.dp2px(context, 20.0F);
                container.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
                lp.width = DensityUtil.dp2px(context, 55.0F);
                container.setLayoutParams(lp);
            }

            // The filter is cleared only when this row is the selected one and is not the
            // "layout_line" item; a selected "layout_line" row keeps whatever filter its view
            // already had.
            if (selectedPosition == position) {
                //当前状态为选中状态
                if (selectedPosition >= 0 && (!res.getName().equals("layout_line"))) {
                    image.clearColorFilter();
                }
            } else {
                image.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
            }
        }
    }

    public interface OnAdapterItemClickListener {
        void onItemClick(View view, int position, WBImageRes imageRes);
    }

    /**
     * Read by each holder's click handler at tap time; when it is null, taps still move the
     * selection.
     */
    private OnAdapterItemClickListener itemClickListener;

    public void setItemClickListener(OnAdapterItemClickListener listener) {
        itemClickListener = listener;
    }
}
