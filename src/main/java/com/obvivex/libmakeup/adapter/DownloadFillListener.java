/*
 * Receives the outcome of WBMaterialResStorage.fillStorage for one adapter row. It wraps failure
 * and success each in its own Runnable and posts it to the adapter's handler, so the list is only
 * changed on the looper that handler belongs to.
 */
package com.obvivex.libmakeup.adapter;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

class DownloadFillListener implements WBMaterialResStorage.OnFillListener {
    final DownloadListAdapter adapter;
    final int position;

    DownloadFillListener(DownloadListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFillFail() {
        adapter.handler.post(new DownloadFillFailTask(this));
    }

    @Override
    public void onFillSuccess() {
        adapter.handler.post(new DownloadFillSuccessTask(this));
    }
}
