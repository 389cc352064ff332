/*
 * A panel with two tabs, a beauty list and a color filter list, and two sliders: a plain SeekBar
 * and a TwoWaysSeekBar used only for the chin. Choosing an item sets the static currentFunType and
 * loads that item's stored level from a defaults field into the right slider. Slider changes are
 * then routed by currentFunType to one of the three controllers given to setControllers. Level
 * jumps made in code are kept from the FilterEventListener by reportNextChange together with the
 * static TemplateMakeupCameraActivityBest.skipNextHint flag. setControllers and
 * setOnBeautyFilterEventListener must both be called before any slider change, because the
 * handlers use their values without null checks.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.makeup.storage.EventReporter;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;

import com.obvivex.libbeautycommon.view.TwoWaysSeekBar;

import defaults.ColorDefaults;
import defaults.ContrastDefaults;
import defaults.GlowDefaults;
import defaults.ModeDefaults;
import defaults.SmoothDefaults;
import defaults.WarmthDefaults;

import app.makeup.stats.StatsTracker;

import java.util.HashMap;
import java.util.Map;

import app.makeup.util.EventTracker;

import engine.MakeupEngine;
import app.makeup2.FilterColorHandler;
import app.makeup2.StickerPresenter;

public class CameraBeautyFilterViewNew extends FrameLayout {
    private Context context;

    /**
     * These managers supply the item lists for the two adapters; release drops them.
     */
    private FilterColorManager colorManager;
    private FilterBeautyManager beautyManager;

    private SeekBar beautySeekBar;
    private TwoWaysSeekBar twoWaysSeekBar;

    private FilterColorHandler colorFilterController;
    private MakeupEngine faceController;
    private StickerPresenter skinController;
    private FilterEventListener listener;

    /**
     * A pixel height given to ly_container; 150 unless the height constructor sets it.
     */
    private int containerHeight = 150;
    private CameraBeautyFilterViewAdapter beautyAdapter;
    /**
     * Static, so it is shared by all instances and outlives a panel. init reads it to choose the
     * starting tab.
     */
    public static CameraMakeupStatus.BeautyFilterStatus.FunType currentFunType;

    // while false, the next progress change is not reported to the listener
    private boolean reportNextChange = false;

    public CameraBeautyFilterViewNew(Context context) {
        super(context);
        init(context);
    }

    /**
     * Assigns the height before init, because init writes containerHeight into the layout params.
     */
    public CameraBeautyFilterViewNew(Context context, int height) {
        super(context);
        this.containerHeight = height;

        init(context);
    }


    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_beauty_filter, this, true);

        this.context = context;


        View colorFilterNewHint = findViewById(R.id.colorFilterNewHint);
        // If no value is stored yet, one is written and the hint is shown; any stored value hides
        // the hint.
        String value = EventReporter.getValue(this.context.getApplicationContext(), "camera_redpoint", "colorfilter_hint");
        if (value == null) {
            EventReporter.putValue(this.context.getApplicationContext(), "camera_redpoint", "colorfilter_hint", "yes");
            colorFilterNewHint.setVisibility(View.VISIBLE);
        } else {
            colorFilterNewHint.setVisibility(View.GONE);
        }


        beautySeekBar = (SeekBar) findViewById(R.id.beauty_seekbar);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A change is reported only when reportNextChange is true and the activity flag is
                // false. Otherwise it is swallowed and reporting is re-armed. The activity flag is
                // cleared after every change, so it suppresses at most one event.
                if (reportNextChange && !TemplateMakeupCameraActivityBest.skipNextHint) {
                    listener.onFilterEvent(String.valueOf(progress));
                } else {
                    reportNextChange = true;
                }
                TemplateMakeupCameraActivityBest.skipNextHint = false;

                // With no type set, the change reaches no controller.
                if (currentFunType == null) {
                    return;
                }
                // SMOOTH goes to skinController, COLORFILTER to colorFilterController and the
                // three face types to faceController. The beauty cases also refresh item 0,
                // because the new level may now differ from its baseline. Other types do nothing
                // here.
                switch (currentFunType) {
                    case SMOOTH:
                        skinController.onProgress(false, progress);
                        beautyAdapter.refreshFirstItem();
                        break;
                    case COLORFILTER:
                        colorFilterController.onProgress(false, progress);
                        break;
                    case NOSEWING:
                        faceController.applyLevel(false, progress);
                        beautyAdapter.refreshFirstItem();
                        break;
                    case SLIMFACE:
                        faceController.applyLevel(false, progress);
                        beautyAdapter.refreshFirstItem();
                        break;
                    case ENLARGEEYE:
                        faceController.applyLevel(false, progress);
                        beautyAdapter.refreshFirstItem();
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        twoWaysSeekBar = (TwoWaysSeekBar) findViewById(R.id.twoway_beauty_seekbar);
        twoWaysSeekBar.setOnSeekBarChangeListener(new TwoWaysSeekBar.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(TwoWaysSeekBar twoWaySeekBar, double progress) {
                if (currentFunType == null) {
                    return;
                }

                switch (currentFunType) {
                    case SHORTCHIN:
                        // The reported value is half of progress, cut toward zero, with its sign
                        // kept. For example, 25.0 gives 12.5, cast to 12, stored as -12 and
                        // reported as 12. -30.0 is reported as -15. faceController still receives
                        // the full progress.
                        int resultProgress = (int) (progress * 0.5) * -1;
                        // Same suppression rule as the plain slider.
                        if (reportNextChange && !TemplateMakeupCameraActivityBest.skipNextHint) {
                            listener.onFilterEvent(String.valueOf(-resultProgress));
                        } else {
                            reportNextChange = true;
                        }
                        TemplateMakeupCameraActivityBest.skipNextHint = false;
                        faceController.applyLevel(false, (int) progress);
                        beautyAdapter.refreshFirstItem();
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onStopTrackingTouch() {

            }
        });

        LinearLayout layout = (LinearLayout) findViewById(R.id.ly_container);
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        // The cast needs ly_container's parent to be a FrameLayout. The height is set in place
        // before the first layout.
        params.height = containerHeight;


        RecyclerView colorFilterRecyclerView = (RecyclerView) findViewById(R.id.colorfilter_recyclerview);
        colorManager = new FilterColorManager(context);
        // Starts with no selection (-1); the stored mode is applied after the listener is set.
        CameraColorFilterViewAdapter colorFilterAdapter = new CameraColorFilterViewAdapter(context, colorManager.filterItems, -1, false);
        // A DefaultItemAnimator is a SimpleItemAnimator, so the cast below holds. Turning off
        // change animations lets selection rebinds swap in place.
        colorFilterRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorFilterRecyclerView.setLayoutManager(llm);
        colorFilterRecyclerView.setAdapter(colorFilterAdapter);
        ((SimpleItemAnimator) colorFilterRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        colorFilterAdapter.setItemClickListener(new CameraColorFilterViewAdapter.ColorItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition, FilterColorManager.FilterColorItem filter) {
                // Choosing no filter hides the bar. Otherwise reportNextChange is cleared first, so
                // the jump to the stored level is not reported as a user value.
                if (filter.getFilterType() == FilterColorManager.CameraFilterType.NO_FILTER) {
                    beautySeekBar.setVisibility(View.INVISIBLE);
                } else {
                    beautySeekBar.setVisibility(View.VISIBLE);
                    reportNextChange = false;
                    beautySeekBar.setProgress(ColorDefaults.level);
                }
                // The filter's name is sent as the event for every pick, including no filter.
                listener.onFilterEvent(filter.getName());
                colorFilterController.onSelect(true, adapterPosition);


                // Stats report position 0 as -1 and other positions as they are; for example,
                // position 3 becomes "camera_filter(3)".
                if (adapterPosition == 0) {
                    adapterPosition = -1;
                }
                Map<String, String> maps = new HashMap<>();
                maps.put("A_CameraFilter_Click", "camera_filter(" + adapterPosition + ")");
                StatsTracker.trackEvent("A_CameraFilter_Click", maps);
            }
        });
        // Restores the highlight from the shared ColorDefaults.mode.
        colorFilterAdapter.setSelectedPosition(ColorDefaults.mode);

        RecyclerView beautyFilterRecyclerView = (RecyclerView) findViewById(R.id.beautyfilter_recyclerview);
        beautyManager = new FilterBeautyManager(context);
        beautyAdapter = new CameraBeautyFilterViewAdapter(context, beautyManager.beautyFilters, -1, false);

        beautyFilterRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager beautyManger = new LinearLayoutManager(context);
        beautyManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        beautyFilterRecyclerView.setLayoutManager(beautyManger);
        beautyFilterRecyclerView.setAdapter(beautyAdapter);
        ((SimpleItemAnimator) beautyFilterRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        beautyAdapter.setOnItemClickListener(new CameraBeautyFilterViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition, FilterBeautyManager.BeautyFilterItem filter) {
                // Both flags are set so that the setProgress below is not reported. If the stored
                // level equals the current progress, no change callback fires. The flags then stay
                // set and swallow the next change from any source.
                reportNextChange = false;
                TemplateMakeupCameraActivityBest.skipNextHint = true;
                switch (filter.getFilterType()) {
                    // RESET returns before the end of the method, so the shared status funType is
                    // not written for it.
                    case RESET:
                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.BEAUTYRESET;
                        // Resets the face levels, then has the skin controller refresh its
                        // intensity.
                        faceController.reset();
                        skinController.refreshIntensity();

                        beautySeekBar.setVisibility(View.INVISIBLE);
                        twoWaysSeekBar.setVisibility(View.INVISIBLE);
                        twoWaysSeekBar.setEnabled(false);
                        trackBeautyClick("reset");
                        return;

                    // Smoothing goes through skinController, so faceController gets no setFunType
                    // here.
                    case SMOOTH:
                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.SMOOTH;
                        twoWaysSeekBar.setVisibility(View.INVISIBLE);
                        beautySeekBar.setVisibility(View.VISIBLE);
                        beautySeekBar.setProgress(SmoothDefaults.level);
                        trackBeautyClick("smooth");
                        break;

                    case SLIMFACE:
                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.SLIMFACE;
                        faceController.setFunType(currentFunType);
                        twoWaysSeekBar.setVisibility(View.INVISIBLE);
                        beautySeekBar.setVisibility(View.VISIBLE);
                        // Each face type reads its stored level from a defaults field: slim face
                        // from WarmthDefaults.level, nose wing from ContrastDefaults.level, eyes
                        // from ModeDefaults.mode and chin from GlowDefaults.level.
                        // isBeautyModified checks these same fields, so moving a face slider can
                        // change item 0.
                        beautySeekBar.setProgress(WarmthDefaults.level);
                        trackBeautyClick("slimFace");
                        break;

                    case NOSEWING:
                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.NOSEWING;
                        faceController.setFunType(currentFunType);
                        twoWaysSeekBar.setVisibility(View.INVISIBLE);
                        beautySeekBar.setVisibility(View.VISIBLE);
                        beautySeekBar.setProgress(ContrastDefaults.level);
                        trackBeautyClick("NoseWing");
                        break;

                    case ENLARGEEYE:
                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.ENLARGEEYE;
                        faceController.setFunType(currentFunType);
                        twoWaysSeekBar.setVisibility(View.INVISIBLE);
                        beautySeekBar.setVisibility(View.VISIBLE);
                        beautySeekBar.setProgress(ModeDefaults.mode);
                        trackBeautyClick("EnlargeEyes");
                        break;

                    case SHORTCHIN:
                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.SHORTCHIN;
                        faceController.setFunType(currentFunType);
                        twoWaysSeekBar.setVisibility(View.VISIBLE);
                        beautySeekBar.setVisibility(View.INVISIBLE);
                        twoWaysSeekBar.setProgress(GlowDefaults.level);
                        trackBeautyClick("Chin");
                        break;
                }

                // Saved in shared status so that the beauty tab button can restore this type
                // later.
                CameraMakeupStatus.BeautyFilterStatus.funType = currentFunType;
            }
        });

        // Restores the highlighted beauty item from shared status.
        beautyAdapter.setSelectedIndex(CameraMakeupStatus.BeautyFilterStatus.selectedIndex);

        final RecyclerView finalBeautyFilterRecyclerView = beautyFilterRecyclerView;
        final RecyclerView finalColorFilterRecyclerView = colorFilterRecyclerView;
        findViewById(R.id.beautyfilter_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the beauty type last saved by an item click. That can be null or
                // BEAUTYRESET, and in those cases syncSeekBars shows no slider.
                currentFunType = CameraMakeupStatus.BeautyFilterStatus.funType;
                finalColorFilterRecyclerView.setVisibility(View.GONE);
                finalBeautyFilterRecyclerView.setVisibility(View.VISIBLE);

                findViewById(R.id.bt_line1).setVisibility(View.VISIBLE);
                findViewById(R.id.bt_line2).setVisibility(View.GONE);

                syncSeekBars();

                EventTracker.logEvent("camera_filter_fun", "camera_beautify");
            }
        });

        findViewById(R.id.colorfilter_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to the color tab routes the plain slider to colorFilterController.
                currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.COLORFILTER;
                finalBeautyFilterRecyclerView.setVisibility(View.GONE);
                finalColorFilterRecyclerView.setVisibility(View.VISIBLE);

                findViewById(R.id.bt_line1).setVisibility(View.GONE);
                findViewById(R.id.bt_line2).setVisibility(View.VISIBLE);

                // Opening the color tab hides the new-feature hint for this panel.
                findViewById(R.id.colorFilterNewHint).setVisibility(View.GONE);
                syncSeekBars();

                EventTracker.logAction(getContext(), "filter", false);
                EventTracker.logEvent("camera_filter_fun", "camera_filter");
            }
        });

        // A first panel starts as BEAUTYRESET, for which the slider handler does nothing. A stored
        // COLORFILTER opens the color tab, and any other type keeps the layout's default tab.
        if (currentFunType == null) {
            currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.BEAUTYRESET;
        } else {
            if (currentFunType == CameraMakeupStatus.BeautyFilterStatus.FunType.COLORFILTER) {
                finalBeautyFilterRecyclerView.setVisibility(View.GONE);
                finalColorFilterRecyclerView.setVisibility(View.VISIBLE);

                findViewById(R.id.bt_line1).setVisibility(View.GONE);
                findViewById(R.id.bt_line2).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the item name under A_CameraBeauty_Click to StatsTracker and also logs it as an action
     * through EventTracker.
     */
    private void trackBeautyClick(String name) {
        // 埋点
        Map<String, String> maps = new HashMap<>();
        maps.put("A_CameraBeauty_Click", name);
        StatsTracker.trackEvent("A_CameraBeauty_Click", maps);

        EventTracker.logAction(this.getContext(), name, false);
    }

    /**
     * Sets both suppression flags, then shows the slider for currentFunType and loads its stored
     * level. The beauty part runs only after a beauty item has been chosen (selectedIndex not -1).
     * The color part runs only while a color mode is stored (ColorDefaults.mode not -1).
     * BEAUTYRESET matches no case and leaves the sliders as they are.
     */
    private void syncSeekBars() {
        TemplateMakeupCameraActivityBest.skipNextHint = true;
        reportNextChange = false;
        if (CameraMakeupStatus.BeautyFilterStatus.selectedIndex != -1 && currentFunType != null) {
            switch (currentFunType) {
                case SMOOTH:
                    beautySeekBar.setVisibility(View.VISIBLE);
                    beautySeekBar.setProgress(SmoothDefaults.level);
                    twoWaysSeekBar.setVisibility(View.INVISIBLE);
                    break;
                case NOSEWING:
                    beautySeekBar.setVisibility(View.VISIBLE);
                    beautySeekBar.setProgress(ContrastDefaults.level);
                    twoWaysSeekBar.setVisibility(View.INVISIBLE);
                    break;
                case SLIMFACE:
                    beautySeekBar.setVisibility(View.VISIBLE);
                    beautySeekBar.setProgress(WarmthDefaults.level);
                    twoWaysSeekBar.setVisibility(View.INVISIBLE);
                    break;
                case ENLARGEEYE:
                    beautySeekBar.setVisibility(View.VISIBLE);
                    beautySeekBar.setProgress(ModeDefaults.mode);
                    twoWaysSeekBar.setVisibility(View.INVISIBLE);
                    break;
                case SHORTCHIN:
                    beautySeekBar.setVisibility(View.INVISIBLE);
                    twoWaysSeekBar.setVisibility(View.VISIBLE);
                    twoWaysSeekBar.setProgress(GlowDefaults.level);
                    break;

            }
        }

        if (ColorDefaults.mode != -1 && currentFunType == CameraMakeupStatus.BeautyFilterStatus.FunType.COLORFILTER) {
            beautySeekBar.setVisibility(View.VISIBLE);
            beautySeekBar.setProgress(ColorDefaults.level);
            twoWaysSeekBar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The controllers must be set before any slider change with a type set, because the change
     * handlers call them directly.
     */
    public void setControllers(final FilterColorHandler colorFilterController, final MakeupEngine faceController, StickerPresenter skinController) {
        this.colorFilterController = colorFilterController;
        this.faceController = faceController;
        this.skinController = skinController;

        // Posting delays the sync until the UI thread runs this queued task. The controllers are
        // set by then, so change callbacks fired by the sync can reach them.
        twoWaysSeekBar.post(new Runnable() {
            @Override
            public void run() {
                syncSeekBars();
            }
        });
    }

    /**
     * Drops only the manager references; the adapters keep the item lists they were given.
     */
    public void release() {
        if (colorManager != null) {
            colorManager = null;
        }

        if (beautyManager != null) {
            beautyManager = null;
        }
    }

    public interface FilterEventListener {
        void onFilterEvent(String eventName);
    }

    public CameraBeautyFilterViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraBeautyFilterViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must be set before the first reported change or item pick, because the handlers call it
     * without a null check.
     */
    public void setOnBeautyFilterEventListener(FilterEventListener listener) {
        this.listener = listener;
    }

}
