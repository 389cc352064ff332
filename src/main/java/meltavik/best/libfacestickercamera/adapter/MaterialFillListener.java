/*
 * Passed to the shared material storage when the fill-trigger row is tapped. It keeps the adapter
 * and the tapped row, and turns each outcome into FillSuccessTask or FillFailTask posted to the
 * main looper, where adapter counts and views can be changed.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.os.Handler;
import android.os.Looper;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

class MaterialFillListener implements WBMaterialResStorage.OnFillListener {

    final CameraDownloadListAdapter adapter;
    final int position;

    MaterialFillListener(CameraDownloadListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFillSuccess() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new FillSuccessTask(this));
    }

    @Override
    public void onFillFail() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new FillFailTask(this));
    }
}
