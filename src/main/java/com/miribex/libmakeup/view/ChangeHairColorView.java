/*
 * A panel for choosing a hair color from a thumbnail strip and tuning it with two vertical
 * sliders, one for color and one for brightness. State is kept in static fields of
 * MakeupStatus.HairColorStatus. Thumb 0 means no color: it is stored as -1 and hides both sliders.
 * Any other thumb is stored as is but reported to the OnDualProgressAdjustListener one lower.
 * Brightness values go in the first slot of onProgressChanged and color values in the second, with
 * -2 filling the other slot. The adjust and first-show listeners are called without null checks.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.OnDualProgressAdjustListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adapter.ThumbAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.resource.HairColorResManager;

public class ChangeHairColorView extends FrameLayout implements ThumbAdapter.OnThumbClickListener {


    private VerticalSeekBar hairColorSeekBar;
    private VerticalSeekBar hairBrightnessSeekBar;
    private OnDualProgressAdjustListener adjustListener;
    private ThumbAdapter styleAdapter;

    public void setOnFirstShowHintListener(SelectStickerView.FirstShowHintListener firstShowHintListener) {
        this.firstShowHintListener = firstShowHintListener;
    }

    /**
     * Notified after every selection of a color other than none.
     */
    private SelectStickerView.FirstShowHintListener firstShowHintListener;

    public ChangeHairColorView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_haircolor, this, true);
        hairColorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_hair_color_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // The color value is restored before its listener is attached, so the restore is not
        // reported.
        hairColorSeekBar.setProgress(MakeupStatus.HairColorStatus.sCurHairColorProgress);

        hairBrightnessSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_hair_brightness_ratio);
        // The brightness value is restored silently in the same way, before its listener is set.
        hairBrightnessSeekBar.setProgress(MakeupStatus.HairColorStatus.sCurHairBrightnessProgress);
        hairBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the eye panels, there is no visibility check here, so changes are handled
                // even while the sliders are hidden.
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                MakeupStatus.HairColorStatus.sCurHairBrightnessProgress = progress;
                // For example, brightness moved to 70 calls onProgressChanged(true, 70, -2).
                adjustListener.onProgressChanged(true, progress, -2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        hairBrightnessSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });

        hairColorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                MakeupStatus.HairColorStatus.sCurHairColorProgress = progress;
                // Color takes the second slot. For example, moving it to 70 calls
                // onProgressChanged(true, -2, 70).
                adjustListener.onProgressChanged(true, -2, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        hairColorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });

        HairColorResManager styleSource = new HairColorResManager(getContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_hair_color_thumb);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new ThumbAdapter(getContext(), styleSource);
        recyclerView.setAdapter(styleAdapter);
        styleAdapter.setOnThumbClickListener(this);

        // A stored -1 highlights the none thumb at 0 and hides both sliders. Any other value
        // highlights that thumb and scrolls to it.
        if (MakeupStatus.HairColorStatus.sCurSelectHairColorPos == -1) {
            hairColorSeekBar.setVisibility(View.INVISIBLE);
            hairBrightnessSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
            recyclerView.smoothScrollToPosition(MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
        }
    }

    public void setAdjustListener(OnDualProgressAdjustListener adjustListener) {
        this.adjustListener = adjustListener;
    }

    @Override
    public void onThumbClick(int position) {
        styleAdapter.setSelectedPosition(position);
        // Thumb 0 clears the selection to -1 and reports -1 to the listener.
        if (position == 0) {
            MakeupStatus.HairColorStatus.sCurSelectHairColorPos = -1;
            hairColorSeekBar.setVisibility(View.INVISIBLE);
            hairBrightnessSeekBar.setVisibility(View.INVISIBLE);
            adjustListener.onStyleSelected(true, -1);
        } else {
            // The status keeps the adapter position while the listener gets one less. For example,
            // tapping thumb 3 stores 3 and reports 2.
            MakeupStatus.HairColorStatus.sCurSelectHairColorPos = position;
            if (hairColorSeekBar.getVisibility() != VISIBLE) {
                hairColorSeekBar.setVisibility(View.VISIBLE);
            }
            if (hairBrightnessSeekBar.getVisibility() != VISIBLE) {
                hairBrightnessSeekBar.setVisibility(View.VISIBLE);
            }
            // position 0 is the "none" item, so colors start at index 0 after it
            adjustListener.onStyleSelected(true, position-1);
            // Fires on every color selection, not only the first, and must be set through
            // setOnFirstShowHintListener beforehand.
            firstShowHintListener.onFirstShow();
        }
    }
}
