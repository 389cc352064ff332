/*
 * Tracks one wig download started from the store adapter and reports its outcome back to that
 * adapter and its listener. A failure posts a ResetDownloadRunnable to the main looper. A true
 * result clears the item's downloading flag, refreshes its row and logs a completion event for the
 * current gender. Progress updates are passed on to the adapter's download listener.
 */
package com.obvivex.libmakeup.adapter;

import android.os.Handler;
import android.os.Looper;

import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import loader.AsyncLoader;

class DownloadCallback implements AsyncLoader.AsyncLoaderCallback {
    /**
     * The adapter whose downloadingFlags, listener and logging this callback uses; it is shared
     * with ResetDownloadRunnable.
     */
    final WigStoreDownloadListAdapter adapter;

    /**
     * Adapter position of the item being downloaded, fixed when the download starts.
     */
    final int position;

    DownloadCallback(WigStoreDownloadListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFail() {
        // Posting to the main looper means the flag reset and row refresh run on the thread that
        // owns the RecyclerView.
        new Handler(Looper.getMainLooper()).post(new ResetDownloadRunnable(this));
    }

    @Override
    public void onResult(Object result) {
        // Only a true result clears the flag here; onFail handles failures.
        if ((boolean) (Boolean) result) {
            try {
                // The bounds checks matter because updateCounts can replace downloadingFlags with
                // a shorter array while a download is running.
                if (position >= 0 && position < adapter.getItemCount() && position < adapter.downloadingFlags.length) {
                    adapter.downloadingFlags[position] = 0;
                    adapter.notifyItemChanged(position);
                }
                if (MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl) {
                    adapter.logEvent("A_HairStyleStore_Download_Complete", "hairstyle_store_girl(" + position + ")");
                } else {
                    adapter.logEvent("A_HairStyleStore_Download_Complete", "hairstyle_store_boy(" + position + ")");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(Integer... values) {
        if (null != adapter.downloadListener) {
            // Only the first progress value is passed on, with startLoading false.
            adapter.downloadListener.onProgress(false, position, values[0]);
        }
    }
}
