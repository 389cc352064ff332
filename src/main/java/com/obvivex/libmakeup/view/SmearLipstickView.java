/*
 * Lipstick colour picker: a horizontal list of round thumbnails from LipstickDataSource plus a
 * vertical strength bar, both forwarding to the bound MakeupChangeListener. Selection and strength
 * are shared through static MakeupStatus.LipStickStatus fields, so a new view starts where the
 * last one stopped. bind must come before any user input. Item 0 is the no-lipstick entry: it is
 * stored as -1 and hides the bar. Each item click also logs a stats event.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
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

import app.makeup.stats.StatsTracker;

import controller.MakeupChangeListener;

import java.util.HashMap;
import java.util.Map;

import app.makeup.material.LipstickDataSource;

public class SmearLipstickView extends FrameLayout implements CircleThumbListAdapter.CircleThumbItemClickListener{
    private MakeupChangeListener lipstickListener;
    private CircleThumbListAdapter lipstickAdapter;
    private VerticalSeekBar seekBar;
    public SmearLipstickView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.view_smear_lipstick, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_lipstick_ratio);

        /** Custom Progress */
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);

        // Set before the listener exists, so restoring the stored strength applies nothing.
        seekBar.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a visible bar updates the label, the stored strength and the applied
                // effect. In that case the stored value was just set to progress, so the
                // write-back below asks for the value the bar already holds.
                if (SmearLipstickView.this.seekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));

                    MakeupStatus.LipStickStatus.sCurLipstickColorProgress = progress;
                    lipstickListener.applyProgress(true, progress);
                }
                // Keeps the bar at the stored value while it is hidden
                SmearLipstickView.this.seekBar.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label is hidden on both the standard stop callback and VerticalSeekBar's own
                // stop callback.
                progressText.setVisibility(GONE);
            }
        });

        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }
        });


        /** Custom thumb list */
        LipstickDataSource dataSource = new LipstickDataSource(getContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_lipstick_color);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        lipstickAdapter = new CircleThumbListAdapter(getContext(), dataSource);
        recyclerView.setAdapter(lipstickAdapter);

        lipstickAdapter.setOnItemClickListener(this);

        // A stored -1 highlights item 0 and hides the bar; otherwise the stored colour is
        // highlighted and scrolled into view.
        if (MakeupStatus.LipStickStatus.sCurSelectLipColorPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            lipstickAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            lipstickAdapter.setSelectedPosition(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
            recyclerView.smoothScrollToPosition(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
        }

    }
    @Override
    public void onItemClick(int position) {
        lipstickAdapter.setSelectedPosition(position);
        // Position 0 turns lipstick off and is sent as -1. Any other position is stored and sent
        // as is, and the bar is shown if it was hidden.
        if (position == 0) {
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = -1;
            seekBar.setVisibility(INVISIBLE);

            lipstickListener.applySelectedPos(true, MakeupStatus.LipStickStatus.sCurSelectLipColorPos);

        } else {
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = position;
            if (seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }
            lipstickListener.applySelectedPos(true, MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
        }

        // The logged value comes from the stored position: item 5 logs "lipcolor(5)" and item 0
        // logs "lipcolor(-1)".
        Map<String, String> param = new HashMap<>();
        param.put("A_MakeupMain_Lipcolor_Click",
                "lipcolor(" + MakeupStatus.LipStickStatus.sCurSelectLipColorPos + ")");
        StatsTracker.logEvent("A_MakeupMain_Lipcolor_Click", param);
    }

    public void bind(MakeupChangeListener lipstickListener) {
        this.lipstickListener = lipstickListener;
    }
}
