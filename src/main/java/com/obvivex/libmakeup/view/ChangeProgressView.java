/*
 * Shows a single horizontal strength bar that reads its start value from a
 * MakeupStatus.ProgressStatus and writes every change back to that status and to a BeautyListener.
 * The bar's value is set before the listener is attached, so nothing is reported until the value
 * changes after that. bind must be called first, because the callback has no null check.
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

public class ChangeProgressView extends FrameLayout {

    private BeautyListener changeListener;

    public ChangeProgressView(@NonNull Context context, MakeupStatus.ProgressStatus status) {
        super(context);
        initView(status);
    }

    private void initView(final MakeupStatus.ProgressStatus status) {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final View layoutView = layoutInflater.inflate(R.layout.view_change_progress, this, true);
        final SeekBar progressSeekBar = (SeekBar) layoutView
                .findViewById(R.id.seekbar_adjust_progress);
        final TextView progressTxt = (TextView) layoutView.findViewById(R.id.txt_seekbar_progress);
        // A stored -1 stands for zero (see the change handler below), so it is shown as 0.
        if (status.getProgress()[0] == -1) {
            progressSeekBar.setProgress(0);
        } else {
            progressSeekBar.setProgress(status.getProgress()[0]);
        }

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hides the label once a drag ends; the next change shows it again.
                progressTxt.setVisibility(View.GONE);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean isFromUser) {

                // The raw value is stored first, then overwritten with -1 when it is 0. For
                // example, 40 stores and reports 40, while 0 stores and reports -1.
                status.setProgress(progress);
                if (progressTxt.getVisibility() != View.VISIBLE) {
                    progressTxt.setVisibility(View.VISIBLE);
                }
                progressTxt.setText(String.valueOf(progress));
                // a progress of 0 is reported as -1
                if (progress == 0) {
                    progress = -1;
                    status.setProgress(progress);
                }
                changeListener.onMakeupProgressChanged(true, progress);

            }
        });
    }

    public void bind(BeautyListener changeListener) {
        this.changeListener = changeListener;
    }
}
