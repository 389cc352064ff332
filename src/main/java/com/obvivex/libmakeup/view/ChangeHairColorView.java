/*
 * Shows a horizontal list of hair-color swatches, whose first item is the original look, plus
 * vertical color and brightness bars. The choice is kept in MakeupStatus.HairColorStatus across
 * instances. initViews restores both bars and the highlighted item from that state after wiring
 * the bar listeners. bind must be called before a bar moves or an item is tapped, and
 * setOnFirstShowHintListener before a non-first item is tapped, since neither listener is
 * null-checked. Each bar move stores and reports its value; each tap stores the choice, shows or
 * hides the bars, reports the style shifted down by one and logs a stats event.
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
import com.obvivex.libmakeup.adapter.CircleThumbListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;

import app.makeup.stats.StatsTracker;

import j3.FoundationController;

import java.util.HashMap;
import java.util.Map;

import app.makeup.material.HairColorThumbProvider;

public class ChangeHairColorView extends FrameLayout implements CircleThumbListAdapter.CircleThumbItemClickListener {

    /**
     * Receives both bar values and the style changes; set through bind.
     */
    private FoundationController changeListener;
    private VerticalSeekBar colorSeekBar;
    private VerticalSeekBar brightnessSeekBar;
    private CircleThumbListAdapter adapter;
    /**
     * Called after each pick of a real color, never for the first item.
     */
    private SelectStickerView.StickerCallback firstShowHintListener;

    public ChangeHairColorView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final View layoutView = layoutInflater.inflate(R.layout.view_change_haircolor, this, true);
        colorSeekBar = (VerticalSeekBar) layoutView
                .findViewById(R.id.seekbar_adjust_hair_color_ratio);
        final TextView progressTxt = (TextView) layoutView.findViewById(R.id.txt_seekbar_progress);
        // Set before any listener is attached, so this restore reports nothing.
        colorSeekBar.setProgress(MakeupStatus.HairColorStatus.sCurHairColorProgress);
        brightnessSeekBar = (VerticalSeekBar) layoutView
                .findViewById(R.id.seekbar_adjust_hair_brightness_ratio);
        brightnessSeekBar.setProgress(MakeupStatus.HairColorStatus.sCurHairBrightnessProgress);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean isFromUser) {

                // There is no visibility check here, so any change to this bar is stored and
                // reported.
                if (progressTxt.getVisibility() != View.VISIBLE) {
                    progressTxt.setVisibility(View.VISIBLE);
                }
                progressTxt.setText(String.valueOf(progress));
                MakeupStatus.HairColorStatus.sCurHairBrightnessProgress = progress;
                // Brightness goes in the second argument with -2 in the third; the color bar below
                // uses the reverse order.
                changeListener.onMakeupDualProgressChanged(
                        true, progress, -2);

            }
        });
        brightnessSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                // Hides the shared number label when a drag on this bar ends.
                progressTxt.setVisibility(View.GONE);
            }
        });
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean isFromUser) {

                if (progressTxt.getVisibility() != View.VISIBLE) {
                    progressTxt.setVisibility(View.VISIBLE);
                }
                progressTxt.setText(String.valueOf(progress));
                MakeupStatus.HairColorStatus.sCurHairColorProgress = progress;
                changeListener.onMakeupDualProgressChanged(
                        true, -2, progress);

            }
        });
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressTxt.setVisibility(View.GONE);
            }
        });

        final HairColorThumbProvider hairColorThumbProvider = new HairColorThumbProvider(getContext());
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_hair_color_thumb);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new CircleThumbListAdapter(getContext(), hairColorThumbProvider);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        int sCurSelectHairColorPos = MakeupStatus.HairColorStatus.sCurSelectHairColorPos;
        // -1 stands for the original look, held at list item 0. The bars are hidden and item 0 is
        // highlighted.
        if (sCurSelectHairColorPos == -1) {
            colorSeekBar.setVisibility(View.INVISIBLE);
            brightnessSeekBar.setVisibility(View.INVISIBLE);
            adapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            adapter.setSelectedPosition(sCurSelectHairColorPos);
            recyclerView.smoothScrollToPosition(
                    MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
        }
    }

    @Override
    public void onItemClick(int position) {

        adapter.setSelectedPosition(position);
        if (position == 0) {
            // Item 0 is stored as -1, the same marker initViews reads to hide the bars on reopen.
            MakeupStatus.HairColorStatus.sCurSelectHairColorPos = -1;
            colorSeekBar.setVisibility(View.INVISIBLE);
            brightnessSeekBar.setVisibility(View.INVISIBLE);
            changeListener.onMakeupStyleChanged(true, -1);
        } else {
            // Example: tapping item 3 stores 3, reports style 2 and logs haircolor(3). Tapping
            // item 0 stores -1, reports -1 and logs haircolor(-1).
            MakeupStatus.HairColorStatus.sCurSelectHairColorPos = position;
            if (colorSeekBar.getVisibility() != View.VISIBLE) {
                colorSeekBar.setVisibility(View.VISIBLE);
            }
            if (brightnessSeekBar.getVisibility() != View.VISIBLE) {
                brightnessSeekBar.setVisibility(View.VISIBLE);
            }
            //因为hairColorThumbProvider中多了一项原图，所以position在此统一需要-1
            changeListener.onMakeupStyleChanged(true,
                    position - 1);
            firstShowHintListener.onFirstShowHint();
        }

        // The event records the stored position, not the style index that was reported.
        Map<String, String> map = new HashMap<>();
        map.put("A_MakeupMain_HairColor_Click", "haircolor(" + MakeupStatus.HairColorStatus.sCurSelectHairColorPos + ")");
        StatsTracker.logEvent(
                "A_MakeupMain_HairColor_Click", map);

    }

    public void bind(FoundationController changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnFirstShowHintListener(SelectStickerView.StickerCallback listener) {
        this.firstShowHintListener = listener;
    }
}
