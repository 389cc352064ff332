package com.obvivex.libbeautycommon.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import app.makeup.resource.MakeupItem;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import n3.StickerTask;

/**
 * What the editor screen does for its tools: show the photo and the loading state, apply a photo
 * filter, and open the pro dialog for a locked material.
 */
public interface CanvasListener {
    void showLoading();

    void dismissLoading();

    void setFilteredBitmap(Bitmap bitmap);

    void setPreviewBitmap(Bitmap bitmap);

    void setMaskVisible(boolean visible);

    void onSelectFilter(GPUImageFilter filter);

    void onFilterPreviewDone(GPUImageFilter filter, View parent);

    void onFilterPreviewCancel(GPUImageFilter filter, View parent);

    void onOneKeyFairClick();

    void setSeekProgress2(int progress);

    /**
     * Shows the sticker (wig, eyewear, ...) on the photo; on the first application the open
     * panel re-syncs its selection.
     */
    void applyStickerChange(StickerTask task, boolean isFirst);

    /**
     * Offers the pro purchase (or a video unlock) for a locked material.
     */
    void showPurchasePanel(ViewGroup dialogContainer, MakeupItem item);
}
