/*
 * Panel that switches a skin-tone option between two types and sets its intensity with a seek bar,
 * passing both to the bound BeautyListener. The current choices live in static
 * MakeupStatus.FairStatus fields, so a new panel starts from the values the last one left. bind
 * must be called before the user touches either control.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.data.MakeupStatus;

import e3.BeautyListener;

public class OneKeyFairView extends FrameLayout {

    private BeautyListener beautyListener;

    public OneKeyFairView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_one_key_fair, this, true);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_adjsut_fair_ratio);
        final View beautySwitch = findViewById(R.id.switch_beauty_white_black);
        final TextView beautyText = (TextView) findViewById(R.id.txt_beauty_white_black);

        // Type 1 shows the switch selected with the white label; any other value shows it
        // unselected with the black label.
        if (MakeupStatus.FairStatus.sCurBeautyType == 1) {
            beautySwitch.setSelected(true);
            beautyText.setText(getResources().getText(R.string.makeup_beauty_white));
        } else {
            beautySwitch.setSelected(false);
            beautyText.setText(getResources().getText(R.string.makeup_beauty_black));
        }

        beautySwitch.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                beautySwitch.setSelected(!beautySwitch.isSelected());
                if (beautySwitch.isSelected()) {
                    MakeupStatus.FairStatus.sCurBeautyType = 1;
                    beautyText.setText(getResources().getText(R.string.makeup_beauty_white));
                    // The new type is both stored and sent to the listener, 1 when selected and 0
                    // otherwise, with -2 as the second argument.
                    beautyListener.applyFeature(true, -2, 1);
                } else {
                    MakeupStatus.FairStatus.sCurBeautyType = 0;
                    beautyText.setText(getResources().getText(R.string.makeup_beauty_black));
                    beautyListener.applyFeature(true, -2, 0);
                }

            }
        });
        // The stored value is set before the listener is attached, so restoring it triggers no
        // callback.
        seekBar.setProgress(MakeupStatus.FairStatus.sCurFairProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the label changes; the effect is applied once, when
                // tracking stops.
                if(progressText.getVisibility() != VISIBLE){
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(GONE);
                int progress = seekBar.getProgress();
                MakeupStatus.FairStatus.sCurFairProgress = progress;
                // The stored progress keeps 0, but 0 is sent as -1. Releasing at 0 calls
                // applyProgress(true, -1); releasing at 35 calls applyProgress(true, 35).
                if (progress == 0) {
                    progress = -1;
                }
                beautyListener.applyProgress(true, progress);
            }
        });
    }

    public void bind(BeautyListener beautyListener) {
        this.beautyListener = beautyListener;
    }
}
