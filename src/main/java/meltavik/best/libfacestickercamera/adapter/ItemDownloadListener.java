/*
 * Connects one material download, started by a row tap, back to the adapter. Progress goes to the
 * adapter's ItemListener with the row's position, a true result clears that row's loading flag,
 * and a failure is posted to the main thread as ItemDownloadDoneRunnable.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.os.Handler;
import android.os.Looper;

import loader.AsyncLoader;

class ItemDownloadListener implements AsyncLoader.AsyncLoaderCallback {
    final CameraDownloadListAdapter2 adapter;
    final int position;

    @Override
    public void onProgress(Integer... values) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onProgress(position, values[0]);
        }
    }

    ItemDownloadListener(CameraDownloadListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onResult(Object result) {
        Boolean success = (Boolean) result;
        // Only a true result clears the loading flag.
        if (success) {
            try {
                adapter.downloadStates[position] = 0;
                adapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFail() {
        // The main-looper post keeps the dialog and adapter updates on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ItemDownloadDoneRunnable(this));
    }

}
