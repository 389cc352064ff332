/*
 * A panel for choosing an eye contact style from a horizontal thumbnail strip and tuning it with
 * two vertical sliders, one for color and one for size. The position and both slider values are
 * kept in static fields of MakeupStatus.EyeContactStatus, which the panel restores on creation and
 * updates on every change. Here position 0 is stored as 0, yet it is still reported to the
 * listener as -1. Each slider reports only its own value and puts -2 in the other slot of
 * onProgressChanged. Both sliders share a single progress label.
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

import com.miribex.libbeautycommon.listener.OnMakeupAdjustListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adapter.ThumbAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.resource.EyeContactResManager;

public class ChangeFaceArtView extends FrameLayout implements ThumbAdapter.OnThumbClickListener {

    private VerticalSeekBar contactColorSeekBar;
    private VerticalSeekBar contactSizeSeekBar;
    private OnMakeupAdjustListener adjustListener;
    private ThumbAdapter styleAdapter;

    public ChangeFaceArtView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyecontact, this, true);
        contactColorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_color_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Restored before the listener is attached, so this initial value is not reported.
        contactColorSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
        // -1 or 0 (the none item) means no style, so both bars stay hidden until one is picked.
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos <= 0) {
            contactColorSeekBar.setVisibility(View.INVISIBLE);
        }

        contactSizeSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_size_ratio);
        // Also restored before its listener exists, so the restore stays silent.
        contactSizeSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress);
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos <= 0) {
            contactSizeSeekBar.setVisibility(View.INVISIBLE);
        }

        contactColorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a visible slider, meaning a style other than none is selected, updates the
                // label, the status and the listener.
                if (ChangeFaceArtView.this.contactColorSeekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress = progress;
                    // The color value goes in the first slot and -2 fills the size slot. For
                    // example, moving color to 40 calls onProgressChanged(true, 40, -2).
                    adjustListener.onProgressChanged(true, progress, -2);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        contactColorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                // Both sliders hide the same shared label when a drag ends.
                progressText.setVisibility(GONE);
            }
        });

        contactSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (ChangeFaceArtView.this.contactSizeSeekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress = progress;
                    // The size value goes in the second slot. For example, moving size to 40 calls
                    // onProgressChanged(true, -2, 40).
                    adjustListener.onProgressChanged(true, -2, progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        contactSizeSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });

        EyeContactResManager styleSource = new EyeContactResManager(getContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hlv_eyecontact_style_bar);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new ThumbAdapter(getContext(), styleSource);
        // The highlight is set from the stored position before the adapter is attached, and the
        // strip then scrolls to that same position.
        styleAdapter.setSelectedPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
        recyclerView.setAdapter(styleAdapter);
        recyclerView.smoothScrollToPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
        styleAdapter.setOnThumbClickListener(this);
    }

    @Override
    public void onThumbClick(int position) {
        // The position is stored before the branch, so tapping the none thumb saves 0 here rather
        // than -1.
        MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = position;
        styleAdapter.setSelectedPosition(position);
        // The none thumb hides both sliders and reports -1. Any other thumb shows both sliders and
        // reports its position unchanged.
        if (position == 0) {
            contactColorSeekBar.setVisibility(View.INVISIBLE);
            contactSizeSeekBar.setVisibility(View.INVISIBLE);
            adjustListener.onStyleSelected(true, -1);
        } else {
            if (contactColorSeekBar.getVisibility()!=VISIBLE){
                contactColorSeekBar.setVisibility(VISIBLE);
            }
            if (contactSizeSeekBar.getVisibility() != VISIBLE) {
                contactSizeSeekBar.setVisibility(VISIBLE);
            }
            adjustListener.onStyleSelected(true, position);
        }
    }
}
