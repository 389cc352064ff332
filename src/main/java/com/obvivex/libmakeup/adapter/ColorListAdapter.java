/*
 * Lists solid color swatches supplied by a ColorSource and marks one as selected. Each item's
 * background is filled with the source's color at that position, and taps are passed to the
 * listener through onItemClick2. The owner moves the marker with setSelectedPosition and reads it
 * with getSelectedPosition; a tap never changes the selection by itself.
 */
package com.obvivex.libmakeup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.libmakeup.R;

import app.makeup.material.ColorSource;

/**
 * 颜色列表适配器.
 *
 */
public class ColorListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ColorSource colorSource;
    private ColorItemClickListener itemClickListener;
    /**
     * Defaults to 0, so the first swatch shows as selected before any call to setSelectedPosition.
     */
    private int selectedPosition;

    public ColorListAdapter(Context context, ColorSource colorSource) {
        this.context = context;
        this.colorSource = colorSource;
    }

    /**
     * Rebinds the newly selected row unconditionally and the previous one only when it differs, so
     * both markers update from a single call.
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
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        if (selectedPosition == position) {
            viewHolder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedFlag.setVisibility(View.GONE);
        }
        int drawColor = colorSource.getColor(position);
        // The color is applied as a plain background fill on the swatch view, so the item layout
        // decides its size.
        viewHolder.colorView.setBackgroundColor(drawColor);

        viewHolder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick2(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_color_list, parent, false);
        return new ColorViewHolder(itemView);
    }

    /**
     * Returns the position last passed to setSelectedPosition, which can differ from the latest
     * tapped item until the owner calls that method.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnItemClickListener(ColorItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return colorSource.getCount();
    }

    public interface ColorItemClickListener {
        void onItemClick2(int position);
    }

    private static class ColorViewHolder extends RecyclerView.ViewHolder {
        private View colorView;
        private View selectedFlag;

        private ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.view_color_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
        }
    }
}
