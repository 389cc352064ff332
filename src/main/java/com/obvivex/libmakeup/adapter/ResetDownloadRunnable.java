/*
 * Runs on the main thread after a failed download: it calls the adapter's onDownloadChanged hook,
 * then clears the item's downloading flag and refreshes that row if the position is still in
 * range.
 */
package com.obvivex.libmakeup.adapter;

class ResetDownloadRunnable implements Runnable {
    final DownloadCallback callback;

    ResetDownloadRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.adapter.onDownloadChanged();
        if (callback.position >= 0 && callback.position < callback.adapter.getItemCount()
                && callback.position < callback.adapter.downloadingFlags.length) {
            callback.adapter.downloadingFlags[callback.position] = 0;
            callback.adapter.notifyItemChanged(callback.position);
        }
    }
}
