/*
 * Runs on the adapter's handler after the storage fill succeeds. It marks the row idle, recounts
 * local and remote items (which rebuilds the state array) and redraws the whole list.
 */
package com.obvivex.libmakeup.adapter;

class DownloadFillSuccessTask implements Runnable {
    final DownloadFillListener listener;

    DownloadFillSuccessTask(DownloadFillListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.downloadStates[listener.position] = DownloadListAdapter.DOWNLOAD_STATE_NORMAL;
        listener.adapter.updateCounts();
        listener.adapter.notifyDataSetChanged();
    }
}
