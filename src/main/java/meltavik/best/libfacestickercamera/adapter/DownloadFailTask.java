/*
 * Runs on the main thread after a failed download: shows the no-network dialog, clears the row's
 * busy mark, and redraws that row.
 */
package meltavik.best.libfacestickercamera.adapter;

class DownloadFailTask implements Runnable {

    final DownloadCallback callback;

    DownloadFailTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.adapter.showNoNetDialog();
        callback.adapter.loadingStates[callback.position] = 0;
        callback.adapter.notifyItemChanged(callback.position);
    }

}
