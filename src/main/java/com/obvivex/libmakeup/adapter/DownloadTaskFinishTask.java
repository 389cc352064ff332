/*
 * Posted to the main looper when a remote download fails. It shows the no-network dialog, returns
 * the row to DOWNLOAD_STATE_NORMAL and rebinds only that row so its loading view hides.
 */
package com.obvivex.libmakeup.adapter;

class DownloadTaskFinishTask implements Runnable {
    final DownloadTaskListener listener;

    DownloadTaskFinishTask(DownloadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.showNoNetDialog();
        listener.adapter.downloadStates[listener.position] = DownloadListAdapter.DOWNLOAD_STATE_NORMAL;
        listener.adapter.notifyItemChanged(listener.position);
    }
}
