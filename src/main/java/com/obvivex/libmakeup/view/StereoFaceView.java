/*
 * Lets the user pick a stereo face effect from a horizontal, downloadable thumbnail list and set
 * its intensity with a vertical seek bar. The selection and intensity are held in static fields of
 * MakeupStatus.StereoFaceStatus, so a rebuilt view restores them. Item taps come from the
 * DownloadListAdapter through onDownloadItemClick, and the bar's changes come through its
 * listener. Both update the static state and report to the MakeupChangeListener given to bind.
 * Download progress from the adapter is passed on to downloadListener. Position 0 is the "off"
 * item: it is stored and reported as -1, and the bar is hidden.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.DownloadListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;

import app.makeup.material.StereoFaceThumbProvider;
import listener.MakeupChangeListener;

public class StereoFaceView extends FrameLayout implements DownloadListAdapter.DownloadItemClickListener {

    private MakeupChangeListener callback;

    private DownloadListAdapter adapter;

    private VerticalSeekBar seekBar;
    /**
     * Receives download progress for list items, relayed from onProgressChanged2.
     */
    public DownloadListAdapter.DownloadProgressListener downloadListener;

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener clickDownloadADProgressListener) {
        this.downloadListener = clickDownloadADProgressListener;
    }

    public StereoFaceView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_stereo_face, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_stereo_face_ratio);
        // The stored intensity is applied before the listener is attached, so restoring it reports
        // nothing while callback is still unset.
        seekBar.setProgress(MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a visible bar, meaning an effect is chosen, updates the label and the
                // stored intensity and reports through onIntensityChanged.
                if (StereoFaceView.this.seekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress = progress;
                    callback.onIntensityChanged(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {
                // Hides the numeric label when the finger lifts.
                progressText.setVisibility(GONE);
            }
        });

        StereoFaceThumbProvider sitckerSource = new StereoFaceThumbProvider(getContext());
        RecyclerView effectList = (RecyclerView) findViewById(R.id.list_stereo_face);
        ((SimpleItemAnimator) effectList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The list scrolls horizontally, left to right, without reversed layout.
        effectList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // One StereoFaceThumbProvider instance serves as both the thumbnail and the material source of
        // the adapter.
        adapter = new DownloadListAdapter(getContext(), R.layout.item_download_rectangle_thumb_list, sitckerSource, sitckerSource);
        effectList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // A stored -1 highlights item 0 and hides the bar. A stored 4 highlights item 4 and
        // scrolls to it.
        if (MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos == -1) {
            seekBar.setVisibility(INVISIBLE);
            adapter.setSelectedPosition(0);
            effectList.smoothScrollToPosition(0);
        } else {
            adapter.setSelectedPosition(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
            effectList.smoothScrollToPosition(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
        }
    }

    /**
     * Has to be called before the user touches the list or the bar, since both handlers call the
     * listener without a check.
     */
    public void bind(MakeupChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public void onDownloadItemClick(int position, String name) {
        adapter.setSelectedPosition(position);
        // Tapping 0 stores -1, hides the bar and reports -1. Tapping 2 stores 2, shows the bar and
        // reports 2. Both branches pass -2 as the third argument.
        if (position == 0) {
            MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = -1;
            seekBar.setVisibility(INVISIBLE);
            callback.onStyleColorChanged(true, -1, -2);
        } else {
            MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = position;
            if (seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }
            callback.onStyleColorChanged(true, position, -2);
        }
    }

    @Override
    public void onProgressChanged2(int id, int percent) {
        // Relays the adapter's download progress for item id unchanged.
        downloadListener.onProgressChanged2(id,percent);
    }
}
