/*
 * Restores a seek bar and a horizontal style list from the static EyeShadowDefaults.level and
 * index, then keeps those fields in step with user input. A style tap in onItemClick or a move of
 * the visible bar updates EyeShadowDefaults and then calls the MakeupChangeListener. That listener
 * is not null-checked, so setListener has to run first. There is no color list, so every style
 * selection sends -2 in the color slot, and download progress goes to an optional listener.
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

import app.makeup.material.EyeshadowThumbProvider;

import defaults.EyeShadowDefaults;

import app.makeup.stats.StatsTracker;

import handler.MakeupChangeListener;

import java.util.HashMap;
import java.util.Map;

public class CameraChangeEyeShadowView extends FrameLayout implements CameraDownloadListAdapter2.ItemListener {
    private SeekBar seekBar;
    private CameraDownloadListAdapter2 styleAdapter;
    private MakeupChangeListener listener;
    private CameraDownloadListAdapter2.ProgressListener downloadListener;

    public CameraChangeEyeShadowView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyeshadow, this, true);
        seekBar = findViewById(R.id.seekbar_adjust_eyeshadow_ratio);
        TemplateMakeupCameraActivityBest.skipNextHint = true;
        // The level is applied before the change listener is attached, so the restored value
        // triggers no callback.
        seekBar.setProgress(EyeShadowDefaults.level);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A hidden bar does not update EyeShadowDefaults.level.
                if (CameraChangeEyeShadowView.this.seekBar.getVisibility() == VISIBLE) {
                    EyeShadowDefaults.level = progress;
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

        EyeshadowThumbProvider eyeshadowResource = new EyeshadowThumbProvider(getContext());
        // The default item animator is cast to SimpleItemAnimator to turn off change animations,
        // so a selection update redraws rows without a cross-fade.
        RecyclerView styleList = findViewById(R.id.hlv_eyeshadow_style_bar);
        ((SimpleItemAnimator) styleList.getItemAnimator()).setSupportsChangeAnimations(false);
        styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The same EyeshadowThumbProvider is passed in both source slots.
        styleAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list, eyeshadowResource, eyeshadowResource);
        styleList.setAdapter(styleAdapter);
        styleAdapter.setItemListener(this);

        // -1, which onItemClick stores for position 0, highlights the first item and hides the
        // bar. Any other stored index is highlighted and scrolled to, leaving the bar as inflated.
        if (EyeShadowDefaults.index == -1) {
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            styleList.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(EyeShadowDefaults.index);
            styleList.smoothScrollToPosition(EyeShadowDefaults.index);
        }
    }

    @Override
    public void onProgress(int progress, int max) {
        // Progress is dropped when no progress listener is set.
        if (downloadListener != null)
            downloadListener.onProgress(progress, max);
    }

    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        // Position 0 hides the bar and is saved and sent as -1. Any other position shows the bar
        // and is saved and sent unchanged; for example, a tap on 3 gives index 3.
        if (position == 0) {
            EyeShadowDefaults.index = -1;
            seekBar.setVisibility(INVISIBLE);
            listener.onSelect(true, -1, -2);
        } else {
            seekBar.setVisibility(VISIBLE);
            EyeShadowDefaults.index = position;
            listener.onSelect(true, position, -2);
        }
        // stats
        Map map = new HashMap<>();
        // The event is logged after the update, so position 0 reads camera_eyeshadow(-1).
        map.put("A_CameraMakeup_EyeShadow_Click", "camera_eyeshadow(" + EyeShadowDefaults.index + ")");
        StatsTracker.logEvent("A_CameraMakeup_EyeShadow_Click", map);
    }

    public void setListener(MakeupChangeListener listener) {
        this.listener = listener;
    }

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.ProgressListener listener) {
        downloadListener = listener;
    }
}
