/*
 * Lets the user pick a zalmerex style from a thumbnail strip, a color from a second strip and a
 * strength from a vertical seek bar. Each choice is kept in static ZalmeRexStatus fields, which
 * init reads after initBySkinLevel and which the click and drag handlers update before calling the
 * MakeupChangeListener set through bind. Choosing the first thumbnail clears the style, hides the
 * bar and slides the color strip out; any other thumbnail shows the bar and slides the strip in.
 * Style and color clicks share onStyleColorChanged, each passing -2 in the slot it leaves alone.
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
import com.obvivex.libmakeup.data.MakeupStatus.ZalmeRexStatus;

import app.makeup.stats.StatsTracker;

import listener.MakeupChangeListener;

import java.util.HashMap;
import java.util.Map;

import app.zalmerex.ColorPalette;
import app.makeup.material.ZalmerexThumbProvider;

import app.makeup.util.MakeupViewAnimator;

/**
 *
 * 睫毛
 */
public class ChangeZalmeRexView extends FrameLayout implements ColorListAdapter.ColorItemClickListener, DownloadListAdapter.DownloadItemClickListener {
    //美妆修改的回调接口
    private MakeupChangeListener changeListener;
    //睫毛颜色list
    private RecyclerView zalmerexList;
    //seekbar调节睫毛浓度
    private VerticalSeekBar zalmerexSeekBar;
    //睫毛样式Adapter
    private DownloadListAdapter styleAdapter;
    //睫毛颜色Adapter
    private ColorListAdapter colorAdapter;
    //滑动view出现时，无法进行点击贴纸的操作
    private View touchMaskView;
    //下载监听
    private DownloadListAdapter.DownloadProgressListener downloadProgressListener;


    /**
     * Builds the panel from the static ZalmeRexStatus fields, so reopening it restores the last
     * style, color and intensity.
     */
    public ChangeZalmeRexView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Runs before any ZalmeRexStatus field is read, so the restored progress and positions
        // reflect it.
        ZalmeRexStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_zalmerex, this, true);
        zalmerexSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_zalmerex_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // The stored progress is applied before the listener exists, so it does not reach
        // changeListener, which bind has not yet set.
        zalmerexSeekBar.setProgress(ZalmeRexStatus.sCurZalmerexProgress);
        zalmerexSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores changes while the bar is hidden, as it is while no style is selected; a
                // visible bar shows, stores and reports each value.
                if (zalmerexSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    ZalmeRexStatus.sCurZalmerexProgress = progress;
                    changeListener.onIntensityChanged(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        zalmerexSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekbar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekbar) {
                // The label shown during a drag is hidden again when the drag stops.
                progressText.setVisibility(View.GONE);
            }

        });


        ZalmerexThumbProvider styleThumbProvider = new ZalmerexThumbProvider(getContext());
        // Change animations are disabled below so a thumbnail redraws in place when the selection
        // moves; the cast assumes RecyclerView's default item animator.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hlv_zalmerex_style_bar);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        styleAdapter = new DownloadListAdapter(getContext(), R.layout.item_download_circle_thumb_list, styleThumbProvider, styleThumbProvider);
        recyclerView.setAdapter(styleAdapter);
        styleAdapter.setOnItemClickListener(this);
        // The mask is handed to MakeupViewAnimator together with the color strip whenever the
        // strip slides in or out.
        touchMaskView = findViewById(R.id.touch_mask_view);

        // The color strip is set up and scrolled to its stored position even when no style is
        // selected, so the last color is kept for the next style.
        ColorPalette zalmerexColorSource = new ColorPalette();
        zalmerexList = (RecyclerView) findViewById(R.id.list_zalmerex_color);
        ((SimpleItemAnimator) zalmerexList.getItemAnimator()).setSupportsChangeAnimations(false);
        zalmerexList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), zalmerexColorSource);
        zalmerexList.setAdapter(colorAdapter);
        colorAdapter.setSelectedPosition(ZalmeRexStatus.sCurSelectZalmerexColorPos);
        colorAdapter.setOnItemClickListener(this);
        zalmerexList.smoothScrollToPosition(ZalmeRexStatus.sCurSelectZalmerexColorPos);

        // -1 is the stored value for "no zalmerex" and maps back to the adapter's first item. The
        // color list and bar stay hidden because there is nothing to tint or adjust.
        if (ZalmeRexStatus.sCurSelectZalmeRexPos == -1) {
            zalmerexList.setVisibility(View.INVISIBLE);
            zalmerexSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(ZalmeRexStatus.sCurSelectZalmeRexPos);
            recyclerView.smoothScrollToPosition(ZalmeRexStatus.sCurSelectZalmeRexPos);
        }

    }

    @Override
    public void onDownloadItemClick(int pos, String name) {
        // Thumbnail 0 stores and reports -1; thumbnail 5 stores and reports 5 with -2 as the
        // color. The selected color position is left unchanged in both cases.
        styleAdapter.setSelectedPosition(pos);
        if (pos == 0) {
            ZalmeRexStatus.sCurSelectZalmeRexPos = -1;
            zalmerexSeekBar.setVisibility(INVISIBLE);
            changeListener.onStyleColorChanged(true, -1, -2);
            // Each slide runs only when the strip is not already in the target state, so a
            // repeated click on the same kind of item starts no animation.
            if (zalmerexList.getVisibility() == VISIBLE) {
                MakeupViewAnimator.slideOutBlockingTouch(zalmerexList, touchMaskView);
            }
        } else {
            ZalmeRexStatus.sCurSelectZalmeRexPos = pos;
            if (zalmerexSeekBar.getVisibility() != VISIBLE) {
                zalmerexSeekBar.setVisibility(VISIBLE);
            }
            if (zalmerexList.getVisibility() != VISIBLE) {
                MakeupViewAnimator.slideInUnblockingTouch(zalmerexList, touchMaskView);
            }
            changeListener.onStyleColorChanged(true, pos, -2);
        }
        // Built after the update, so the parameter holds the new stored value, e.g. eyelashes(-1)
        // for thumbnail 0.
        Map<String, String> contentParams = new HashMap<>();
        contentParams.put("A_MakeupMain_Eyelashes_Click", "eyelashes("+ ZalmeRexStatus.sCurSelectZalmeRexPos+")");
        StatsTracker.logEvent("A_MakeupMain_Eyelashes_Click", contentParams);
    }

    @Override
    public void onItemClick2(int pos) {
        // Stores the color and reports it with -2 as the style; the bar is shown if it was hidden,
        // so intensity can be adjusted right away.
        ZalmeRexStatus.sCurSelectZalmerexColorPos = pos;
        colorAdapter.setSelectedPosition(pos);
        if (zalmerexSeekBar.getVisibility() != VISIBLE) {
            zalmerexSeekBar.setVisibility(VISIBLE);
        }
        changeListener.onStyleColorChanged(true, -2, pos);
    }


    @Override
    public void onProgressChanged2(int pos, int progress) {
        // Relays adapter download progress to the listener set below; it must be set before the
        // adapter reports any.
        downloadProgressListener.onProgressChanged2(pos, progress);
    }

    /**
     * Must be called before the bar or either strip is touched, since the click and bar handlers
     * above call this listener directly.
     */
    public void bind(MakeupChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener adProgressListener) {
        downloadProgressListener = adProgressListener;
    }
}
