/*
 * Shows a RecyclerView row of thumbnails drawn from a BitmapSource, one item per bitmap, and marks
 * one of them as selected. The item count and each bitmap come from the source by position at bind
 * time. setSelectedPosition moves the marker by rebinding the affected rows. A tap on a thumbnail
 * only reports its position to the registered listener; the marker moves only when a caller calls
 * setSelectedPosition.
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
 * 圆形缩略图列表适配器.
 *
 */
public class CircleThumbListAdapter extends RecyclerView.Adapter {
    private Context context;
    private BitmapSource thumbSource;
    private CircleThumbListAdapter.CircleThumbItemClickListener itemClickListener;
    /**
     * Position that shows the selection marker; it starts at 0, so the first item is marked until
     * a caller picks another.
     */
    private int selectedPosition;

    public CircleThumbListAdapter(Context context, BitmapSource thumbSource) {
        this.context = context;
        this.thumbSource = thumbSource;
    }

    /**
     * Always rebinds the new position, and the old one only if it differs, so reselecting the same
     * item triggers one refresh rather than two. Example: moving from 2 to 5 rebinds 5, then 2.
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
        CircleThumbViewHolder viewHolder = (CircleThumbViewHolder) holder;
        if (selectedPosition == position) {
            viewHolder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedFlag.setVisibility(View.GONE);
        }
        Bitmap bitmap = thumbSource.getBitmap(position);
        viewHolder.thumbImage.setImageBitmap(bitmap);
        // The listener field is read when the click happens, not at bind time, so a listener
        // registered after binding still receives clicks.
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
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_circle_thumb_list, parent, false);
        return new CircleThumbViewHolder(itemView);
    }

    public void setOnItemClickListener(CircleThumbListAdapter.CircleThumbItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return thumbSource.getCount();
    }

    public interface CircleThumbItemClickListener {
        void onItemClick(int position);
    }

    private static class CircleThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;
        private View selectedFlag;

        private CircleThumbViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
        }
    }
}
