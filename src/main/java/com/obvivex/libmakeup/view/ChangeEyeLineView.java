/*
 * Lets the user pick an eyeline style from a thumbnail strip, a color from a second strip, and a
 * strength from a vertical seek bar. Choices persist in static EyeLineStatus fields that init
 * reads back after initBySkinLevel and that the click and drag handlers update before calling the
 * MakeupChangeListener given through bind. Choosing the first style clears the eyeline, hides the
 * bar and slides the color strip out; choosing any other style shows the bar and slides the strip
 * in. Style clicks and color clicks both go through onStyleColorChanged, each with -2 in the slot
 * it does not set.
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
import com.obvivex.libmakeup.adapter.ColorListAdapter;
import com.obvivex.libmakeup.adapter.DownloadListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus.EyeLineStatus;

import app.makeup.stats.StatsTracker;

import listener.MakeupChangeListener;

import java.util.HashMap;
import java.util.Map;

import app.makeup.material.EyeLineColorSource;
import app.makeup.material.EyelineThumbProvider;

import app.makeup.util.MakeupViewAnimator;

/**
 * @name 眼线
 */

public class ChangeEyeLineView extends FrameLayout implements ColorListAdapter.ColorItemClickListener, DownloadListAdapter.DownloadItemClickListener {
    // 美妆修改的回调接口
    private MakeupChangeListener changeListener;
    // 眼线颜色list
    private RecyclerView eyelineList;
    // seekbar调节眼线浓度
    private VerticalSeekBar eyelineSeekBar;
    // 眼线样式Adapter
    private DownloadListAdapter styleAdapter;
    // 眼线颜色Adapter
    private ColorListAdapter colorAdapter;
    // 滑动view出现时，无法进行点击贴纸的操作
    private View touchMaskView;
    // 下载监听
    public DownloadListAdapter.DownloadProgressListener downloadProgressListener;


    public ChangeEyeLineView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Runs before any EyeLineStatus field is read below, so the restored progress and
        // positions include whatever it sets.
        EyeLineStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyeline, this, true);
        eyelineSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyeline_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Applied before the listener is attached, so restoring the stored value does not call the
        // still unbound changeListener.
        eyelineSeekBar.setProgress(EyeLineStatus.sCurEyelineProgress);
        eyelineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a visible bar counts; while no style is chosen the bar is hidden and its
                // changes are dropped.
                if (eyelineSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    EyeLineStatus.sCurEyelineProgress = progress;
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
        eyelineSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekbar) {

            }

            // Hides the value label when a drag ends; the next progress change shows it again.
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekbar) {
                progressText.setVisibility(View.GONE);
            }

        });

        EyelineThumbProvider styleThumbProvider = new EyelineThumbProvider(getContext());
        // Change animations are switched off below so a redrawn thumbnail updates in place; the
        // cast assumes the default item animator.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hlv_eyeline_style_bar);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        styleAdapter = new DownloadListAdapter(getContext(), R.layout.item_download_circle_thumb_list, styleThumbProvider, styleThumbProvider);
        recyclerView.setAdapter(styleAdapter);
        styleAdapter.setOnItemClickListener(this);

        // The color strip is restored from its own stored position whether or not a style is
        // selected; it is only hidden further down.
        EyeLineColorSource eyelineColorSource = new EyeLineColorSource();
        touchMaskView = findViewById(R.id.touch_mask_view);
        eyelineList = (RecyclerView) findViewById(R.id.list_eyeline_color);
        ((SimpleItemAnimator) eyelineList.getItemAnimator()).setSupportsChangeAnimations(false);
        eyelineList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), eyelineColorSource);
        colorAdapter.setSelectedPosition(EyeLineStatus.sCurSelectEyelineColorPos);
        eyelineList.setAdapter(colorAdapter);
        eyelineList.smoothScrollToPosition(EyeLineStatus.sCurSelectEyelineColorPos);
        colorAdapter.setOnItemClickListener(this);

        // -1 means no eyeline: the color strip and bar start hidden and the style strip selects
        // thumbnail 0.
        if (EyeLineStatus.sCurSelectEyeLinePos == -1) {
            eyelineList.setVisibility(View.INVISIBLE);
            eyelineSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(EyeLineStatus.sCurSelectEyeLinePos);
            recyclerView.smoothScrollToPosition(EyeLineStatus.sCurSelectEyeLinePos);
        }

    }

    /**
     * Thumbnail 0 stores and reports -1, thumbnail 2 stores and reports 2; the color slot is
     * always -2 here. The stats event is built after the update, so it logs the new value, e.g.
     * eyeliner(2).
     */
    @Override
    public void onDownloadItemClick(int pos, String name) {
        styleAdapter.setSelectedPosition(pos);
        if (pos == 0) {
            EyeLineStatus.sCurSelectEyeLinePos = -1;
            eyelineSeekBar.setVisibility(INVISIBLE);
            changeListener.onStyleColorChanged(true, -1, -2);
            // The color strip is animated out only when it is showing, and in only when it is not,
            // so repeated clicks do not restart the slide.
            if (eyelineList.getVisibility() == VISIBLE) {
                MakeupViewAnimator.slideOutBlockingTouch(eyelineList, touchMaskView);
            }
        } else {
            EyeLineStatus.sCurSelectEyeLinePos = pos;
            if (eyelineSeekBar.getVisibility() != VISIBLE) {
                eyelineSeekBar.setVisibility(VISIBLE);
            }
            if (eyelineList.getVisibility() != VISIBLE) {
                MakeupViewAnimator.slideInUnblockingTouch(eyelineList, touchMaskView);
            }
            changeListener.onStyleColorChanged(true, pos, -2);
        }
        Map<String, String> contentParams = new HashMap<>();
        contentParams.put("A_MakeupMain_Eyeliner_Click", "eyeliner("+ EyeLineStatus.sCurSelectEyeLinePos+")");
        StatsTracker.logEvent("A_MakeupMain_Eyeliner_Click", contentParams);
    }

    /**
     * Stores the color position and sends it with -2 in the style slot; the bar is shown even if
     * it was hidden.
     */
    @Override
    public void onItemClick2(int pos) {
        EyeLineStatus.sCurSelectEyelineColorPos = pos;
        colorAdapter.setSelectedPosition(pos);
        if (eyelineSeekBar.getVisibility() != VISIBLE) {
            eyelineSeekBar.setVisibility(VISIBLE);
        }
        changeListener.onStyleColorChanged(true, -2, pos);
    }


    /**
     * Forwards adapter download progress to the listener from
     * setOnClickDownloadADProgressListener, which must be set first.
     */
    @Override
    public void onProgressChanged2(int pos, int progress) {
        downloadProgressListener.onProgressChanged2(pos, progress);
    }

    /**
     * Must be called before any click or bar change reaches the handlers above.
     */
    public void bind(MakeupChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener adProgressListener) {
        this.downloadProgressListener = adProgressListener;
    }
}
