/*
 * Builds a horizontal row of five same-size star images; a tap on any star runs one shared select
 * step that swaps every star's picture and then notifies the listener, if one is set.
 */
package com.miribex.face.rate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.face.rate.R;

/**
 * A row of five stars. Tapping star n lights stars 1..n and reports n to the listener.
 */
public class StarAnimView extends LinearLayout {
    private final ImageView[] stars = new ImageView[5];
    private OnStarSelectedListener listener;

    public interface OnStarSelectedListener {
        void onStarSelected(int num);
    }

    public StarAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each star is 40 dp square, converted to pixels; at density 2.0 that is 80 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < stars.length; i++) {
            // Copied into a final so each click handler keeps its own 1-based number rather than
            // the loop index.
            final int num = i + 1;
            stars[i] = new ImageView(context);
            stars[i].setImageResource(R.drawable.new_star_un_select_icon);
            stars[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(num);
                }
            });
            addView(stars[i], new LayoutParams(size, size));
        }
    }

    public void setOnStarSelectedListener(OnStarSelectedListener listener) {
        this.listener = listener;
    }

    private void select(int num) {
        for (int i = 0; i < stars.length; i++) {
            // Stars before index num light up: num 3 lights indices 0, 1 and 2 and clears 3 and 4.
            stars[i].setImageResource(i < num ? R.drawable.new_star_selected : R.drawable.new_star_un_select_icon);
        }
        if (listener != null) {
            listener.onStarSelected(num);
        }
    }
}
