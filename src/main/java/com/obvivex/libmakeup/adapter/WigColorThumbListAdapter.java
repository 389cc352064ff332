/*
 * Shows a row of wig colour thumbnails taken from a BitmapSource. One position is marked as
 * selected, and taps are reported through a ThumbClickListener. The item count and each bitmap are
 * read from the data source at bind time, so the list follows whatever that source returns.
 */
package com.obvivex.libmakeup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.libmakeup.R;

import app.makeup.material.BitmapSource;

public class WigColorThumbListAdapter extends RecyclerView.Adapter
{
    private Context context;

    private BitmapSource dataSource;

    /**
     * Starts at 0, so the first thumbnail shows the selected flag until another position is
     * chosen.
     */
    private int selectedPosition;

    private ThumbClickListener clickListener;

    public WigColorThumbListAdapter(Context context, BitmapSource dataSource)
    {
        this.context = context;
        this.dataSource = dataSource;
    }

    /**
     * Both the new and the old row are redrawn so that only one flag stays visible. For example,
     * going from 2 to 5 refreshes row 5 and then row 2. Choosing the same position again refreshes
     * it only once.
     */
    public void setSelectedPosition(int position)
    {
        int lastSelectedPosition = selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(position);
        if (lastSelectedPosition != selectedPosition) {
            notifyItemChanged(lastSelectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;

        if (selectedPosition == position)
        {
            thumbHolder.selectedFlag.setVisibility(View.VISIBLE);
        }
        else
        {
            thumbHolder.selectedFlag.setVisibility(View.GONE);
        }
        // The bitmap is fetched from the data source on every bind, not cached in the holder.
        thumbHolder.thumbImage.setImageBitmap(dataSource.getBitmap(position));

        thumbHolder.thumbImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (clickListener != null)
                {
                    // Reports the position captured when the row was bound, not one read at click
                    // time.
                    clickListener.onThumbClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_wig_color_thumb_list, parent, false);
        ThumbViewHolder holder = new ThumbViewHolder(layout);
        return holder;
    }

    @Override
    public int getItemCount()
    {
        // The count comes straight from the data source, so callers must notify the adapter when
        // the source changes.
        return dataSource.getCount();
    }

    private static class ThumbViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView thumbImage;
        private View selectedFlag;

        private ThumbViewHolder(View itemView)
        {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
        }
    }

    public void setThumbClickListener(ThumbClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public interface ThumbClickListener
    {
        void onThumbClick(int position);
    }
}
