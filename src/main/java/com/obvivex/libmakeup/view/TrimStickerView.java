/*
 * Shows sticker trim buttons and one seek bar that edits either alpha or rotation. Each tap first
 * hides the seek bar. The alpha and rotate buttons then show it again, set mode and load the last
 * progress stored for that mode. The stored progress values are static, so every instance shares
 * them for the life of the process.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvivex.libmakeup.R;

/**
 * Sticker operations like alpha/mirror/rotate/scale.
 */
public class TrimStickerView extends FrameLayout implements View.OnClickListener {

    private SeekBar seekBar;
    /**
     * Static, so a value set in one instance is what the next instance shows; they start at 100
     * and 50.
     */
    private static int alphaProgress = 100;
    private static int rotateProgress = 50;
    /**
     * 0 selects alpha and 1 selects rotation; as an int field it starts at 0.
     */
    private int mode;

    public TrimStickerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public TrimStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Routes every button to onClick and attaches the mode-dependent seek bar listener.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trim_sticker, this, true);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_alpha).setOnClickListener(this);
        findViewById(R.id.btn_flip).setOnClickListener(this);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
        findViewById(R.id.btn_zoom_out).setOnClickListener(this);
        findViewById(R.id.btn_zoom_in).setOnClickListener(this);
        seekBar = findViewById(R.id.seekbar_trim_sticker);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // no sticker is ever attached to this view, so applying a change fails
                if (mode == 0) {
                    alphaProgress = progress;
                    throw new NullPointerException();
                } else if (mode == 1) {
                    rotateProgress = progress;
                    throw new NullPointerException();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hidden on every tap, so only the alpha and rotate branches leave it visible.
        seekBar.setVisibility(GONE);
        if (id == R.id.btn_reset) {
            throw new NullPointerException();
        } else if (id == R.id.btn_alpha) {
            seekBar.setVisibility(VISIBLE);
            mode = 0;
            seekBar.setProgress(alphaProgress);
        } else if (id == R.id.btn_flip) {
            throw new NullPointerException();
        } else if (id == R.id.btn_rotate) {
            seekBar.setVisibility(VISIBLE);
            mode = 1;
            seekBar.setProgress(rotateProgress);
        } else if (id == R.id.btn_zoom_out) {
            throw new NullPointerException();
        } else if (id == R.id.btn_zoom_in) {
            throw new NullPointerException();
        }
    }
}
