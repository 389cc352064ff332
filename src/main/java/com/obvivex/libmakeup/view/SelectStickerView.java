/*
 * Sticker picker: a horizontal list of downloadable items, fed by local and remote sources through
 * DownloadListAdapter, plus a vertical seek bar for strength. The selected position and progress
 * live in the injected status objects, and restoreState reads them back when the view is built.
 * Every user change is written back to those objects and forwarded to the bound
 * MakeupChangeListener. Item 0 means no sticker: choosing it stores -1, resets strength to 100 and
 * hides the bar. Download progress reported by the adapter is relayed to the listener set through
 * setOnClickDownloadADProgressListener.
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

import app.makeup.material.BitmapSource;
import app.makeup.material.MaterialListProvider;

import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.DownloadListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;

import controller.MakeupChangeListener;

public class SelectStickerView extends FrameLayout implements DownloadListAdapter.DownloadItemClickListener {
    private RecyclerView recyclerView;
    private DownloadListAdapter stickerAdapter;
    private VerticalSeekBar seekBar;
    private MakeupChangeListener makeupChangeListener;
    /**
     * Guards a programmatic setProgress. While false, the next onProgressChanged is swallowed, so
     * restoring a value neither shows the label nor reapplies makeup.
     */
    private boolean acceptProgressChange = true;

    private BitmapSource localSource;
    private MaterialListProvider remoteProvider;
    private MakeupStatus.SelectedPosStatus selectedPosStatus;
    private MakeupStatus.ProgressStatus progressStatus;

    public SelectStickerView(@NonNull Context context, BitmapSource localSource, MaterialListProvider remoteProvider, MakeupStatus.SelectedPosStatus selectedPosStatus, MakeupStatus.ProgressStatus progressStatus) {
        super(context);
        this.localSource = localSource;
        this.remoteProvider = remoteProvider;
        this.selectedPosStatus = selectedPosStatus;
        this.progressStatus = progressStatus;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_sticker, this, true);
        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_sticker_ratio);

        /** Custom Progress */
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Resetting here consumes the guard. The callers also set it back to true after
                // setProgress, so it cannot stay false if no callback arrives.
                if (!acceptProgressChange) {
                    acceptProgressChange = true;
                    return;
                }

                if(progressText.getVisibility() != VISIBLE){
                    progressText.setVisibility(VISIBLE);
                }

                progressText.setText(String.valueOf(progress));
                progressStatus.setProgress(progress);
                // Apply makeup immediately as user adjusts the progress.
                makeupChangeListener.applyProgress(true, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The label is hidden through VerticalSeekBar's own stop callback; the standard stop
        // callback above does nothing.
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }
        });

        /** Custom thumb list */
        recyclerView = (RecyclerView) findViewById(R.id.list_sticker);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerAdapter = new DownloadListAdapter(getContext(), R.layout.item_download_square_thumb_list, localSource, remoteProvider);

        recyclerView.setAdapter(stickerAdapter);

        stickerAdapter.setOnItemClickListener(this);

        restoreState();
    }

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener adListener) {
        this.adListener = adListener;
    }

    public DownloadListAdapter.DownloadProgressListener adListener;

    @Override
    public void onDownloadItemClick(int position, String url) {
        // Position 0 is the no-sticker item; every other position is a sticker addressed by its
        // list index.
        stickerAdapter.setSelectedPosition(position);
        if (position == 0) {
            progressStatus.setProgress(100);
            // The guard keeps this reset to 100 from calling applyProgress, so
            // applySelectedPos(true, -1) is the only call to reach the listener.
            acceptProgressChange = false;
            seekBar.setProgress(100);
            acceptProgressChange = true;
            seekBar.setVisibility(INVISIBLE);
            selectedPosStatus.setSelectedPos(-1);
            makeupChangeListener.applySelectedPos(true, -1);
        } else {
            if (seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }
            selectedPosStatus.setSelectedPos(position);
            makeupChangeListener.applySelectedPos(true, position);
        }
    }

    /**
     * Called from initViews and callable again to resync with the status objects; it reads element
     * 0 of each status array. A stored -1 means no sticker, so the bar is hidden and item 0 is
     * highlighted. Example: stored position -1 and progress 100 give a bar at 100, hidden, with
     * item 0 selected.
     */
    public void restoreState() {
        acceptProgressChange = false;
        seekBar.setProgress(progressStatus.getProgress()[0]);
        acceptProgressChange = true;
        int sCurSelectMaterialPos = selectedPosStatus.getSelectedPos()[0];
        if (sCurSelectMaterialPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            sCurSelectMaterialPos = 0;
        }

        stickerAdapter.setSelectedPosition(sCurSelectMaterialPos);
        recyclerView.smoothScrollToPosition(sCurSelectMaterialPos);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bound listener is destroyed when the view leaves the window, so bind must have been
        // called before the view detaches.
        makeupChangeListener.destroy();
    }

    @Override
    public void onProgressChanged2(int downloadProgress, int itemPos) {
        // Forwards download progress to adListener, which must be set before any download reports
        // progress.
        adListener.onProgressChanged2(downloadProgress, itemPos);
    }

    public interface StickerCallback {
        void onFirstShowHint();
    }

    public void bind(MakeupChangeListener listener) {
        this.makeupChangeListener = listener;
    }
}
