/*
 * Runs on the main thread after a successful store fill: clears the loading flag, recomputes row
 * counts from the material list and redraws every row.
 */
package meltavik.best.libfacestickercamera.adapter;

class FillSuccessRunnable implements Runnable {
    final CameraDownloadListAdapter2.MaterialFillListener fillListener;

    FillSuccessRunnable(CameraDownloadListAdapter2.MaterialFillListener fillListener) {
        this.fillListener = fillListener;
    }

    @Override
    public void run() {
        fillListener.adapter.downloadStates[fillListener.position] = 0;
        fillListener.adapter.updateCounts();
        fillListener.adapter.notifyDataSetChanged();
    }
}
