/*
 * Presents the downloadable wig store as a grid. initView builds the adapter from a
 * HairStyleStoreProvider for the current gender. It also wires the back, column-switch and gender
 * buttons, plus a refresh button when the store list is empty. Gender lives in the static
 * MakeupStatus.WigStatus.sCurGender, which is read here and by FillSuccessTask whenever providers
 * are rebuilt. Refresh runs through RefreshClickListener, RefreshFillListener and the fill tasks,
 * which call back into startRotateAnimation, clearRotateAnimation and adapter. Store events go to
 * StatsTracker, and locked items open the purchase panel through the CanvasListener.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.WigStoreDownloadListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.stats.StatsTracker;

import app.makeup.resource.MakeupItem;

import java.util.HashMap;
import java.util.Map;

import wig.WigController;

import app.makeup.material.HairColorGradientProvider;
import app.makeup.material.HairStyleStoreProvider;
import app.makeup.material.WigProvider;

public class WigStoreView extends FrameLayout implements WigStoreDownloadListAdapter.UnlockListener {

    private WigController wigPresenter;
    private CanvasListener proHelper;
    private View touchMaskView;
    private FacePoints facePoints;
    /**
     * Package-private so FillSuccessTask can reload the items after a refresh.
     */
    WigStoreDownloadListAdapter adapter;

    public WigStoreView(FacePoints fPoints, @NonNull Context context, WigController Presenter, CanvasListener  hProHelper) {
        super(context);
        facePoints = fPoints;
        wigPresenter = Presenter;
        proHelper = hProHelper;
        initView();
    }

    /**
     * Index into columnCounts and switchButtons. Field initializers run before the constructor
     * body, so initView sees 1 and starts with 3 columns.
     */
    private int styleIndex = 1;

    private void initView() {
        final  int[] columnCounts = {2,3};
        int[] switchButtons = {R.drawable.btn_wig_store_switch2x2, R.drawable.btn_wig_store_switch3x3};

        LayoutInflater.from(getContext()).inflate(R.layout.view_wig_store, this, true);
        touchMaskView = findViewById(R.id.touch_mask_view);
        final RecyclerView recyclerView = findViewById(R.id.wig_list);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnCounts[styleIndex]);
        recyclerView.setLayoutManager(gridLayoutManager);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turns off change animations so item updates redraw without the default change effect.
        itemAnimator.setSupportsChangeAnimations(false);

        HairStyleStoreProvider styleProv = new HairStyleStoreProvider(getContext(), MakeupStatus.WigStatus.sCurGender);
        adapter = new WigStoreDownloadListAdapter(facePoints, getContext(), styleProv, styleProv, wigPresenter.getStoreFilter());
        adapter.setUnlockListener(this);

        adapter.setColumnCount(columnCounts[styleIndex]);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_wig_store_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("back");
                // Resets the controller to the plain WigProvider before sliding the store away.
                wigPresenter.setResProvider(new WigProvider(getContext()));
                hide();
            }
        });
        final ImageView switchIcon = findViewById(R.id.iv_wig_store_switch);
        switchIcon.setBackgroundResource(switchButtons[styleIndex]);
        View btnSwitch = findViewById(R.id.btn_wig_store_switch);
        btnSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("tow_or_three_style");
                // Cycles the index 1, 0, 1: 3 columns, then 2, then 3 again. The adapter is told
                // the new count, then a new GridLayoutManager is set and the adapter re-attached
                // so the grid lays out with the new span count.
                styleIndex ++;
                if(styleIndex >= columnCounts.length){
                    styleIndex = 0;
                }
                switchIcon.setBackgroundResource(switchButtons[styleIndex]);
                adapter.setColumnCount(columnCounts[styleIndex]);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnCounts[styleIndex]);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapter);
            }
        });
        final View btnGirl = findViewById(R.id.btn_girl);
        final View btnBoy = findViewById(R.id.btn_boy);
        // Preselects the button matching the stored gender; any value other than Girl selects Boy.
        if (MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl){
            btnGirl.setSelected(true);
        }else{
            btnBoy.setSelected(true);
        }
        btnGirl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("women");
                // The static gender is written before the early return, so tapping the already
                // selected button just rewrites the same value. Otherwise the button states, the
                // controller's colour provider and the adapter's items all switch to the new
                // gender.
                MakeupStatus.WigStatus.sCurGender = WBMaterialResStorage.Gender.Girl;
                if (btnGirl.isSelected()) {
                    return;
                }
                btnGirl.setSelected(true);
                btnBoy.setSelected(false);
                wigPresenter.setResProvider(new HairColorGradientProvider(getContext(), MakeupStatus.WigStatus.sCurGender));
                adapter.updateRemoteItems(new HairStyleStoreProvider(getContext(), MakeupStatus.WigStatus.sCurGender));
                adapter.notifyDataSetChanged();
            }
        });
        btnBoy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("men");
                MakeupStatus.WigStatus.sCurGender = WBMaterialResStorage.Gender.Boy;
                if (btnBoy.isSelected()) {
                    return;
                }
                btnGirl.setSelected(false);
                btnBoy.setSelected(true);
                wigPresenter.setResProvider(new HairColorGradientProvider(getContext(), MakeupStatus.WigStatus.sCurGender));
                adapter.updateRemoteItems(new HairStyleStoreProvider(getContext(), MakeupStatus.WigStatus.sCurGender));
                adapter.notifyDataSetChanged();
            }
        });

        // With no store material loaded, the no-network panel and refresh button appear. The
        // switch becomes INVISIBLE, keeping its space, and only a successful refresh shows it
        // again. The refresh listener is attached only in this case.
        if(WBMaterialResStorage.getSingletonInstance().getHairStyleStoreMaterialResList().isEmpty()){ // no wig material, show refresh view
            final View noNetContainer = findViewById(R.id.no_net_container_view);
            noNetContainer.setVisibility(VISIBLE);
            btnSwitch.setVisibility(View.INVISIBLE);

            final View curIconView = findViewById(R.id.btn_refresh);
            curIconView.setOnClickListener(new RefreshClickListener(this, curIconView, noNetContainer, btnSwitch));
        }
    }

    /**
     * Spins the view around its centre, one turn per 600 ms, repeating until clearRotateAnimation
     * or onDetachedFromWindow clears it.
     */
    final void startRotateAnimation(View iconView) {
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        iconView.startAnimation(rotateAnimation);
    }

    final void clearRotateAnimation(View iconView){
        iconView.clearAnimation();
    }

    /**
     * Logs two stats events, then asks the CanvasListener to show its purchase panel inside
     * wig_store_top_view for the locked item; position is not used.
     */
    @Override
    public void onUnlockRequested(int position, MakeupItem item) {
        Map<String, String> map = new HashMap<>();
        map.put("A_HairStyleStore_Download_IsPro_Click", "Pro");
        StatsTracker.logEvent("A_HairStyleStore_Download_IsPro_Click", map);
        map = new HashMap<>();
        map.put("A_HairStyle_Pro_Dialog_Count" ,"count");
        StatsTracker.logEvent("A_HairStyle_Pro_Dialog_Count", map);
        proHelper.showPurchasePanel((ViewGroup) findViewById(R.id.wig_store_top_view), item);
    }

    /**
     * Slides the view down by its own height over 300 ms, then sets it GONE. The touch mask is
     * visible during the slide and hidden at the end. clearAnimation first drops any animation
     * already running.
     */
    public void hide() {
        touchMaskView.setVisibility(View.VISIBLE);
        clearAnimation();
        TranslateAnimation an = new TranslateAnimation(0, 0, 0, getHeight());
        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                touchMaskView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        an.setDuration(300);
        setAnimation(an);
        an.start();
    }

    /**
     * Re-reads the controller's store filter so the grid reflects filter changes made elsewhere.
     */
    public void refreshData() {
        adapter.setFilter(wigPresenter.getStoreFilter());
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads store items for whatever gender the static field now holds, for callers that change
     * it outside this view.
     */
    public void refreshAdapterForGender() {
        adapter.updateRemoteItems(new HairStyleStoreProvider(getContext(), MakeupStatus.WigStatus.sCurGender));
        adapter.notifyDataSetChanged();
    }

    /**
     * All store events share one event name; key becomes the value of its single parameter.
     */
    public void trackEvent(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("A_HairStyleStore_Event", key);
        StatsTracker.logEvent("A_HairStyleStore_Event", map);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Logged each time the view is attached, not only the first time.
        trackEvent("onresume");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a refresh spin that would otherwise keep repeating after the view leaves the
        // window.
        View curIconView = findViewById(R.id.btn_refresh);
        curIconView.clearAnimation();
    }

    public void setOnWigStoreItemSelectListener(
            WigStoreDownloadListAdapter.DownloadListener listener) {
        // Item selections reach the listener through the adapter; the call is skipped while
        // adapter is null.
        if (adapter != null) {
            adapter.setDownloadListener(listener);
        }
    }

}
