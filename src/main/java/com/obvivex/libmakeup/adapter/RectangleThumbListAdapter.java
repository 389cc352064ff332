/*
 * Shows rectangular thumbnails from a BitmapSource in a RecyclerView, one item per bitmap, with a
 * single selection marker. Bitmaps and the item count are read from the source by position at bind
 * time. Taps pass the position to the registered listener, and the owner moves the marker with
 * setSelectedPosition, which rebinds the affected rows.
 */
package com.obvivex.libmakeup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.libmakeup.R;

import app.makeup.material.BitmapSource;

/**
 * 矩形缩略图列表适配器.
 *
 */
public class RectangleThumbListAdapter extends RecyclerView.Adapter {
    private Context context;
    private BitmapSource thumbSource;
    private RectangleThumbItemClickListener itemClickListener;
    /**
     * Defaults to 0, so the first thumbnail is marked before any selection is set.
     */
    private int selectedPosition;

    public RectangleThumbListAdapter(Context context, BitmapSource thumbSource) {
        this.context = context;
        this.thumbSource = thumbSource;
    }

    /**
     * Always refreshes the new row, and refreshes the old row only if it differs, so reselecting
     * the same item does not notify twice.
     */
    public void setSelectedPosition(int position) {
        int temp = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(position);
        if (temp != selectedPosition) {
            notifyItemChanged(temp);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RectangleThumbViewHolder viewHolder = (RectangleThumbViewHolder) holder;
        if (position == selectedPosition) {
            viewHolder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedFlag.setVisibility(View.GONE);
        }
        // The bitmap is fetched from the source on every bind, so a recycled view takes the image
        // of the position it is now bound to.
        Bitmap bitmap = thumbSource.getBitmap(position);
        viewHolder.thumbImage.setImageBitmap(bitmap);
        viewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_rectangle_thumb_list, parent, false);
        return new RectangleThumbViewHolder(itemView);
    }

    public void setOnItemClickListener(RectangleThumbItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return thumbSource.getCount();
    }

    public interface RectangleThumbItemClickListener {
        void onItemClick(int position);
    }

    private static class RectangleThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;
        private View selectedFlag;

        private RectangleThumbViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
        }
    }
}
