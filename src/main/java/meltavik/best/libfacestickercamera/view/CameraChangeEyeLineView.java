/*
 * Restores a seek bar, a horizontal style list and a horizontal color list from the static
 * EyelineDefaults, then writes user input back to it. onItemClick handles styles and toggles
 * between the bar and the color list, onItemClick2 handles colors, and an inner listener handles
 * the bar. Each of these updates EyelineDefaults before calling the MakeupChangeListener. That
 * listener is used without a null check, so setListener must be called before the user interacts.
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

import com.obvivex.libmakeup.adapter.ColorListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;

import app.makeup.material.EyeLineColorSource;
import app.makeup.material.EyelineThumbProvider;

import defaults.EyelineDefaults;

import app.makeup.stats.StatsTracker;

import handler.MakeupChangeListener;

import app.makeup.util.MakeupViewAnimator;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel for the eyeliner style, its color and its intensity. The selection is kept in the static
 * EyelineDefaults, so a new instance shows the last choice, and every change is reported to the
 * MakeupChangeListener.
 */
public class CameraChangeEyeLineView extends FrameLayout implements ColorListAdapter.ColorItemClickListener, CameraDownloadListAdapter2.ItemListener {
    private SeekBar seekBar;
    private RecyclerView colorList;
    private CameraDownloadListAdapter2 styleAdapter;
    private ColorListAdapter colorAdapter;
    private MakeupChangeListener listener;
    private CameraDownloadListAdapter2.ProgressListener downloadListener;
    /**
     * Toggle mode for a repeated tap on the current style: 1 means the bar was last shown and the
     * colors slid out, and 0 means the reverse. Each new instance starts at 0.
     */
    private int panelState = 0;

    public CameraChangeEyeLineView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Runs on every construction, before EyelineDefaults is read into the widgets.
        MakeupStatus.EyeLineStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyeline, this, true);
        seekBar = findViewById(R.id.seekbar_adjust_eyeline_ratio);
        // Sets a static flag on the camera activity on every construction.
        TemplateMakeupCameraActivityBest.skipNextHint = true;
        // This runs before the change listener is attached, so restoring the level causes no
        // callback while the listener is still null.
        seekBar.setProgress(EyelineDefaults.level);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes while the bar is hidden are dropped and leave
                // EyelineDefaults.level unchanged.
                if (CameraChangeEyeLineView.this.seekBar.getVisibility() == VISIBLE) {
                    EyelineDefaults.level = progress;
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

        EyelineThumbProvider eyelineThumbResource = new EyelineThumbProvider(getContext());
        // Turning off change animations on the default SimpleItemAnimator makes selection updates
        // redraw rows in place.
        RecyclerView styleList = findViewById(R.id.hlv_eyeline_style_bar);
        ((SimpleItemAnimator) styleList.getItemAnimator()).setSupportsChangeAnimations(false);
        styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The same EyelineThumbProvider fills both source slots of the adapter.
        styleAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list_edit, eyelineThumbResource, eyelineThumbResource);
        styleList.setAdapter(styleAdapter);
        styleAdapter.setItemListener(this);


        EyeLineColorSource colorPalette = new EyeLineColorSource();
        colorList = findViewById(R.id.list_eyeline_color);
        ((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), colorPalette);
        colorList.setAdapter(colorAdapter);
        // The color highlight always comes from EyelineDefaults.offset, even when the stored style
        // is -1.
        colorAdapter.setSelectedPosition(EyelineDefaults.offset);
        colorAdapter.setOnItemClickListener(this);
        colorList.smoothScrollToPosition(EyelineDefaults.offset);

        // -1 is the value stored for position 0: the first item is highlighted, and both the bar
        // and the color list start hidden. Any other index is highlighted and scrolled to.
        if (EyelineDefaults.index == -1) {
            colorList.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            styleList.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(EyelineDefaults.index);
            styleList.smoothScrollToPosition(EyelineDefaults.index);
        }
    }

    @Override
    public void onProgress(int progress, int max) {
        if (downloadListener != null)
            downloadListener.onProgress(progress, max);
    }

    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        // Position 0 is saved and sent as -1 with -2 in the color slot. The color list is animated
        // out only if it is visible.
        if (position == 0) {
            EyelineDefaults.index = -1;
            seekBar.setVisibility(INVISIBLE);
            listener.onSelect(true, -1, -2);
            if (colorList.getVisibility() == VISIBLE)
                MakeupViewAnimator.slideOut(colorList);
        } else {
            // Tapping the selected style again toggles between the seek bar and the color list
            if (EyelineDefaults.index == position) {
                // For example, with index 2 and panelState 0, tapping 2 shows the bar, slides the
                // colors out and sets 1. Tapping 2 again hides the bar, slides the colors in and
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
                // Any newly chosen style opens with the bar showing and panelState 1, whatever the
                // earlier mode.
                seekBar.setVisibility(VISIBLE);
                MakeupViewAnimator.slideOut(colorList);
                panelState = 1;
            }
            // The index is saved after the comparison, which must see the previous index to detect
            // a repeated tap.
            EyelineDefaults.index = position;
            listener.onSelect(true, position, -2);
        }
        // stats
        Map map = new HashMap<>();
        // This uses the updated index, so position 0 is logged as camera_eyeliner(-1).
        map.put("A_CameraMakeup_EyeLiner_Click", "camera_eyeliner(" + EyelineDefaults.index + ")");
        StatsTracker.logEvent("A_CameraMakeup_EyeLiner_Click", map);
    }

    @Override
    public void onItemClick2(int position) {
        // Saves the color position, moves the highlight and sends it with -2 in the style slot.
        // EyelineDefaults.index stays as it is.
        EyelineDefaults.offset = position;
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
