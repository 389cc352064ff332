/*
 * Shows a horizontal list of eye-contact styles and two vertical bars, one for color and one for
 * size. The choice is kept in MakeupStatus.EyeContactStatus, so a new instance reopens where the
 * last one left off. initViews reads that static state to set both bars and the highlighted item,
 * then attaches the listeners. bind must supply the change listener before the user moves a
 * visible bar or taps an item, because it is called without a null check. A tap shows or hides the
 * bars and reports the style; each bar move stores its value and reports it through
 * onMakeupDualProgressChanged.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.CircleThumbListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;

import listener.MakeupChangeListener;

import app.makeup.material.EyeContactProvider;

public class ChangeFaceArtView extends FrameLayout implements CircleThumbListAdapter.CircleThumbItemClickListener {

    private CircleThumbListAdapter adapter;
    /**
     * Set only through bind; every report from the two bars and the style list goes through it.
     */
    private MakeupChangeListener changeListener;
    private VerticalSeekBar sizeSeekBar;
    private VerticalSeekBar colorSeekBar;

    public ChangeFaceArtView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final View layoutView = layoutInflater.inflate(R.layout.view_change_eyecontact, this, true);
        colorSeekBar = (VerticalSeekBar) layoutView
                .findViewById(R.id.seekbar_adjust_contact_color_ratio);
        final TextView progressTxt = (TextView) layoutView.findViewById(R.id.txt_seekbar_progress);
        // The saved values are applied before the change listeners are attached, so these
        // setProgress calls report nothing to the still unbound changeListener.
        colorSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
        // Only -1 hides the bars here. onItemClick stores the none item (position 0) as -1.
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1) {
            colorSeekBar.setVisibility(INVISIBLE);
        }
        sizeSeekBar = (VerticalSeekBar) layoutView
                .findViewById(R.id.seekbar_adjust_contact_size_ratio);
        sizeSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress);
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1) {
            sizeSeekBar.setVisibility(INVISIBLE);
        }
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean isFromUser) {

                // A hidden bar means no style is chosen, so changes made then are neither stored
                // nor reported.
                if (colorSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressTxt.getVisibility() != View.VISIBLE) {
                        progressTxt.setVisibility(View.VISIBLE);
                    }
                    progressTxt.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress = progress;
                    // Color goes in the second argument and -2 in the third. The size bar uses the
                    // reverse order, so one callback serves both bars.
                    changeListener.onMakeupDualProgressChanged(
                            true, progress, -2);
                }

            }
        });
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {

                // Both bars share one number label, which shows only while a value is changing;
                // ending a drag on either bar hides it.
                progressTxt.setVisibility(View.GONE);
            }
        });
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean isFromUser) {

                if (sizeSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressTxt.getVisibility() != View.VISIBLE) {
                        progressTxt.setVisibility(View.VISIBLE);
                    }
                    progressTxt.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress = progress;
                    changeListener.onMakeupDualProgressChanged(
                            true, -2, progress);
                }

            }
        });
        sizeSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {

                progressTxt.setVisibility(View.GONE);
            }
        });

        final EyeContactProvider eyeContactProvider = new EyeContactProvider(getContext());
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hlv_eyecontact_style_bar);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new CircleThumbListAdapter(getContext(), eyeContactProvider);
        // The saved position is applied and scrolled to, so the previous choice is highlighted and
        // visible on open.
        adapter.setSelectedPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
        recyclerView.setAdapter(adapter);
        recyclerView.smoothScrollToPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
        adapter.setOnItemClickListener(this);
    }

    public void bind(MakeupChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onItemClick(final int position) {
        // Example: tapping item 3 stores 3 and reports style 3, and tapping item 0 stores and
        // reports -1. The adapter still gets the raw position, so item 0 stays highlighted.
        MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = position == 0 ? -1 : position;
        adapter.setSelectedPosition(position);
        if (position == 0) {
            colorSeekBar.setVisibility(View.INVISIBLE);
            sizeSeekBar.setVisibility(View.INVISIBLE);
            changeListener.onMakeupStyleChanged(true, -1);
        } else {
            // The bars keep their progress while hidden, so a newly chosen style shows the last
            // color and size values.
            if (colorSeekBar.getVisibility() != View.VISIBLE) {
                colorSeekBar.setVisibility(View.VISIBLE);
            }
            if (sizeSeekBar.getVisibility() != View.VISIBLE) {
                sizeSeekBar.setVisibility(View.VISIBLE);
            }
            changeListener.onMakeupStyleChanged(true,
                    position);
        }
    }
}
