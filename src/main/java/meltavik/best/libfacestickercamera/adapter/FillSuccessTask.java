/*
 * Runs on the main thread after a successful fill: clears the busy mark, recounts, and redraws
 * every row.
 */
package meltavik.best.libfacestickercamera.adapter;

class FillSuccessTask implements Runnable {

    final MaterialFillListener listener;

    FillSuccessTask(MaterialFillListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.loadingStates[listener.position] = 0;
        // Must come before notifyDataSetChanged so the redraw sees the new item count and a
        // loadingStates array of the matching size.
        listener.adapter.updateCounts();
        listener.adapter.notifyDataSetChanged();
    }

}
