/*
 * Shows the blush panel: a horizontal strip of style thumbnails, a horizontal color list and a
 * vertical seek bar for intensity. The current style, color and intensity live in static fields of
 * MakeupStatus.BlushStatus, so a newly created view restores the last choices, and every user
 * change writes back there. Each change is also forwarded to the MakeupChangeListener supplied by
 * bind. bind must be called before any click or seek event arrives, because the handlers call the
 * listener directly.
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
import com.obvivex.libmakeup.adapter.ColorListAdapter;
import com.obvivex.libmakeup.adapter.RectangleThumbListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;

import app.makeup.callback.MakeupChangeListener;
import app.makeup.material.BlushColorRes;
import app.makeup.material.BlushStyleRes;
import app.makeup.stats.StatsTracker;
import app.makeup.util.MakeupViewAnimator;

import java.util.HashMap;
import java.util.Map;

public class ChangeBlushView extends FrameLayout implements ColorListAdapter.ColorItemClickListener, RectangleThumbListAdapter.RectangleThumbItemClickListener {
    private MakeupChangeListener callback;

    private RectangleThumbListAdapter thumbAdapter;
    private ColorListAdapter colorAdapter;
    private VerticalSeekBar ratioSeekBar;
    private RecyclerView colorList;
    private View touchMaskView;

    public ChangeBlushView(@NonNull Context context) {
        super(context);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_blush, this, true);

        View parent = this;

        ratioSeekBar = parent.findViewById(R.id.seekbar_adjust_blush_ratio);
        // The progress is restored before the listener is attached, so restoring it does not
        // trigger onProgressChanged or the callback.
        ratioSeekBar.setProgress(MakeupStatus.BlushStatus.sCurBlushProgress);
        final TextView progressText = parent.findViewById(R.id.txt_seekbar_progress);
        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar p1, int value, boolean p3) {
                // Progress changes while the bar is hidden are ignored, so they neither update the
                // stored intensity nor reach the callback.
                if (ratioSeekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) progressText.setVisibility(VISIBLE);
                    progressText.setText(String.valueOf(value));

                    MakeupStatus.BlushStatus.sCurBlushProgress = value;
                    callback.onProgressChanged(true, value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar p1) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar p1) {
            }
        });
        // A second listener type from the custom seek bar hides the number again when dragging
        // ends; the first listener shows it while the value changes.
        ratioSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {
            }
        });

        BlushStyleRes rectangleS = new BlushStyleRes(getContext());
        RecyclerView list = parent.findViewById(R.id.hlv_blush_style_bar);
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        thumbAdapter = new RectangleThumbListAdapter(getContext(), rectangleS);
        list.setAdapter(thumbAdapter);
        thumbAdapter.setOnItemClickListener(this);


        // The color list slides in and out together with this mask view through
        // MakeupViewAnimator.
        touchMaskView = parent.findViewById(R.id.touch_mask_view);

        BlushColorRes colorS = new BlushColorRes();

        colorList = parent.findViewById(R.id.list_blush_color);
        ((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), colorS);
        colorList.setAdapter(colorAdapter);
        colorAdapter.setSelectedPosition(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);

        colorList .smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
        colorAdapter.setOnItemClickListener(this);


        // A stored style position of -1 means no blush. The panel then selects thumbnail 0 and
        // hides the seek bar and color list until a real style is chosen.
        if (MakeupStatus.BlushStatus.sCurSelectBlushPos == -1) {
            ratioSeekBar.setVisibility(INVISIBLE);
            colorList.setVisibility(INVISIBLE);

            thumbAdapter.setSelectedPosition(0);
            list.smoothScrollToPosition(0);
        } else {
            thumbAdapter.setSelectedPosition(MakeupStatus.BlushStatus.sCurSelectBlushPos);
            list.smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushPos);
        }
    }

    @Override
    public void onItemClick(int position) {
        thumbAdapter.setSelectedPosition(position);
        // Thumbnail 0 is the no-blush entry and is stored as -1. Any other position is stored as
        // it is. In the callback, -2 fills the color slot, which this click leaves unchanged.
        if (position == 0) {
            MakeupStatus.BlushStatus.sCurSelectBlushPos = -1;
            ratioSeekBar.setVisibility(INVISIBLE);
            callback.onItemChanged(true, -1, -2);

            if (colorList.getVisibility() == VISIBLE)
                MakeupViewAnimator.slideOutBlockingTouch(colorList, touchMaskView);
        } else {
            MakeupStatus.BlushStatus.sCurSelectBlushPos = position;
            if (ratioSeekBar.getVisibility() != VISIBLE) ratioSeekBar.setVisibility(VISIBLE);
            if (colorList.getVisibility() != VISIBLE)
                MakeupViewAnimator.slideInUnblockingTouch(colorList, touchMaskView);

            callback.onItemChanged(true, position, -2);
        }

        Map<String, String> params = new HashMap<>();
        // The stored position is logged, so tapping thumbnail 0 records "blush(-1)" and tapping
        // thumbnail 3 records "blush(3)".
        params.put("A_MakeupMain_Blush_Click", "blush(" + MakeupStatus.BlushStatus.sCurSelectBlushPos + ")");
        StatsTracker.logEvent("A_MakeupMain_Blush_Click", params);
    }

    @Override
    public void onItemClick2(int colorPosition) {
        // Picking a color passes -2 in the style slot and also reveals the seek bar if it was
        // hidden.
        MakeupStatus.BlushStatus.sCurSelectBlushColorPos = colorPosition;
        colorAdapter.setSelectedPosition(colorPosition);
        if (ratioSeekBar.getVisibility() != VISIBLE) ratioSeekBar.setVisibility(VISIBLE);
        callback.onItemChanged(true, -2, colorPosition);
    }

    public void bind(MakeupChangeListener callback) {
        this.callback = callback;
    }
}
