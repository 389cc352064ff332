/*
 * Lets the user choose an eyeshadow style from a horizontal thumbnail strip and set its strength
 * with a vertical seek bar. initBySkinLevel runs first, then the static EyeShadowStatus fields
 * restore the selection and progress; the handlers write those fields back and pass each change to
 * the MakeupChangeListener set through bind. With no color strip here, style clicks go through
 * onStyleChanged with only a position, and the first thumbnail means no eyeshadow.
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
import com.obvivex.libmakeup.adapter.DownloadListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus.EyeShadowStatus;

import app.makeup.stats.StatsTracker;

import listener.MakeupChangeListener;

import java.util.HashMap;
import java.util.Map;

import app.makeup.material.EyeshadowThumbProvider;

/**
 * @name 眼影
 */

public class ChangeEyeShadowView extends FrameLayout implements DownloadListAdapter.DownloadItemClickListener {
    // 美妆修改的回调接口
    private MakeupChangeListener changeListener;
    // seekbar调节眼影浓度
    private VerticalSeekBar eyeshadowSeekBar;
    // 眼影样式Adapter
    private DownloadListAdapter styleAdapter;

    /**
     * Receives download progress relayed by onProgressChanged2 and must be set before the adapter
     * reports any.
     */
    public DownloadListAdapter.DownloadProgressListener downloadProgressListener;

    public ChangeEyeShadowView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Must precede the reads of EyeShadowStatus below so they see any values it sets.
        EyeShadowStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyeshadow, this, true);
        eyeshadowSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyeshadow_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Set before the listener is attached, so restoring progress does not call changeListener
        // before bind.
        eyeshadowSeekBar.setProgress(EyeShadowStatus.sCurEyeshadowProgress);
        eyeshadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes from a hidden bar are dropped; the bar is hidden when the first
                // thumbnail, meaning no eyeshadow, is selected.
                if (eyeshadowSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    EyeShadowStatus.sCurEyeshadowProgress = progress;
                    changeListener.onIntensityChanged(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {

            }
        });
        eyeshadowSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekbar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekbar) {
                // Ends the drag by hiding the value label that onProgressChanged showed.
                progressText.setVisibility(View.GONE);
            }

        });

        EyeshadowThumbProvider styleThumbProvider = new EyeshadowThumbProvider(getContext());
        // The cast below assumes the default item animator; with change animations off, a
        // reselected thumbnail is redrawn without a cross-fade.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hlv_eyeshadow_style_bar);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        styleAdapter = new DownloadListAdapter(getContext(), R.layout.item_download_circle_thumb_list, styleThumbProvider, styleThumbProvider);
        recyclerView.setAdapter(styleAdapter);
        styleAdapter.setOnItemClickListener(this);

        // A stored -1 selects thumbnail 0 and keeps the bar hidden; any other value is the adapter
        // position itself.
        if (EyeShadowStatus.sCurSelectEyeShadowPos == -1) {
            eyeshadowSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(EyeShadowStatus.sCurSelectEyeShadowPos);
            recyclerView.smoothScrollToPosition(EyeShadowStatus.sCurSelectEyeShadowPos);
        }
    }

    @Override
    public void onDownloadItemClick(int pos, String name) {
        styleAdapter.setSelectedPosition(pos);
        // Thumbnail 0 is saved and reported as -1; thumbnail 4 is saved and reported as 4 and
        // brings the bar back if it was hidden.
        if (pos == 0) {
            EyeShadowStatus.sCurSelectEyeShadowPos = -1;
            eyeshadowSeekBar.setVisibility(INVISIBLE);
            changeListener.onStyleChanged(true, -1);
        } else {
            EyeShadowStatus.sCurSelectEyeShadowPos = pos;
            if (eyeshadowSeekBar.getVisibility() != VISIBLE) {
                eyeshadowSeekBar.setVisibility(VISIBLE);
            }
            changeListener.onStyleChanged(true, pos);
        }
        // Built after the status update, so the event records the new value, e.g. eyeshadow(4).
        Map<String, String> contentParams = new HashMap<>();
        contentParams.put("A_MakeupMain_Eyeshadow_Click", "eyeshadow("+ EyeShadowStatus.sCurSelectEyeShadowPos+")");
        StatsTracker.logEvent("A_MakeupMain_Eyeshadow_Click", contentParams);
    }


    @Override
    public void onProgressChanged2(int pos, int progress) {
        downloadProgressListener.onProgressChanged2(pos, progress);
    }

    /**
     * Stores the listener the click and bar handlers call; it must be set before the user
     * interacts.
     */
    public void bind(MakeupChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener adProgressListener) {
        this.downloadProgressListener = adProgressListener;
    }
}
