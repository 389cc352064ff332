/*
 * A single-slider panel that edits one MakeupStatus.ProgressStatus supplied by the caller. It
 * writes every change to that status and forwards it to an OnProgressAdjustListener. A value of -1
 * stands for zero: it is stored and reported in place of 0, and the slider shows it as 0.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.callback.adjust.OnProgressAdjustListener;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.data.MakeupStatus;

public class ChangeProgressView extends FrameLayout {

    /**
     * Must be set before the first slider change, since it is called without a null check.
     */
    private OnProgressAdjustListener adjustListener;

    public ChangeProgressView(Context context, MakeupStatus.ProgressStatus status) {
        super(context);
        initViews(status);
    }

    private void initViews(final MakeupStatus.ProgressStatus status) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_progress, this, true);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_adjust_progress);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);

        // Only the first element of getProgress() is used, and a stored -1 is shown as 0.
        if (status.getProgress()[0] == -1) {
            seekBar.setProgress(0);
        } else {
            seekBar.setProgress(status.getProgress()[0]);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw value is stored first and then overwritten with -1 when it is zero.
                status.setProgress(progress);
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                // zero progress is reported as "off"
                if (progress == 0) {
                    progress = -1;
                    status.setProgress(-1);
                }
                // For example, dragging to 0 stores -1 and reports (true, -1), while 35 stores and
                // reports 35.
                adjustListener.onProgressChanged(true, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The plain SeekBar callback hides the label when a drag ends.
                progressText.setVisibility(GONE);
            }
        });
    }

    public void setAdjustListener(OnProgressAdjustListener adjustListener) {
        this.adjustListener = adjustListener;
    }
}
