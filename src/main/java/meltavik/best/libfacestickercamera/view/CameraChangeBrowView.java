/*
 * Fills a seek bar, a horizontal style list and a horizontal color list from the static
 * FilterDefaults.level, offset and index, then routes user input back to those fields. Style taps
 * arrive in onItemClick, color taps in onItemClick2 and seek bar moves in an inner listener. Each
 * of these writes its FilterDefaults field before calling the MakeupChangeListener. None of these
 * paths checks that listener for null, so setListener must be called before the user can interact.
 * Download progress from the style adapter is passed to an optional progress listener.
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

import app.makeup.util.MakeupViewAnimator;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.adapter.CameraDownloadListAdapter2;

import material.BrowProvider;

import handler.MakeupChangeListener;

import com.obvivex.libmakeup.adapter.ColorListAdapter;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import material.ColorProvider;

import defaults.FilterDefaults;

import app.makeup.stats.StatsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom panel for the eyebrow style, its color and its intensity. The selection is kept in the
 * static FilterDefaults, so a new instance restores the last choice. Every change is passed on through
 * the MakeupChangeListener.
 */
public class CameraChangeBrowView extends FrameLayout implements ColorListAdapter.ColorItemClickListener, CameraDownloadListAdapter2.ItemListener {
    private SeekBar seekBar;
    private RecyclerView colorList;
    private CameraDownloadListAdapter2 styleAdapter;
    private ColorListAdapter colorAdapter;
    private MakeupChangeListener listener;
    private CameraDownloadListAdapter2.ProgressListener downloadListener;
    /**
     * Mode used when the current style is tapped again: 1 after the seek bar was shown and the
     * colors slid out, 0 after the reverse. It starts at 0 on every new instance and is left as is
     * when style 0 is chosen.
     */
    private int panelState = 0;

    public CameraChangeBrowView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_brow, this, true);
        seekBar = findViewById(R.id.seekbar_adjust_brow_ratio);
        TemplateMakeupCameraActivityBest.skipNextHint = true;
        // The saved level is applied before the change listener is attached, so restoring it
        // reaches no callback while the MakeupChangeListener is still null.
        seekBar.setProgress(FilterDefaults.level);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress counts only while the bar is shown. Changes made while it is hidden
                // leave FilterDefaults.level and the makeup untouched.
                if (CameraChangeBrowView.this.seekBar.getVisibility() == VISIBLE) {
                    FilterDefaults.level = progress;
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

        BrowProvider thumbResource = new BrowProvider(getContext());
        // The default item animator is cast to SimpleItemAnimator and its change animation is
        // turned off, so a selection update redraws rows in place rather than cross-fading them.
        RecyclerView styleList = findViewById(R.id.hlv_brow_style_bar);
        ((SimpleItemAnimator) styleList.getItemAnimator()).setSupportsChangeAnimations(false);
        styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list_edit, thumbResource, WBMaterialResStorage.getSingletonInstance().getVallaMaterialResList());
        styleList.setAdapter(styleAdapter);
        styleAdapter.setItemListener(this);

        ColorProvider colorPalette = new ColorProvider();
        colorList = findViewById(R.id.list_brow_color);
        ((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), colorPalette);
        colorList.setAdapter(colorAdapter);
        // The color highlight is restored from FilterDefaults.offset even when no style is stored.
        colorAdapter.setSelectedPosition(FilterDefaults.offset);
        colorAdapter.setOnItemClickListener(this);
        colorList.smoothScrollToPosition(FilterDefaults.offset);

        // -1 is what onItemClick stores for position 0; it highlights the first item and hides
        // both the seek bar and the color list. Any other index is highlighted and scrolled to.
        if (FilterDefaults.index == -1) {
            colorList.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            styleList.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(FilterDefaults.index);
            styleList.smoothScrollToPosition(FilterDefaults.index);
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
        // Position 0 is stored as -1 and sent with -2 in the color slot. The color list slides out
        // only when it is showing, so a hidden list is not animated.
        if (position == 0) {
            FilterDefaults.index = -1;
            seekBar.setVisibility(INVISIBLE);
            listener.onSelect(true, -1, -2);
            if (colorList.getVisibility() == VISIBLE)
                MakeupViewAnimator.slideOut(colorList);
        } else {
            // Tapping the selected style again toggles between the seek bar and the color list
            if (FilterDefaults.index == position) {
                // Trace with index 3 and panelState 0: a tap on 3 shows the bar, slides the colors
                // out and sets 1. Another tap on 3 reverses this and sets 0.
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
                // A new style always opens in seek bar mode; for example, index 3 followed by a
                // tap on 5 gives panelState 1.
                seekBar.setVisibility(VISIBLE);
                MakeupViewAnimator.slideOut(colorList);
                panelState = 1;
            }
            int index = position;
            // The index is stored only after the comparison above, which needs the old index to
            // tell a repeated tap apart.
            FilterDefaults.index = index;
            listener.onSelect(true, index, -2);
        }
        // stats
        Map map = new HashMap<>();
        // This reads the updated index, so tapping position 0 logs camera_eyebrow(-1).
        map.put("A_CameraMakeup_EyeBrows_Click", "camera_eyebrow(" + FilterDefaults.index + ")");
        StatsTracker.logEvent("A_CameraMakeup_EyeBrows_Click", map);
    }

    @Override
    public void onItemClick2(int position) {
        // A color tap saves the offset, moves the highlight and sends the position with -2 in the
        // style slot. The stored style index is not touched.
        FilterDefaults.offset = position;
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
