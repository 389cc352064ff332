/*
 * Shows a test bar whose value lives in static fields shared by every instance, so a new view
 * reopens at the last value until resetDefaults sets it back to 50. Bar moves are stored and
 * reported as progress. List clicks report a style with -2 in the progress slot. Both reports are
 * skipped while no listener is set.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.obvivex.libmakeup.R;

import listener.MakeupChangeListener;

public class ChangeTestView extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * Static, so one value is shared by all instances; resetDefaults sets it.
     */
    private static int defaultPosition;
    private static int currentProgress;
    private MakeupChangeListener changeListener;

    static {
        // Runs once when the class loads, so the first instance starts at progress 50.
        resetDefaults();
    }

    public ChangeTestView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {

        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final View layoutView = layoutInflater.inflate(R.layout.view_change_test, this, true);
        final SeekBar progressSeekBar = (SeekBar) layoutView
                .findViewById(R.id.seekbar_adjust_test_ratio);
        progressSeekBar.setProgress(currentProgress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                // The value is stored even when no listener is set, so the next instance opens at
                // it.
                currentProgress = progress;
                if (changeListener != null) {
                    changeListener.onMakeupProgressChanged(true, progress);
                }
            }
        });
    }

    public static void resetDefaults() {
        defaultPosition = 0;
        currentProgress = 50;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (changeListener == null) {
            return;
        }
        // Item 0 becomes style -1, and other positions pass through unchanged; for example, item 2
        // reports (true, 2, -2).
        if (position == 0) {
            changeListener.onMakeupStyleAndProgressChanged(true, -1, -2);
        } else {
            changeListener.onMakeupStyleAndProgressChanged(true, position, -2);
        }
    }
}
