/*
 * Shows the theme picker: a horizontal list of theme thumbnails with names for rows 1 to 4, plus a
 * strength slider, backed by the static ShapeDefaults index and level. Item clicks and download
 * progress from the adapter are posted to a Handler and handled later on its looper, where
 * applyTheme resets the level to 50, stores the chosen row (row 0 as -1), updates the slider and
 * calls the MakeupChangeListener. When ResourceStatus.hasAnyHandle() is true at setup, the list
 * starts on row 0 and a tap opens a confirm dialog; only Confirm applies the theme and ends that
 * mode. Two flags, acceptProgressChange and the shared static
 * TemplateMakeupCameraActivityBest.skipNextHint, let the slider listener drop one progress event
 * instead of forwarding it.
 */
package meltavik.best.libfacestickercamera.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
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

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.adapter.CameraDownloadListAdapter;

import app.makeup.stats.StatsTracker;

import defaults.ShapeDefaults;

import handler.MakeupChangeListener;

import app.makeup.util.HintOverlays;

import image.loader.ResourceStatus;

import app.makeup.material.ThemeThumbProvider;

import java.util.HashMap;
import java.util.Map;

public class CameraChangeThemeView extends FrameLayout implements CameraDownloadListAdapter.OnItemClickListener {
    //主题
    private SeekBar themeSeekBar;
    private MakeupChangeListener themeCallback;
    private CameraDownloadListAdapter themeAdapter;
    public CameraDownloadListAdapter.OnItemProgressListener downloadClickListener;
    /**
     * Cleared by applyTheme so the listener ignores its own reset to 50; the listener sets it back
     * to true.
     */
    private boolean acceptProgressChange = true;
    /**
     * True while theme taps must be confirmed through showHintDialog; set from ResourceStatus at
     * setup and cleared only by the dialog's Confirm button.
     */
    private boolean pendingConfirm = false;
    private boolean themeInitialized = false;

    /**
     * Created with the view, so posted clicks and progress run on the looper of the thread that
     * built it.
     */
    Handler handler = new Handler();

    public CameraChangeThemeView(@NonNull Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_theme, this, true);

        themeSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_theme_ratio);
        themeInitialized = true;
        // The listener is attached only after the next setProgress, so this flag is still set
        // afterwards and the listener consumes it on the first progress event, which is then
        // neither stored nor forwarded.
        TemplateMakeupCameraActivityBest.skipNextHint = true;
        themeSeekBar.setProgress(ShapeDefaults.level);
        TextView txt_seekbar_progress = (TextView) findViewById(R.id.txt_seekbar_progress);
        themeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Either flag marks a change made by code; both are cleared so only that one event
                // is skipped. Otherwise the new level is stored and sent through the callback,
                // which must be set by then.
                if (!acceptProgressChange || TemplateMakeupCameraActivityBest.skipNextHint) {
                    TemplateMakeupCameraActivityBest.skipNextHint = false;
                    acceptProgressChange = true;
                } else {
                    ShapeDefaults.level = progress;
                    themeCallback.onProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final ThemeThumbProvider themeDataSource = new ThemeThumbProvider(getContext());
        RecyclerView listView = (RecyclerView) findViewById(R.id.list_theme);
        ((SimpleItemAnimator)listView.getItemAnimator()).setSupportsChangeAnimations(false);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        themeAdapter = new CameraDownloadListAdapter(getContext(),
                R.layout.camera_theme_thumb_list,
                themeDataSource,
                themeDataSource);
        // Rows 1 to 4 get name strings and every other entry stays 0; indexing up to 4 needs the
        // provider to report at least five items.
        int[] name_resids = new int[themeDataSource.getCount()];
        name_resids[1] = R.string.theme_thumb_name1;
        name_resids[2] = R.string.theme_thumb_name2;
        name_resids[3] = R.string.theme_thumb_name3;
        name_resids[4] = R.string.theme_thumb_name4;
        themeAdapter.setNameResIds(name_resids);
        listView.setAdapter(themeAdapter);

        themeAdapter.setItemClickListener(this);

        // Sampled once here; later changes in ResourceStatus are not picked up by this view.
        pendingConfirm = ResourceStatus.hasAnyHandle();
        int index = ShapeDefaults.index;
        // Both no theme (-1) and a pending confirm start on row 0 with the slider hidden; the
        // saved index is shown only when neither holds.
        if (index == -1) {
            themeSeekBar.setVisibility(View.INVISIBLE);
            themeAdapter.setSelectedPosition(0);
            listView.smoothScrollToPosition(0);
        } else if (pendingConfirm) {
            themeSeekBar.setVisibility(View.INVISIBLE);
            themeAdapter.setSelectedPosition(0);
            listView.smoothScrollToPosition(0);
        } else {
            themeAdapter.setSelectedPosition(index);
            listView.smoothScrollToPosition(ShapeDefaults.index);
        }
    }

    private void applyTheme(final int position) {

        // Both flags are set so the setProgress(50) below, when it moves the bar, is swallowed by
        // the listener instead of being sent as a user adjustment; the level 50 is stored directly
        // instead.
        acceptProgressChange = false;
        TemplateMakeupCameraActivityBest.skipNextHint = true;
        themeSeekBar.setProgress(50);
        ShapeDefaults.level = 50;
        themeAdapter.setSelectedPosition(position);
        // Example: tapping row 2 gives index 2, level 50, a visible slider, onSelect(true, 2) and
        // the stats value theme(2); row 0 gives index -1, a hidden slider and theme(-1).
        if (position == 0) {
            ShapeDefaults.index = -1;
            themeSeekBar.setVisibility(View.INVISIBLE);
            themeCallback.onSelect(true, -1);
        } else {
            ShapeDefaults.index = position;
            if (themeSeekBar.getVisibility() != View.VISIBLE) {
                themeSeekBar.setVisibility(View.VISIBLE);
            }
            themeCallback.onSelect(true, position);
        }
        Map<String, String> map = new HashMap<>();
        String key = "A_CameraMakeup_Theme_Click";
        String value = "theme(" + ShapeDefaults.index + ")";
        map.put(key, value);
        StatsTracker.logEvent(key, map);
    }

    private void showHintDialog(final int position) {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_change_theme_hint);
        // Not cancelable, so the dialog closes only through Cancel or Confirm; Cancel leaves the
        // selection and pendingConfirm unchanged.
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
                // Cleared before applying so later taps skip the dialog.
                pendingConfirm = false;
                applyTheme(position);
            }
        });
    }

    /**
     * Shows the first-launch theme hint inside the activity's loading_container, and only when the
     * context is an Activity and that view is a ViewGroup.
     */
    private void hideLoading() {
        Context context = getContext();
        if (context instanceof Activity) {
            View loading = ((Activity) context).findViewById(R.id.loading_container);
            if (loading instanceof ViewGroup) {
                HintOverlays.showFirstLaunchThemeHint(context, (ViewGroup) loading);
            }
        }
    }

    @Override
    public void onItemProgress(final int pos, final int progress) {
        // Posted rather than run directly, and forwarded only when a listener is set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadClickListener != null) {
                    downloadClickListener.onItemProgress(pos, progress);
                }
            }
        });
    }

    @Override
    public void onItemClick(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The confirm path goes through showHintDialog, whose Confirm calls applyTheme but
                // not hideLoading, so the hint is shown only for taps applied directly.
                if (pendingConfirm) {
                    showHintDialog(position);
                    return;
                }
                applyTheme(position);
                hideLoading();
            }
        });
    }

    public void setCallback(MakeupChangeListener callback) {
        themeCallback = callback;
    }

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter.OnItemProgressListener onClickDownloadProgressListener) {
        downloadClickListener = onClickDownloadProgressListener;
    }
}
