/*
 * Lets the user pick an eyelid style from a horizontal thumbnail strip and set its strength with a
 * vertical seek bar. The selection and strength live in static EyeLidStatus fields: init reads
 * them back to restore the panel, and the click and drag handlers write them before passing each
 * change to the MakeupChangeListener given through bind. The first thumbnail means no style and
 * hides the bar. bind must run before the user can touch the bar or a thumbnail, since both
 * handlers call the listener without a check.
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
import com.obvivex.libmakeup.adapter.DownloadListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus.EyeLidStatus;

import app.makeup.stats.StatsTracker;

import listener.MakeupChangeListener;

import java.util.HashMap;
import java.util.Map;

import app.makeup.material.EyelidThumbProvider;

/**
 * @name 双眼皮，单眼皮
 */

public class ChangeEyeLidView extends FrameLayout implements DownloadListAdapter.DownloadItemClickListener {
    // 美妆修改的回调接口
    private MakeupChangeListener changeListener;
    // seekbar调节双眼皮浓度
    private VerticalSeekBar eyelidSeekBar;
    // 双眼皮 单眼皮 样式Adapter
    private DownloadListAdapter styleAdapter;

    /**
     * Set through setOnClickDownloadADProgressListener; it must be in place before the style
     * adapter reports download progress.
     */
    public DownloadListAdapter.DownloadProgressListener downloadProgressListener;

    public ChangeEyeLidView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyelid, this, true);
        eyelidSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyelid_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // The stored value is applied before the listener is attached, so restoring it does not
        // reach changeListener, which is still unbound at this point.
        eyelidSeekBar.setProgress(EyeLidStatus.sCurEyelidProgress);
        eyelidSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A hidden bar means no style is chosen, so its changes are neither shown, stored
                // nor sent.
                if (eyelidSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    EyeLidStatus.sCurEyelidProgress = progress;
                    changeListener.onIntensityChanged(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {

            }
        });
        eyelidSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekbar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekbar) {
                // Hides the value label once a drag ends; it reappears on the next progress
                // change.
                progressText.setVisibility(View.GONE);
            }

        });

        EyelidThumbProvider styleThumbProvider = new EyelidThumbProvider(getContext());
        // The cast below relies on RecyclerView's default item animator; switching off change
        // animations stops a thumbnail from cross-fading when it is redrawn.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hlv_eyelid_style_bar);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        styleAdapter = new DownloadListAdapter(getContext(), R.layout.item_download_circle_thumb_list, styleThumbProvider, styleThumbProvider);
        recyclerView.setAdapter(styleAdapter);
        styleAdapter.setOnItemClickListener(this);

        // -1 stands for no style and maps to thumbnail 0; any other stored value is used as the
        // adapter position as it is.
        if (EyeLidStatus.sCurSelectEyelidPos == -1) {
            eyelidSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(EyeLidStatus.sCurSelectEyelidPos);
            recyclerView.smoothScrollToPosition(EyeLidStatus.sCurSelectEyelidPos);
        }
    }

    @Override
    public void onDownloadItemClick(int pos, String name) {
        styleAdapter.setSelectedPosition(pos);
        // Thumbnail 0 is stored and reported as -1; thumbnail 3 is stored and reported as 3. The
        // color argument is -2 either way.
        if (pos == 0) {
            EyeLidStatus.sCurSelectEyelidPos = -1;
            eyelidSeekBar.setVisibility(INVISIBLE);
            changeListener.onStyleColorChanged(true, -1, -2);
        } else {
            EyeLidStatus.sCurSelectEyelidPos = pos;
            if (eyelidSeekBar.getVisibility() != VISIBLE) {
                eyelidSeekBar.setVisibility(VISIBLE);
            }
            changeListener.onStyleColorChanged(true, pos, -2);
        }
        // Built after the update, so the event records the new value, e.g. DoubleEyelid(-1) after
        // thumbnail 0.
        Map<String, String> contentParams = new HashMap<>();
        contentParams.put("A_MakeupMain_DoubleEyelid_Click", "DoubleEyelid("+ EyeLidStatus.sCurSelectEyelidPos+")");
        StatsTracker.logEvent("A_MakeupMain_DoubleEyelid_Click", contentParams);
    }


    @Override
    public void onProgressChanged2(int pos, int progress) {
        downloadProgressListener.onProgressChanged2(pos, progress);
    }

    public void bind(MakeupChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener adProgressListener) {
        this.downloadProgressListener = adProgressListener;
    }
}
