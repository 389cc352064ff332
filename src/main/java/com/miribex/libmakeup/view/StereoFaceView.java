package com.miribex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.AdjustListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adapter.DownloadThumbListAdapter;
import com.miribex.libmakeup.resource.StereoFaceManager;
import com.miribex.libmakeup.data.MakeupStatus;

/**
 * Stereo-face effect picker using the downloadable thumbnail list. Selection and strength live in
 * static MakeupStatus fields and are restored on creation. Row 0 means "none" and is stored as -1.
 */
public class StereoFaceView extends FrameLayout implements DownloadThumbListAdapter.OnItemListener {

    private AdjustListener callback;

    private DownloadThumbListAdapter adapter;

    private VerticalSeekBar seekBar;
    /**
     * This must be set before the adapter reports download progress; it is not null-checked.
     */
    public DownloadThumbListAdapter.OnClickDownloadADProgressListener downloadListener;

    public void setOnClickDownloadADProgressListener(DownloadThumbListAdapter.OnClickDownloadADProgressListener clickDownloadADProgressListener) {
        this.downloadListener = clickDownloadADProgressListener;
    }

    public StereoFaceView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_stereo_face, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_stereo_face_ratio);
        // The progress is restored before the listener is attached, so this reaches neither the
        // status nor the unset callback.
        seekBar.setProgress(MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes count only while the bar is visible. With nothing selected, the bar is
                // hidden and changes are dropped.
                if (StereoFaceView.this.seekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress = progress;
                    callback.onProgressChanged(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {
                progressText.setVisibility(GONE);
            }
        });

        StereoFaceManager sitckerSource = new StereoFaceManager(getContext());
        RecyclerView effectList = (RecyclerView) findViewById(R.id.list_stereo_face);
        ((SimpleItemAnimator) effectList.getItemAnimator()).setSupportsChangeAnimations(false);
        effectList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // One StereoFaceManager instance serves as both the resource and the option source of the
        // adapter.
        adapter = new DownloadThumbListAdapter(getContext(), R.layout.item_download_rectangle_thumb_list, sitckerSource, sitckerSource);
        effectList.setAdapter(adapter);
        adapter.setOnItemListener(this);

        // A stored -1 is shown as row 0 with the bar hidden. Otherwise the stored row is selected
        // and scrolled to.
        if (MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos == -1) {
            seekBar.setVisibility(INVISIBLE);
            adapter.setSelectedPos(0);
            effectList.smoothScrollToPosition(0);
        } else {
            adapter.setSelectedPos(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
            effectList.smoothScrollToPosition(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
        }
    }

    public void setCallback(AdjustListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSelected(int position) {
        adapter.setSelectedPos(position);
        if (position == 0) {
            // Row 0 is stored and reported as -1. The bar hides so no strength reaches the
            // callback.
            MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = -1;
            seekBar.setVisibility(INVISIBLE);
            // Both branches pass -2 as the type argument.
            callback.onItemSelectedWithType(true, -1, -2);
        } else {
            MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = position;
            if (seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }
            callback.onItemSelectedWithType(true, position, -2);
        }
    }

    @Override
    public void onDownloadProgress(int id, int percent) {
        downloadListener.onClickDownloadADProgress(id,percent);
    }
}
