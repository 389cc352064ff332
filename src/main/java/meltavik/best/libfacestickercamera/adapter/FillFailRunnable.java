/*
 * Runs on the main thread after a failed store fill: clears the row's loading flag, rebuilds row
 * counts and state, redraws every row and shows the no-network dialog.
 */
package meltavik.best.libfacestickercamera.adapter;

class FillFailRunnable implements Runnable {
    final CameraDownloadListAdapter2.MaterialFillListener fillListener;

    FillFailRunnable(CameraDownloadListAdapter2.MaterialFillListener fillListener) {
        this.fillListener = fillListener;
    }

    @Override
    public void run() {
        fillListener.adapter.downloadStates[fillListener.position] = 0;
        fillListener.adapter.updateCounts();
        fillListener.adapter.notifyDataSetChanged();
        fillListener.adapter.showNoNetDialog();
    }
}
