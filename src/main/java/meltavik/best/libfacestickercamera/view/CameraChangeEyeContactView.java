/*
 * Builds a panel with a seek bar and a horizontal style list, restoring both from the static
 * PaintDefaults.level and index. A style tap in onItemClick and a move of the visible seek bar
 * each write PaintDefaults before calling the MakeupChangeListener. That listener has no null
 * check, so it must be set through setListener first. There is no color list, and download
 * progress from the adapter goes to an optional listener.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.adapter.CameraDownloadListAdapter2;

import handler.MakeupChangeListener;

import app.makeup.material.EyeContactProvider;

import defaults.PaintDefaults;

import app.makeup.stats.StatsTracker;

import java.util.HashMap;
import java.util.Map;

public class CameraChangeEyeContactView extends FrameLayout implements CameraDownloadListAdapter2.ItemListener {
    private SeekBar seekBar;
    private CameraDownloadListAdapter2 styleAdapter;
    private MakeupChangeListener listener;
    private CameraDownloadListAdapter2.ProgressListener downloadListener;
    private int panelState = 0;

    public CameraChangeEyeContactView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyecontact, this, true);
        seekBar = findViewById(R.id.seekbar_adjust_eyecontact_ratio);
        // Sets a static flag on the camera activity each time the panel is built.
        TemplateMakeupCameraActivityBest.skipNextHint = true;
        // The level is set before the change listener exists, so the restored value triggers no
        // callback.
        seekBar.setProgress(PaintDefaults.level);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is ignored while the bar is hidden, and PaintDefaults.level keeps its
                // value.
                if (CameraChangeEyeContactView.this.seekBar.getVisibility() == VISIBLE) {
                    PaintDefaults.level = progress;
                    listener.onProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        EyeContactProvider eyecontactSource = new EyeContactProvider(getContext());
        RecyclerView styleList = findViewById(R.id.hlv_eyecontact_style_bar);
        ((SimpleItemAnimator) styleList.getItemAnimator()).setSupportsChangeAnimations(false);
        styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The same EyeContactProvider is passed in both source slots of the adapter. The adapter
        // reports clicks and download progress back to this view.
        styleAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list, eyecontactSource, eyecontactSource);
        styleList.setAdapter(styleAdapter);
        styleAdapter.setItemListener(this);
        // Both -1, which onItemClick stores for position 0, and 0 map to the first item. For
        // example, index -1 selects 0 with the bar hidden, and index 4 selects 4 with the bar
        // visible. Negative values other than -1 also fall to 0.
        int storedPosition = PaintDefaults.index > 0 ? PaintDefaults.index : 0;
        styleAdapter.setSelectedPosition(storedPosition);
        seekBar.setVisibility(storedPosition == 0 ? INVISIBLE : VISIBLE);
    }

    @Override
    public void onProgress(int progress, int max) {
        // A null progress listener is allowed, and the update is then dropped.
        if (downloadListener != null)
            downloadListener.onProgress(progress, max);
    }

    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        // Position 0 hides the bar and is saved and sent as -1. Any other position shows the bar
        // and is saved and sent as is, with -2 in the color slot.
        if (position == 0) {
            PaintDefaults.index = -1;
            seekBar.setVisibility(INVISIBLE);
            listener.onSelect(true, -1, -2);
        } else {
            seekBar.setVisibility(VISIBLE);
            PaintDefaults.index = position;
            listener.onSelect(true, position, -2);
        }
        // stats
        Map map = new HashMap<>();
        // The event is logged after the update, so position 0 appears as camera_eyecolor(-1).
        map.put("A_CameraMakeup_EyeColor_Click", "camera_eyecolor(" + PaintDefaults.index + ")");
        StatsTracker.logEvent("A_CameraMakeup_EyeColor_Click", map);
    }

    public void setListener(MakeupChangeListener listener) {
        this.listener = listener;
    }

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.ProgressListener listener) {
        downloadListener = listener;
    }
}
