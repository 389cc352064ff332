/*
 * Runs on the main thread after a failed fill: clears the busy mark, recounts, redraws every row,
 * then shows the no-network dialog.
 */
package meltavik.best.libfacestickercamera.adapter;

class FillFailTask implements Runnable {

    final MaterialFillListener listener;

    FillFailTask(MaterialFillListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.loadingStates[listener.position] = 0;
        // The storage may have changed even on failure, so the ranges and loadingStates are
        // rebuilt before the full redraw.
        listener.adapter.updateCounts();
        listener.adapter.notifyDataSetChanged();

        listener.adapter.showNoNetDialog();
    }

}
