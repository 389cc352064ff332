/*
 * Posted by ItemDownloadListener.onFail: shows the no-network dialog, then clears the row's
 * loading flag and redraws that row so it can be tapped again.
 */
package meltavik.best.libfacestickercamera.adapter;

class ItemDownloadDoneRunnable implements Runnable {
    final ItemDownloadListener listener;

    ItemDownloadDoneRunnable(ItemDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.showNoNetDialog();
        listener.adapter.downloadStates[listener.position] = 0;
        listener.adapter.notifyItemChanged(listener.position);
    }
}
