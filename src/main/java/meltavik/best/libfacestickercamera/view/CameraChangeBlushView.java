/*
 * A blush picker panel for the makeup camera. It holds a horizontal list of blush styles, a
 * horizontal list of colours and an intensity seek bar. The chosen style index, colour offset and
 * level live in static fields of BlurDefaults. The panel restores them when it is built and writes
 * each change back there before notifying the MakeupChangeListener. Style 0 means no blush and is
 * stored as -1. setCallback must be called before any user interaction, because the handlers call
 * the callback directly.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.makeup.util.MakeupViewAnimator;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.adapter.CameraRectangleThumbListAdapter;

import app.makeup.material.BlushColorRes;

import com.obvivex.libmakeup.adapter.ColorListAdapter;

import defaults.BlurDefaults;

import handler.MakeupChangeListener;

import app.makeup.stats.StatsTracker;

import app.makeup.material.BlushStyleRes;

import java.util.HashMap;
import java.util.Map;

public class CameraChangeBlushView extends FrameLayout implements ColorListAdapter.ColorItemClickListener, CameraRectangleThumbListAdapter.OnThumbClickListener {

    private RecyclerView colorRecyclerView;
    private SeekBar intensitySeekBar;
    private MakeupChangeListener callback;
    private CameraRectangleThumbListAdapter styleAdapter;
    private ColorListAdapter colorAdapter;
    /**
     * Toggle for repeat taps on the current style: 0 means the colour list is showing, 1 means the
     * intensity bar is showing.
     */
    private int expandState = 0;

    public CameraChangeBlushView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_blush, this, true);

        intensitySeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_blush_ratio);
        TemplateMakeupCameraActivityBest.skipNextHint = true;
        // The level is restored before the change listener is attached, so this does not trigger a
        // callback.
        intensitySeekBar.setProgress(BlurDefaults.level);
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Acts only while the bar is visible, so progress changes while it is hidden are
                // neither stored nor forwarded.
                if(intensitySeekBar.getVisibility() == VISIBLE) {
                    BlurDefaults.level = progress;
                    callback.onProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The cast assumes the list uses the default SimpleItemAnimator. Turning off change
        // animations avoids a cross-fade when a row is rebound for a selection change.
        RecyclerView listView = (RecyclerView) findViewById(R.id.hlv_blush_style_bar);
        ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        listView.setAdapter(styleAdapter = new CameraRectangleThumbListAdapter(getContext(), new BlushStyleRes(getContext())));
        styleAdapter.setOnThumbClickListener(this);



        //color
        BlushColorRes colorProvider = new BlushColorRes();
        colorRecyclerView = (RecyclerView) findViewById(R.id.list_blush_color);
        ((SimpleItemAnimator) colorRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorRecyclerView.setAdapter(colorAdapter = new ColorListAdapter(getContext(), colorProvider));
        // Restores the saved colour selection and scrolls the list to it.
        colorAdapter.setSelectedPosition(BlurDefaults.offset);
        colorRecyclerView.smoothScrollToPosition(BlurDefaults.offset);
        colorAdapter.setOnItemClickListener(this);


        int colorId = BlurDefaults.index;
        // -1 means no blush. The seek bar and colour list are hidden, and the "none" thumb at
        // position 0 is highlighted.
        if (colorId == -1) {
            intensitySeekBar.setVisibility(INVISIBLE);
            colorRecyclerView.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            listView.smoothScrollToPosition(0);
        } else {
            // Otherwise the stored index is used directly as the list position, so style ids equal
            // adapter positions.
            styleAdapter.setSelectedPosition(colorId);
            listView.smoothScrollToPosition(BlurDefaults.index);
        }

    }

    @Override
    public void onThumbClick(int styleId) {
        styleAdapter.setSelectedPosition(styleId);
        // Choosing style 0 clears the blush. It is stored as -1 and reported with -1 as the style
        // and -2 in the colour slot.
        if (styleId == 0) {
            BlurDefaults.index = -1;
            intensitySeekBar.setVisibility(INVISIBLE);
            callback.onSelect(true,-1, -2);
            if(colorRecyclerView.getVisibility() == VISIBLE) {
                MakeupViewAnimator.slideOut(colorRecyclerView);
            }
        } else {
            // Tapping the already chosen style toggles the panel. With expandState 0 it shows the
            // intensity bar and slides the colour list out; with 1 it hides the bar and slides the
            // list back in.
            if(BlurDefaults.index == styleId){
                if(expandState == 0){
                    intensitySeekBar.setVisibility(VISIBLE);
                    MakeupViewAnimator.slideOut(colorRecyclerView);
                    expandState = 1;
                }else if(expandState == 1){
                    intensitySeekBar.setVisibility(INVISIBLE);
                    MakeupViewAnimator.slideIn(colorRecyclerView);
                    expandState = 0;
                }
            }else{
                // A newly chosen style always opens on the intensity bar, with the colour list
                // slid out.
                intensitySeekBar.setVisibility(VISIBLE);
                MakeupViewAnimator.slideOut(colorRecyclerView);
                expandState = 1;
            }
            BlurDefaults.index = styleId;
            callback.onSelect(true,styleId, -2);
        }
        // Logs the resulting stored index, so a tap on "none" is logged as -1.
        Map<String, String> statMap = new HashMap<>();
        statMap.put("A_CameraMakeup_Blush_Click", "camera_blush(" + BlurDefaults.index + ")");
        StatsTracker.onEvent("A_CameraMakeup_Blush_Click", statMap);
    }

    @Override
    public void onItemClick2(int offset) {
        // Saves the colour offset, then reports it with -2 in the style slot.
        BlurDefaults.offset = offset;
        colorAdapter.setSelectedPosition(offset);
        callback.onSelect(true, -2, offset);
    }

    public void setCallback(MakeupChangeListener callback) {
        this.callback = callback;
    }
}
