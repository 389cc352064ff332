/*
 * Sends sticker adjustments from buttons straight to a StickerController, with one SeekBar shared
 * by alpha and rotation. Every tap hides the bar, and only the alpha and rotate buttons show it
 * again, each setting adjustMode before restoring its last value. setStickerEditor must be called
 * before any tap or bar change, since both use the controller.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.libmakeup.R;
import com.miribex.libmakeup.tool.StickerController;

public class TrimStickerView extends FrameLayout implements View.OnClickListener {
    private StickerController stickerEditor;
    private SeekBar seekBar;

    /**
     * Static, so the last alpha and rotate values carry over to later instances of this view.
     * Alpha starts at 100 and rotation at 50.
     */
    private static int alphaProgress = 100;
    private static int rotateProgress = 50;
    /**
     * 0 routes bar changes to alpha and 1 to rotation; any other value makes the bar do nothing.
     */
    private int adjustMode;

    public TrimStickerView(Context context) {
        super(context);
        initViews();
    }

    public TrimStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setStickerEditor(StickerController stickerEditor) {
        this.stickerEditor = stickerEditor;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trim_sticker, this, true);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_alpha).setOnClickListener(this);
        findViewById(R.id.btn_flip).setOnClickListener(this);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
        findViewById(R.id.btn_zoom_out).setOnClickListener(this);
        findViewById(R.id.btn_zoom_in).setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekbar_trim_sticker);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Fires for programmatic setProgress changes as well as drags, so switching mode
                // resends the stored value whenever the bar's progress actually changes.
                if (adjustMode == 0) {
                    alphaProgress = i;
                    stickerEditor.setAlpha(true, i);
                } else if (adjustMode == 1) {
                    rotateProgress = i;
                    stickerEditor.setRotation(true, -2, i);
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        seekBar.setVisibility(View.GONE);
        if (id == R.id.btn_reset) {
            stickerEditor.reset();
        } else if (id == R.id.btn_alpha) {
            seekBar.setVisibility(View.VISIBLE);
            // adjustMode is set before setProgress so the resulting callback goes to alpha rather
            // than the previous mode.
            adjustMode = 0;
            seekBar.setProgress(alphaProgress);
        } else if (id == R.id.btn_flip) {
            stickerEditor.flip();
        } else if (id == R.id.btn_rotate) {
            seekBar.setVisibility(View.VISIBLE);
            adjustMode = 1;
            seekBar.setProgress(rotateProgress);
        } else if (id == R.id.btn_zoom_out) {
            stickerEditor.zoomOut();
        } else if (id == R.id.btn_zoom_in) {
            stickerEditor.zoomIn();
        }
    }
}
