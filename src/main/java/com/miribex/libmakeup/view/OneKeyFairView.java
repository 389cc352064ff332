/*
 * Panel with a switch between two beauty types and a seek bar for strength, both mirrored into
 * MakeupStatus.FairStatus and sent to an EffectChangeListener. The switch reports on every tap,
 * but the bar reports only when a drag ends, while its label follows the value live. setListener
 * must be called before the user touches either control.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.effect.listener.EffectChangeListener;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.data.MakeupStatus;

public class OneKeyFairView extends FrameLayout {

    private EffectChangeListener listener;

    public OneKeyFairView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_one_key_fair, this, true);

        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        final SeekBar fairSeekBar = (SeekBar) findViewById(R.id.seekbar_adjsut_fair_ratio);

        final View switchButton = findViewById(R.id.switch_beauty_white_black);
        final TextView whiteBlackText = (TextView) findViewById(R.id.txt_beauty_white_black);
        // Initial state comes from the stored type: 1 selects the switch and shows the
        // makeup_beauty_white text, and any other value shows makeup_beauty_black.
        if (MakeupStatus.FairStatus.sCurBeautyType == 1) {
            switchButton.setSelected(true);
            whiteBlackText.setText(getResources().getText(R.string.makeup_beauty_white));
        } else {
            switchButton.setSelected(false);
            whiteBlackText.setText(getResources().getText(R.string.makeup_beauty_black));
        }
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first and then reads the new state, so the value sent is 1 when the
                // switch is now selected and 0 otherwise, always with -2 as the second argument.
                switchButton.setSelected(!switchButton.isSelected());
                if (switchButton.isSelected()) {
                    MakeupStatus.FairStatus.sCurBeautyType = 1;
                    whiteBlackText.setText(getResources().getText(R.string.makeup_beauty_white));
                    listener.onParamChanged(true, -2, 1);
                } else {
                    MakeupStatus.FairStatus.sCurBeautyType = 0;
                    whiteBlackText.setText(getResources().getText(R.string.makeup_beauty_black));
                    listener.onParamChanged(true, -2, 0);
                }
            }
        });

        // Set before the listener is attached, so restoring the saved value neither shows the
        // label nor reaches the effect listener.
        fairSeekBar.setProgress(MakeupStatus.FairStatus.sCurFairProgress);
        fairSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates only the label while dragging; the value is stored and sent in
                // onStopTrackingTouch.
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(View.GONE);

                // The status keeps the raw value, but 0 is sent as -1; for example, a drag ending
                // at 0 stores 0 and sends -1, while 35 is stored and sent as 35.
                int sProgress = seekBar.getProgress();
                MakeupStatus.FairStatus.sCurFairProgress = sProgress;
                if (sProgress == 0) {
                    sProgress = -1;
                }
                listener.onProgressChanged(true, sProgress);
            }
        });

    }

    public void setListener(EffectChangeListener listener) {
        this.listener = listener;
    }
}
