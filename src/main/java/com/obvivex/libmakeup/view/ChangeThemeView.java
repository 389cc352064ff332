/*
 * Shows a horizontal list of downloadable makeup themes and one vertical strength bar, restoring
 * and saving the choice in MakeupStatus.ThemeStatus. A tap goes through onDownloadItemClick. While
 * the first-use hint is due, it opens a dialog whose confirm button clears the hint and selects
 * the theme; otherwise it selects the theme and shows a loading hint in the host activity.
 * selectTheme resets the strength to 60, shows or hides the bar, reports the style and logs stats
 * events. setChangeListener must be called before the bar moves or an item is picked.
 */
package com.obvivex.libmakeup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvivex.libmakeup.data.MakeupStatus;

import app.makeup.stats.StatsTracker;

import listener.MakeupChangeListener;

import java.util.HashMap;
import java.util.Map;

import app.makeup.material.ThemeThumbProvider;
import app.makeup.material.ThemeResourceManager;

import app.makeup.util.FeatureSupport;
import app.makeup.util.HintOverlays;

public class ChangeThemeView extends FrameLayout implements DownloadListAdapter.DownloadItemClickListener {

    private MakeupChangeListener changeListener;
    private VerticalSeekBar progressSeekBar;
    private DownloadListAdapter adapter;
    /**
     * When false, the next onProgressChanged call is swallowed and the flag goes back to true.
     */
    private boolean acceptProgressChange = true;
    /**
     * Set in initView from FeatureSupport.needsThemeHint and cleared once the user confirms the
     * hint dialog.
     */
    private boolean needsDownloadHint = false;
    public DownloadListAdapter.DownloadProgressListener clickDownloadAdListener;

    public ChangeThemeView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final View layoutView = layoutInflater.inflate(R.layout.view_change_theme, this, true);

        progressSeekBar = (VerticalSeekBar) layoutView
                .findViewById(R.id.seekbar_adjust_theme_ratio);
        // Set before the change listener exists, so this restore is not reported.
        progressSeekBar.setProgress(MakeupStatus.ThemeStatus.sCurThemeProgress);

        final TextView progressTxt = (TextView) layoutView.findViewById(R.id.txt_seekbar_progress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                // after a theme is selected, the next progress change is ignored once
                if (!acceptProgressChange) {
                    acceptProgressChange = true;
                    return;
                }
                // The label is shown on touch start rather than on change, so a change made in
                // code updates its text without showing it.
                progressTxt.setText(String.valueOf(progress));
                MakeupStatus.ThemeStatus.sCurThemeProgress = progress;
                changeListener.onMakeupProgressChanged(true, progress);
            }
        });
        progressSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
                if (progressTxt.getVisibility() != View.VISIBLE) {
                    progressTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressTxt.setVisibility(View.GONE);
            }
        });

        final ThemeThumbProvider themeThumbProvider = new ThemeThumbProvider(getContext());
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_theme);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new DownloadListAdapter(getContext(), R.layout.item_theme_thumb_list, themeThumbProvider, themeThumbProvider);

        int thumbCount = themeThumbProvider.getCount();
        // Index 0, the none item, keeps 0. Indexes 1 to 4 are always written, so the provider must
        // report at least five items or this throws.
        int[] themeNameResIds = new int[thumbCount];
        themeNameResIds[1] = R.string.theme_thumb_name3;
        themeNameResIds[2] = R.string.theme_thumb_name2;
        themeNameResIds[3] = R.string.theme_thumb_name1;
        themeNameResIds[4] = R.string.theme_thumb_name4;
        // The seven extra names are set only when extra themes are on and there are at least 12
        // items; otherwise those slots stay 0.
        if (ThemeResourceManager.extraThemesEnabled && thumbCount >= 12) {
            themeNameResIds[5] = R.string.theme_thumb_name6;
            themeNameResIds[6] = R.string.theme_thumb_name11;
            themeNameResIds[7] = R.string.theme_thumb_name5;
            themeNameResIds[8] = R.string.theme_thumb_name7;
            themeNameResIds[9] = R.string.theme_thumb_name8;
            themeNameResIds[10] = R.string.theme_thumb_name9;
            themeNameResIds[11] = R.string.theme_thumb_name10;
        }
        adapter.setNameResIds(themeNameResIds);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The assignment inside the condition both stores the hint flag for onDownloadItemClick
        // and tests it.
        if (needsDownloadHint = FeatureSupport.needsThemeHint()) {
            if (MakeupStatus.ThemeStatus.sCurSelectThemePos == -1) {
                progressSeekBar.setVisibility(View.INVISIBLE);
                adapter.setSelectedPosition(0);
                if (ThemeResourceManager.extraThemesEnabled) {
                    // With extra themes, the list jumps without animation to show item 1, while
                    // item 0 stays highlighted.
                    recyclerView.scrollToPosition(1);
                } else {
                    recyclerView.smoothScrollToPosition(0);
                }
            } else {
                // While the hint is due, a saved theme is not restored: the bar is hidden and item
                // 0 is highlighted, as if none were chosen.
                progressSeekBar.setVisibility(View.INVISIBLE);
                adapter.setSelectedPosition(0);
                recyclerView.smoothScrollToPosition(0);
            }
        } else {
            if (MakeupStatus.ThemeStatus.sCurSelectThemePos == -1) {
                progressSeekBar.setVisibility(View.INVISIBLE);
                adapter.setSelectedPosition(0);
                if (ThemeResourceManager.extraThemesEnabled) {
                    recyclerView.scrollToPosition(1);
                } else {
                    recyclerView.smoothScrollToPosition(0);
                }
            } else {
                // Otherwise the saved theme is highlighted and scrolled to, and the bar keeps its
                // restored strength.
                adapter.setSelectedPosition(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                recyclerView.smoothScrollToPosition(
                        MakeupStatus.ThemeStatus.sCurSelectThemePos);
            }
        }
    }

    /**
     * Stores 60 as the strength and arms the one-time skip but does not move the bar. The change
     * listener moves it; that one change is dropped, and the skip is disarmed after the listener
     * returns, whether or not the bar moved.
     */
    private void selectTheme(int position, String path) {
        acceptProgressChange = false;
        // Example: picking item 4 stores position 4 and strength 60 and reports style 4. Picking
        // item 0 stores -1, hides the bar and reports -1.
        MakeupStatus.ThemeStatus.sCurThemeProgress = 60;
        adapter.setSelectedPosition(position);
        if (position == 0) {
            MakeupStatus.ThemeStatus.sCurSelectThemePos = -1;
            progressSeekBar.setVisibility(View.INVISIBLE);
            changeListener.onMakeupStyleChanged(true, -1);
        } else {
            MakeupStatus.ThemeStatus.sCurSelectThemePos = position;
            if (progressSeekBar.getVisibility() != View.VISIBLE) {
                progressSeekBar.setVisibility(View.VISIBLE);
            }
            changeListener.onMakeupStyleChanged(true,
                    position);
        }
        acceptProgressChange = true;
        Map<String, String> map;
        // The selection above is already applied, so a failure while naming or logging is printed
        // and does not leave this method.
        try {
            MakeupStatus.ThemeStatus.sCurSelectThemeName = path;
            // The name is stored even when empty, but the per-theme event is logged only for a
            // non-empty path.
            if (!TextUtils.isEmpty(path)) {
                map = new HashMap<>();
                map.put("Click", path);
                StatsTracker.logEvent(
                        "makeup_theme", map);
            }
            map = new HashMap<>();
            // Logs the stored position, so picking the none item logs theme(-1).
            map.put("A_MakeupMain_Theme_Click", "theme(" + MakeupStatus.ThemeStatus.sCurSelectThemePos + ")");
            StatsTracker.logEvent(
                    "A_MakeupMain_Theme_Click", map);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void showDownloadHintDialog(final int position, final String path) {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_change_theme_hint);
        // The dialog is not cancelable, so it closes only through one of its two buttons; cancel
        // leaves the selection and the hint flag unchanged.
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the flag first makes later taps skip the dialog. This path selects the
                // theme without calling showLoading.
                needsDownloadHint = false;
                selectTheme(position, path);
            }
        });
    }

    private void showLoading() {
        Context context = getContext();
        // The loading hint is shown only when the view sits in an Activity whose layout has a
        // ViewGroup with that id; otherwise nothing happens.
        if (context instanceof Activity) {
            View view = ((Activity) context).findViewById(R.id.loading_container);
            if (view instanceof ViewGroup) {
                HintOverlays.showFirstLaunchThemeHint(context, (ViewGroup) view);
            }
        }
    }

    @Override
    public void onDownloadItemClick(int position, String path) {
        if (needsDownloadHint) {
            showDownloadHintDialog(position, path);
        } else {
            selectTheme(position, path);
            showLoading();
        }
    }

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener downloadProgressListener) {
        this.clickDownloadAdListener = downloadProgressListener;
    }

    @Override
    public void onProgressChanged2(int adResult, int percent) {
        // Forwards to the listener from setOnClickDownloadADProgressListener with no null check,
        // so that listener must be set before any download reports progress.
        clickDownloadAdListener.onProgressChanged2(adResult, percent);
    }

    public void setChangeListener(MakeupChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setSeekProgress(int pro) {
        // Setting the bar runs its change listener, which stores and reports the value unless the
        // one-time skip is armed.
        if (progressSeekBar != null)
            progressSeekBar.setProgress(pro);
    }
}
