/*
 * Receives the result of one remote item download for one row. It forwards progress to the
 * adapter's listener, clears the row's busy mark on a true result, and on failure posts
 * DownloadFailTask to the main thread.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.os.Handler;
import android.os.Looper;

import loader.AsyncLoader;

class DownloadCallback implements AsyncLoader.AsyncLoaderCallback {

    final CameraDownloadListAdapter adapter;
    final int position;

    DownloadCallback(CameraDownloadListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onResult(Object o) {
        // The result is cast to Boolean, so the loader must deliver one here; only true clears the
        // busy mark.
        if ((Boolean) o) {
            try {
                adapter.loadingStates[position] = 0;
                adapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(Integer... values) {
        if (adapter.itemClickListener != null) {
            // Only the first progress value is forwarded.
            adapter.itemClickListener.onItemProgress(position, values[0]);
        }
    }

    @Override
    public void onFail() {
        // Posting to the main looper runs the dialog and the adapter update on the main thread,
        // whatever thread calls onFail.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new DownloadFailTask(this));
    }

}
