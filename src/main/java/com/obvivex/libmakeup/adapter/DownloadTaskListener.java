/*
 * Tracks one remote item's download for DownloadListAdapter, keeping the adapter, row position and
 * item so each callback can find its row. Progress goes straight to the click listener, and
 * failure is posted to the main looper as a DownloadTaskFinishTask. A successful result clears the
 * row's downloading state and reports the item by name through onDownloadItemClick, so finishing a
 * download acts like selecting it.
 */
package com.obvivex.libmakeup.adapter;

import android.os.Handler;
import android.os.Looper;

import loader.AsyncLoader;

import app.makeup.resource.MakeupItem;

/**
 * 任务结果监听.
 *
 */
class DownloadTaskListener implements AsyncLoader.AsyncLoaderCallback {
    final DownloadListAdapter adapter;
    final int position;
    final MakeupItem item;

    DownloadTaskListener(DownloadListAdapter adapter, int position, MakeupItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onProgress(Integer... values) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onProgressChanged2(position, values[0]);
        }
    }

    @Override
    public void onFail() {
        Handler mainLooperHandler = new Handler(Looper.getMainLooper());
        mainLooperHandler.post(new DownloadTaskFinishTask(this));
    }

    @Override
    public void onResult(Object result) {
        // Only a true result clears the row's state and notifies the listener.
        boolean success = (Boolean)result;
        if (success) {
            try {
                adapter.downloadStates[position] = DownloadListAdapter.DOWNLOAD_STATE_NORMAL;
                adapter.notifyItemChanged(position);
                String name = item.getName();
                if (adapter.clickListener != null) {
                    adapter.clickListener.onDownloadItemClick(position, name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
