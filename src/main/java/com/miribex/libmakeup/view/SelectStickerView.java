/*
 * Presents a horizontal list of sticker thumbnails above a vertical seek bar for the sticker's
 * strength, and mirrors both into the MakeupStatus holders passed to the constructor. The adapter
 * reports taps through onSelected. Each tap is stored in selectedPosStatus and forwarded to the
 * AdjustListener; a strength change from the seek bar is stored in progressStatus and forwarded
 * the same way. List position 0 is the "no sticker" item: it is stored and reported as -1, and the
 * bar is hidden. refreshSelection rebuilds the view from the stored status. setCallback has to be
 * called before the user interacts or the view is detached, because those handlers call the
 * callback directly.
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

import com.miribex.libbeautycommon.listener.AdjustListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adapter.DownloadThumbListAdapter;
import com.miribex.libmakeup.resource.StickerOptionManager;
import com.miribex.libmakeup.resource.StickerResManager;
import com.miribex.libmakeup.data.MakeupStatus;

public class SelectStickerView extends FrameLayout implements DownloadThumbListAdapter.OnItemListener {

    /**
     * Receives selection, strength and release events. It can only be assigned through
     * setCallback, so it is still unset while the constructor runs.
     */
    private AdjustListener callback;

    private StickerResManager stickerSource;

    private StickerOptionManager stickerOptions;

    private DownloadThumbListAdapter adapter;

    private RecyclerView recyclerView;

    private MakeupStatus.SelectedPosStatus selectedPosStatus;

    private MakeupStatus.ProgressStatus progressStatus;

    private VerticalSeekBar seekBar;

    // When false, the next progress change (set from code) is ignored once.
    private boolean suppressProgressCallback=true;

    public SelectStickerView(Context context,
                             StickerResManager stickerSource,
                             StickerOptionManager stickerOptions,
                             MakeupStatus.SelectedPosStatus selectedPosStatus,
                             MakeupStatus.ProgressStatus progressStatus) {
        super(context);

        this.stickerSource = stickerSource;
        this.stickerOptions = stickerOptions;
        this.selectedPosStatus = selectedPosStatus;
        this.progressStatus = progressStatus;

        initView();
    }
    /**
     * Receives the download progress that the adapter reports through onDownloadProgress.
     */
    public DownloadThumbListAdapter.OnClickDownloadADProgressListener clickDownloadADProgressListener;
    public void setOnClickDownloadADProgressListener(DownloadThumbListAdapter.OnClickDownloadADProgressListener clickDownloadADProgressListener) {
        this.clickDownloadADProgressListener = clickDownloadADProgressListener;
    }
    private void initView() {
        // Inflates with attach set to true, so the layout becomes this FrameLayout's child and the
        // findViewById lookups below resolve inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_sticker, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_sticker_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This branch handles a change caused by refreshSelection or onSelected. It also
                // keeps the constructor's refreshSelection call from reaching the callback, which
                // has not been assigned yet.
                if(!suppressProgressCallback){
                    suppressProgressCallback=true;
                    return;
                }
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                progressStatus.setProgress(progress);
                callback.onProgressChanged(true, progress);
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
                // Hides the numeric label when the finger lifts; the next progress change shows it
                // again.
                progressText.setVisibility(GONE);
            }
        });

        // Turning off change animations stops a thumbnail from cross-fading when it is rebound
        // because the selection moved.
        recyclerView = (RecyclerView) findViewById(R.id.list_sticker);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new DownloadThumbListAdapter(getContext(), R.layout.item_download_square_thumb_list, stickerSource, stickerOptions );
        recyclerView.setAdapter(adapter);
        // Taps from the adapter come back to onSelected, and download progress comes back to
        // onDownloadProgress.
        adapter.setOnItemListener(this);

        // Restores the saved selection and strength before the view is first shown.
        refreshSelection();
    }

    public void setCallback(AdjustListener callback) {
        this.callback = callback;
    }

    private FirstShowHintListener firstShowHintListener;
    public void setOnFirstShowHintListener(FirstShowHintListener listener) {
        firstShowHintListener = listener;
    }

    @Override
    public void onSelected(int position) {
        adapter.setSelectedPos(position);
        // Position 0 clears the sticker. The strength goes back to 100 in both the status and the
        // bar, the bar is hidden, and -1 is stored and reported. Any other position, for example
        // 4, shows the bar, stores and reports 4, and then fires the first-show hint listener.
        if (position == 0) {
            progressStatus.setProgress(100);
            suppressProgressCallback=false;
            seekBar.setProgress(100);
            // The flag is reset afterwards because setProgress fires no event when the bar is
            // already at 100. Otherwise the flag would stay false and swallow the user's next
            // drag.
            suppressProgressCallback=true;
            seekBar.setVisibility(INVISIBLE);
            selectedPosStatus.setSelectedPos(-1);
            callback.onItemSelected(true, -1);
        } else {
            if (seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }
            selectedPosStatus.setSelectedPos( position);
            callback.onItemSelected(true, position);
            firstShowHintListener.onFirstShow();
        }
    }

    @Override
    public void onDownloadProgress(int id, int percent) {
        // Relays the adapter's download progress for item id unchanged.
        clickDownloadADProgressListener.onClickDownloadADProgress(id,percent);
    }

    public void refreshSelection() {
        // The flag is cleared only for this setProgress call and set again right after. That
        // covers an unchanged value, which fires no event and would otherwise leave the flag
        // false.
        suppressProgressCallback=false;
        // Only the first element of the stored progress array is used.
        int progress = progressStatus.getProgress()[0];
        seekBar.setProgress(progress);
        suppressProgressCallback=true;
        int selectedPos = selectedPosStatus.getSelectedPos()[0];
        // A stored -1 means no sticker: it maps back to list position 0 and hides the bar. A
        // stored 3 highlights item 3 and scrolls to it, leaving the bar's visibility as it is.
        if (selectedPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            selectedPos = 0;
        }
        adapter.setSelectedPos(selectedPos);
        recyclerView.smoothScrollToPosition(selectedPos);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tells the listener the view has left the window.
        callback.onRelease();
    }

    public static interface FirstShowHintListener {
        public void onFirstShow();
    }
}
