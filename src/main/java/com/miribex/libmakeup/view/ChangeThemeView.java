/*
 * A panel for picking a theme from a thumbnail strip and setting its strength with a vertical
 * slider, with state kept in MakeupStatus.ThemeStatus. Each tap goes through onItemClick. While a
 * hint is required it first asks for confirmation in a dialog; otherwise it selects the theme at
 * once and then shows a theme hint in the hosting activity. Selecting resets strength to 100
 * without reporting that reset, stores the position (0 becomes -1) and notifies the
 * OnMakeupAdjustListener. The skipNextProgress flag keeps the reset silent: while it is false, the
 * next slider change is swallowed.
 */
package com.miribex.libmakeup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.OnMakeupAdjustListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adapter.DownloadThumbAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.resource.ThemeResManager;
import com.miribex.libmakeup.util.HintUtils;
import com.miribex.libmakeup.util.ThemeHintPrefs;

public class ChangeThemeView extends FrameLayout implements DownloadThumbAdapter.OnItemActionListener {

    private VerticalSeekBar themeSeekBar;
    private DownloadThumbAdapter themeAdapter;

    /**
     * True is the normal state. False swallows exactly one change callback, after which the flag
     * flips back to true.
     */
    private boolean skipNextProgress = true;
    private OnMakeupAdjustListener adjustListener;
    /**
     * Read from ThemeHintPrefs at setup. It is cleared only in this field once the dialog is
     * confirmed, so later taps on this panel skip the dialog.
     */
    private boolean hintRequired = false;

    public DownloadThumbAdapter.OnClickDownloadADProgressListener downloadAdProgressListener ;

    public void setOnClickDownloadADProgressListener (DownloadThumbAdapter.OnClickDownloadADProgressListener downloadAdProgressListener) {
        this.downloadAdProgressListener = downloadAdProgressListener;
    }

    public ChangeThemeView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_theme, this, true);

        themeSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_theme_ratio);
        themeSeekBar.setProgress(MakeupStatus.ThemeStatus.sCurThemeProgress);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        themeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A swallowed change updates neither the label, the status nor the listener. It
                // only restores the flag.
                if (!skipNextProgress) {
                    skipNextProgress = true;
                } else {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.ThemeStatus.sCurThemeProgress = progress;
                    adjustListener.onProgressChanged(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        themeSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });

        ThemeResManager styleSource = new ThemeResManager(getContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_theme);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        themeAdapter = new DownloadThumbAdapter(getContext(), R.layout.item_theme_thumb_list, styleSource, styleSource);
        // The array is sized by the item count, and only indexes 1 to 4 get names, leaving 0 and
        // any later entries at 0. Fewer than five items would make these writes go out of bounds.
        int[] themeThumbNameResIds = new int[styleSource.getCount()];
        themeThumbNameResIds[1] = R.string.theme_thumb_name1;
        themeThumbNameResIds[2] = R.string.theme_thumb_name2;
        themeThumbNameResIds[3] = R.string.theme_thumb_name3;
        themeThumbNameResIds[4] = R.string.theme_thumb_name4;
        themeAdapter.setThumbNames(themeThumbNameResIds);
        recyclerView.setAdapter(themeAdapter);
        themeAdapter.setOnItemActionListener(this);

        hintRequired = ThemeHintPrefs.isHintRequired();

        // When there is no selection, or a hint is still required, the none thumb is shown and the
        // slider hidden, even if a theme is stored. The status itself is left as it is.
        if (MakeupStatus.ThemeStatus.sCurSelectThemePos == -1) {
            themeSeekBar.setVisibility(View.INVISIBLE);
            themeAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else if (hintRequired) {
            themeSeekBar.setVisibility(View.INVISIBLE);
            themeAdapter.setSelectedPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            themeAdapter.setSelectedPosition(MakeupStatus.ThemeStatus.sCurSelectThemePos);
            recyclerView.smoothScrollToPosition(MakeupStatus.ThemeStatus.sCurSelectThemePos);
        }
    }

    public void setAdjustListener(OnMakeupAdjustListener adjustListener) {
        this.adjustListener = adjustListener;
    }

    @Override
    public void onItemClick(int position) {
        // The dialog path selects only after confirmation and does not call showHint.
        if (hintRequired) {
            showConfirmDialog(position);
        } else {
            selectTheme(position);
            showHint();
        }
    }

    @Override
    public void onDownloadProgress(int progress, int position) {
        // Relayed without a null check, so setOnClickDownloadADProgressListener must be called
        // first.
        downloadAdProgressListener.onDownloadProgress(progress, position);
    }

    private void selectTheme(int position) {
        // the progress reset below is not reported to the listener
        skipNextProgress = false;
        themeSeekBar.setProgress(100);
        // Setting the flag again covers the case where the bar was already at 100 and setProgress
        // fired no change, which would otherwise leave the flag false.
        skipNextProgress = true;
        // Written directly because the swallowed callback did not store it.
        MakeupStatus.ThemeStatus.sCurThemeProgress = 100;
        themeAdapter.setSelectedPosition(position);
        if (position == 0) {
            MakeupStatus.ThemeStatus.sCurSelectThemePos = -1;
            themeSeekBar.setVisibility(View.INVISIBLE);
            adjustListener.onStyleSelected(true, -1);
        } else {
            MakeupStatus.ThemeStatus.sCurSelectThemePos = position;
            if (themeSeekBar.getVisibility() != VISIBLE) {
                themeSeekBar.setVisibility(VISIBLE);
            }
            adjustListener.onStyleSelected(true, position);
        }
    }

    private void showConfirmDialog(final int position) {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_change_theme_hint);
        // Only the two buttons can close the dialog. Cancel leaves the current selection
        // unchanged.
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
                // Cleared before selecting, so further taps in this panel select directly.
                hintRequired = false;
                selectTheme(position);
            }
        });
    }


    /**
     * The hint appears only when the context is an Activity whose hint_container is a ViewGroup;
     * otherwise nothing happens.
     */
    private void showHint() {
        Context context = getContext();
        if (context instanceof Activity) {
            View v = ((Activity) context).findViewById(R.id.hint_container);
            if (v instanceof ViewGroup) {
                HintUtils.showThemeHint(context, (ViewGroup) v);
            }
        }
    }
}
