/*
 * A test panel with one slider whose value is kept in a static field shared by every instance. A
 * new panel therefore starts where the last one left off, until resetDefaults runs. Slider changes
 * and list item clicks both go to an optional OnMakeupAdjustListener, and each path does nothing
 * when no listener is set.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.libbeautycommon.listener.OnMakeupAdjustListener;
import com.miribex.libmakeup.R;

public class ChangeTestView extends FrameLayout implements AdapterView.OnItemClickListener {
    private static int testProgress;
    private static int testIndex;
    private OnMakeupAdjustListener adjustListener;

    public ChangeTestView(Context context) {
        super(context);
        initView();
    }

    static {
        // Runs once at class load, so the first panel starts at 50.
        resetDefaults();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_test, this, true);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_adjust_test_ratio);
        // Set before the listener is attached, so the restored value is not reported.
        seekBar.setProgress(testProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                testProgress = progress;
                if (adjustListener != null) {
                    adjustListener.onProgressChanged(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Item 0 is reported as style -1 and any other item as its position. The second argument is
     * always -2.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adjustListener == null) {
            return;
        }
        if (position == 0) {
            adjustListener.onStyleSelected(true, -1, -2);
        } else {
            adjustListener.onStyleSelected(true, position, -2);
        }
    }

    /**
     * Only resets the static values, so it affects panels built afterwards and not a slider
     * already showing.
     */
    public static void resetDefaults() {
        testProgress = 50;
        testIndex = 0;
    }
}
