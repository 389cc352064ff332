/*
 * Builds the wig panel of the makeup screen: a horizontal list of built-in wigs, a list of wig
 * colours shown once a wig is picked, two vertical seek bars for wig strength and colour strength,
 * and a button that opens a wig store view added to the container passed in. Each choice is
 * written to static fields of WigStatus and forwarded to the bound FoundationController.
 * refreshSelectionState rebuilds the lists and bars from those fields, so a new instance shows
 * what an earlier one left. bind must be called before the view is attached, because attaching may
 * open the store, which casts the presenter to WigController, and detaching destroys the
 * presenter. The store reports picks back through onItemSelected and download progress through
 * onProgress.
 */
package com.obvivex.libmakeup.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.DownloadListAdapter;
import com.obvivex.libmakeup.adapter.RectangleThumbListAdapter;
import com.obvivex.libmakeup.adapter.WigColorThumbListAdapter;
import com.obvivex.libmakeup.adapter.WigStoreDownloadListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus.WigStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.google.firebase.analytics.FirebaseAnalytics;

import j3.FoundationController;

import java.util.HashMap;
import java.util.Map;

import app.makeup.material.HairColorGradientProvider;
import app.makeup.material.WigColorThumbProvider;
import app.makeup.material.WigProvider;
import app.makeup.material.WigThumbProvider;
import app.makeup.util.HintOverlays;
import app.makeup.util.MakeupViewAnimator;
import wig.WigController;

public class ChangeWigView extends FrameLayout implements RectangleThumbListAdapter.RectangleThumbItemClickListener,
        WigColorThumbListAdapter.ThumbClickListener,
        WigStoreDownloadListAdapter.DownloadListener {
    private VerticalSeekBar ratioSeekBar;
    private VerticalSeekBar colorRatioSeekBar;
    private RecyclerView wigThumbList;
    private WigStoreView wigStoreView;
    private RecyclerView wigColorList;
    private RectangleThumbListAdapter thumbAdapter;
    private WigColorThumbListAdapter colorThumbAdapter;
    /**
     * Receives the selection and strength changes; set only by bind, and must be a WigController
     * wherever the store is shown or reset.
     */
    private FoundationController wigPresenter;

    public interface WigStoreCreateListener {
        void onWigStoreCreated();
    }

    public WigStoreCreateListener wigStoreCreateListener;

    public DownloadListAdapter.DownloadProgressListener downloadAdProgressListener;
    /**
     * Receives store download progress relayed by onProgress; while null, that progress is
     * dropped.
     */
    public WigStoreDownloadListAdapter.ProgressListener wigStoreDownloadListener;
    private FacePoints facePoints;
    private CanvasListener proHelper;
    /**
     * When true, attaching to a window opens the store at once instead of going through the
     * first-visit hint.
     */
    private boolean autoPopWigStore;
    /**
     * Limits the adjust hint to one showing per instance, however often the pro listener reports a
     * non-pro user.
     */
    private boolean storeHintShown;
    /**
     * Parent that the store view is added to; its height sets where the store's slide-in starts,
     * and it also hosts the adjust hint.
     */
    private ViewGroup container;
    /**
     * False marks the next change seen while the bar is visible as one made by
     * this code. That event is dropped and the flag goes back to true. While true, changes reach
     * the presenter.
     */
    private boolean acceptRatioProgressEvent = true;
    /**
     * Same one-shot skip as acceptRatioProgressEvent, for the colour bar.
     */
    private boolean acceptColorProgressEvent = true;

    /**
     * initViews sets the bars from WigStatus before bind has run. No change reaches the still
     * unset presenter: refreshSelectionState clears both accept flags around its setProgress
     * calls, and a hidden bar ignores changes anyway.
     */
    public ChangeWigView(FacePoints facePoints, @NonNull Context context, CanvasListener proHelper, ViewGroup container) {
        super(context);
        this.facePoints = facePoints;
        this.proHelper = proHelper;
        this.container = container;
        initViews();
    }

    /**
     * Passed with the colour list to MakeupViewAnimator whenever that list slides in or out.
     */
    private View touchMaskView;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_wig, this, true);
        colorRatioSeekBar = (VerticalSeekBar) this.findViewById(R.id.seekbar_adjust_wig_color_ratio);
        ratioSeekBar = (VerticalSeekBar) this.findViewById(R.id.seekbar_adjust_wig_ratio);
        final TextView progressText = (TextView) this.findViewById(R.id.txt_seekbar_progress);

        colorRatioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes on a hidden bar are ignored, so setting progress while it is invisible
                // never reaches the presenter.
                if (colorRatioSeekBar.getVisibility() == VISIBLE) {
                    if (!acceptColorProgressEvent) {
                        acceptColorProgressEvent = true;
                        return;
                    }
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    // The value is stored in WigStatus so refreshSelectionState can restore it
                    // later, and is then applied through the presenter.
                    progressText.setText(String.valueOf(progress));
                    WigStatus.sCurWigColorProgress = progress;
                    wigPresenter.changeProgress(true, progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Second listener on the custom bar: it hides the progress label when the finger lifts, so
        // the label is seen only while dragging.
        colorRatioSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar SeekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar SeekBar) {

            }
        });
        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (ratioSeekBar.getVisibility() == VISIBLE) {
                    if (!acceptRatioProgressEvent) {
                        acceptRatioProgressEvent = true;
                        return;
                    }
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    WigStatus.sCurWigProgress = progress;
                    // Same flow as the colour bar, but the value is stored in sCurWigProgress and
                    // sent through the three-argument changeProgress.
                    wigPresenter.changeProgress(true, -2, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ratioSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar SeekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar SeekBar) {

            }
        });
        //发型商店
        findViewById(R.id.iv_wig_store).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs entry to the store with the app's stats tracker and with Firebase
                // Analytics, then opens the store.
                Map<String, String> wigEvents = new HashMap<>();
                wigEvents.put("A_MakeupMain_Event", "hairstylestore");
                app.makeup.stats.StatsTracker.logEvent("A_MakeupMain_Event", wigEvents);

                Map<String, String> wigEvents2 = new HashMap<>();
                wigEvents2.put("A_HairStyleStore_Event", "oncreate");
                app.makeup.stats.StatsTracker.logEvent("A_HairStyleStore_Event", wigEvents2);

                FirebaseAnalytics.getInstance(getContext()).a("Enter_HairStyleStore", null);
                showWigStore();
            }
        });
        initWigLists();
        // Must follow initWigLists, because it reads both adapters and both lists.
        refreshSelectionState();
        // Show the wig adjust hint once
        pro.ProStateManager.getInstance(getContext()).setListener(isPro -> {
            // Runs on each pro-state report. The hint appears only for a non-pro user, and at most
            // once per instance. The listener is replaced with null on detach.
            if (!isPro && !storeHintShown) {
                storeHintShown = true;
                HintOverlays.showWigAdjustHint(getContext(), ChangeWigView.this.container);
            }
        });
    }

    /**
     * Both lists scroll horizontally and have change animations turned off, so an item that
     * changes, such as a moved selection, is redrawn without the default cross-fade. Wig taps
     * arrive at onItemClick and colour taps at onThumbClick.
     */
    private void initWigLists() {
        // Setup Wig Thumb List
        RecyclerView.ItemAnimator animator;
        wigThumbList = (RecyclerView) this.findViewById(R.id.list_wig_thumb);
        animator = wigThumbList.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        wigThumbList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        WigThumbProvider wigThumbProvider = new WigThumbProvider(getContext());
        thumbAdapter = new RectangleThumbListAdapter(getContext(), wigThumbProvider);
        wigThumbList.setAdapter(thumbAdapter);
        thumbAdapter.setOnItemClickListener(this);
        touchMaskView = findViewById(R.id.touch_mask_view);
        WigColorThumbProvider wigColorThumbProvider = new WigColorThumbProvider(getContext());

        wigColorList = (RecyclerView) this.findViewById(R.id.list_wig_color);
        animator = wigColorList.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        wigColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorThumbAdapter = new WigColorThumbListAdapter(getContext(), wigColorThumbProvider);
        wigColorList.setAdapter(colorThumbAdapter);
        colorThumbAdapter.setThumbClickListener(this);
    }


    /**
     * Creates the store once, adds it to the container and notifies wigStoreCreateListener; later
     * calls reuse it. Each call switches the presenter's resource provider to hair colour
     * gradients for the current gender, reloads the store data and slides the store up over 300
     * ms. Calling it while the store is showing replays the slide.
     */
    private void showWigStore() {
        if (wigStoreView == null) {
            wigStoreView = new WigStoreView(facePoints, getContext(), (WigController) wigPresenter, proHelper);
            container.addView(wigStoreView);
            wigStoreView.setOnWigStoreItemSelectListener(this);
            if (wigStoreCreateListener != null) {
                wigStoreCreateListener.onWigStoreCreated();
            }
        }
        ((WigController) wigPresenter).setResProvider(new HairColorGradientProvider(getContext(), WigStatus.sCurGender));
        wigStoreView.setVisibility(View.VISIBLE);
        wigStoreView.refreshData();
        // Starts one container height below its place and ends at 0. If the container has not been
        // laid out, its height is 0 and no slide is seen.
        TranslateAnimation showAnimation = new TranslateAnimation(0, 0, container.getHeight(), 0);
        showAnimation.setDuration(300);
        wigStoreView.setAnimation(showAnimation);
        showAnimation.start();
    }

    /**
     * Shows the store hint inside the activity's loading_container and opens the store when the
     * hint's callback runs. Does nothing if the context is not an Activity or that view is missing
     * or is not a ViewGroup.
     */
    private void showWigStoreWithLoading() {
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            View ca = ((Activity) ctx).findViewById(R.id.loading_container);
            if (ca instanceof ViewGroup) {
                HintOverlays.showWigStoreHint(ctx, (ViewGroup) ca,
                        v -> showWigStore());
            }
        }
    }

    @Override
    public void onItemClick(int pos) {
        thumbAdapter.setSelectedPosition(pos);
        // A built-in pick always clears any store pick, so at most one of the two positions is
        // set.
        WigStatus.sCurSelectWigStorePos = -1;
        if (pos == 0) { // select no wig
            WigStatus.sCurSelectWigPos = -1;
            WigStatus.sCurWigProgress = 50;
            // The flag is cleared around setProgress so this reset is not passed on as a user
            // change. It is set back to true afterwards because a hidden bar produces no event
            // that would reset it.
            acceptRatioProgressEvent = false;
            ratioSeekBar.setProgress(50);
            acceptRatioProgressEvent = true;
            wigPresenter.changeSelection(true, -1);
            colorRatioSeekBar.setVisibility(View.INVISIBLE);
            ratioSeekBar.setVisibility(View.INVISIBLE);
            if (wigColorList.getVisibility() == View.VISIBLE) {
                MakeupViewAnimator.slideOutBlockingTouch(wigColorList, touchMaskView);
            }
        } else {
            WigStatus.sCurSelectWigPos = pos;
            if (colorRatioSeekBar.getVisibility() != View.VISIBLE) {
                colorRatioSeekBar.setVisibility(View.VISIBLE);
            }
            if (ratioSeekBar.getVisibility() != View.VISIBLE) {
                ratioSeekBar.setVisibility(View.VISIBLE);
            }
            if (wigColorList.getVisibility() != View.VISIBLE) {
                MakeupViewAnimator.slideInUnblockingTouch(wigColorList, touchMaskView);
            }
            WigStatus.sCurSelectWigColorPos = -1;
            colorThumbAdapter.setSelectedPosition(0);
            wigColorList.smoothScrollToPosition(0);
            wigPresenter.changeSelection(true, pos, -1);
        }

        Map<String, String> wigEvents = new HashMap<>();
        // Logged after the branch, so the no-wig entry logs hairstyle_list(-1) and wig 3 logs
        // hairstyle_list(3).
        wigEvents.put("A_MakeupMain_HairStyle_Click", "hairstyle_list(" + WigStatus.sCurSelectWigPos + ")");
        app.makeup.stats.StatsTracker.logEvent("A_MakeupMain_HairStyle_Click", wigEvents);
    }

    @Override
    public void onProgress(boolean success, int index, int progress) {
        if (wigStoreDownloadListener != null) {
            wigStoreDownloadListener.onProgress(success, index, progress);
        }
    }

    @Override
    public void onItemSelected(int pos) {
        if (pos != -1) {
            if (colorRatioSeekBar.getVisibility() != View.VISIBLE) {
                colorRatioSeekBar.setVisibility(View.VISIBLE);
            }
            if (ratioSeekBar.getVisibility() != View.VISIBLE) {
                ratioSeekBar.setVisibility(View.VISIBLE);
            }
            if (wigColorList.getVisibility() != View.VISIBLE) {
                MakeupViewAnimator.slideInUnblockingTouch(wigColorList, touchMaskView);
            }
            WigStatus.sCurSelectWigColorPos = -1;
            WigStatus.sCurSelectWigPos = -1;
            WigStatus.sCurSelectWigStorePos = pos;
            colorThumbAdapter.setSelectedPosition(0);
            wigColorList.smoothScrollToPosition(0);
            thumbAdapter.setSelectedPosition(0);
            wigThumbList.smoothScrollToPosition(0);
            wigPresenter.changeSelection(true, pos, -1);
        }
        ((WigController) wigPresenter).setResProvider(new WigProvider(getContext()));
        wigStoreView.hide();
        // Gender only picks the label. Store item 2 picked by a girl logs hairstyle_store_girl(2).
        // After pos -1, the logged value is whatever store pos was already recorded.
        if (WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl) {

            Map<String, String> jumpLike = new HashMap<>();
            jumpLike.put("A_MakeupMain_HairStyle_Click", "hairstyle_store_girl(" + WigStatus.sCurSelectWigStorePos + ")");
            app.makeup.stats.StatsTracker.logEvent("A_HairStyleStore_Download_IsPro_Click", jumpLike);

        } else {
            Map<String, String> jumpLike = new HashMap<>();
            jumpLike.put("A_MakeupMain_HairStyle_Click", "hairstyle_store_boy(" + WigStatus.sCurSelectWigStorePos + ")");
            app.makeup.stats.StatsTracker.logEvent("A_HairStyleStore_Download_IsPro_Click", jumpLike);
        }
        Map<String, String> isPro = new HashMap<>();
        isPro.put("A_HairStyleStore_Download_IsPro_Click", "NonePro");
        app.makeup.stats.StatsTracker.logEvent("A_HairStyleStore_Download_IsPro_Click", isPro);
    }

    @Override
    public void onThumbClick(int pos) {
        if (pos == 0) {
            WigStatus.sCurSelectWigColorPos = -1;
        } else {
            WigStatus.sCurSelectWigColorPos = pos;
        }
        colorThumbAdapter.setSelectedPosition(pos);
        if (colorRatioSeekBar.getVisibility() != View.VISIBLE) {
            colorRatioSeekBar.setVisibility(View.VISIBLE);
        }
        if (pos == 0) {
            wigPresenter.changeSelection(true, -2, -1);
        } else {
            wigPresenter.changeSelection(true, -2, pos);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPopWigStore) {
            showWigStore();
        } else {
            // First visit: show the hairstyle store hint
            if (HintOverlays.markFirstShow(getContext(), "pretty_makeup_hairstyle")) {
                showWigStoreWithLoading();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Destroys the bound presenter and drops the pro-state listener so that listener no longer
        // refers to this view.
        super.onDetachedFromWindow();
        wigPresenter.destroy();
        // Clean up the hint listener
        pro.ProStateManager.getInstance(getContext()).setListener(null);
    }

    /**
     * Closes an open store and puts the presenter back on the built-in wig resources, as
     * onItemSelected does. Does nothing if the store was never created.
     */
    public void resetStoreSelection() {
        if (wigStoreView != null) {
            ((WigController) wigPresenter).setResProvider(new WigProvider(getContext()));
            wigStoreView.hide();
        }
    }

    /**
     * Rebuilds the view from WigStatus. Both bars get their stored values with the accept flags
     * cleared, so the restore is not replayed to the presenter. With neither a built-in nor a
     * store wig, the colour list and bars are hidden. With only a store wig, they keep their
     * current visibility and the built-in list highlights entry 0. A colour of -1 maps to entry 0.
     */
    public void refreshSelectionState() {
        acceptRatioProgressEvent = false;
        acceptColorProgressEvent = false;
        colorRatioSeekBar.setProgress(WigStatus.sCurWigColorProgress);
        ratioSeekBar.setProgress(WigStatus.sCurWigProgress);
        acceptRatioProgressEvent = true;
        acceptColorProgressEvent = true;

        if (WigStatus.sCurSelectWigPos == -1) {
            if (WigStatus.sCurSelectWigStorePos == -1) {
                wigColorList.setVisibility(View.INVISIBLE);
                colorRatioSeekBar.setVisibility(View.INVISIBLE);
                ratioSeekBar.setVisibility(View.INVISIBLE);
            }
            thumbAdapter.setSelectedPosition(0);
            wigThumbList.smoothScrollToPosition(0);
        } else {
            thumbAdapter.setSelectedPosition(WigStatus.sCurSelectWigPos);
            wigThumbList.smoothScrollToPosition(WigStatus.sCurSelectWigPos);
        }
        if (WigStatus.sCurSelectWigColorPos == -1) {
            colorThumbAdapter.setSelectedPosition(0);
            wigColorList.scrollToPosition(0);
        } else {
            colorThumbAdapter.setSelectedPosition(WigStatus.sCurSelectWigColorPos);
            wigColorList.scrollToPosition(WigStatus.sCurSelectWigColorPos);
        }
    }


    /**
     * Only asks an existing store to refresh its adapter for the current gender; the store's
     * visibility is not changed here.
     */
    public void dismissWigStore() {
        if (wigStoreView != null) {
            wigStoreView.refreshAdapterForGender();
        }
    }

    /**
     * Call this before attach and before any user input. Store paths cast the presenter to
     * WigController.
     */
    public void bind(FoundationController presenter) {
        this.wigPresenter = presenter;
    }

    public void setAutoPopWigStore(boolean autoPopWigStore) {
        this.autoPopWigStore = autoPopWigStore;
    }

    public void setCreateWigStoreListener(WigStoreCreateListener wigStoreCreateListener) {
        this.wigStoreCreateListener = wigStoreCreateListener;
    }

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener downloadAdProgressListener) {
        this.downloadAdProgressListener = downloadAdProgressListener;
    }

    public void setOnClickWigStoreDownloadADProgressListener(WigStoreDownloadListAdapter.ProgressListener wigStoreDownloadListener) {
        this.wigStoreDownloadListener = wigStoreDownloadListener;
    }

    /**
     * False until the store has been created once, and false after that while it is not VISIBLE.
     */
    public boolean isWigStoreShowing() {
        return wigStoreView != null && wigStoreView.getVisibility() == VISIBLE;
    }
}
