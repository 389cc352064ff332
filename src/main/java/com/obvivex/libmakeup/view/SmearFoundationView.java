/*
 * Foundation picker: a horizontal colour list from FoundationDataSource plus a vertical strength
 * bar, both driving the bound FoundationController. The chosen position and strength are kept in
 * static MakeupStatus.FoundationStatus fields, so they outlive the view and seed the next one.
 * bind must be called before the user touches either control. Item 0 means no foundation: it is
 * stored as -1 and hides the bar. Each item click also logs a stats event.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.FoundationListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;

import app.makeup.stats.StatsTracker;

import j3.FoundationController;

import java.util.HashMap;
import java.util.Map;

import app.makeup.material.FoundationDataSource;

public class SmearFoundationView extends FrameLayout implements FoundationListAdapter.FoundationItemClickListener {
    private FoundationController foundationListener;
    private FoundationListAdapter foundationAdapter;

    private VerticalSeekBar seekBar;

    public SmearFoundationView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_smear_foundation, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_foundation_ratio);

        // Applied before the listener is attached, so restoring the stored strength does not
        // reapply makeup.
        seekBar.setProgress(MakeupStatus.FoundationStatus.sCurFoundationProgress);
        /** Custom Progress */
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes are ignored while the bar is hidden, so the stored strength and the
                // applied effect stay put while no foundation is chosen.
                if(SmearFoundationView.this.seekBar.getVisibility() != VISIBLE) return;

                if(progressText.getVisibility() != VISIBLE){
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));

                MakeupStatus.FoundationStatus.sCurFoundationProgress = progress;
                // Strength is applied on every change during the drag, not only on release.
                foundationListener.applyProgress(true, progress);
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
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(android.view.View.GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }
        });

        /** Custom thumb list */
        FoundationDataSource dataSource = new FoundationDataSource();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_theme);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        foundationAdapter = new FoundationListAdapter(getContext(), dataSource);
        recyclerView.setAdapter(foundationAdapter);

        foundationAdapter.setOnItemClickListener(this);

        // A stored -1 highlights item 0 and hides the bar; any other value highlights that item
        // and scrolls to it.
        if (MakeupStatus.FoundationStatus.sCurSelectFoundationPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            foundationAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            foundationAdapter.setSelectedPosition(MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
            recyclerView.smoothScrollToPosition(MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
        }
    }

    @Override
    public void onItemClick(int position) {
        foundationAdapter.setSelectedPosition(position);
        // Item 0 becomes -1 in both the static state and the applySelectedPos call; other items
        // pass their list position unchanged.
        if (position == 0) {
            MakeupStatus.FoundationStatus.sCurSelectFoundationPos = -1;
            seekBar.setVisibility(INVISIBLE);
            foundationListener.applySelectedPos(true,
                    MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
        } else {
            MakeupStatus.FoundationStatus.sCurSelectFoundationPos = position;
            if(seekBar.getVisibility() != VISIBLE){
                seekBar.setVisibility(VISIBLE);
            }
            foundationListener.applySelectedPos(true,
                    MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
        }



        // The event value is built from the stored position, so clicking item 3 logs
        // "foundation(3)" and clicking item 0 logs "foundation(-1)".
        Map<String, String> param = new HashMap<>();
        param.put("A_MakeupMain_Foundation_Click",
                "foundation(" + MakeupStatus.FoundationStatus.sCurSelectFoundationPos + ")");
        StatsTracker.logEvent("A_MakeupMain_Foundation_Click", param);

    }

    public void bind(FoundationController foundationListener) {
        this.foundationListener = foundationListener;
    }
}
