/*
 * Lists foundation shades from a ColorSource as circular images, with position 0 reserved as the
 * "none" entry. The first item is drawn white with a bitmap decoded once in the constructor. Every
 * other item takes its draw color from the source at the same index, and a tap reports the
 * position to the listener. setSelectedPosition moves the single selection marker by rebinding the
 * old and new rows.
 */
package com.obvivex.libmakeup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.libbeautycommon.view.CircleImageView;
import com.obvivex.libmakeup.R;

import android.graphics.BitmapFactory;

import app.makeup.material.ColorSource;

/**
 * 底妆列表适配器.
 *
 */
public class FoundationListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ColorSource colorSource;
    private FoundationItemClickListener itemClickListener;
    /**
     * Decoded once when the adapter is built and reused for every bind of position 0, so no
     * decoding happens during scrolling.
     */
    private Bitmap noneBitmap;
    /**
     * Starts at 0, which marks the "none" entry as selected by default.
     */
    private int selectedPosition;

    public FoundationListAdapter(Context context, ColorSource colorSource) {
        this.context = context;
        this.colorSource = colorSource;
        noneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_list_item_selected_none);
    }

    /**
     * The new row is always rebound, and the previous one only when it changed; for example, 0 to
     * 3 rebinds 3, then 0.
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
        FoundationViewHolder viewHolder = (FoundationViewHolder) holder;

        // Position 0 never reads the color source, so the source's value at index 0 is never
        // drawn. getItemCount still counts it, which keeps positions aligned with source indices.
        if (position == 0) {
            viewHolder.foundationImage.setDrawColor(Color.WHITE);
            viewHolder.foundationImage.setImageBitmap(noneBitmap);
        } else {
            int drawColor = colorSource.getColor(position);
            viewHolder.foundationImage.setDrawColor(drawColor);
        }
        if (position == selectedPosition) {
            viewHolder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedFlag.setVisibility(View.GONE);
        }

        viewHolder.foundationImage.setOnClickListener(new View.OnClickListener() {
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
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_foundation_list, parent, false);
        return new FoundationViewHolder(itemView);
    }

    public void setOnItemClickListener(FoundationItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return colorSource.getCount();
    }

    public interface FoundationItemClickListener {
        void onItemClick(int position);
    }

    private static class FoundationViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView foundationImage;
        private View selectedFlag;

        private FoundationViewHolder(View itemView) {
            super(itemView);
            foundationImage = (CircleImageView) itemView.findViewById(R.id.iv_foundation_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
        }
    }
}
