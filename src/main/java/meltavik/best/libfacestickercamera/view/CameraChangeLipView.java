/*
 * Shows the lip colour picker: a horizontal list of lipstick thumbnails plus a strength slider,
 * both restored from and written back to the static JawDefaults index and level. Row 0 of the list
 * means no lip colour and is stored as index -1, which also hides the slider; any other row is
 * stored as its own position. Taps go to the MakeupChangeListener through onSelect and are logged
 * as a stats event, slider moves go through onProgress, and adapter download progress is passed to
 * the listener set with setOnClickDownloadADProgressListener. setCallback must be called before
 * the user touches the list or the slider, since both paths call the callback without a null
 * check.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.adapter.CameraDownloadListAdapter2;

import app.makeup.material.LipstickDataSource;

import defaults.JawDefaults;

import handler.MakeupChangeListener;

import app.makeup.stats.StatsTracker;

import java.util.HashMap;
import java.util.Map;

public class CameraChangeLipView extends FrameLayout implements CameraDownloadListAdapter2.ItemListener {

    //嘴唇
    private SeekBar lipSeekBar;
    private MakeupChangeListener lipCallback;
    private CameraDownloadListAdapter2.ProgressListener downloadClickListener;
    private CameraDownloadListAdapter2 lipAdapter;

    private int selectedLipIndex = 0;

    public CameraChangeLipView(@NonNull Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_lip, this, true);

        lipSeekBar = findViewById(R.id.seekbar_adjust_lip_ratio);
        // Raises the shared static flag that the theme view's slider listener consumes to drop one
        // progress event; nothing in this view reads it.
        TemplateMakeupCameraActivityBest.skipNextHint = true;
        // Set before the listener is attached, so restoring the saved level does not send
        // onProgress.
        lipSeekBar.setProgress(JawDefaults.level);
        lipSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A hidden slider means row 0 (no colour) is selected, so progress changes while
                // hidden are neither stored nor sent.
                if (lipSeekBar.getVisibility() == View.VISIBLE) {
                    JawDefaults.level = progress;
                    lipCallback.onProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        LipstickDataSource lipThumbProvider = new LipstickDataSource(getContext());
        RecyclerView lipListView = findViewById(R.id.hlv_lip_style_bar);
        ((SimpleItemAnimator) lipListView.getItemAnimator()).setSupportsChangeAnimations(false);
        lipListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        lipAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list, lipThumbProvider);
        lipListView.setAdapter(lipAdapter);

        lipAdapter.setItemListener(this);

        // Index -1 means no colour, so row 0 is selected and the slider hidden; otherwise the
        // saved index is the row to select and scroll to.
        int index = JawDefaults.index;
        if (index == -1) {
            lipSeekBar.setVisibility(View.INVISIBLE);
            lipAdapter.setSelectedPosition(0);
            lipListView.smoothScrollToPosition(0);
        } else {
            lipAdapter.setSelectedPosition(index);
            lipListView.smoothScrollToPosition(JawDefaults.index);
        }
    }

    @Override
    public void onProgress(int position, int percent) {
        // Optional listener: progress is dropped when none was set.
        if (downloadClickListener != null) {
            downloadClickListener.onProgress(position, percent);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Example: tapping row 3 stores index 3, shows the slider, calls onSelect(true, 3, -2) and
        // logs camera_lipcolor(3); tapping row 0 stores -1, hides the slider and logs
        // camera_lipcolor(-1).
        lipAdapter.setSelectedPosition(position);
        if (position == 0) {
            JawDefaults.index = -1;
            lipSeekBar.setVisibility(View.INVISIBLE);
            lipCallback.onSelect(true, -1, -2);
        } else {
            lipSeekBar.setVisibility(View.VISIBLE);
            JawDefaults.index = position;
            lipCallback.onSelect(true, position, -2);
        }

        Map<String, String> map = new HashMap<>();
        String key = "A_CameraMakeup_LipColor_Click";
        String value = "camera_lipcolor(" + JawDefaults.index + ")";
        map.put(key, value);
        StatsTracker.logEvent(key, map);
    }

    public void setCallback(MakeupChangeListener callback) {
        lipCallback = callback;
    }

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.ProgressListener onClickDownloadProgressListener) {
        downloadClickListener = onClickDownloadProgressListener;
    }
}
