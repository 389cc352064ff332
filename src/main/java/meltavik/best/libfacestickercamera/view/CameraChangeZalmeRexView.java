/*
 * Restores a seek bar, a horizontal style list and a horizontal color list from the static
 * LipDefaults.level, offset and index once MakeupStatus.ZalmeRexStatus.initBySkinLevel has run.
 * onItemClick handles style taps and switches between bar mode and color mode, onItemClick2
 * handles color taps, and an inner listener handles bar moves. Each of these writes LipDefaults
 * before calling the MakeupChangeListener. That listener is called without a null check, so
 * setListener must run before the user interacts.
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

import app.zalmerex.ColorPalette;
import app.zalmerex.ZalmerexThumbSource;

import com.obvivex.libmakeup.adapter.ColorListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;

import defaults.LipDefaults;

import app.makeup.stats.StatsTracker;

import handler.MakeupChangeListener;

import java.util.HashMap;
import java.util.Map;

import app.makeup.util.MakeupViewAnimator;

/**
 * Panel for the zalmerex style, its color and its intensity. The choices live in the static
 * LipDefaults, so reopening the panel restores them, and changes go out through the
 * MakeupChangeListener.
 */
public class CameraChangeZalmeRexView extends FrameLayout implements ColorListAdapter.ColorItemClickListener, CameraDownloadListAdapter2.ItemListener {
    private SeekBar seekBar;
    private RecyclerView colorList;
    private CameraDownloadListAdapter2 styleAdapter;
    private ColorListAdapter colorAdapter;
    private MakeupChangeListener listener;
    private CameraDownloadListAdapter2.ProgressListener downloadListener;
    /**
     * Mode for a repeated tap on the current style: 1 after the bar was shown and the colors slid
     * out, and 0 after the reverse. It is 0 on each new instance and is left untouched when style
     * 0 is chosen.
     */
    private int panelState = 0;

    public CameraChangeZalmeRexView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Runs on every construction, ahead of the LipDefaults reads below.
        MakeupStatus.ZalmeRexStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_zalmerex, this, true);
        seekBar = findViewById(R.id.seekbar_adjust_zalmerex_ratio);
        // Sets a static flag on the camera activity every time this panel is built.
        TemplateMakeupCameraActivityBest.skipNextHint = true;
        // The level is set before the change listener is attached, so restoring it causes no
        // callback.
        seekBar.setProgress(LipDefaults.level);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a visible bar updates LipDefaults.level and the preview.
                if (CameraChangeZalmeRexView.this.seekBar.getVisibility() == VISIBLE) {
                    LipDefaults.level = progress;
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

        ZalmerexThumbSource zalmerexThumbResource = new ZalmerexThumbSource(getContext());
        // Change animations are turned off through a cast to SimpleItemAnimator, so selection
        // updates redraw rows in place.
        RecyclerView styleList = findViewById(R.id.hlv_zalmerex_style_bar);
        ((SimpleItemAnimator) styleList.getItemAnimator()).setSupportsChangeAnimations(false);
        styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The same ZalmerexThumbSource fills both source slots of the adapter.
        styleAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list_edit, zalmerexThumbResource, zalmerexThumbResource);
        styleList.setAdapter(styleAdapter);
        styleAdapter.setItemListener(this);

        ColorPalette colorPalette = new ColorPalette();
        colorList = findViewById(R.id.list_zalmerex_color);
        ((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), colorPalette);
        colorList.setAdapter(colorAdapter);
        // The color highlight is restored from LipDefaults.offset even when the stored style is
        // -1.
        colorAdapter.setSelectedPosition(LipDefaults.offset);
        colorAdapter.setOnItemClickListener(this);
        colorList.smoothScrollToPosition(LipDefaults.offset);

        // -1 is what onItemClick stores for position 0; it highlights the first item and hides
        // both the bar and the color list. Any other index is highlighted and scrolled to.
        if (LipDefaults.index == -1) {
            colorList.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            styleList.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(LipDefaults.index);
            styleList.smoothScrollToPosition(LipDefaults.index);
        }
    }

    @Override
    public void onProgress(int progress, int max) {
        // Download progress is dropped while no progress listener is set.
        if (downloadListener != null)
            downloadListener.onProgress(progress, max);
    }

    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        // Position 0 is saved and sent as -1 with -2 in the color slot. The color list slides out
        // only when it is visible.
        if (position == 0) {
            LipDefaults.index = -1;
            seekBar.setVisibility(INVISIBLE);
            listener.onSelect(true, -1, -2);
            if (colorList.getVisibility() == VISIBLE)
                MakeupViewAnimator.slideOut(colorList);
        } else {
            // Tapping the selected style again toggles between the seek bar and the color list
            if (LipDefaults.index == position) {
                // For example, with index 4 and panelState 0, tapping 4 shows the bar, slides the
                // colors out and sets 1. Tapping 4 again hides the bar, slides the colors in and
                // sets 0.
                switch (panelState) {
                    case 0:
                        seekBar.setVisibility(VISIBLE);
                        MakeupViewAnimator.slideOut(colorList);
                        panelState = 1;
                        break;
                    case 1:
                        seekBar.setVisibility(INVISIBLE);
                        MakeupViewAnimator.slideIn(colorList);
                        panelState = 0;
                        break;
                }
            } else {
                // A different style always starts in bar mode, setting panelState to 1.
                seekBar.setVisibility(VISIBLE);
                MakeupViewAnimator.slideOut(colorList);
                panelState = 1;
            }
            // The index is saved only after the comparison, which needs the old index to spot a
            // repeated tap.
            LipDefaults.index = position;
            listener.onSelect(true, position, -2);
        }
        // stats
        Map map = new HashMap<>();
        // This uses the updated index, so position 0 is logged with -1.
        map.put("A_CameraMakeup_EyeLashes_Click", "camera_eyelashes(" + LipDefaults.index + ")");
        StatsTracker.logEvent("A_CameraMakeup_EyeLashes_Click", map);
    }

    @Override
    public void onItemClick2(int position) {
        // A color tap saves the offset, moves the highlight and sends the position with -2 in the
        // style slot. LipDefaults.index is not changed.
        LipDefaults.offset = position;
        colorAdapter.setSelectedPosition(position);
        listener.onSelect(true, -2, position);
    }

    public void setListener(MakeupChangeListener listener) {
        this.listener = listener;
    }

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.ProgressListener listener) {
        downloadListener = listener;
    }
}
