/*
 * Shows a horizontal list of lipstick colours and a vertical strength bar. The chosen colour
 * position and the strength are kept in static fields of MakeupStatus.LipStickStatus, which a
 * newly built view reads back. Taps from the LipstickColorAdapter reach onSelected, and bar
 * changes reach the seek bar listener. Both update the static state and call the AdjustListener
 * set through setCallback. Position 0 means no colour: it is stored and reported as -1, and the
 * bar is hidden. While the bar is hidden, the listener holds its progress at the stored value.
 */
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
import com.miribex.libmakeup.adapter.LipstickColorAdapter;
import com.miribex.libmakeup.resource.LipstickColorManager;
import com.miribex.libmakeup.data.MakeupStatus;

public class SmearLipstickView extends FrameLayout implements LipstickColorAdapter.OnItemClickListener {

    private AdjustListener callback;

    private LipstickColorAdapter adapter;
    private VerticalSeekBar seekBar;


    public SmearLipstickView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_smear_lipstick, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_lipstick_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // The stored strength is set before the listener exists, so restoring it calls nothing
        // while callback is still unassigned.
        seekBar.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A change while the bar is hidden, with no colour chosen, is not shown, stored or
                // reported.
                if (SmearLipstickView.this.seekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.LipStickStatus.sCurLipstickColorProgress = progress;
                    callback.onProgressChanged(true, progress);
                }
                // The bar is then set back to the stored strength. When the bar is visible, the
                // stored value was just set to this progress, so nothing moves. When it is hidden,
                // any movement is undone: for example, stored 60 and a change to 75 snaps back to
                // 60.
                SmearLipstickView.this.seekBar.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label is hidden from both stop-touch hooks, the standard SeekBar one and the
                // VerticalSeekBar one.
                progressText.setVisibility(GONE);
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

        // A colour manager built from the context supplies the adapter's items.
        LipstickColorManager themeData = new LipstickColorManager(getContext());
        RecyclerView lipstickColorList = (RecyclerView) findViewById(R.id.list_lipstick_color);
        ((SimpleItemAnimator) lipstickColorList.getItemAnimator()).setSupportsChangeAnimations(false);
        lipstickColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new LipstickColorAdapter(getContext(), themeData);
        lipstickColorList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // A stored -1 highlights item 0 and hides the bar. Otherwise the stored colour position is
        // highlighted and scrolled into view.
        if (MakeupStatus.LipStickStatus.sCurSelectLipColorPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            adapter.setSelectedPos(0);
            lipstickColorList.smoothScrollToPosition(0);
        } else {
            adapter.setSelectedPos(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
            lipstickColorList.smoothScrollToPosition(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
        }
    }

    public void setCallback(AdjustListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSelected(int position) {
        adapter.setSelectedPos(position);
        // Tapping 0 stores and reports -1 and hides the bar. Tapping 3 stores and reports 3 and
        // makes the bar visible. The stored strength is kept across colour changes.
        if (position == 0) {
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = -1;
            seekBar.setVisibility(INVISIBLE);
            callback.onItemSelected(true, -1);
        } else {
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = position;
            if (seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }
            callback.onItemSelected(true, position);
        }
    }
}
