/*
 * Shows a horizontal list of foundation themes and a vertical strength bar. The chosen position
 * and strength live in static fields of MakeupStatus.FoundationStatus, so every newly built view
 * restores them. Taps arrive from the FoundationAdapter in onSelected, and drags arrive in the
 * seek bar listener. Both write the static state and forward to the FoundationAdjustListener given
 * to setCallback. Position 0 stands for no foundation: it is stored and reported as -1, and the
 * bar is hidden.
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

import com.miribex.libbeautycommon.listener.FoundationAdjustListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adapter.FoundationAdapter;
import com.miribex.libmakeup.resource.FoundationThemeManager;
import com.miribex.libmakeup.data.MakeupStatus;

public class SmearFoundationView extends FrameLayout implements FoundationAdapter.OnItemClickListener {

    private FoundationAdjustListener callback;

    private FoundationAdapter adapter;
    private VerticalSeekBar seekBar;


    public SmearFoundationView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_smear_foundation, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_foundation_ratio);
        // The stored strength is applied before the listener is attached. Restoring it therefore
        // triggers no callback, which has not been assigned yet at this point.
        seekBar.setProgress(MakeupStatus.FoundationStatus.sCurFoundationProgress);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A change while the bar is hidden, that is with no foundation chosen, is not
                // shown, stored or reported.
                if (SmearFoundationView.this.seekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.FoundationStatus.sCurFoundationProgress = progress;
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
                // Hides the numeric label once the finger lifts off the bar.
                progressText.setVisibility(GONE);
            }
        });


        // A fresh theme manager supplies the adapter's items each time the view is built.
        FoundationThemeManager themeData = new FoundationThemeManager();
        RecyclerView themeList = (RecyclerView) findViewById(R.id.list_theme);
        ((SimpleItemAnimator) themeList.getItemAnimator()).setSupportsChangeAnimations(false);
        themeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FoundationAdapter(getContext(), themeData);
        themeList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // A stored -1 highlights item 0 and hides the bar. Any other stored position, for example
        // 2, is highlighted and scrolled to, and the bar stays visible.
        if (MakeupStatus.FoundationStatus.sCurSelectFoundationPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            adapter.setSelectedPos(0);
            themeList.smoothScrollToPosition(0);
        } else {
            adapter.setSelectedPos(MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
            themeList.smoothScrollToPosition(MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
        }
    }

    public void setCallback(FoundationAdjustListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSelected(int position) {
        // Tapping 0 stores and reports -1 and hides the bar. Tapping 5 stores and reports 5 and
        // shows the bar. The bar's progress is not touched, so the strength set for an earlier
        // choice carries over to the new one.
        adapter.setSelectedPos(position);
        if (position == 0) {
            MakeupStatus.FoundationStatus.sCurSelectFoundationPos = -1;
            seekBar.setVisibility(INVISIBLE);
            callback.onItemSelected(true, -1);
        } else {
            MakeupStatus.FoundationStatus.sCurSelectFoundationPos = position;
            if (seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }
            callback.onItemSelected(true, position);
        }
    }
}
