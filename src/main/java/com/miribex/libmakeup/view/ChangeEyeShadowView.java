/*
 * A panel for choosing an eye shadow style from a horizontal thumbnail strip and setting its
 * strength with a vertical slider. The selected position and the strength live in static fields of
 * MakeupStatus.EyeShadowStatus. A newly built panel restores them, and each change is written back
 * there before it is passed to the OnMakeupAdjustListener. Thumb 0 means no style: it is stored as
 * -1 and hides the slider. Both listeners are called without null checks, so they must be set
 * before the user interacts.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.OnMakeupAdjustListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adapter.DownloadThumbAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.resource.EyeShadowResManager;

public class ChangeEyeShadowView extends FrameLayout implements DownloadThumbAdapter.OnItemActionListener {

    private VerticalSeekBar eyeshadowSeekBar;

    private OnMakeupAdjustListener adjustListener;
    private DownloadThumbAdapter styleAdapter;

    public DownloadThumbAdapter.OnClickDownloadADProgressListener downloadAdProgressListener ;

    public void setOnClickDownloadADProgressListener (DownloadThumbAdapter.OnClickDownloadADProgressListener downloadAdProgressListener) {
        this.downloadAdProgressListener = downloadAdProgressListener;
    }

    public ChangeEyeShadowView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Runs before any EyeShadowStatus field is read below.
        MakeupStatus.EyeShadowStatus.initBySkinLevel();

        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyeshadow, this, true);

        eyeshadowSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyeshadow_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // The stored strength is applied before the change listener is attached, so restoring it
        // is not reported to adjustListener.
        eyeshadowSeekBar.setProgress(MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress);
        eyeshadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While no style is selected the slider is invisible, and any change is then
                // neither shown, stored nor reported.
                if (ChangeEyeShadowView.this.eyeshadowSeekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress = progress;
                    adjustListener.onProgressChanged(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        eyeshadowSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                // The label appears on the first change and is hidden through VerticalSeekBar's
                // own tracking callback when a drag ends.
                progressText.setVisibility(GONE);
            }
        });

        EyeShadowResManager styleSource = new EyeShadowResManager(getContext());
        // Change animations are turned off so that items rebound after a selection change update
        // in place, without the default cross-fade.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hlv_eyeshadow_style_bar);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new DownloadThumbAdapter(getContext(), R.layout.item_download_circle_thumb_list, styleSource, styleSource);
        recyclerView.setAdapter(styleAdapter);
        styleAdapter.setOnItemActionListener(this);

        // A stored -1 means no style, so the none thumb at 0 is highlighted and the slider hidden.
        // A stored 3 instead highlights thumb 3 and scrolls to it.
        if (MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos == -1) {
            eyeshadowSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
            recyclerView.smoothScrollToPosition(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
        }
    }

    public void setAdjustListener(OnMakeupAdjustListener adjustListener) {
        this.adjustListener = adjustListener;
    }

    /**
     * Position 0 becomes -1 both in the status and in the listener call, and any other position is
     * passed through unchanged. For example, tapping thumb 2 stores 2 and reports
     * onStyleSelected(true, 2).
     */
    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        if (position == 0) {
            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = -1;
            eyeshadowSeekBar.setVisibility(View.INVISIBLE);
            adjustListener.onStyleSelected(true, -1);
        } else {
            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = position;
            if (eyeshadowSeekBar.getVisibility() != VISIBLE) {
                eyeshadowSeekBar.setVisibility(View.VISIBLE);
            }
            adjustListener.onStyleSelected(true, position);
        }
    }


    @Override
    public void onDownloadProgress(int progress, int position) {
        // Relays adapter download progress without a null check, so
        // setOnClickDownloadADProgressListener must have been called first.
        downloadAdProgressListener.onDownloadProgress(progress, position);
    }
}
