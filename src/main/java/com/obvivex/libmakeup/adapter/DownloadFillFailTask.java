/*
 * Runs on the adapter's handler after a storage fill fails. It clears the row's downloading flag,
 * recounts the items (which rebuilds the state array), refreshes the whole list and then shows the
 * no-network dialog.
 */
package com.obvivex.libmakeup.adapter;

class DownloadFillFailTask implements Runnable {
    final DownloadFillListener listener;

    DownloadFillFailTask(DownloadFillListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.downloadStates[listener.position] = DownloadListAdapter.DOWNLOAD_STATE_NORMAL;
        listener.adapter.updateCounts();
        listener.adapter.notifyDataSetChanged();
        listener.adapter.showNoNetDialog();
    }
}
